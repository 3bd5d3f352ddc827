/*
 * Base for table-style graphs: builds header rows, value rows with label, value, percentage and
 * ratio bar, and a Σ row with total, average and deviation cells. Text size lives in the static
 * textSize, shared by all instances and persisted by StatisticsFragment. A subclass's getView must
 * build its table, assign rootView and then call setTextSize, so the current size reaches every
 * cell. Subclasses can change the value column colors through the protected color fields.
 */
package com.valvirel.watasiha.timeinterval.ui.statistics;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.valvirel.watasiha.timeinterval.R;

import java.util.Locale;

public abstract class SumGraphSuper {
    /**
     * One value for all graphs; changes through increaseTextSize or decreaseTextSize carry over to
     * tables built later.
     */
    public static int textSize = 10;

    /**
     * Null until a subclass's getView assigns it; setTextSize does nothing while it is null.
     */
    protected TableLayout rootView;
    /**
     * Holds the first cell of the most recently built value row, so subclasses can restyle it
     * right after makeTableRow returns.
     */
    protected TextView labelView;

    protected int countColumnColor = Color.TRANSPARENT;
    protected int countColor = Color.BLACK;
    private TextView averageView;
    private TextView sdView;

    protected TableRow makeHeaderRow(Context context, String label1, String label2) {
        TableRow row = new TableRow(context);
        row.setBackgroundResource(R.drawable.text_day_line);

        TextView label1TextView = new TextView(context);
        TextView label2TextView = new TextView(context);
        TextView label3TextView = new TextView(context);
        TextView label4TextView = new TextView(context);

        label1TextView.setGravity(Gravity.END);
        label2TextView.setGravity(Gravity.END);
        label3TextView.setGravity(Gravity.END);

        label1TextView.setText(label1);
        label2TextView.setText(label2);
        label2TextView.setBackgroundColor(countColumnColor);
        label2TextView.setTextColor(countColor);
        // Header columns are label, value, "%" and an empty fourth cell above the ratio bar.
        label3TextView.setText("%");

        row.addView(label1TextView);
        row.addView(label2TextView);
        row.addView(label3TextView);
        row.addView(label4TextView);

        return row;
    }

    protected TableRow makeTableRow(Context context, String label1, String value, double ratio) {
        TableRow row = new TableRow(context);
        row.setBackgroundResource(R.drawable.text_day_line);

        TextView label1TextView = new TextView(context);
        TextView label2TextView = new TextView(context);
        TextView label3TextView = new TextView(context);
        RatioBarView ratioBarView = new RatioBarView(context, ratio);

        label1TextView.setGravity(Gravity.END);
        label2TextView.setGravity(Gravity.END);
        label3TextView.setGravity(Gravity.END);
        ratioBarView.setGravity(Gravity.END);

        label1TextView.setText(label1);
        labelView = label1TextView;
        label2TextView.setText(value);
        label2TextView.setBackgroundColor(countColumnColor);
        label2TextView.setTextColor(countColor);
        // A ratio of 0.256 shows as "  25.6"; Locale.US keeps the decimal point a dot in any
        // device locale.
        label3TextView.setText("  " + String.format(Locale.US, "%.1f", ratio * 100));

        row.addView(label1TextView);
        row.addView(label2TextView);
        row.addView(label3TextView);
        row.addView(ratioBarView);

        return row;
    }

    public TableLayout makeTableLayout(Context context) {
        TableLayout tableLayout = new TableLayout(context);
        tableLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Column 3 holds the ratio bar and takes the spare width.
        tableLayout.setColumnStretchable(3, true);

        return tableLayout;
    }

    public TableRow getSumByItemRow(Context context, String value) {
        TableRow sumRow = new TableRow(context);

        TextView valueTextView1 = new TextView(context);
        TextView valueTextView2 = new TextView(context);

        sumRow.setBackgroundResource(R.drawable.text_day_line);
        sumRow.setGravity(Gravity.CENTER);
        valueTextView1.setGravity(Gravity.END);
        valueTextView2.setGravity(Gravity.END);

        valueTextView1.setText("Σ");
        valueTextView2.setText(value);
        valueTextView2.setBackgroundColor(countColumnColor);
        valueTextView2.setTextColor(countColor);

        sumRow.addView(valueTextView1);
        sumRow.addView(valueTextView2);
        // The average and deviation cells are created on first use and then kept in fields, one
        // pair per instance.
        sumRow.addView(getAverageView(context));
        sumRow.addView(getSdView(context));

        return sumRow;
    }

    abstract View getView(Context context);

    public void setTextSize(int textSize) {
        setTextSize(rootView, textSize);
    }

    public void increaseTextSize() {
        // The static field changes first, so this table and every later one use the new size;
        // nothing here bounds the value.
        setTextSize(++textSize);
    }

    public void decreaseTextSize() {
        setTextSize(--textSize);
    }

    /**
     * Applies the text size to every TextView below the given group.
     */
    private void setTextSize(ViewGroup viewGroup, int textSize) {
        // A null group means no view has been built yet, so nothing changes.
        if (viewGroup == null) return;

        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View view = viewGroup.getChildAt(i);
            // TextView subclasses get the size directly; other groups are searched recursively, so
            // cells nested in rows are reached.
            if (view instanceof TextView) {
                ((TextView) view).setTextSize(textSize);
            } else if (view instanceof ViewGroup) {
                setTextSize((ViewGroup) view, textSize);
            }
        }
    }

    private TextView getAverageView(Context context) {
        if(averageView == null){
            averageView = new TextView(context);
        }
        return averageView;
    }

    private TextView getSdView(Context context) {
        if(sdView == null){
            sdView = new TextView(context);
        }
        return sdView;
    }
}
