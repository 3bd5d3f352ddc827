package com.valvirel.watasiha.timeinterval.ui.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.database.Cursor;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valvirel.watasiha.timeinterval.MainActivity;
import com.valvirel.watasiha.timeinterval.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

/** Shared steps of the Home tests: the screen as a user drives it. */
class Home {
    static MainActivity start() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // This runs the work posted during startup before a test touches the screen.
        ShadowLooper.idleMainLooper();
        return a;
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Types into the open InputStringDialog and presses OK. */
    static void enter(String text) {
        Dialog d = dialog();
        ((EditText) d.findViewById(R.id.input)).setText(text);
        click(d.findViewById(R.id.ok));
    }

    static void newTag(MainActivity a, String name) {
        click(a.findViewById(R.id.create_tag));
        enter(name);
    }

    static void click(View v) {
        v.performClick();
        ShadowLooper.idleMainLooper();
    }

    static RecyclerView tags(MainActivity a) {
        return a.findViewById(R.id.tags);
    }

    /** A view of the tag at position, scrolled into sight as a user would. */
    static View row(MainActivity a, int position, int id) {
        tags(a).scrollToPosition(position);
        ShadowLooper.idleMainLooper();
        // Scroll first, because no holder exists for a row that is not laid out.
        return tags(a).findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /** Opens the popup from the view and picks the item. */
    static void pick(View opener, int itemId) {
        opener.performClick();
        choose(itemId);
    }

    /** Picks the item of the popup menu shown last. */
    static void choose(int itemId) {
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // This calls the popup's listener directly with the item, then idles so its work finishes.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
        ShadowLooper.idleMainLooper();
    }

    static void tagMenu(MainActivity a, int position, int itemId) {
        pick(row(a, position, R.id.menuView), itemId);
    }

    static String name(MainActivity a, int position) {
        return ((TextView) row(a, position, R.id.name)).getText().toString();
    }

    static String query(MainActivity a, String sql) {
        // The cursor is closed when done. Rows end with ";" and columns are joined by ",", so rows
        // (1,a) and (2,b) give "1,a;2,b;".
        try (Cursor c = a.getDatabase().getReadableDatabase().rawQuery(sql, null)) {
            StringBuilder b = new StringBuilder();
            while (c.moveToNext()) {
                for (int i = 0; i < c.getColumnCount(); i++) {
                    b.append(i == 0 ? "" : ",").append(c.getString(i));
                }
                b.append(";");
            }
            return b.toString();
        }
    }

    /** The first view under root that passes the test, depth first. */
    static View find(View root, Predicate<View> test) {
        // The root itself is tested first.
        if (test.test(root)) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), test);
                if (found != null) return found;
            }
        }
        return null;
    }

    static TextView withText(View root, String prefix) {
        // Returns null when nothing starts with the prefix.
        return (TextView) find(root, v -> v instanceof TextView && ((TextView) v).getText().toString().startsWith(prefix));
    }

    /** Presses the ConfirmationDialog's yes button, whose label is the given word and a count. */
    static void confirm(String label, int times) {
        View root = dialog().getWindow().getDecorView();
        for (int i = 0; i < times; i++) {
            // The "(" keeps other texts that start with the word from matching. Each press
            // searches again, since the count in the label may change.
            click(withText(root, label + "("));
        }
    }

    /** Long-presses the item at from, drags it just past the item at to and lets go. */
    static void drag(RecyclerView rv, int from, int to) {
        View source = rv.findViewHolderForAdapterPosition(from).itemView;
        View target = rv.findViewHolderForAdapterPosition(to).itemView;
        // The drag starts from the centre of the source.
        float x = source.getLeft() + source.getWidth() / 2f, y = source.getTop() + source.getHeight() / 2f;
        // A little past the target's far edge, as a finger does, but not past the list's edge.
        float dx = to > from ? target.getRight() - source.getRight() + 10 : target.getLeft() - source.getLeft() - 10;
        float dy = to > from ? target.getBottom() - source.getBottom() + 10 : target.getTop() - source.getTop() - 10;
        // Items in one column need no sideways move, and items in one row need no vertical move.
        if (target.getLeft() == source.getLeft()) dx = 0;
        if (target.getTop() == source.getTop()) dy = 0;
        long t = SystemClock.uptimeMillis();
        // Holding a second after the press makes it a long press, which starts the drag.
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Ten moves of a tenth of the distance each, with 20 ms idles between them.
        for (int i = 1; i <= 10; i++) {
            rv.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10, 0));
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        // The finger lifts at the full offset, just past the target.
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }
}
