/*
 * Shows a month of recorded time as one row of dot bars per day, each bar labelled with its day
 * number. show() compares the requested tag, year, month and memo against the ones last drawn.
 * Only when any of them differ does it query the database once per day through setData() and
 * rebuild the row. onDataSetChange() resets the remembered conditions to sentinels and hides the
 * view, so the next show() with real conditions reloads.
 */
package com.valvirel.watasiha.timeinterval.ui.intervalgraph;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.valvirel.watasiha.timeinterval.R;
import com.valvirel.watasiha.timeinterval.Time;
import com.valvirel.watasiha.timeinterval.database.myDatabase;

import java.util.ArrayList;
import java.util.List;

public class GraphIntervalsInCalenderMonthly extends LinearLayout {

    private final FrameLayout graphContainer;
    private final LinearLayout dotContainer;

    private List<Long> dayDurationsList;
    /**
     * Index i holds the timestamp pairs for day i + 1 of the month last loaded.
     */
    private List<List<Pair<Double, Double>>> dayPositionsList;   //List of dots
    /**
     * -1 and an empty memo mark that nothing has been drawn yet, so the first real show() call
     * sees a change.
     */
    private int tagId = -1;
    private int year = -1;
    private int month = -1;
    private String memo = "";

    private final int[] colors = {
            Color.parseColor("#cc0000"),
            Color.BLACK,
            Color.parseColor("#3700B3"),
            Color.DKGRAY,
            Color.parseColor("#5700D3"),
            Color.GRAY,
            Color.BLUE
            };



    public GraphIntervalsInCalenderMonthly(Context context, AttributeSet attrs) {
        super(context, attrs);

        setOrientation(VERTICAL);

        inflate(context, R.layout.graph_dot_in_calender_monthly, this);
        graphContainer = findViewById(R.id.frameLayout);

        dotContainer = findViewById(R.id.dots);

        setListener();
    }

    /**
     * Replaces dayPositionsList with a fresh list sized to the month's day count, holding one
     * selectTimestamps result per day; for example, the 31st of a 31-day month lands at index 30.
     */
    private void setData(myDatabase mSQLDatabase, int tagId, int year, int month, String memo) {
        int dayIterator;
        long startOfDay;

        // Get the positions of each day of the month
        int countOfDays = Time.getLastDate(year, month);
        // Each query window runs from the start of the day to one millisecond before the next
        // day's start, so a day with a daylight-saving change keeps its own length.
        dayPositionsList = new ArrayList<>(countOfDays);
        for( dayIterator = 0; dayIterator < countOfDays; dayIterator++ ) {
            startOfDay = Time.getTheBeginningOfDay(year, month, dayIterator + 1);
            // Inserting at dayIterator, which equals the current size at each step, appends the
            // results in day order.
            dayPositionsList.add(dayIterator, mSQLDatabase.selectTimestamps(tagId, startOfDay, Time.getTheBeginningOfDay(year, month, dayIterator + 2) - 1, memo) );
        }
    }

    public void show( myDatabase mSQLDatabase, int tagId, int year, int month, String memo ) {

        // Example: after show(db, 5, y, m, "") has drawn, a second identical call skips both the
        // queries and the rebuild, while changing only the memo reloads; memos compare by content.
        if( isConditionChanged(tagId, year, month, memo) ) {
            setData(mSQLDatabase, tagId, year, month, memo);
            // Conditions are stored only after setData finishes, so if loading throws, the
            // remembered values stay old and the next call retries.
            setConditions(tagId, year, month, memo);

            // Old bars are cleared first because the new ones are only appended.
            dotContainer.removeAllViews();

            Time.getFirstDateDow(year, month);
            int day = 1;

            for ( List<Pair<Double, Double>> positionsOfDay : dayPositionsList ) {
                BarsWithoutTimeAndLine bar = new BarsWithoutTimeAndLine(getContext());
                bar.setBgColor(Color.TRANSPARENT);
                bar.setBars(positionsOfDay);
                // day starts at 1 and advances once per list entry, matching the index-to-date
                // rule of setData.
                bar.setmText("" + (day++));
                dotContainer.addView(bar);
            }
        }
    }

    private void setListener() {
        // Registering a listener marks the view clickable, so taps on it are consumed here.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    private boolean isConditionChanged(int tagId, int year, int month, String memo) {
        return this.tagId != tagId
                || this.year != year
                || this.month != month
                || !this.memo.equals(memo);
    }

    private void setConditions(int tagId, int year, int month, String memo) {
        this.tagId = tagId;
        this.year = year;
        this.month = month;
        this.memo = memo;
    }

    /**
     * Forgets the drawn conditions and hides the view; the loaded day list itself stays until the
     * next reload.
     */
    public void onDataSetChange() {
        setConditions(-1, -1, -1, "");
        this.setVisibility(GONE);
    }
}
