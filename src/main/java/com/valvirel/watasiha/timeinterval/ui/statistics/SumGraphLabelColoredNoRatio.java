/*
 * Renders the colored tag table in three columns, label, value and ratio bar, with no percentage
 * column and no Σ row. Bars are scaled to the largest sum instead of the total, so the biggest tag
 * always fills its bar. The three row and layout builders of SumGraphSuper are overridden to drop
 * the percent column; label recoloring works as in SumGraphLabelColored through labelView.
 */
package com.valvirel.watasiha.timeinterval.ui.statistics;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.valvirel.watasiha.timeinterval.R;
import com.valvirel.watasiha.timeinterval.Time;
import com.valvirel.watasiha.timeinterval.database.myDatabase;

import java.util.List;
import java.util.regex.Pattern;

public class SumGraphLabelColoredNoRatio extends SumGraphSuper {
    private myDatabase myDatabase;
    private List<TagForStatistics> data;
    private String labelOfValue;
    private boolean convertToTime = true;
    private String currentTagAddressFullName;

    public SumGraphLabelColoredNoRatio(myDatabase myDatabase, String currentTagAddressFullName, List<TagForStatistics> data) {
        this.myDatabase = myDatabase;
        this.currentTagAddressFullName = currentTagAddressFullName;
        this.data = data;
    }

    @Override
    public TableLayout getView(Context context) {
        TableLayout tableLayout = makeTableLayout(context);

        String label = context.getString(R.string.tag);
        tableLayout.addView(makeHeaderRow(context, label, getLabelOfValue(context)));

        // Largest single sum; the loop starts from 0, so an empty list leaves it at 0.
        long maxSum = 0;
        for (TagForStatistics each : data) {
            maxSum = Math.max(maxSum, each.getDurationSum());
        }

        for (TagForStatistics each : data) {
            // Sums of 2 and 4 hours give bars of 0.5 and 1.0; when every sum is 0 each bar gets 0,
            // avoiding division by zero.
            double ratio = maxSum == 0 ? 0 : (double) each.getDurationSum() / maxSum;
            tableLayout.addView(makeTableRow(context, each.getName(), toStringValue(each.getDurationSum()), ratio));

            labelView.setGravity(Gravity.START);
            // Each row queries the database for the tag's full name.
            String fullName = myDatabase.selectTagFullName(each.getId());
            // Pattern.quote treats the address name as literal text, and only a leading match is
            // removed.
            labelView.setText(fullName.replaceAll("^"+Pattern.quote(currentTagAddressFullName), ""));


            labelView.setTextColor(each.getTextColor());
            labelView.setBackgroundColor(each.getBgColor());
        }


        // No Σ row is added, so the superclass average and deviation views are never created for
        // this graph.
        rootView = tableLayout;
        setTextSize(textSize);

        return tableLayout;
    }

    @Override
    public TableLayout makeTableLayout(Context context) {
        TableLayout tableLayout = new TableLayout(context);
        tableLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Column 2 is the bar column here, whereas the superclass stretches column 3 because it
        // has an extra percent column.
        tableLayout.setColumnStretchable(2, true);
        return tableLayout;
    }

    @Override
    protected TableRow makeHeaderRow(Context context, String label1, String label2) {
        TableRow row = new TableRow(context);
        row.setBackgroundResource(R.drawable.text_day_line);

        TextView label1TextView = new TextView(context);
        TextView label2TextView = new TextView(context);
        // The empty third cell keeps the header aligned with the bar column.
        TextView label3TextView = new TextView(context);

        label1TextView.setGravity(Gravity.END);
        label2TextView.setGravity(Gravity.END);

        label1TextView.setText(label1);
        label2TextView.setText(label2);
        // The value column uses the color fields shared with the superclass.
        label2TextView.setBackgroundColor(countColumnColor);
        label2TextView.setTextColor(countColor);


        row.addView(label1TextView);
        row.addView(label2TextView);
        row.addView(label3TextView);

        return row;
    }

    @Override
    protected TableRow makeTableRow(Context context, String label1, String value, double ratio) {
        TableRow row = new TableRow(context);
        row.setBackgroundResource(R.drawable.text_day_line);

        TextView label1TextView = new TextView(context);
        TextView label2TextView = new TextView(context);
        RatioBarView ratioBarView = new RatioBarView(context, ratio);

        label1TextView.setGravity(Gravity.END);
        label2TextView.setGravity(Gravity.END);
        ratioBarView.setGravity(Gravity.END);

        label1TextView.setText(label1);
        // Kept so getView can recolor and rename this row's label after the row is built.
        labelView = label1TextView;
        label2TextView.setText(value);
        label2TextView.setBackgroundColor(countColumnColor);
        label2TextView.setTextColor(countColor);

        row.addView(label1TextView);
        row.addView(label2TextView);
        row.addView(ratioBarView);

        return row;
    }

    public void setLabelOfValue(String labelOfValue) {
        this.labelOfValue = labelOfValue;
    }

    public void setConvertToTime(boolean convertToTime) {
        this.convertToTime = convertToTime;
    }

    private String getLabelOfValue(Context context) {
        if(labelOfValue == null) labelOfValue = context.getString(R.string.duration_sum);
        return labelOfValue;
    }

    private String toStringValue(long value) {
        // Same rule as in SumGraphLabelColored: time text when convertToTime is true, plain number
        // otherwise.
        return convertToTime == true ? Time.convertMilliSec(value) : value + "";
    }

}
