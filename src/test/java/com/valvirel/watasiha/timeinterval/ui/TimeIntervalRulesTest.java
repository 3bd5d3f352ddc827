/*
 * Checks the rules the timeline and calendar lists rest on. These are paging thirty rows at a
 * time, clipping shown bounds to the picked range, refusing edits that put the start after the end
 * or cross another interval, deleting only the found rows of one tag, and keeping the picked sort
 * order. Each test records through the model of its own TimeIntervalScreens, opens a screen
 * through the bottom navigation, then reads the adapter, the toasts and the database. The helpers
 * below reach the shown timeline fragment, fetch an adapter item by memo, and set a date field
 * through its DatePickerDialog.
 */
package com.valvirel.watasiha.timeinterval.ui;

import static com.valvirel.watasiha.timeinterval.ui.TimeIntervalScreens.HOUR;
import static com.valvirel.watasiha.timeinterval.ui.TimeIntervalScreens.click;
import static com.valvirel.watasiha.timeinterval.ui.TimeIntervalScreens.dialog;
import static com.valvirel.watasiha.timeinterval.ui.TimeIntervalScreens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.Spinner;

import com.valvirel.watasiha.timeinterval.R;
import com.valvirel.watasiha.timeinterval.Time;
import com.valvirel.watasiha.timeinterval.TimeInterval;
import com.valvirel.watasiha.timeinterval.ui.timeline.TimeIntervalAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The rules the timeline and calendar rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class TimeIntervalRulesTest {

    @Test
    public void pagesThirtyRowsUntilAnEmptyPageAndRestartsOnANewFilter() {
        TimeIntervalScreens s = new TimeIntervalScreens();
        List<String> all = new ArrayList<>();
        // Creates 61 one-second records, one minute apart. Start order matches m0 through m60,
        // which gives two full pages of 30 and a last page of one row.
        for (int i = 0; i < 61; i++) {
            s.record(s.today + i * 60000L, s.today + i * 60000L + 1000, "m" + i);
            all.add("m" + i);
        }
        s.open(R.id.navigation_timeline);
        TimeIntervalFragment timeline = currentFragment(s);
        // The first page has 30 rows, and each onReachBottom call appends the next page. No toast
        // appears until a call finds nothing left. That call shows the reached-bottom toast and
        // leaves the row count at 61.
        assertEquals(all.subList(0, 30), s.memos());
        timeline.onReachBottom(s.list());
        assertEquals(all.subList(0, 60), s.memos());
        timeline.onReachBottom(s.list());
        assertEquals(all, s.memos());
        assertEquals(0, ShadowToast.shownToastCount());
        timeline.onReachBottom(s.list());
        assertEquals(61, s.memos().size());
        assertEquals(s.activity.getString(R.string.reached_bottom_on_timeline), ShadowToast.getTextOfLatestToast());

        // A new memo filter restarts paging at the first page, even though "m" matches all 61
        // records.
        s.findMemo("m");
        assertEquals(all.subList(0, 30), s.memos());
        timeline.onReachBottom(s.list());
        assertEquals(all.subList(0, 60), s.memos());
    }

    @Test
    public void clipsTheShownBoundsToTheRange() {
        TimeIntervalScreens s = new TimeIntervalScreens();
        // "night before" crosses the start of today, and "night after" crosses the end of today.
        s.record(s.today - 2 * HOUR, s.today + 2 * HOUR, "night before");
        s.record(s.today + 22 * HOUR, s.today + 26 * HOUR, "night after");
        s.open(R.id.navigation_timeline);
        ((Spinner) ((TimeRangePicker) s.activity.findViewById(R.id.time_range_picker)).getChildAt(0)).setSelection(1);
        idle();
        TimeInterval before = item(s, "night before");
        assertEquals(s.today, before.getFilteredStart());
        assertEquals(s.today + 2 * HOUR, before.getFilteredEnd());
        TimeInterval after = item(s, "night after");
        assertEquals(s.today + 22 * HOUR, after.getFilteredStart());
        assertEquals(s.today + 24 * HOUR, after.getFilteredEnd());

        // The calendar clips the end to one millisecond before the next day's start, whereas the
        // timeline clips to that start itself.
        s.open(R.id.navigation_calender);
        assertEquals(s.today, item(s, "night before").getFilteredStart());
        assertEquals(s.today + 24 * HOUR - 1, item(s, "night after").getFilteredEnd());
    }

    @Test
    public void refusesAStartAfterTheEndAndACrossingOfAnotherInterval() {
        TimeIntervalScreens s = new TimeIntervalScreens().withTwoDays();
        // Either day may come first in the month, so the memo and day of the earlier record are
        // worked out before editing it.
        boolean todayFirst = s.today < s.otherDay;
        String earlier = todayFirst ? "read book" : "run";
        long earlierDay = Math.min(s.today, s.otherDay);
        long laterDay = Math.max(s.today, s.otherDay);
        s.open(R.id.navigation_timeline);

        s.rowMenu(s.position(earlier), R.id.edit);
        Dialog editor = dialog();
        // Putting the start on the later day while the end stays on the earlier day makes the
        // start fall after the end. The save is refused with a toast, and the editor stays open.
        pickDate(editor, R.id.start_datetime, laterDay);
        click(editor, R.id.ok);
        assertTrue(ShadowToast.showedToast(s.activity.getString(R.string.error_start_time_is_bigger_thsn_end_time)));
        assertTrue(editor.isShowing());

        // The order is now valid, but the span covers the later day's record of the same tag. The
        // save is refused as a crossing, and the generic fail toast is shown last.
        pickDate(editor, R.id.start_datetime, earlierDay);
        pickDate(editor, R.id.end_datetime, laterDay);
        click(editor, R.id.ok);
        assertTrue(ShadowToast.showedToast(s.activity.getString(R.string.error_cross_another_interval)));
        assertEquals(s.activity.getString(R.string.fail), ShadowToast.getTextOfLatestToast());
        assertTrue(editor.isShowing());

        // Neither refused save reached the database, since each stored record is still one hour
        // long.
        for (TimeInterval stored : s.stored()) {
            assertEquals(HOUR, stored.getEnd() - stored.getStart());
        }
    }

    @Test
    public void deletesTheFoundOfTheRowsTagThatMatchTheMemoFilter() {
        TimeIntervalScreens s = new TimeIntervalScreens();
        s.model.createTag("play");
        s.withTwoDays();
        // "play" is the second child of the root, after "work", which is created in the
        // TimeIntervalScreens constructor.
        int play = s.model.selectChildren(0).get(1).getId();
        assertTrue(s.model.insertTimeInterval(s.today + 12 * HOUR, s.today + 13 * HOUR, play, "read news"));
        s.open(R.id.navigation_timeline);
        s.findMemo("read");
        // Deletes the found rows of the tapped row's tag only. "read book" on work goes, while
        // "read news" on play and the unmatched "run" stay. Five presses confirm it.
        s.rowMenu(s.position("read book"), R.id.delete_founds);
        s.pressDelete(5);

        assertEquals(Arrays.asList("read news"), s.memos());
        List<String> stored = new ArrayList<>();
        for (TimeInterval ti : s.stored()) stored.add(ti.getMemo());
        assertTrue(stored.containsAll(Arrays.asList("run", "read news")));
        assertEquals(2, stored.size());
    }

    @Test
    public void ordersByThePickedColumnAndKeepsItForTheNextStart() {
        TimeIntervalScreens s = new TimeIntervalScreens();
        s.model.createTag("play");
        // "long" starts first but ends last, so ordering by start and ordering by end give
        // opposite lists.
        s.record(s.today + HOUR, s.today + 8 * HOUR, "long");
        // on another tag, since the intervals of one tag never cross
        int play = s.model.selectChildren(0).get(1).getId();
        assertTrue(s.model.insertTimeInterval(s.today + 2 * HOUR, s.today + 3 * HOUR, play, "short"));
        s.open(R.id.navigation_timeline);
        assertEquals(Arrays.asList("long", "short"), s.memos());
        s.rowMenu(0, R.id.order_by);
        Dialog picker = dialog();
        click(picker, R.id.sort_by_end_time);
        click(picker, R.id.ok);
        assertEquals(Arrays.asList("short", "long"), s.memos());

        // A new activity in the same test lists by end time again, so the picked order is stored
        // rather than held by the old fragment.
        TimeIntervalScreens restarted = new TimeIntervalScreens();
        restarted.open(R.id.navigation_timeline);
        assertEquals(Arrays.asList("short", "long"), restarted.memos());
    }

    private static TimeIntervalFragment currentFragment(TimeIntervalScreens s) {
        // The primary navigation fragment of the nav host is the destination currently shown. The
        // cast expects the timeline to be open.
        return (TimeIntervalFragment) s.activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)
                .getChildFragmentManager().getPrimaryNavigationFragment();
    }

    private static TimeInterval item(TimeIntervalScreens s, String memo) {
        // Reads the adapter's item instead of the database record, because only the adapter's copy
        // carries the bounds clipped to the shown range.
        return ((TimeIntervalAdapter) s.list().getAdapter()).getItem(s.position(memo));
    }

    private static void pickDate(Dialog editor, int field, long day) {
        editor.findViewById(field).findViewById(R.id.date).performClick();
        DatePickerDialog picker = (DatePickerDialog) dialog();
        // Passes getDate's three fields to updateDate in order, confirms with the positive button,
        // then idles so the editor's field is updated before the next step.
        int[] ymd = Time.getDate(day);
        picker.updateDate(ymd[0], ymd[1], ymd[2]);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }
}
