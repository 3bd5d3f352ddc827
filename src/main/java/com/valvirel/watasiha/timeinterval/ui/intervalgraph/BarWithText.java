/*
 * Stacks a small label above a Bars graph in a vertical LinearLayout and passes positions and
 * colors down to the graph. The text color also becomes the bar color. The label gets the bar
 * count appended, so positions must be set before setText for the count to match.
 */
package com.valvirel.watasiha.timeinterval.ui.intervalgraph;

import android.content.Context;
import android.util.Pair;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.List;

public class BarWithText extends LinearLayout {
    private TextView textView;
    private Bars bars;

    /**
     * A single static params object is shared by both children of every instance: full width,
     * height wrapped to content.
     */
    private static final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

    private int bgColor, textColor;

    BarWithText(Context context) {
        super(context);

        this.setOrientation(LinearLayout.VERTICAL);

        textView = new TextView(getContext());
        textView.setLayoutParams(params);
        bars = new Bars(getContext());
        bars.setLayoutParams(params);

        addView(textView);
        addView(bars);
        textView.setTextSize(12);
    }

    public void setPositions(List<Pair<Double, Double>> data) {
        bars.setBars(data);
    }

    /**
     * Wraps one pair in a new list, so a single bar replaces whatever list was shown before.
     */
    public void setPosition(Pair<Double, Double> data) {
        List<Pair<Double, Double>> position = new LinkedList<>();
        position.add(data);
        setPositions(position);
    }

    public void setBgColor(int bgColor) {
        textView.setBackgroundColor(bgColor);
        this.bgColor = bgColor;
        bars.setBgColor(bgColor);
    }

    public void setTextColor(int textColor) {
        textView.setTextColor(textColor);
        this.textColor = textColor;
        bars.setBarColor(textColor);
    }

    public void setText(String name) {
        // Example: with three pairs set, the name "Work" becomes "Work(3)".
        textView.setText(name);
        textView.append("(" + bars.getCount() + ")");
    }
}
