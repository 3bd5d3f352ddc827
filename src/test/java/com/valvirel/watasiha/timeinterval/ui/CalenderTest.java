/*
 * Checks the calendar screen as a user drives it from the bottom navigation. Each test builds
 * fresh TimeIntervalScreens state, usually with one record today and one on another day of this
 * month, and then opens the calendar. Results are read from the rendered day cells by their date
 * text, from the memo list the calendar shares with the timeline, from the latest shown dialog and
 * from the database. Every action that posts work is followed by an idle of the main looper, so
 * the views are current before each assertion.
 */
package com.valvirel.watasiha.timeinterval.ui;

import static com.valvirel.watasiha.timeinterval.ui.TimeIntervalScreens.HOUR;
import static com.valvirel.watasiha.timeinterval.ui.TimeIntervalScreens.click;
import static com.valvirel.watasiha.timeinterval.ui.TimeIntervalScreens.dateOf;
import static com.valvirel.watasiha.timeinterval.ui.TimeIntervalScreens.dialog;
import static com.valvirel.watasiha.timeinterval.ui.TimeIntervalScreens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valvirel.watasiha.timeinterval.R;
import com.valvirel.watasiha.timeinterval.Time;
import com.valvirel.watasiha.timeinterval.TimeInterval;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * The calendar's jobs, each from the bottom navigation.
 */
@RunWith(RobolectricTestRunner.class)
public class CalenderTest {
    /**
     * The text colour a day cell must have when it holds a record, compared as the packed colour
     * int that getCurrentTextColor returns.
     */
    private static final int RECORDED = Color.parseColor("#3700B3");

    @Test
    public void coloursTheDaysWithRecords() {
        TimeIntervalScreens s = new TimeIntervalScreens().withTwoDays();
        s.open(R.id.navigation_calender);
        assertEquals(RECORDED, s.dayCell(dateOf(s.today)).getCurrentTextColor());
        assertEquals(RECORDED, s.dayCell(dateOf(s.otherDay)).getCurrentTextColor());
        // Finds a date of this month without a record by counting up from 1 past today's and the
        // other day's dates. For example, today the 1st and otherDay the 2nd give plain 3. Because
        // otherDay is always the 1st or the 2nd, the loop stops at 3 at most.
        int plain = 1;
        while (plain == dateOf(s.today) || plain == dateOf(s.otherDay)) plain++;
        assertEquals(Color.GRAY, s.dayCell(plain).getCurrentTextColor());
    }

    @Test
    public void listsATappedDayWithItsDailyGraph() {
        TimeIntervalScreens s = new TimeIntervalScreens().withTwoDays();
        s.open(R.id.navigation_calender);
        // On opening, only today's record is listed, so the calendar starts with today selected.
        assertEquals(Arrays.asList("read book"), s.memos());

        // Tapping another day reloads the shared list with that day's records only.
        s.dayCell(dateOf(s.otherDay)).performClick();
        idle();
        assertEquals(Arrays.asList("run"), s.memos());

        View graph = s.activity.findViewById(R.id.dotGraphDaily);
        // The daily graph starts hidden. Its switch shows it, and its RecyclerView then holds one
        // item for the single record of the tapped day.
        assertEquals(View.GONE, graph.getVisibility());
        s.activity.findViewById(R.id.dotGraphDailySwitch).performClick();
        idle();
        assertEquals(View.VISIBLE, graph.getVisibility());
        RecyclerView bars = (RecyclerView) ((ViewGroup) graph).getChildAt(0);
        assertEquals(1, bars.getAdapter().getItemCount());
    }

