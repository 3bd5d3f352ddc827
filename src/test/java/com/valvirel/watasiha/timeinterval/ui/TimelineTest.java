/*
 * Checks the timeline's jobs, each opened from the bottom navigation through TimeIntervalScreens.
 * The jobs are tag, range and memo filtering, memo suggestions, editing, deletion behind repeated
 * confirmations, copying, sharing and CSV export of found rows, ordering, font size, single-line
 * memos and loading more rows at the bottom. Each test starts a fresh activity with its own
 * records. It then reads results from the adapter, the database, the toasts, the clipboard or the
 * intents the activity starts. Popups and dialogs are taken as the latest shown, so each step acts
 * right after the step that opened them.
 */
package com.valvirel.watasiha.timeinterval.ui;

import static com.valvirel.watasiha.timeinterval.ui.TimeIntervalScreens.HOUR;
import static com.valvirel.watasiha.timeinterval.ui.TimeIntervalScreens.click;
import static com.valvirel.watasiha.timeinterval.ui.TimeIntervalScreens.dialog;
import static com.valvirel.watasiha.timeinterval.ui.TimeIntervalScreens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valvirel.watasiha.timeinterval.R;
import com.valvirel.watasiha.timeinterval.Tag;
import com.valvirel.watasiha.timeinterval.Time;
import com.valvirel.watasiha.timeinterval.TimeInterval;
import com.valvirel.watasiha.timeinterval.database.myPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/**
 * The timeline's jobs, each from the bottom navigation.
 */
@RunWith(RobolectricTestRunner.class)
public class TimelineTest {

    @Test
    public void listsTheAddressAndRangeAndFiltersByMemo() {
        TimeIntervalScreens s = new TimeIntervalScreens();
        s.model.createTag("play");
        s.withTwoDays();
        // A third record on "play", the root's second child, so all three are listed before the
        // tag filter.
        assertTrue(s.model.insertTimeInterval(s.today + 12 * HOUR, s.today + 13 * HOUR, s.model.selectChildren(0).get(1).getId(), "chess"));
        s.open(R.id.navigation_timeline);
        assertEquals(3, s.memos().size());
        TimeIntervalScreens.pickChild(s.activity.getTagAddressBar(), 0, 0); // work
        // Only work's two records remain.
        assertEquals(2, s.memos().size());

        Spinner range = (Spinner) ((TimeRangePicker) s.activity.findViewById(R.id.time_range_picker)).getChildAt(0);
        range.setSelection(1); // today
        idle();
        // The today range drops the other day's "run".
        assertEquals(Arrays.asList("read book"), s.memos());
        range.setSelection(3); // this month
        idle();
        s.findMemo("run");
        // Back on this month's range, the memo filter alone narrows the list to "run".
        assertEquals(Arrays.asList("run"), s.memos());

        // The word is suggested the next time the screen opens.
        s.open(R.id.navigation_home);
        s.open(R.id.navigation_timeline);
        AutoCompleteTextView memo = s.activity.findViewById(R.id.editText);
        // The last word searched is the first suggestion offered.
        assertEquals("run", memo.getAdapter().getItem(0));
    }

    @Test
    public void editsTagEndAndMemo() {
        TimeIntervalScreens s = new TimeIntervalScreens();
        s.model.createTag("play");
        s.withTwoDays();
        s.open(R.id.navigation_timeline);
        // One save changes three things: the tag, the end time and the memo.
        s.rowMenu(s.position("run"), R.id.edit);
        Dialog editor = dialog();

        // tag: the address bar of ChangeTagDialog lists root's children at its separator
        click(editor, R.id.change_tag_address);
        Dialog changeTag = dialog();
        TimeIntervalScreens.pickChild(changeTag.findViewById(R.id.tag_address), 0, 1); // play
        click(changeTag, R.id.ok);

        // end: 11:00 through the time picker of the end field
        editor.findViewById(R.id.end_datetime).findViewById(R.id.time).performClick();
        TimePickerDialog timePicker = (TimePickerDialog) dialog();
        // 11:00 on the other day, while the start stays at 9:00.
        timePicker.updateTime(11, 0);
        timePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ((TextView) editor.findViewById(R.id.input)).setText("ran far");
        click(editor, R.id.ok);

        // A valid save closes the editor.
        assertFalse(editor.isShowing());
        // Fetches the record by its new memo, which shows that the memo was saved.
        TimeInterval run = s.activity.getDatabase().select(0, 0, Long.MAX_VALUE, "ran far", 1, 0).get(0);
        assertEquals(s.otherDay + 11 * HOUR, run.getEnd());
        Tag play = s.model.selectChildren(0).get(1);
        assertEquals("play", play.getName());
        assertEquals(play.getId(), run.getTagId());
        View row = s.row(s.position("ran far"));
        assertEquals("ran far", ((TextView) row.findViewById(R.id.memo)).getText().toString());
        // The row's timestamp contains the new end, formatted as Time.format renders it.
        assertTrue(((TextView) row.findViewById(R.id.timestamp)).getText().toString().contains(Time.format(s.activity, run.getEnd())));
    }

    @Test
    public void deletesAfterTwoPresses() {
        TimeIntervalScreens s = new TimeIntervalScreens().withTwoDays();
        // coming from the calendar, whose view goes after the timeline's is made
        s.open(R.id.navigation_calender);
        s.open(R.id.navigation_timeline);
        s.rowMenu(s.position("run"), R.id.delete);
        // One press is not enough, and the record is deleted only on the second.
        s.pressDelete(1);
        assertEquals(2, s.stored().size());
        s.pressDelete(1);
        assertEquals(1, s.stored().size());
        assertEquals(Arrays.asList("read book"), s.memos());
    }

