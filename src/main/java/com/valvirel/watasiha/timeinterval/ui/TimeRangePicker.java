package com.valvirel.watasiha.timeinterval.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.valvirel.watasiha.timeinterval.R;
import com.valvirel.watasiha.timeinterval.Time;

/**
 * Picks the time range of a screen: all, today, this week, this month or this year. The bounds are
 * calculated from the current time each time they are read, so a range follows the clock.
 */
public class TimeRangePicker extends LinearLayout {

    public interface Callback {
        void onTimeChange();
    }

    // The order of R.array.time_range.
    private static final int ALL = 0, TODAY = 1, THIS_WEEK = 2, THIS_MONTH = 3, THIS_YEAR = 4;

    private final Spinner spinner;
    private Callback callback;

    public TimeRangePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The spinner is made in code, so the layout attributes apply only to this LinearLayout.
        spinner = new Spinner(context);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(context, R.array.time_range, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        addView(spinner);
    }

    /**
     * The spinner reports its first selection too, so the callback also runs once after layout.
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Reads the field each time, so the callback set last is the one that runs.
                TimeRangePicker.this.callback.onTimeChange();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * ALL, and any position outside the listed ones, starts at 0, the epoch.
     */
    public long calculatedFrom() {
        switch (spinner.getSelectedItemPosition()) {
            case TODAY:
                return Time.getTheBeginningOfDay(System.currentTimeMillis());
            case THIS_WEEK:
                return toLong(Time.getFirstDateOfThisWeek());
            case THIS_MONTH:
                return toLong(Time.getFirstDateOfThisMonth());
            case THIS_YEAR:
                return toLong(Time.getFirstDateOfThisYear());
            default:
                // Paired with Long.MAX_VALUE in calculatedTo, so ALL has no bounds.
                return 0;
        }
    }

    /**
     * The end of the range's last day.
     */
    public long calculatedTo() {
        switch (spinner.getSelectedItemPosition()) {
            case TODAY:
                // Each end is add24Hours applied to the start of the range's last day.
                return Time.add24Hours(Time.getTheBeginningOfDay(System.currentTimeMillis()));
            case THIS_WEEK:
                return Time.add24Hours(toLong(Time.getLastDateOfThisWeek()));
            case THIS_MONTH:
                return Time.add24Hours(toLong(Time.getLastDateOfThisMonth()));
            case THIS_YEAR:
                return Time.add24Hours(toLong(Time.getLastDateOfThisYear()));
            default:
                // No upper bound for ALL.
                return Long.MAX_VALUE;
        }
    }

    /**
     * ymd needs at least three entries, which are passed in order to toLongOfBeginningOfTheDate.
     */
    private static long toLong(int[] ymd) {
        return Time.toLongOfBeginningOfTheDate(ymd[0], ymd[1], ymd[2]);
    }
}
