/*
 * Renders tags with their duration sums as a table whose label cells use each tag's text and
 * background colors. Each label shows the tag's full name from the database, minus the current tag
 * address's full name when it begins with it. Values default to time text from
 * Time.convertMilliSec, and a Σ row shows the total.
 */
package com.valvirel.watasiha.timeinterval.ui.statistics;

import android.content.Context;
import android.view.Gravity;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.valvirel.watasiha.timeinterval.R;
import com.valvirel.watasiha.timeinterval.Time;
import com.valvirel.watasiha.timeinterval.database.myDatabase;

import java.util.List;
import java.util.regex.Pattern;

public class SumGraphLabelColored extends SumGraphSuper {
    private myDatabase myDatabase;
    private List<TagForStatistics> data;
    private String labelOfValue;
    /**
     * When false, values print as plain numbers; pair with setLabelOfValue when the values are not
     * durations.
     */
    private boolean convertToTime = true;
    private String currentTagAddressFullName;

    public SumGraphLabelColored(myDatabase myDatabase, String currentTagAddressFullName, List<TagForStatistics> data) {
        this.myDatabase = myDatabase;
        this.currentTagAddressFullName = currentTagAddressFullName;
        this.data = data;
    }

    @Override
    public TableLayout getView(Context context) {
        TableLayout tableLayout = makeTableLayout(context);

        String label = context.getString(R.string.tag);
        tableLayout.addView(makeHeaderRow(context, label, getLabelOfValue(context)));

        long sum = 0;
        for (TagForStatistics each : data) {
            sum += each.getDurationSum();
        }

        for (TagForStatistics each : data) {
            double ratio = sum == 0 ? 0 : (double) each.getDurationSum() / sum;
            // makeTableRow stores the new row's first cell in labelView, so the lines below
            // restyle that row's label.
            tableLayout.addView(makeTableRow(context, each.getName(), toStringValue(each.getDurationSum()), ratio));

            labelView.setGravity(Gravity.START);
            // One database lookup per row, each time the view is built.
            String fullName = myDatabase.selectTagFullName(each.getId());
            // Removes the current address name only at the very start; Pattern.quote makes regex
            // symbols in that name match literally, and a name not starting with it is shown
            // whole.
            labelView.setText(fullName.replaceAll("^"+Pattern.quote(currentTagAddressFullName), ""));

            labelView.setTextColor(each.getTextColor());
            labelView.setBackgroundColor(each.getBgColor());
        }

        TableRow sumByItemRow = getSumByItemRow(context, toStringValue(sum));
        tableLayout.addView(sumByItemRow);

        rootView = tableLayout;
        setTextSize(textSize);

        return tableLayout;
    }

    public void setLabelOfValue(String labelOfValue) {
        this.labelOfValue = labelOfValue;
    }

    public void setConvertToTime(boolean convertToTime) {
        this.convertToTime = convertToTime;
    }

    private String getLabelOfValue(Context context) {
        // The default header text is fetched once and kept in the field for later calls.
        if(labelOfValue == null) labelOfValue = context.getString(R.string.duration_sum);
        return labelOfValue;
    }

    private String toStringValue(long value) {
        return convertToTime == true ? Time.convertMilliSec(value) : value + "";
    }

}
