/*
 * Drives the home screen of a Robolectric-run MainActivity through the shared Home helpers to
 * check measuring. It covers the record button, the time menu with its date, clock and seconds
 * pickers, the memo editor's counter and undo, and the list of running measurements. Each test
 * starts its own activity with a tag "work" and checks both the row's start_time text and the rows
 * returned by query, written as comma-joined columns with a semicolon after each row.
 */
package com.valvirel.watasiha.timeinterval.ui.home;

import static com.valvirel.watasiha.timeinterval.ui.home.Home.*;
import static org.junit.Assert.*;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valvirel.watasiha.timeinterval.MainActivity;
import com.valvirel.watasiha.timeinterval.R;
import com.valvirel.watasiha.timeinterval.Time;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;

@RunWith(RobolectricTestRunner.class)
public class HomeMeasuringTest {

    /**
     * Reads the row's start_time label, which these tests expect to show two digits and "s" while
     * measuring and to be empty otherwise.
     */
    private static String time(MainActivity a, int position) {
        return ((TextView) row(a, position, R.id.start_time)).getText().toString();
    }

    /**
     * Opens the popup menu of the row's centre view and picks the item with the given id.
     */
    private static void timeMenu(MainActivity a, int position, int itemId) {
        pick(row(a, position, R.id.centerView), itemId);
    }

    @Test
    public void recordButtonStartsAndEndsWithMemo() {
        MainActivity a = start();
        newTag(a, "work");
        // The first press starts measuring and the second ends it, storing one interval for tag 1
        // with the memo written in between.
        click(row(a, 0, R.id.recordButton));
        assertTrue(time(a, 0).matches("\\d\\ds"));
        timeMenu(a, 0, R.id.memo);
        enter("reading");
        click(row(a, 0, R.id.recordButton));
        assertEquals("", time(a, 0));
        assertEquals("1,1,reading;", query(a, "select count(*),tag_id,memo from timeIntervals natural join memos"));
        // temp_start_time back at -1 is what these tests read whenever no measurement runs.
        assertEquals("-1;", query(a, "select temp_start_time from tags where tag_id=1"));
    }

    @Test
    public void timeMenuSetsStartAndEndAndCancels() {
        MainActivity a = start();
        newTag(a, "work");
        row(a, 0, R.id.centerView).performClick();
        Menu menu = ShadowPopupMenu.getLatestPopupMenu().getMenu();
        assertTrue(menu.findItem(R.id.set_or_update_start_time).isEnabled());
        assertFalse(menu.findItem(R.id.set_end_time).isEnabled());
        assertFalse(menu.findItem(R.id.cancel_measuring).isEnabled());
        assertFalse(menu.findItem(R.id.memo).isEnabled());
        // Dismissing the inspected popup lets timeMenu open and read a fresh one.
        ShadowPopupMenu.getLatestPopupMenu().dismiss();

        timeMenu(a, 0, R.id.set_or_update_start_time);
        Dialog picker = dialog();
        click(picker.findViewById(R.id.date));
        DatePickerDialog date = (DatePickerDialog) dialog();
        // DatePickerDialog months count from zero, so month 0 is January and matches the 1 in the
        // array given to Time.toLong below.
        date.updateDate(2024, 0, 2);
        click(date.getButton(DialogInterface.BUTTON_POSITIVE));
        click(picker.findViewById(R.id.time));
        TimePickerDialog clock = (TimePickerDialog) dialog();
        clock.updateTime(3, 4);
        click(clock.getButton(DialogInterface.BUTTON_POSITIVE));
        click(picker.findViewById(R.id.second));
        Dialog seconds = dialog();
        // The picker's own text field, typed into and left as a user would.
        EditText in = (EditText) find(seconds.findViewById(R.id.second), v -> v instanceof EditText);
        in.requestFocus();
        in.setText("5");
        in.clearFocus();
        click(seconds.findViewById(R.id.ok));
        assertEquals("5 " + a.getString(R.string.second), ((TextView) picker.findViewById(R.id.second)).getText().toString());
        click(picker.findViewById(R.id.ok));
        long start = Time.toLong(new int[]{2024, 1, 2, 3, 4, 5});
        // The three pickers together give 2024-01-02 03:04:05, which is written as tag 1's
        // temp_start_time once the outer picker's ok is pressed.
        assertEquals(start + ";", query(a, "select temp_start_time from tags where tag_id=1"));
        assertFalse(time(a, 0).isEmpty());

        timeMenu(a, 0, R.id.set_or_update_start_time);
        // Reopening the start-time picker shows the stored start, and cancel leaves it unchanged.
        assertEquals(Time.getFormatDate(a, start), ((TextView) dialog().findViewById(R.id.date)).getText().toString());
        click(dialog().findViewById(R.id.cancel));
        // Pressing ok in the end-time picker without changes turns the pending start into one
        // stored interval and clears the pending start.
        timeMenu(a, 0, R.id.set_end_time);
        click(dialog().findViewById(R.id.ok));
        assertEquals(start + ",1;", query(a, "select start_time,count(*) from timeIntervals"));
        assertEquals("-1;", query(a, "select temp_start_time from tags where tag_id=1"));

        click(row(a, 0, R.id.recordButton));
        // Cancelling a new measurement drops it: the label empties and the interval count stays at
        // the 1 from before.
        timeMenu(a, 0, R.id.cancel_measuring);
        assertEquals("", time(a, 0));
        assertEquals("-1,1;", query(a, "select temp_start_time,(select count(*) from timeIntervals) from tags where tag_id=1"));
    }

