/*
 * Sets up a RecyclerView with a vertical LinearLayoutManager and a TimeIntervalAdapter, and passes
 * list updates, memo mode changes and font size changes through to that adapter.
 * notifyDataSetChanged also tells an optional Listener that the data set changed.
 */
package com.valvirel.watasiha.timeinterval.ui.timeline;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valvirel.watasiha.timeinterval.TimeInterval;

import java.util.List;

public class TimeIntervalRecyclerView  {


    private TimeIntervalAdapter adapter;
    private RecyclerView recyclerView;
    private Listener listener;

    public TimeIntervalRecyclerView(TimeIntervalAdapter.TimeIntervalListener timeIntervalListener,
                                    RecyclerView recyclerView,
                                    List<TimeInterval> list){


        // This must come before the adapter is created, because the adapter's scroll listener
        // casts the layout manager to LinearLayoutManager.
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        this.recyclerView = recyclerView;

        adapter = new TimeIntervalAdapter(recyclerView.getContext(), recyclerView, timeIntervalListener, list);

        recyclerView.setAdapter(adapter);

    }




    public void switchMemoAppearance(Context context){
        adapter.switchMemoAppearance(context);
    }

    public void setTimestampList(List<TimeInterval> datas) {
        adapter.setDataList(datas);
    }


    public void add(List<TimeInterval> list) {
        adapter.addData(list);
    }

    public void notifyItemRangeInserted(int currentCount, int size) {
        adapter.notifyItemRangeInserted(currentCount, size);
    }

    public void notifyItemChanged(int position){
        adapter.notifyItemChanged(position);
    }

    /**
     * Redraws all rows first, then notifies the listener if one has been set.
     */
    public void notifyDataSetChanged() {

        adapter.notifyDataSetChanged();

        if(listener != null){
            listener.onDataSetChange();
        }
    }

    /**
     * The size is stored in a static field shared by every row, so all rows are rebound to pick it
     * up.
     */
    public void setFontSize(int size){
        TimeIntervalAdapter.TimeIntervalViewHolder.setFontSize(size);
        adapter.notifyItemRangeChanged(0, adapter.getItemCount());
    }

    public RecyclerView getRecyclerView(){
        return recyclerView;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        void onDataSetChange();
    }
}
