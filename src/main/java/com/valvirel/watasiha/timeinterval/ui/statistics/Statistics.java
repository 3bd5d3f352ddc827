/*
 * Fetches the count, maximum, minimum, sum, average and standard deviation of the durations
 * matching a tag, range and memo filter, and shows them in a two-column table built in code. The
 * table is built once, by whichever of getView or loadData runs first; values stay empty until
 * loadData runs. Each row's value cell is tagged with its label plus "value", and setValue finds
 * the cell by that tag.
 */
package com.valvirel.watasiha.timeinterval.ui.statistics;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.valvirel.watasiha.timeinterval.R;
import com.valvirel.watasiha.timeinterval.Time;
import com.valvirel.watasiha.timeinterval.database.myDatabase;

public class Statistics {
    /**
     * Values from the last loadData call; every field except count is in milliseconds.
     */
    private long count, max, min, sum, average, standardDeviation;
    private TableLayout view;

    void loadData(Context context, myDatabase db, int tagId, long from, long to, String memoFilter) {
        setCount(db.selectDurationCount(tagId, from, to, memoFilter));
        setMax(db.selectDurationMax(tagId, from, to, memoFilter));
        setMin(db.selectDurationMin(tagId, from, to, memoFilter));
        setSum(db.selectDurationSum(tagId, from, to, memoFilter));
        setAverage(db.selectDurationAverage(tagId, from, to, memoFilter));
        setStandardDeviation(db.selectDurationStandardDeviation(tagId, from, to, memoFilter));

        // Each call refreshes the same table in place rather than building a new one.
        updateView(context);
    }

    private void updateView(Context context) {
        if (view == null) {
            makeView(context);
        }

        // The count is shown as a plain number; the other values are formatted as durations.
        setValue(getRecordCountLabel(context), getCount() + "");
        setValue(getMaxLabel(context), Time.convertMilliSec(getMax()));
        setValue(getMinLabel(context), Time.convertMilliSec(getMin()));
        setValue(getSumLabel(context), Time.convertMilliSec(getSum()));
        setValue(getAverageLabel(context), Time.convertMilliSec(getAverage()));
        setValue(getStandardDeviationLabel(context), Time.convertMilliSec(getStandardDeviation()));
    }

    TableLayout getView(Context context) {
        if (view == null) {
            makeView(context);
        }

        return view;
    }

    private void setValue(String label, String value) {
        // For a label "Max", the tag is "Maxvalue". The labels must differ from each other, or two
        // rows would share a tag.
        TextView label_v = view.findViewWithTag(label + "value");
        label_v.setText(value);
    }

    /**
     * Row backgrounds alternate between transparent and yellow. The row order here may differ from
     * the update order, because values are found by tag, not by position.
     */
    private void makeView(Context context) {
        view = makeTableLayout(context);
        TableRow tr;

        tr = makeRow(context, Color.TRANSPARENT, getRecordCountLabel(context));
        view.addView(tr);

        tr = makeRow(context, Color.YELLOW, getMinLabel(context));
        view.addView(tr);

        tr = makeRow(context, Color.TRANSPARENT, getMaxLabel(context));
        view.addView(tr);

        tr = makeRow(context, Color.YELLOW, getSumLabel(context));
        view.addView(tr);

        tr = makeRow(context, Color.TRANSPARENT, getAverageLabel(context));
        view.addView(tr);

        tr = makeRow(context, Color.YELLOW, getStandardDeviationLabel(context));
        view.addView(tr);
    }

    private String getRecordCountLabel(Context context) {
        return context.getString(R.string.record_count);
    }
    private String getMinLabel(Context context) {
        return context.getString(R.string.min);
    }
    private String getMaxLabel(Context context) {
        return context.getString(R.string.max);
    }
    private String getSumLabel(Context context) {
        return context.getString(R.string.sum);
    }
    private String getAverageLabel(Context context) {
        return context.getString(R.string.average);
    }
    private String getStandardDeviationLabel(Context context) {
        return context.getString(R.string.standard_deviation);
    }

    public long getCount() {
        return count;
    }

    public void setCount(long count) {
        this.count = count;
    }

    public long getMax() {
        return max;
    }

    public void setMax(long max) {
        this.max = max;
    }

    public long getMin() {
        return min;
    }

    public void setMin(long min) {
        this.min = min;
    }

    public long getSum() {
        return sum;
    }

    public void setSum(long sum) {
        this.sum = sum;
    }

    public long getAverage() {
        return average;
    }

    public void setAverage(long average) {
        this.average = average;
    }

    public long getStandardDeviation() {
        return standardDeviation;
    }

    public void setStandardDeviation(long standardDeviation) {
        this.standardDeviation = standardDeviation;
    }

    private TableLayout makeTableLayout(Context context) {
        TableLayout table;
        ViewGroup.LayoutParams linear;

        table = new TableLayout(context);
        linear = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        table.setLayoutParams(linear);

        // Both columns stretch to share the table's full width.
        table.setColumnStretchable(0, true);
        table.setColumnStretchable(1, true);

        return table;
    }

    private TableRow makeRow(Context context, int bgColor, String label) {
        TextView label_view, value_view;
        TableRow tr = new TableRow(context);
        tr.setBackgroundResource(R.drawable.text_day_line);
        tr.setBackgroundColor(bgColor);

        label_view = new TextView(context);
        value_view = new TextView(context);
        // This tag is the link setValue uses to find the cell later.
        value_view.setTag(label + "value");

        // Both cells are right-aligned within their columns.
        label_view.setGravity(Gravity.END);
        value_view.setGravity(Gravity.END);

        label_view.setText(label);
        tr.addView(label_view);
        tr.addView(value_view);

        return tr;
    }
}
