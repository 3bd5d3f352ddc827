/*
 * Collects the data for one row of the interval graph: label text, colors, a list of (start, end)
 * pairs and a running total duration. Positions are added one pair at a time into a list created
 * on the first add, so getPositions returns null until then. The duration starts at zero and grows
 * through addDuration.
 */
package com.valvirel.watasiha.timeinterval.ui.intervalgraph;

import android.util.Pair;

import java.util.LinkedList;
import java.util.List;

public class BarData {
    /**
     * Bars multiplies each value by the view width, so every pair is a start and end fraction of
     * the bar.
     */
    private List<Pair<Double, Double>> positions;
    private String text;
    private int bgColor, textColor;
    private long duration;

    public BarData() {
        duration = 0;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getBgColor() {
        return bgColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public List<Pair<Double, Double>> getPositions() {
        return positions;
    }

    public String getText() {
        return text;
    }

    public void add(Pair<Double, Double> data) {
        if (positions == null) {
            positions = new LinkedList<>();
        }

        positions.add(data);
    }

    public void addDuration(long duration) {
        this.duration = this.duration + duration;
    }

    public long getDuration() {
        return duration;
    }
}