    @Test
    public void memoEditorCountsUndoesAndRedoes() {
        MainActivity a = start();
        newTag(a, "work");
        click(row(a, 0, R.id.recordButton));
        timeMenu(a, 0, R.id.memo);
        Dialog d = dialog();
        TextView input = d.findViewById(R.id.input);
        TextView room = d.findViewById(R.id.room);
        ViewGroup undoRedo = d.findViewById(R.id.undoRedo);
        input.setText("first");
        // The counter reads the input's length over 1000, so "first" gives 5, and it reads 5 again
        // after undoing back from "second".
        assertEquals("5/1000", room.getText().toString());
        input.setText("second");
        // Child 0 of undoRedo undoes and child 1 redoes, as the assertions around these clicks
        // show.
        click(undoRedo.getChildAt(0));
        assertEquals("first", input.getText().toString());
        assertEquals("5/1000", room.getText().toString());
        click(undoRedo.getChildAt(1));
        assertEquals("second", input.getText().toString());
        click(d.findViewById(R.id.ok));
        // While measuring, the saved memo lands in the tag's temp_memo column.
        assertEquals("second;", query(a, "select temp_memo from tags where tag_id=1"));
    }

    @Test
    public void measuringListTicks() throws Exception {
        MainActivity a = start();
        newTag(a, "work");
        click(row(a, 0, R.id.moveToSub));
        newTag(a, "sub");
        // Starts "sub" inside work and then, back at root, "work" itself, so two measurements run
        // at once.
        click(row(a, 0, R.id.recordButton));
        click(withText(a.findViewById(R.id.nodes), "root"));
        click(row(a, 0, R.id.recordButton));
        click(a.findViewById(R.id.show_measuring_list));
        RecyclerView list = dialog().findViewById(R.id.tags);
        assertEquals(2, list.getAdapter().getItemCount());
        // Row 1 of the measuring list is the child, shown with its parent's name as "work/sub".
        TextView first = list.getChildAt(1).findViewById(R.id.name);
        TextView ticking = list.getChildAt(1).findViewById(R.id.start_time);
        assertEquals("work/sub", first.getText().toString());
        String before = ticking.getText().toString();
        assertTrue(before.matches("\\d\\ds"));
        // Over a second of real time passes and idling the main looper runs the pending updates,
        // so the two-digit seconds label must show a new value.
        Thread.sleep(1100);
        ShadowLooper.idleMainLooper();
        assertNotEquals(before, ticking.getText().toString());
    }
}
