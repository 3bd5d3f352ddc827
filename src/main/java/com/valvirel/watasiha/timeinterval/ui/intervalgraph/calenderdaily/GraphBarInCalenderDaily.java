/*
 * Hosts the daily calendar bar graph: a BarDataRecyclerView above a fixed footer label, hidden
 * until toggled. It creates its own controller and model and hands user actions to the controller.
 * The controller then calls back into the package-private visibility and data methods here.
 * setGraphSwitchListener lets any outside view act as the show/hide switch.
 */
package com.valvirel.watasiha.timeinterval.ui.intervalgraph.calenderdaily;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvirel.watasiha.timeinterval.R;
import com.valvirel.watasiha.timeinterval.ui.intervalgraph.BarData;
import com.valvirel.watasiha.timeinterval.ui.intervalgraph.BarDataRecyclerView;

import java.util.List;

public class GraphBarInCalenderDaily extends LinearLayout {

    private BarDataRecyclerView barDataRecyclerView;
    private GraphBarInCalenderDailyController controller;

    public GraphBarInCalenderDaily(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Each graph gets its own model, so the changed flag and tag name are kept per view.
        controller = new GraphBarInCalenderDailyController(this, new GraphBarInCalenderDailyModel());

        // set initial visibility
        loadGraphContainerVisibility();

        // generate
        barDataRecyclerView = new BarDataRecyclerView(getContext());
        // Index 0 keeps the list above the footer, which is added next at index 1.
        addView(barDataRecyclerView.getRecyclerView(), 0);

        TextView textView = new TextView(getContext());
        textView.setText(R.string.footer_calender_daily_graph);
        textView.setTextColor(Color.WHITE);
        textView.setBackgroundColor(Color.BLACK);
        addView(textView, 1,
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                ));
    }

    /**
     * Replaces any click listener already on the given view; each tap flips visibility and may
     * trigger a data load.
     */
    public void setGraphSwitchListener(View view) {
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                controller.onClickGraphSwitch();
            }
        });
    }

    public void setCallback(GraphBarInCalenderDailyModel.Callback callback) {
        controller.setCallback(callback);
    }

    public void onDataChange(String tagAddressFullName) {
        controller.onDataChange(tagAddressFullName);
    }

// Visibility

    boolean isGraphContainerVisible() {
        return getVisibility() == VISIBLE;
    }

    /**
     * 50 px of bottom padding is present only while visible and is removed again when hidden.
     */
    void setGraphContainerVisible() {
        setVisibility(VISIBLE);
        setPadding(0, 0, 0, 50);
    }

    void setGraphContainerGone() {
        setVisibility(GONE);
        setPadding(0, 0, 0, 0);
    }

// Data

    void setData(List<BarData> list) {
        // Called by the controller with the list the model has just built.
        barDataRecyclerView.setData(list);
    }

    private void loadGraphContainerVisibility() {
        setGraphContainerGone();
    }
}
