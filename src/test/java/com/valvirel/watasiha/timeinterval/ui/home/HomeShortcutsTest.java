/*
 * Checks the shortcut strip on the home screen: registering a tag from its row menu or from the
 * overflow menu, moving to a tag by tapping, drag reordering, deleting with a two-press
 * confirmation, and the visibility switch whose setting outlives the activity. Most tests share
 * withShortcuts, which leaves "work" and "study" at positions 0 and 1 with the address at
 * /root/study.
 */
package com.valvirel.watasiha.timeinterval.ui.home;

import static com.valvirel.watasiha.timeinterval.ui.home.Home.*;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valvirel.watasiha.timeinterval.MainActivity;
import com.valvirel.watasiha.timeinterval.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeShortcutsTest {

    private static RecyclerView strip(MainActivity a) {
        return a.findViewById(R.id.shortcuts_rv);
    }

    private static String shortcut(MainActivity a, int position) {
        // The strip item's view is itself the TextView whose label is returned.
        return ((TextView) strip(a).findViewHolderForAdapterPosition(position).itemView).getText().toString();
    }

    /** Two shortcuts: "work" from its tag menu, then "study" from the overflow menu at its address. */
    private static MainActivity withShortcuts() {
        MainActivity a = start();
        newTag(a, "work");
        newTag(a, "study");
        tagMenu(a, 0, R.id.shortcut_register);
        click(row(a, 1, R.id.moveToSub));
        // The row click above moved into study, so the overflow menu registers study.
        pick(a.getFragmentMenu(), R.id.shortcut_register);
        return a;
    }

    @Test
    public void registerFromTagMenuAndOverflowMenu() {
        MainActivity a = withShortcuts();
        // The toast comes from the last registration, and both the strip and its switch show once
        // a shortcut exists.
        assertEquals(a.getString(R.string.success), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, strip(a).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.shortcutVisibilitySwitch).getVisibility());
        assertEquals("work", shortcut(a, 0));
        assertEquals("study", shortcut(a, 1));
        assertEquals("1,0;2,1;", query(a, "select tag_id,position from tag_shortcuts order by position"));
    }

    @Test
    public void tapMovesToTheTag() {
        MainActivity a = withShortcuts();
        click(strip(a).findViewHolderForAdapterPosition(0).itemView);
        // The first shortcut is work, so the address changes from /root/study to /root/work.
        assertEquals("/root/work", a.getTagAddressBar().getFullName());
    }

    @Test
    public void dragReorders() {
        MainActivity a = withShortcuts();
        drag(strip(a), 0, 1);
        assertEquals("study", shortcut(a, 0));
        assertEquals("work", shortcut(a, 1));
        // Dragging item 0 onto 1 swaps the two and rewrites both positions in tag_shortcuts.
        assertEquals("2,0;1,1;", query(a, "select tag_id,position from tag_shortcuts order by position"));
    }

    @Test
    public void longPressOffersDelete() {
        MainActivity a = withShortcuts();
        strip(a).findViewHolderForAdapterPosition(0).itemView.performLongClick();
        choose(R.id.delete);
        String explanation = a.getString(R.string.explain_delete_shortcut);
        assertTrue(((TextView) find(dialog().getWindow().getDecorView(), v -> v instanceof TextView
                && ((TextView) v).getText().toString().endsWith(explanation))).getText().toString().startsWith(a.getString(R.string.delete) + " work"));
        // Two presses of the delete button confirm; the remaining shortcut moves up to position 0.
        confirm(a.getString(R.string.delete), 2);
        assertEquals(1, strip(a).getAdapter().getItemCount());
        assertEquals("study", shortcut(a, 0));
        assertEquals("2,0;", query(a, "select tag_id,position from tag_shortcuts"));

        // Deleting the last one hides the strip and leaves it no row of the deleted shortcut.
        strip(a).findViewHolderForAdapterPosition(0).itemView.performLongClick();
        choose(R.id.delete);
        confirm(a.getString(R.string.delete), 2);
        assertEquals(View.GONE, strip(a).getVisibility());
        assertNull(strip(a).findViewHolderForAdapterPosition(0));
    }

    @Test
    public void switchHidesAndShowsAndIsKept() {
        // A controller is built instead of using start() so that this activity can be paused,
        // stopped and destroyed before a second one starts.
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = first.get();
        ShadowLooper.idleMainLooper();
        newTag(a, "work");
        tagMenu(a, 0, R.id.shortcut_register);
        click(a.findViewById(R.id.shortcutVisibilitySwitch));
        assertEquals(View.GONE, strip(a).getVisibility());
        first.pause().stop().destroy();
        a = start();
        // The new activity keeps the strip hidden, while the switch stays visible so the strip can
        // be shown again.
        assertEquals(View.GONE, strip(a).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.shortcutVisibilitySwitch).getVisibility());
        click(a.findViewById(R.id.shortcutVisibilitySwitch));
        assertEquals(View.VISIBLE, strip(a).getVisibility());
    }
}
