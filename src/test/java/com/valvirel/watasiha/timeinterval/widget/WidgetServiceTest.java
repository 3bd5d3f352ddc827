/*
 * Checks WidgetService as widget taps start it, and the exits of RecordWithMemoActivity opened
 * from a widget's memo button. Each test clears NewAppWidget's static database and makes tag
 * "work", and widgets are placed through the configure screen. A tap's intent is taken from the
 * app's started services and run with runService. Widget views, database rows and toasts are then
 * read.
 */
package com.valvirel.watasiha.timeinterval.widget;

import static com.valvirel.watasiha.timeinterval.widget.WidgetTestHelper.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.view.View;
import android.widget.EditText;

import com.valvirel.watasiha.timeinterval.MainModel;
import com.valvirel.watasiha.timeinterval.R;
import com.valvirel.watasiha.timeinterval.Tag;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Start and end through WidgetService, and the memo screen's other exits. */
@RunWith(RobolectricTestRunner.class)
public class WidgetServiceTest {

    private Tag tag;

    @Before
    public void setUp() {
        reset();
        tag = createTag("work", Color.YELLOW, Color.BLUE);
    }

    @Test
    public void tapRefreshesEveryWidgetOfTheTagOnly() {
        // Two widgets are on work and one on home; tapping the second must redraw the first as
        // well.
        int first = addWidget(tag);
        int second = addWidget(tag);
        int other = addWidget(createTag("home", Color.BLACK, Color.WHITE));

        runService(tapService(second));

        assertEquals(View.VISIBLE, view(first, R.id.pause).getVisibility());
        assertEquals(text(second), text(first));
        // The home widget stays idle, with play showing.
        assertEquals(View.VISIBLE, view(other, R.id.play).getVisibility());
        assertEquals("home", text(other));
    }

    @Test
    public void startCrossingAnotherIntervalFails() {
        int id = addWidget(tag);
        long now = System.currentTimeMillis();
        // A work interval from 1 min ago to 1 min ahead covers the current time, so a start now
        // would cross it.
        db().insertTimeInterval(now - 60000, now + 60000, tag.getId(), "");

        WidgetService service = runService(tapService(id));

        assertFalse(db().isMeasuring(tag.getId()));
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(app().getString(R.string.fail), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, view(id, R.id.play).getVisibility());
        // Handling one click leaves the service to IntentService, which stops it once no click is
        // queued.
        assertFalse(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void tapOnWidgetOfDeletedTagStoresNothing() {
        int id = addWidget(tag);
        // The widget's row goes with the tag, so the tap finds no tag.
        new MainModel(app()).deleteTag(tag);

        runService(tapService(id));

        // Only one toast, the fail one, against two when the tag exists.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(app().getString(R.string.fail), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void memoOnIdleTagStartsMeasuringWithIt() {
        int id = addWidget(tag);
        // The memo button's tap starts this activity, and the intent it starts builds it.
        RecordWithMemoActivity activity = Robolectric.buildActivity(RecordWithMemoActivity.class,
                tapActivity(id, R.id.memo)).setup().get();
        ((EditText) activity.findViewById(R.id.input)).setText("plan");
        activity.findViewById(R.id.ok).performClick();

        // OK starts WidgetService; running that intent starts measuring with the typed memo.
        runService(shadowOf(app()).getNextStartedService());

        assertTrue(db().isMeasuring(tag.getId()));
        assertEquals("plan", db().selectMemo(tag.getId()));
    }

    @Test
    public void memoCancelRecordsNothing() {
        int id = addWidget(tag);
        RecordWithMemoActivity activity = Robolectric.buildActivity(RecordWithMemoActivity.class,
                tapActivity(id, R.id.memo)).setup().get();

        activity.findViewById(R.id.cancel).performClick();

        assertTrue(activity.isFinishing());
        assertNull(shadowOf(app()).getNextStartedService());
        assertFalse(db().isMeasuring(tag.getId()));
    }

    @Test
    public void memoScreenOfDeletedTagClosesAtOnce() {
        int id = addWidget(tag);
        new MainModel(app()).deleteTag(tag);

        // With no tag behind the widget, the screen finishes during setup, before any input.
        RecordWithMemoActivity activity = Robolectric.buildActivity(RecordWithMemoActivity.class,
                tapActivity(id, R.id.memo)).setup().get();

        assertTrue(activity.isFinishing());
    }
}