    @Test
    public void aLongPressAddsAnInterval() {
        TimeIntervalScreens s = new TimeIntervalScreens().withTwoDays();
        s.open(R.id.navigation_calender);
        // A long press opens the interval editor for that day. Only the end time is set here, and
        // the start stays at the day's beginning, as checked further down.
        s.dayCell(dateOf(s.otherDay)).performLongClick();
        idle();
        Dialog editor = dialog();
        editor.findViewById(R.id.end_datetime).findViewById(R.id.time).performClick();
        TimePickerDialog timePicker = (TimePickerDialog) dialog();
        // Sets 3:00 in the end field's time picker and confirms it, so the end falls three hours
        // after the day's start.
        timePicker.updateTime(3, 0);
        timePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ((TextView) editor.findViewById(R.id.input)).setText("sleep");
        click(editor, R.id.ok);

        // The two records from withTwoDays plus the new one.
        assertEquals(3, s.stored().size());
        // Looks the new record up by its memo through the same select call that stored() uses.
        TimeInterval sleep = s.activity.getDatabase().select(0, 0, Long.MAX_VALUE, "sleep", 1, 0).get(0);
        assertEquals(s.otherDay, sleep.getStart());
        assertEquals(s.otherDay + 3 * HOUR, sleep.getEnd());
        assertTrue(s.memos().contains("sleep"));
    }

    @Test
    public void theYearAndMonthDialogShowsThePickedMonth() {
        TimeIntervalScreens s = new TimeIntervalScreens().withTwoDays();
        s.open(R.id.navigation_calender);
        // The header prints the month as ymd[1] + 1, so getCurrentYMD's month counts from 0. For
        // example, year Y with month index 0 shows "Y - 1".
        int[] ymd = Time.getCurrentYMD();
        TextView header = TimeIntervalScreens.findText(s.activity.findViewById(R.id.calenderContainer),
                ymd[0] + " - " + (ymd[1] + 1));
        header.performClick();
        idle();
        Dialog picker = dialog();
        NumberPicker year = picker.findViewById(R.id.yearPicker);
        // typed into the picker's field, which takes it when the focus leaves
        EditText input = (EditText) year.getChildAt(0);
        input.requestFocus();
        // Enters the previous year, keeping the month unchanged.
        input.setText(String.valueOf(ymd[0] - 1));
        input.clearFocus();
        click(picker, R.id.ok);

        // The header now shows the previous year with the same month.
        assertEquals((ymd[0] - 1) + " - " + (ymd[1] + 1), header.getText().toString());
        // Both records lie in the current month, so today's date in the earlier year has no record
        // colour.
        assertNotEquals(RECORDED, s.dayCell(dateOf(s.today)).getCurrentTextColor());
    }

    @Test
    public void theHeaderButtonTogglesTheMonthlyGraph() {
        TimeIntervalScreens s = new TimeIntervalScreens().withTwoDays();
        s.open(R.id.navigation_calender);
        ViewGroup monthly = s.activity.findViewById(R.id.dotGraphMonthly);
        // The monthly graph starts hidden, and the header button toggles it on and off.
        assertEquals(View.GONE, monthly.getVisibility());
        View button = monthlyGraphButton(s);
        button.performClick();
        assertEquals(View.VISIBLE, monthly.getVisibility());
        int[] ymd = Time.getCurrentYMD();
        // The graph holds one dot per day of the shown month, which is Time.getLastDate of the
        // current year and month index.
        assertEquals(Time.getLastDate(ymd[0], ymd[1]), ((ViewGroup) monthly.findViewById(R.id.dots)).getChildCount());
        button.performClick();
        assertEquals(View.GONE, monthly.getVisibility());
    }

    /** The header's third view, between the year and month and the ">" button. */
    private static View monthlyGraphButton(TimeIntervalScreens s) {
        // Walks a fixed layout path: the container's first child is the calendar, and the first
        // child of that child's first child is the header. Any change to that nesting or to the
        // header's child order makes this return a different view.
        ViewGroup calender = (ViewGroup) ((ViewGroup) s.activity.findViewById(R.id.calenderContainer)).getChildAt(0);
        ViewGroup header = (ViewGroup) ((ViewGroup) calender.getChildAt(0)).getChildAt(0);
        return header.getChildAt(2);
    }
}
