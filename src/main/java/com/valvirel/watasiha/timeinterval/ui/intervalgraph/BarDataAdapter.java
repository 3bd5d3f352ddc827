/*
 * Shows each BarData as a BarWithText row and switches all rows together between two views: the
 * individual intervals, or a single bar from zero whose length is the row's total duration divided
 * by Time.MILLISECONDS_24HOURS. Tapping any row flips the shared showData1 flag and rebinds every
 * row. The list may be null, and then the adapter reports no rows.
 */
package com.valvirel.watasiha.timeinterval.ui.intervalgraph;

import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valvirel.watasiha.timeinterval.Time;

import java.util.List;

public class BarDataAdapter extends RecyclerView.Adapter<BarDataAdapter.MyViewHolder> {

    private List<BarData> barDataList;

    @NonNull
    @Override
    public BarDataAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        BarWithText barWithText = new BarWithText(parent.getContext());
        MyViewHolder holder = new MyViewHolder(barWithText);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        barWithText.setLayoutParams(params);

        // A tap on any row toggles the view mode for the whole list, not just for that row.
        barWithText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchBarData();
            }
        });

        return holder;
    }

    /**
     * true shows each row's intervals; false shows each row's total; the flag is shared by all
     * rows.
     */
    boolean showData1 = true;

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        if (barDataList != null) {
            BarData barData = barDataList.get(position);
            if (showData1) {
                holder.barWithText.setPositions(barData.getPositions());
            } else {
                // total duration as a fraction of one day in milliseconds
                holder.barWithText.setPosition(Pair.create(0d, ((double) barData.getDuration() / Time.MILLISECONDS_24HOURS)));
            }
            holder.barWithText.setTextColor(barData.getTextColor());
            holder.barWithText.setBgColor(barData.getBgColor());
            // Must come after the positions are set, because BarWithText.setText appends the
            // number of bars currently held; in total mode that number is 1.
            holder.barWithText.setText(barData.getText() + "(" + Time.convertMilliSec(barData.getDuration()) + ")");
        }
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows, so onBindViewHolder is not called until a list is set.
        return barDataList == null ? 0 : barDataList.size();
    }

    public BarDataAdapter(List<BarData> mDataList) {
        this.barDataList = mDataList;
    }

    public void setBarDataList(List<BarData> bars) {
        barDataList = bars;
        notifyDataSetChanged();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public BarWithText barWithText;
        public MyViewHolder(BarWithText b) {
            super(b);
            barWithText = b;
        }
    }

    public void switchBarData() {
        showData1 = !showData1;
        // Rebinding every row makes all of them switch mode together; with zero rows nothing is
        // rebound.
        notifyItemRangeChanged(0, getItemCount());
    }

}