    @Test
    public void deletesAllFoundAfterFivePresses() {
        TimeIntervalScreens s = new TimeIntervalScreens().withTwoDays();
        s.open(R.id.navigation_timeline);
        // With no memo filter, both records count as found. Four presses keep them, and the fifth
        // deletes both.
        s.rowMenu(0, R.id.delete_founds);
        s.pressDelete(4);
        assertEquals(2, s.stored().size());
        s.pressDelete(1);
        assertEquals(0, s.stored().size());
        assertEquals(0, s.memos().size());
    }

    @Test
    public void copiesFoundFromARowAndSharesThemFromTheFragmentMenu() {
        TimeIntervalScreens s = new TimeIntervalScreens().withTwoDays();
        s.open(R.id.navigation_timeline);
        s.findMemo("run");
        // Copies only the rows found by the "run" filter.
        s.rowMenu(0, R.id.copy_to_clipboard_all);
        ClipboardManager clipboard = (ClipboardManager) s.activity.getSystemService(Context.CLIPBOARD_SERVICE);
        String copied = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(copied.contains("run"));
        assertFalse(copied.contains("read book"));
        // Each record's own times and duration, as its row shows them.
        assertTrue(copied.contains(Time.format(s.activity, s.otherDay + 9 * HOUR) + " - "
                + Time.format(s.activity, s.otherDay + 10 * HOUR) + "\n" + Time.convertMilliSec(HOUR)));

        // Sharing from the fragment menu sends the same text. The started chooser carries the
        // share intent in EXTRA_INTENT, and that intent carries the text in EXTRA_TEXT.
        s.activity.getFragmentMenu().performClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.share_all, 0);
        Intent chooser = shadowOf(s.activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(copied, share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void handsTheFoundConditionToTheCsvExport() {
        TimeIntervalScreens s = new TimeIntervalScreens().withTwoDays();
        s.open(R.id.navigation_timeline);
        s.findMemo("run");
        s.activity.getFragmentMenu().performClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.export_csv_found_records, 0);
        // Export first starts an activity to pick a file. The test answers it with RESULT_OK and a
        // content Uri, after which the activity starts a service.
        shadowOf(s.activity).receiveResult(shadowOf(s.activity).getNextStartedActivity(),
                android.app.Activity.RESULT_OK, new Intent().setData(Uri.parse("content://test/found.csv")));

        Intent export = shadowOf(s.activity.getApplication()).getNextStartedService();
        // The service gets the current filter, and the -1 defaults make a missing extra fail the
        // checks. With the range unrestricted, from is 0 and to is Long.MAX_VALUE.
        assertEquals("run", export.getStringExtra("memo"));
        assertEquals(0, export.getLongExtra("from", -1));
        assertEquals(Long.MAX_VALUE, export.getLongExtra("to", -1));
    }

    @Test
    public void ordersByThePickedOrder() {
        TimeIntervalScreens s = new TimeIntervalScreens().withTwoDays();
        s.open(R.id.navigation_timeline);
        // The list as first shown. After picking the descending order, its two rows swap.
        List<String> ascending = s.memos();
        s.rowMenu(0, R.id.order_by);
        Dialog picker = dialog();
        click(picker, R.id.desc);
        click(picker, R.id.ok);
        assertEquals(Arrays.asList(ascending.get(1), ascending.get(0)), s.memos());
    }

    @Test
    public void keepsThePickedFontSize() {
        TimeIntervalScreens s = new TimeIntervalScreens().withTwoDays();
        s.open(R.id.navigation_timeline);
        s.rowMenu(0, R.id.font_size);
        Dialog picker = dialog();
        // One plusPlus press followed by OK sets the size to 15. The size is stored in preferences
        // and applied to the row's timestamp, read back here with getTextSize.
        click(picker, R.id.plusPlus);
        click(picker, R.id.ok);
        idle();
        assertEquals(15, myPreferences.getInstance().readTimestampFontSize(s.activity));
        assertEquals(15f, ((TextView) s.row(0).findViewById(R.id.timestamp)).getTextSize(), 0.01);
    }

    @Test
    public void switchesTheMemoBetweenOneAndAllLines() {
        TimeIntervalScreens s = new TimeIntervalScreens().withTwoDays();
        s.open(R.id.navigation_timeline);
        // The same menu item toggles the setting. The first pick gives one line and stores the
        // setting, and the second gives unlimited lines.
        s.rowMenu(0, R.id.memo_single_line);
        assertEquals(1, ((TextView) s.row(0).findViewById(R.id.memo)).getMaxLines());
        assertTrue(myPreferences.getInstance().readIsMemoSingleLine(s.activity));
        s.rowMenu(0, R.id.memo_single_line);
        assertEquals(Integer.MAX_VALUE, ((TextView) s.row(0).findViewById(R.id.memo)).getMaxLines());
    }

    @Test
    public void loadsTheNextPageAtTheBottom() {
        TimeIntervalScreens s = new TimeIntervalScreens();
        // 31 records, one full page of 30 plus one more row.
        for (int i = 0; i < 31; i++) {
            s.record(s.today + i * 60000L, s.today + i * 60000L + 1000, "m" + i);
        }
        s.open(R.id.navigation_timeline);
        assertEquals(30, s.memos().size());
        // Reaching the bottom loads the last row. The next reach finds nothing more and shows the
        // reached-bottom toast.
        scrollToBottom(s.list());
        assertEquals(31, s.memos().size());
        scrollToBottom(s.list());
        assertEquals(s.activity.getString(R.string.reached_bottom_on_timeline), ShadowToast.getTextOfLatestToast());
    }

    private static void scrollToBottom(RecyclerView list) {
        // A smooth scroll runs as an animation, so the looper is advanced five seconds of test
        // time to let it finish and fire the bottom-reached callback.
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }
}
