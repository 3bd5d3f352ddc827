/*
 * Checks the rules the home screen and MainModel keep, partly through the UI helpers and partly by
 * calling the model directly. It covers refused tag names, how starting and ending a measurement
 * fill and reset the tags and timeIntervals tables, refusal of overlaps and reversed times,
 * deletion of a tag's whole subtree with its records and shortcuts, gap-free positions after
 * moves, the press-counting delete confirmation, and the memo editor's undo history.
 */
package com.valvirel.watasiha.timeinterval.ui.home;

import static com.valvirel.watasiha.timeinterval.ui.home.Home.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valvirel.watasiha.timeinterval.MainActivity;
import com.valvirel.watasiha.timeinterval.MainModel;
import com.valvirel.watasiha.timeinterval.R;
import com.valvirel.watasiha.timeinterval.Tag;
import com.valvirel.watasiha.timeinterval.mUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeRulesTest {

    @Test
    public void tagNames() {
        MainActivity a = start();
        String invalid = a.getString(R.string.error_invalid_name_entered);
        // Empty, blank and slash-containing names each get the invalid-name toast and leave the
        // dialog open; the bad name serves as the assertion message.
        for (String bad : new String[]{"", "   ", "a/b", "/"}) {
            ShadowToast.reset();
            newTag(a, bad);
            assertEquals(bad, invalid, ShadowToast.getTextOfLatestToast());
            assertTrue(dialog().isShowing());
            click(dialog().findViewById(R.id.cancel));
        }
        newTag(a, "work");
        // A second "work" under the same parent is refused with a different toast and the dialog
        // stays open, so enter("play") types into it and creates "play".
        newTag(a, "work");
        assertEquals(a.getString(R.string.fail_to_creating_tag), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog().isShowing());
        enter("play");
        // Row 1 is "play"; a blank name and then the taken name "work" are both refused, leaving
        // the table unchanged.
        tagMenu(a, 1, R.id.update_name);
        enter(" ");
        assertEquals(invalid, ShadowToast.getTextOfLatestToast());
        enter("work");
        assertEquals(a.getString(R.string.fail), ShadowToast.getTextOfLatestToast());
        assertEquals("work;play;", query(a, "select name from tags where tag_id>0 order by position"));
    }

    @Test
    public void startEndAndCancelInTheDatabase() {
        MainActivity a = start();
        newTag(a, "work");
        MainModel m = a.getMainModel();
        Tag tag = m.selectChildren(0).get(0);
        // This memo is replaced by the one passed when measuring starts.
        m.updateMemo(1, "kept");
        assertTrue(m.startOrEndMeasuring(tag, 1000, "memo at start"));
        assertEquals("1000,memo at start;", query(a, "select temp_start_time,temp_memo from tags where tag_id=1"));
        // Ending at 5000 stores the interval 1000 to 5000 with the end memo, then resets
        // temp_start_time to -1 and temp_memo to empty.
        assertTrue(m.startOrEndMeasuring(tag, 5000, "memo at end"));
        assertEquals("1000,5000,1,memo at end;", query(a, "select start_time,end_time,tag_id,memo from timeIntervals natural join memos"));
        assertEquals("-1,;", query(a, "select temp_start_time,temp_memo from tags where tag_id=1"));
        assertFalse(tag.isMeasuring());

        ShadowToast.reset();
        // A start at 3000 falls inside the stored 1000 to 5000 interval, so it is refused with the
        // crossing toast.
        assertFalse(m.startOrEndMeasuring(tag, 3000, ""));
        assertTrue(ShadowToast.showedToast(a.getString(R.string.error_cross_another_interval)));
        assertTrue(m.updateStartTime(tag, 9000));
        // With the start moved to 9000, an end at 8000 would come before it and is refused.
        assertFalse(m.endMeasuring(tag, 8000));
        assertTrue(ShadowToast.showedToast(a.getString(R.string.error_start_time_is_bigger_thsn_end_time)));
        m.cancelMeasuring(tag);
        assertEquals("-1,1;", query(a, "select temp_start_time,(select count(*) from timeIntervals) from tags where tag_id=1"));
    }

    @Test
    public void deletingATagTakesItsChildrenRecordsAndShortcuts() {
        MainActivity a = start();
        // Ids follow creation order, play 1, work 2, rest 3 and sub 4 under work; shortcuts are
        // registered for play, sub, work and rest, taking positions 0 to 3.
        newTag(a, "play");
        newTag(a, "work");
        newTag(a, "rest");
        tagMenu(a, 0, R.id.shortcut_register);
        click(row(a, 1, R.id.moveToSub));
        newTag(a, "sub");
        tagMenu(a, 0, R.id.shortcut_register);
        Tag sub = a.getMainModel().selectChildren(2).get(0);
        a.getMainModel().updateMemo(sub.getId(), "note");
        click(row(a, 0, R.id.recordButton));
        click(row(a, 0, R.id.recordButton));
        click(withText(a.findViewById(R.id.nodes), "root"));
        tagMenu(a, 1, R.id.shortcut_register);
        tagMenu(a, 2, R.id.shortcut_register);
        assertEquals("1,1,3,1;", query(a, "select (select count(*) from timeIntervals),(select count(*) from memos),"
                + "(select position from tag_shortcuts where tag_id=3),(select count(*) from tags where parent_tag_id=2)"));

        tagMenu(a, 1, R.id.delete);
        confirm(a.getString(R.string.delete), 5);
        // Deleting work with five presses also removes sub, and rest closes the gap, moving from 2
        // to 1.
        assertEquals("play,0;rest,1;", query(a, "select name,position from tags where tag_id>0 order by position"));
        assertEquals("0,0;", query(a, "select (select count(*) from timeIntervals),(select count(*) from memos)"));
        // The shortcuts of work and sub go, and rest's moves from 3 to 1 behind play's at 0.
        assertEquals("1,0;3,1;", query(a, "select tag_id,position from tag_shortcuts order by position"));
        assertEquals(2, ((RecyclerView) a.findViewById(R.id.shortcuts_rv)).getAdapter().getItemCount());
    }

    @Test
    public void positionsStayDense() {
        MainActivity a = start();
        for (String name : new String[]{"a", "b", "c", "d", "e"}) {
            newTag(a, name);
        }
        MainModel m = a.getMainModel();
        List<Tag> tags = m.selectChildren(0);
        // Moving d from 3 to 0 shifts a, b and c down by one place; e stays at 4.
        m.updateTagPosition(tags.get(3), 3, 0);
        assertEquals("d,0;a,1;b,2;c,3;e,4;", query(a, "select name,position from tags where tag_id>0 order by position"));
        // tags still holds the objects read earlier, so get(0) is a, now at 1; moving it to 4
        // shifts b, c and e back by one.
        m.updateTagPosition(tags.get(0), 1, 4);
        assertEquals("d,0;b,1;c,2;e,3;a,4;", query(a, "select name,position from tags where tag_id>0 order by position"));
        click(withText(a.findViewById(R.id.nodes), "root"));
        tagMenu(a, 1, R.id.move);
        click(row(a, 0, R.id.moveToSub));
        click(a.findViewById(R.id.move_here));
        // b, at root position 1, moves into d (id 4) at position 0, and the four tags left at root
        // close up to 0 to 3.
        assertEquals("d,0,0;c,0,1;e,0,2;a,0,3;b,4,0;", query(a, "select name,parent_tag_id,position from tags where tag_id>0 order by parent_tag_id,position"));
    }

    @Test
    public void confirmationNeedsEveryPress() {
        MainActivity a = start();
        newTag(a, "work");
        String delete = a.getString(R.string.delete);
        tagMenu(a, 0, R.id.delete);
        Dialog d = dialog();
        assertNotNull(withText(d.getWindow().getDecorView(), delete + "(5)"));
        // Four of the five presses leave the tag in place, and cancel closes the dialog.
        confirm(delete, 4);
        click(withText(d.getWindow().getDecorView(), a.getString(R.string.cancel)));
        assertFalse(d.isShowing());
        tagMenu(a, 0, R.id.delete);
        // Reopening starts the count again at five, so four presses still keep the tag and one
        // more deletes it.
        confirm(delete, 4);
        assertEquals("1;", query(a, "select count(*) from tags where tag_id>0"));
        confirm(delete, 1);
        assertEquals("0;", query(a, "select count(*) from tags where tag_id>0"));
    }

    @Test
    public void undoAndRedo() {
        MainActivity a = start();
        newTag(a, "work");
        a.getMainModel().updateMemo(1, "old");
        click(row(a, 0, R.id.recordButton));
        pick(row(a, 0, R.id.centerView), R.id.memo);
        TextView input = dialog().findViewById(R.id.input);
        ViewGroup undoRedo = dialog().findViewById(R.id.undoRedo);
        assertEquals("old", input.getText().toString());
        click(undoRedo.getChildAt(0));
        assertEquals("old", input.getText().toString());
        for (int i = 1; i <= 32; i++) {
            input.setText("" + i);
        }
        for (int i = 0; i < 40; i++) {
            click(undoRedo.getChildAt(0));
        }
        // Forty undos after 32 edits stop at "2", not at "1" or "old", so the history holds a
        // bounded number of states and surplus undos do nothing.
        assertEquals("2", input.getText().toString());
        click(undoRedo.getChildAt(1));
        click(undoRedo.getChildAt(1));
        assertEquals("4", input.getText().toString());
        input.setText("new");
        // A new edit after undoing drops the redo states, so redo keeps "new" and undo returns to
        // "4".
        click(undoRedo.getChildAt(1));
        assertEquals("new", input.getText().toString());
        click(undoRedo.getChildAt(0));
        assertEquals("4", input.getText().toString());
        // The undo history's text form keeps a character outside the basic plane.
        assertEquals("a\uD83D\uDE00", mUtil.convertToOiginal(mUtil.convertToUnicode("a\uD83D\uDE00")));
    }
}
