/*
 * A test fixture that starts MainActivity, creates the tag "work", and keeps the activity, its
 * model, the tag's id and the starts of today and of another day in this month. Tests add records
 * through record, switch screens with open, and then read or drive views through the helpers.
 * Every helper that triggers posted work idles the main looper afterwards, so lists and dialogs
 * are current when the caller reads them. The static helpers take the latest shown dialog and
 * search view trees depth first for a button or a text.
 */
package com.valvirel.watasiha.timeinterval.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.valvirel.watasiha.timeinterval.MainActivity;
import com.valvirel.watasiha.timeinterval.MainModel;
import com.valvirel.watasiha.timeinterval.R;
import com.valvirel.watasiha.timeinterval.Time;
import com.valvirel.watasiha.timeinterval.TimeInterval;
import com.valvirel.watasiha.timeinterval.ui.timeline.TimeIntervalAdapter;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts MainActivity with a tag "work" and drives the timeline and calendar screens as a user
 * does.
 */
class TimeIntervalScreens {
    /**
     * One hour in milliseconds: 60 × 60 × 1000.
     */
    static final long HOUR = 3600000L;

    final MainActivity activity;
    final MainModel model;
    /**
     * Read as the first child of tag 0 right after it is created, when it is the only child. Tests
     * that add "play" later find it at index 1.
     */
    final int work;
    /** The beginning of today and of another day of this month. */
    final long today;
    final long otherDay;

    TimeIntervalScreens() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets the work posted during setup run before the model is read.
        idle();
        model = activity.getMainModel();
        model.createTag("work");
        work = model.selectChildren(0).get(0).getId();
        int[] ymd = Time.getCurrentYMD();
        today = Time.getTheBeginningOfDay(ymd[0], ymd[1], ymd[2]);
        // otherDay is the 1st, or the 2nd when today is the 1st, so it always differs from today
        // but stays in the same month. For example, today the 15th gives the 1st.
        otherDay = Time.getTheBeginningOfDay(ymd[0], ymd[1], ymd[2] == 1 ? 2 : 1);
    }

    /** "read book" today 9:00-10:00 and "run" on the other day 9:00-10:00. */
    TimeIntervalScreens withTwoDays() {
        record(today + 9 * HOUR, today + 10 * HOUR, "read book");
        record(otherDay + 9 * HOUR, otherDay + 10 * HOUR, "run");
        return this;
    }

    void record(long start, long end, String memo) {
        // Fails the test at once if the model refuses the insert, instead of letting a later
        // assertion fail without a clear cause.
        assertTrue(model.insertTimeInterval(start, end, work, memo));
    }

    void open(int navigationId) {
        ((BottomNavigationView) activity.findViewById(R.id.nav_view)).setSelectedItemId(navigationId);
        idle();
    }

    static void idle() {
        ShadowLooper.idleMainLooper();
    }

    RecyclerView list() {
        return activity.findViewById(R.id.timeIntervals);
    }

    /**
     * Reads the memos from the adapter rather than from laid-out rows, so rows off screen still
     * count, in adapter order.
     */
    List<String> memos() {
        TimeIntervalAdapter adapter = (TimeIntervalAdapter) list().getAdapter();
        List<String> memos = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            memos.add(adapter.getItem(i).getMemo());
        }
        return memos;
    }

    int position(String memo) {
        // Returns -1 when no row has the memo.
        return memos().indexOf(memo);
    }

    /** The stored intervals of every tag, as the timeline's query gives them. */
    List<TimeInterval> stored() {
        return activity.getDatabase().select(0, 0, Long.MAX_VALUE, "", 100, 0);
    }

    View row(int position) {
        RecyclerView list = list();
        // Scrolls and idles first, because findViewHolderForAdapterPosition gives null for a
        // position with no bound view.
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps a row and picks an item of its menu. */
    void rowMenu(int position, int itemId) {
        row(position).performClick();
        // Acts on the latest popup, which is the one the row tap just opened.
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(itemId, 0);
        idle();
    }

    void findMemo(String word) {
        MemoFilterView memoFilter = activity.findViewById(R.id.memoFilter);
        ((EditText) memoFilter.findViewById(R.id.editText)).setText(word);
        memoFilter.findViewById(R.id.find).performClick();
        idle();
    }

    /** Picks a child of the tag at the given node through the node's separator. */
    static void pickChild(TagAddressBar bar, int node, int child) {
        ((ViewGroup) bar.findViewById(R.id.nodes)).getChildAt(node).findViewById(R.id.separator).performClick();
        // Idles so the children dialog is shown before dialog() reads it.
        idle();
        // The children's ListView is the first child of that dialog's content view.
        ListView children = (ListView) ((ViewGroup) dialog().findViewById(android.R.id.content)).getChildAt(0);
        shadowOf(children).performItemClick(child);
        idle();
    }

    static Dialog dialog() {
        // Only correct when called right after the action that opens the wanted dialog.
        return ShadowDialog.getLatestDialog();
    }

    static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        idle();
    }

    /** Presses the confirmation dialog's delete button the given number of times. */
    void pressDelete(int times) {
        // Matches by prefix, because the delete button's label can carry more text after the
        // delete string.
        Button delete = findButton((ViewGroup) dialog().getWindow().getDecorView(), activity.getString(R.string.delete));
        for (int i = 0; i < times; i++) {
            // Presses with no idle between them, then idles once after all presses.
            delete.performClick();
        }
        idle();
    }

    /**
     * Depth first over the tree. Returns the first matching Button, or null when there is none.
     */
    private static Button findButton(ViewGroup group, String prefix) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof Button && ((Button) child).getText().toString().startsWith(prefix)) {
                return (Button) child;
            }
            if (child instanceof ViewGroup) {
                Button found = findButton((ViewGroup) child, prefix);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The calendar's cell of the given day of the shown month. */
    TextView dayCell(int date) {
        // Matches the whole text, so 1 never matches a cell showing 10 or 11. Among equal texts,
        // the first in depth-first order is returned.
        return findText(activity.findViewById(R.id.calenderContainer), String.valueOf(date));
    }

    static TextView findText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    static int dateOf(long time) {
        // Element 2 of Time.getDate is the day of the month, the number a day cell shows.
        return Time.getDate(time)[2];
    }
}
