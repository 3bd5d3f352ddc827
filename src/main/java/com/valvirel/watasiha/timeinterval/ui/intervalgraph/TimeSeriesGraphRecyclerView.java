/*
 * Wraps a vertical RecyclerView around a TimeSeriesGraphAdapter, forwards data updates to it, and
 * sizes itself to fill its parent in both directions.
 */
package com.valvirel.watasiha.timeinterval.ui.intervalgraph;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.LinkedList;
import java.util.List;

public class TimeSeriesGraphRecyclerView extends RecyclerView {

    private TimeSeriesGraphAdapter adapter;

    public TimeSeriesGraphRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TimeSeriesGraphRecyclerView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        setLayoutManager(new LinearLayoutManager(context));
        // Starting with an empty list rather than null lets addData append before any setData
        // call.
        adapter = new TimeSeriesGraphAdapter(new LinkedList<>());
        setAdapter(adapter);
        adapter.notifyDataSetChanged();
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * The adapter keeps this list, and later addData calls grow it.
     */
    public void setData(List<TimeSeriesGraphAdapter.Data> list) {
        adapter.setDataList(list);
    }

    /**
     * Appends after the current rows and notifies only the inserted range.
     */
    public void addData(List<TimeSeriesGraphAdapter.Data> list) {
        adapter.addDataList(list);
    }

    public void notifyAllItemsChanged() {
        adapter.notifyAllItemsChanged();
    }

}
