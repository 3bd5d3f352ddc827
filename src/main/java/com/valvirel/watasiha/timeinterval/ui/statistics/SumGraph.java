/*
 * Renders labelled counts as a table: a header, one row per pair with its count, percentage and
 * ratio bar, then a Σ row holding the total. Row layout and text size come from SumGraphSuper.
 */
package com.valvirel.watasiha.timeinterval.ui.statistics;

import android.content.Context;
import android.util.Pair;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.valvirel.watasiha.timeinterval.R;

import java.util.ArrayList;
import java.util.List;

public class SumGraph extends SumGraphSuper {
    private String label;
    private List<Pair<String, Integer>> data;

    public SumGraph(String label, List<Pair<String, Integer>> data) {
        this.label = label;
        this.data = data;
    }

    @Override
    public TableLayout getView(Context context) {
        TableLayout tableLayout = makeTableLayout(context);

        String label2 = " " + context.getString(R.string.count);
        tableLayout.addView(makeHeaderRow(context, label, label2));

        // Summed as long so many Integer counts cannot overflow the total.
        long sum = 0;
        for (Pair<String, Integer> pair : data) {
            sum += pair.second;
        }

        for (Pair<String, Integer> pair : data) {
            // Share of the total; counts 1 and 3 give 0.25 and 0.75, and an all-zero or empty list
            // gives 0 instead of dividing by zero.
            double ratio = sum == 0 ? 0 : (double) pair.second / sum;
            tableLayout.addView(makeTableRow(context, pair.first, pair.second+"", ratio));
        }

        TableRow sumByItemRow = getSumByItemRow(context, sum + "");
        tableLayout.addView(sumByItemRow);

        // rootView must be set before setTextSize, or the shared size would not reach this table.
        rootView = tableLayout;
        setTextSize(textSize);

        return tableLayout;
    }

    private List<Integer> toIntegerList() {
        List<Integer> list = new ArrayList<>(data.size());
        for(Pair<String, Integer> pair:data) list.add(pair.second);
        return list;
    }
}
