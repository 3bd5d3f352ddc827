/*
 * Builds a vertical RecyclerView in code for BarData rows, starting with an empty adapter and
 * filling its parent in both directions. setData swaps in the list of bars, and getRecyclerView
 * hands the view to a caller to place in its layout.
 */
package com.valvirel.watasiha.timeinterval.ui.intervalgraph;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class BarDataRecyclerView {
    private RecyclerView recyclerView;
    private BarDataAdapter adapter;

    public BarDataRecyclerView(Context context) {
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // A null list makes the adapter report zero rows until setData is called.
        adapter = new BarDataAdapter(null);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        recyclerView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setData(List<BarData> bars) {
        adapter.setBarDataList(bars);
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

}
