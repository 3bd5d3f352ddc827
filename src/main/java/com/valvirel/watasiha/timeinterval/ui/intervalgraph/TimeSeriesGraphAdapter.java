/*
 * Feeds a vertical list of labelled ratio bars to a RecyclerView, one row per Data entry. Each
 * bar's length is the entry's duration divided by the static Data.maxDuration, which all entries
 * share. Its text is that duration formatted by Time.convertMilliSec. The adapter holds the
 * caller's list reference rather than a copy, and setDataList and addDataList issue the matching
 * change notifications.
 */
package com.valvirel.watasiha.timeinterval.ui.intervalgraph;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valvirel.watasiha.timeinterval.R;
import com.valvirel.watasiha.timeinterval.Time;
import com.valvirel.watasiha.timeinterval.ui.statistics.RatioBarView;
import com.valvirel.watasiha.timeinterval.ui.statistics.SumGraphSuper;

import java.util.List;

public class TimeSeriesGraphAdapter extends RecyclerView.Adapter<TimeSeriesGraphAdapter.MyViewHolder> {

    private List<Data> dataList;

    public TimeSeriesGraphAdapter(List<Data> list) {
        dataList = list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent drops the root's XML layout attributes, so width and height
        // are set explicitly below.
        LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.time_series_graph_element, null, false);

        // set Data Element from Time Series Graph Element
        TextView label = linearLayout.findViewById(R.id.label);
        // Text size is read from the shared static value only at creation, so holders already
        // built keep the size they started with.
        label.setTextSize(SumGraphSuper.textSize);
        RatioBarView bar = linearLayout.findViewById(R.id.bar);
        bar.setTextSize(SumGraphSuper.textSize);

        // set LayoutParams
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        ));

        return new MyViewHolder(linearLayout);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        if( dataList != null ) {
            holder.setData(dataList.get(position));
        }
    }

    @Override
    public int getItemCount() {
        if (dataList == null) {
            return 0;
        }
        return dataList.size();
    }

    /**
     * Replaces the whole list and redraws every row; later addDataList calls append to this same
     * list object.
     */
    void setDataList(List<Data> list) {
        dataList = list;
        this.notifyDataSetChanged();
    }

    /**
     * Needs a non-null current list. Example: with 10 rows, adding 3 inserts positions 10 to 12,
     * and only those are bound.
     */
    void addDataList(List<Data> list) {
        int start = this.getItemCount();
        dataList.addAll(list);
        this.notifyItemRangeInserted(start, list.size());
    }

    /**
     * Rebinds every row, which recomputes each ratio from the current maxDuration.
     */
    void notifyAllItemsChanged() {
        this.notifyItemRangeChanged(0, this.getItemCount());
    }


    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout linearLayout;

        public MyViewHolder(LinearLayout linearLayout) {
            super(linearLayout);
            this.linearLayout = linearLayout;
        }

        /**
         * Views are looked up on each bind rather than cached in the holder.
         */
        private void setData(Data data) {
            // set label
            TextView label = linearLayout.findViewById(R.id.label);
            label.setText(data.getLabel());

            // set bar
            RatioBarView bar = linearLayout.findViewById(R.id.bar);
            bar.setRatio(data.getRatio());
            bar.setText(Time.convertMilliSec(data.getDuration()));
        }

    }

    public static class Data {
        long duration;
        String label;
        /**
         * Shared by every Data instance; the default of 1 keeps getRatio defined until a caller
         * sets the real maximum.
         */
        public static long maxDuration = 1;

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        /**
         * Example: a duration of 1,800,000 ms with maxDuration 7,200,000 ms gives 0.25, and a
         * duration above the maximum gives a ratio over 1.
         */
        public double getRatio() {
            return (double) duration / (double) maxDuration;
        }

        public long getDuration() {
            return duration;
        }

        public void setDuration(long duration) {
            this.duration = duration;
        }
    }
}
