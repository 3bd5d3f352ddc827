/*
 * Builds a month calendar entirely in code: a header with previous and next buttons, a year-month
 * label that opens SelectYearMonthDialog, an optional view from OnInitListener, a weekday row, and
 * six rows of seven day cells. The displayed year, zero-based month and day live in the static YMD
 * array, which every instance shares. Each month change goes through setYearAndMonthToView. It
 * refills the parallel 42-slot dates and datesView arrays, selects a cell by performing a click on
 * it, and then reports the new month. setColorToDates can later restyle the cells whose day
 * numbers appear in a given list.
 */
package com.valvirel.watasiha.timeinterval.ui.calender;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;

import com.valvirel.watasiha.timeinterval.Time;
import com.valvirel.watasiha.timeinterval.ui.dialog.SelectYearMonthDialog;

import java.util.List;

public class mCalender {

    /**
     * Background of the selected day cell; each new selection turns the previous cell back to
     * transparent.
     */
    private static int TheColorOfSelectedDate = Color.parseColor("#ff9955");
    /**
     * Text color for days passed to setColorToDates, applied together with underline, bold, italic
     * and larger text.
     */
    private static int TheColorOfDateWhichHasRecord = Color.parseColor("#3700B3");
    /**
     * Index 0 holds the year, index 1 the month counted from 0 (the label adds 1), and index 2 the
     * day. Being static, it is shared by all calendars, and each constructor overwrites it with
     * the current date.
     */
    private static int[] YMD = new int[3];      // 年月日の数値を一時的に格納

    public LinearLayout rootView;
    private TextView yearAndMonthView;
    private TextView selectedDate;

    /**
     * A value of 0 marks a blank cell before the first day or after the last day of the month;
     * slot i is row i/7, column i%7.
     */
    private int[] dates = new int[42]; // 日にちをグリッド順で格納
    private TextView[] datesView = new TextView[42]; // 日にちのTextViewをグリッド順で格納


    private OnSelectListener onSelectListener;
    private OnInitListener onInitListener;

    /**
     * The month passed to each method is zero-based, like YMD[1].
     */
    interface OnSelectListener {
        void onClick(int year, int month, int date);
        void onLongClick(int year, int month, int date);
        void onYearOrMonthChange(int year, int month);
    }
    interface OnInitListener {

        // 年月表記と > ボタンの間に置く View を返す
        View getViewNextYearAndMonthView(Context context);
    }



    /**
     * Both listeners must be assigned before makeView and setYearAndMonthToView run, because the
     * first month display performs a click and calls onYearOrMonthChange. makeView must also come
     * first, since filling the grid needs yearAndMonthView and datesView.
     */
    public mCalender(Context context, OnSelectListener onSelectListener, OnInitListener onInitListener) {
        this.onSelectListener = onSelectListener;
        this.onInitListener = onInitListener;
        makeView(context);
        YMD = Time.getCurrentYMD();
        setYearAndMonthToView(YMD[0], YMD[1]);
    }
    private void makeView(Context context) {
        rootView = new LinearLayout(context);
        rootView.setOrientation(LinearLayout.VERTICAL);
        rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        rootView.addView(makeHeader(context));

        rootView.addView(makeColumns(context));
        // Six rows of seven give 42 cells; for example, 6 leading blanks plus 31 days fill 37 of
        // them.
        for (int iRow = 0; iRow < 6; iRow++) {
            rootView.addView(makeWeek(context, iRow));
        }
    }
    private void setYearAndMonthToView(int year, int month) {

        /*
        新しい月が表示されたときの処理
         */

        yearAndMonthView.setText(String.format("%d - %d",year, month+1));

        // The grid is refilled before a cell is chosen, so getViewOf searches the new month's
        // numbers and the old highlight is already cleared.
        setDateToView(year, month);

        // The current month opens with today selected, and any other month opens with the 1st
        // selected.
        int[] ymd = Time.getCurrentYMD();
        if (year==ymd[0] && month==ymd[1]) {
            selectedDate = getViewOf(ymd[2]);
        } else {
            selectedDate = getViewOf(1);
        }
        if (selectedDate!=null) {
            // performClick runs the cell's own click handler, which colors the cell and sends
            // onClick, so the selected day is reported before onYearOrMonthChange.
            selectedDate.performClick();
        }

        onSelectListener.onYearOrMonthChange(year, month);

    }
    private void setDateToView(int year, int month) {

        /*
        mCalender.dates[] の日にちを、mCalender.datesView[] に表示する
         */

        int startDow = Time.getFirstDateDow(year, month);
        int lastDate = Time.getLastDate(year, month);

        // startDow counts from 1: cells before index startDow-1 stay blank, then counter numbers
        // the days. For example, startDow 3 and lastDate 30 leave cells 0 and 1 blank, put 1 to 30
        // in cells 2 to 31, and blank cells 32 to 41.
        int counter = 0;
        for (int i = 0; i < dates.length; i++) {
            if (i<startDow-1) {
                dates[i] = 0;
                datesView[i].setText(null);
            } else {
                counter++;
                if (counter <=lastDate) {
                    dates[i] = counter;
                    datesView[i].setText(counter+"");

                } else {
                    dates[i] = 0;
                    datesView[i].setText(null);
                }
            }
            // Every cell goes back to gray text on a transparent background, which drops the
            // selection color, and the setText calls above replace any HTML styling.
            datesView[i].setTextColor(Color.GRAY);
            datesView[i].setBackgroundColor(Color.alpha(0));
        }
    }
    /**
     * Returns the first cell whose day equals d, or null if the month has no such day; it is
     * called only with today's day or 1, so it never returns a blank cell.
     */
    private TextView getViewOf(int d) {
        for (int i = 0; i < dates.length; i++) {
            if (dates[i]==d) {
                return datesView[i];
            }
        }
        return null;
    }

