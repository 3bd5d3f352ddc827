/*
 * Checks the basic tag operations of the home screen's grid: creating, renaming, recolouring,
 * deleting, moving into another tag, drag reordering, the column count, and browsing with the
 * address bar's nodes and separators. Each test starts a fresh activity, acts through the Home
 * helpers, then checks the visible rows and the tags table through query.
 */
package com.valvirel.watasiha.timeinterval.ui.home;

import static com.valvirel.watasiha.timeinterval.ui.home.Home.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.valvirel.watasiha.timeinterval.MainActivity;
import com.valvirel.watasiha.timeinterval.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeTagsTest {

    @Test
    public void createTag() {
        MainActivity a = start();
        newTag(a, "  ");
        assertEquals(a.getString(R.string.error_invalid_name_entered), ShadowToast.getTextOfLatestToast());
        // The blank name is refused with the dialog left open, so enter("work") types into that
        // same dialog.
        assertTrue(dialog().isShowing());
        enter("work");
        newTag(a, "study");
        assertEquals(2, tags(a).getAdapter().getItemCount());
        assertEquals("work", name(a, 0));
        assertEquals("study", name(a, 1));
        // Both tags sit under parent 0, the root, at positions in creation order.
        assertEquals("0,work,0;0,study,1;", query(a, "select parent_tag_id,name,position from tags where tag_id>0 order by position"));
    }

    @Test
    public void renameTag() {
        MainActivity a = start();
        newTag(a, "work");
        tagMenu(a, 0, R.id.update_name);
        // The rename dialog opens filled with the current name.
        assertEquals("work", ((TextView) dialog().findViewById(R.id.input)).getText().toString());
        enter("job");
        assertEquals("job", name(a, 0));
        assertEquals("job;", query(a, "select name from tags where tag_id=1"));
    }

    @Test
    public void recolourTag() {
        MainActivity a = start();
        newTag(a, "work");
        tagMenu(a, 0, R.id.update_text_color);
        Dialog d = dialog();
        ((SeekBar) d.findViewById(R.id.red)).setProgress(255);
        click(d.findViewById(R.id.ok));
        tagMenu(a, 0, R.id.update_bgcolor);
        d = dialog();
        ((SeekBar) d.findViewById(R.id.blue)).setProgress(128);
        click(d.findViewById(R.id.ok));
        assertEquals(Color.RED, ((TextView) row(a, 0, R.id.name)).getCurrentTextColor());
        assertEquals(Color.rgb(0, 0, 128), ((ColorDrawable) row(a, 0, R.id.centerView).getBackground()).getColor());
        // The table keeps both colours as the same int values the views show.
        assertEquals(Color.RED + "," + Color.rgb(0, 0, 128) + ";", query(a, "select text_color,bgcolor from tags where tag_id=1"));
    }

    @Test
    public void deleteTag() {
        MainActivity a = start();
        newTag(a, "work");
        newTag(a, "study");
        tagMenu(a, 0, R.id.delete);
        Dialog d = dialog();
        confirm(a.getString(R.string.delete), 4);
        assertTrue(d.isShowing());
        // After four presses the button reads "(1)", one press short of the five, and the dialog
        // stays until that press.
        assertNotNull(withText(d.getWindow().getDecorView(), a.getString(R.string.delete) + "(1)"));
        confirm(a.getString(R.string.delete), 1);
        assertFalse(d.isShowing());
        assertEquals(1, tags(a).getAdapter().getItemCount());
        assertEquals("study", name(a, 0));
        // study closes up to position 0 after work is removed.
        assertEquals("study,0;", query(a, "select name,position from tags where tag_id>0"));
    }

    @Test
    public void moveTagAndOpenChildren() {
        MainActivity a = start();
        newTag(a, "work");
        newTag(a, "study");
        tagMenu(a, 1, R.id.move);
        View bar = a.findViewById(R.id.move_layout);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // The move bar names the tag being moved.
        assertEquals(a.getString(R.string.move_here, "study"), ((TextView) a.findViewById(R.id.move_here)).getText().toString());
        click(row(a, 0, R.id.moveToSub));
        assertEquals("/root/work", a.getTagAddressBar().getFullName());
        // Browsing into work, which has no children, while the move is pending.
        assertEquals(0, tags(a).getAdapter().getItemCount());
        click(a.findViewById(R.id.move_here));
        assertEquals(View.GONE, bar.getVisibility());
        assertEquals("study", name(a, 0));
        // study moves under work (id 1), takes position 0 there, and stores its new parent's full
        // path.
        assertEquals("1,/root/work,0;", query(a, "select parent_tag_id,parent_full_name,position from tags where name='study'"));
    }

    @Test
    public void dragReordersTags() {
        MainActivity a = start();
        newTag(a, "a");
        newTag(a, "b");
        newTag(a, "c");
        drag(tags(a), 0, 1);
        assertEquals("b", name(a, 0));
        assertEquals("a", name(a, 1));
        // Dragging item 0 onto 1 swaps a and b only; c keeps position 2.
        assertEquals("b,0;a,1;c,2;", query(a, "select name,position from tags where tag_id>0 order by position"));
    }

    @Test
    public void columnsAreKept() {
        MainActivity a = start();
        newTag(a, "work");
        tagMenu(a, 0, R.id.col_num_3);
        assertEquals(3, ((GridLayoutManager) tags(a).getLayoutManager()).getSpanCount());
        tagMenu(a, 0, R.id.col_num_2);
        assertEquals(2, ((GridLayoutManager) tags(a).getLayoutManager()).getSpanCount());
        // A new activity from start() keeps the last chosen span count of 2.
        assertEquals(2, ((GridLayoutManager) tags(start()).getLayoutManager()).getSpanCount());
    }

    @Test
    public void addressBarNodesAndSeparators() {
        MainActivity a = start();
        newTag(a, "work");
        click(row(a, 0, R.id.moveToSub));
        newTag(a, "sub");
        ViewGroup nodes = a.findViewById(R.id.nodes);
        // One node for root and one for work.
        assertEquals(2, nodes.getChildCount());
        click(nodes.getChildAt(0).findViewById(R.id.node));
        assertEquals("/root", a.getTagAddressBar().getFullName());
        assertEquals("work", name(a, 0));
        // Node 0's separator opens a list of root's children, here only work; picking it moves
        // into work, which shows sub.
        click(nodes.getChildAt(0).findViewById(R.id.separator));
        ListView list = (ListView) find(dialog().getWindow().getDecorView(), v -> v instanceof ListView);
        assertEquals(1, list.getCount());
        assertEquals("work", list.getItemAtPosition(0).toString());
        list.performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper();
        assertEquals("/root/work", a.getTagAddressBar().getFullName());
        assertEquals("sub", name(a, 0));
    }
}