    private LinearLayout makeHeader(Context context) {

        LinearLayout layoutWrapper = new LinearLayout(context);
        // Zero width with weight 1 gives each header child, including the injected view, an equal
        // share of the row.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT,1.0f);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);

        // 年月表示 よりも左の<ボタン， 表示よりも右の>ボタン を用意
        Button buttonLeft = new Button(context);
        buttonLeft.setBackgroundColor(Color.alpha(0));
        buttonLeft.setText("<");
        buttonLeft.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        buttonLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // January 1970 is the earliest month; stepping back from January wraps to December
                // of the previous year.
                if (YMD[0]==1970 && YMD[1]==0) {
                    // 1970.1月までしか戻れない
                    return;
                }
                YMD[1]--;
                if (YMD[1]<0) {
                    YMD[0]--;
                    YMD[1]=11;
                }
                setYearAndMonthToView(YMD[0], YMD[1]);

            }
        });
        Button buttonRight = new Button(context);
        buttonRight.setBackgroundColor(Color.alpha(0));
        buttonRight.setText(">");
        buttonRight.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        buttonRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int currentYear = Time.getCurrentYMD()[0];
                // With current year Y, a click from December of Y+10 still reaches January of
                // Y+11. After that every forward click returns early, so that January is the last
                // month this button reaches.
                if (YMD[0]>=currentYear+11) {
                    // 表示年は現在年の+11年までしか選択できない
                    return;
                }
                YMD[1]++;
                if (YMD[1]>11) {
                    YMD[0]++;
                    YMD[1]=0;
                }
                setYearAndMonthToView(YMD[0], YMD[1]);

            }
        });

        // 年月表記
        yearAndMonthView = new TextView(context);
        yearAndMonthView.setGravity(Gravity.CENTER);
        yearAndMonthView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        yearAndMonthView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SelectYearMonthDialog(v.getContext(), YMD[0], YMD[1], new SelectYearMonthDialog.Callback() {
                    @Override
                    public void onOkClick(Dialog dialog, int pickedYear, int pickedMonth) {

                        YMD[0] = pickedYear;
                        // pickedMonth is treated as counting from 1, so 1 is subtracted to match
                        // YMD's zero-based month.
                        YMD[1] = pickedMonth - 1;
                        setYearAndMonthToView(YMD[0], YMD[1]);
                        dialog.dismiss();

                    }
                }).show();
            }
        });

        layout.addView(buttonLeft, params);
        layout.addView(yearAndMonthView, params);

        // The optional view goes between the label and the > button; without a listener the header
        // has three equal parts.
        if (onInitListener != null) {
            layout.addView(onInitListener.getViewNextYearAndMonthView(context), params);
        }

        layout.addView(buttonRight, params);

        layoutWrapper.setOrientation(LinearLayout.VERTICAL);
        layoutWrapper.addView(layout);

        return layoutWrapper;
    }

    private LinearLayout makeColumns(Context context) {
        LinearLayout layout = new LinearLayout(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT,1.0f);

        layout.setOrientation(LinearLayout.HORIZONTAL);
        // Adds one equal-width cell per string from Time.getDows, in the order returned; the day
        // rows below always have seven columns.
        for (String dowString : Time.getDows(context)) {
            TextView textView = new TextView(context);
            textView.setBackgroundColor(Color.alpha(0));
            textView.setText(dowString);
            textView.setGravity(Gravity.CENTER);
            layout.addView(textView, params);
        }
        return layout;
    }

    private LinearLayout makeWeek(Context context, final int iRow) {
        LinearLayout layout = new LinearLayout(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT,1.0f);

        layout.setOrientation(LinearLayout.HORIZONTAL);
        for (int iCol=0; iCol<7; iCol++) {
            final TextView dayView = new TextView(context);
            dayView.setGravity(Gravity.CENTER);
            layout.addView(dayView, params);
            // Grid index of this cell; for example, row 2, column 3 gives 17. The listeners
            // capture it and read dates[iDay] at click time, so they follow whichever month is
            // shown.
            final int iDay = iRow*7 + iCol;
            datesView[iDay] = dayView;


            dayView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks on blank cells are ignored and keep the current selection.
                    if (dates[iDay]==0) {
                        return;
                    }
                    // The old cell goes transparent before this one is colored; when this runs
                    // through performClick, selectedDate is already this cell, so the cell simply
                    // ends up colored.
                    selectedDate.setBackgroundColor(Color.alpha(0));
                    selectedDate = dayView;
                    selectedDate.setBackgroundColor(TheColorOfSelectedDate);
                    // Year and month come from YMD, which is the month on screen.
                    onSelectListener.onClick(YMD[0], YMD[1], dates[iDay]);
                }
            });
            dayView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (dates[iDay]==0) {
                        // Returning true consumes the long press even on blank cells, so no
                        // ordinary click follows it.
                        return true;
                    }
                    selectedDate.setBackgroundColor(Color.alpha(0));
                    selectedDate = dayView;
                    selectedDate.setBackgroundColor(TheColorOfSelectedDate);
                    onSelectListener.onLongClick(YMD[0], YMD[1], dates[iDay]);
                    Log.e("test", "month ="+ YMD[1]);


                    return true;

                }
            });


        }
        return layout;
    }

    /**
     * Reads the cell's current digits and sets them again as HTML wrapped in underline, bold,
     * italic and big tags.
     */
    private void colorToText(TextView textView) {
        String s = textView.getText().toString();
        textView.setTextColor(TheColorOfDateWhichHasRecord);
        textView.setText(HtmlCompat.fromHtml("<u><b><i><big>"+s+"</big></i></b></u>", HtmlCompat.FROM_HTML_MODE_COMPACT));
    }

    public LinearLayout getRootView() {
        return rootView;
    }
    int getYear() {
        return YMD[0];
    }
    int getMonth() {
        return YMD[1];
    }
    int getDate() {
        // Parses the selected cell's text as the day number, and returns 1 when no cell is
        // selected.
        return (selectedDate != null) ? Integer.parseInt(selectedDate.getText().toString()) : 1;
    }

    public void setColorToDates(List<Integer> days) {

        /*
        記録のある日には色が付く
         */

        for (int i = 0; i < dates.length; i++) {
            // Days in the list get the record style. Other non-blank cells go back to gray plain
            // text, which undoes styling from an earlier call. Blank cells are skipped, so a 0 in
            // days changes nothing.
            if ((dates[i]!=0) && days.contains(dates[i])) {
                colorToText(datesView[i]);
            } else if (dates[i]!=0) {
                datesView[i].setTextColor(Color.GRAY);
                datesView[i].setText(dates[i]+"");
            }
        }
    }
}
