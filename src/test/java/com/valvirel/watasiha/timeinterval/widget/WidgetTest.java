/*
 * Runs each widget job the way the system starts it: the configure and relink screens, taps
 * handled by WidgetService, the memo screen, a redraw on MainActivity's pause after a tag is
 * deleted, and the deleted broadcast to the provider. setUp clears NewAppWidget's static database
 * and makes tag "work" with yellow text on blue, which the configure test reads back from the
 * widget.
 */
package com.valvirel.watasiha.timeinterval.widget;

import static com.valvirel.watasiha.timeinterval.widget.WidgetTestHelper.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valvirel.watasiha.timeinterval.MainActivity;
import com.valvirel.watasiha.timeinterval.MainModel;
import com.valvirel.watasiha.timeinterval.R;
import com.valvirel.watasiha.timeinterval.Tag;
import com.valvirel.watasiha.timeinterval.TimeInterval;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** One test per widget job, each started as the system starts it. */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    private Tag tag;

    @Before
    public void setUp() {
        reset();
        tag = createTag("work", Color.YELLOW, Color.BLUE);
    }

    @Test
    public void configureLinksNewWidgetToPickedTag() {
        // A placed widget with no row yet; the configure intent carries its id, as the launcher's
        // would.
        int id = host().createWidget(NewAppWidget.class, R.layout.new_app_widget);
        WidgetConfigActivity activity = pickTag(new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id), tag);

        // RESULT_OK tells the launcher to keep the widget.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        TextView button = (TextView) view(id, R.id.wButton);
        assertEquals("work", button.getText().toString());
        assertEquals(Color.YELLOW, button.getCurrentTextColor());
        assertEquals(Color.BLUE, ((ColorDrawable) button.getBackground()).getColor());
        // A linked idle tag shows play and hides pause.
        assertEquals(View.VISIBLE, view(id, R.id.play).getVisibility());
        assertEquals(View.GONE, view(id, R.id.pause).getVisibility());
    }

    @Test
    public void linkButtonChangesWidgetTag() {
        int id = addWidget(tag);
        Tag other = createTag("home", Color.BLACK, Color.WHITE);

        // The link button's tap opens the configure screen again for this widget, and picking home
        // replaces the link.
        WidgetConfigActivity activity = pickTag(tapActivity(id, R.id.update_link), other);

        assertTrue(activity.isFinishing());
        assertEquals("home", text(id));
        assertEquals("home", db().getTagValues(id).getAsString("full_name"));
    }

    @Test
    public void tapStartsThenEndsMeasuring() {
        int id = addWidget(tag);

        // The first tap starts measuring, and the tag's stored start time is what the widget
        // prints under the name.
        WidgetService service = runService(tapService(id));
        long start = db().selectTag(tag.getId()).getStartTime();
        assertEquals("work\n" + NewAppWidget.getFormatTime(app(), start), text(id));
        assertEquals(View.VISIBLE, view(id, R.id.pause).getVisibility());
        assertEquals(View.GONE, view(id, R.id.play).getVisibility());
        NotificationManager nm = app().getSystemService(NotificationManager.class);
        // The service made channel "channelId" and left the foreground by the end of handling, yet
        // did not stop itself.
        assertNotNull(nm.getNotificationChannel("channelId"));
        assertTrue(shadowOf(service).isForegroundStopped());
        assertFalse(shadowOf(service).isStoppedBySelf());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(app().getString(R.string.success)));

        // The second tap ends it: one interval from the same start, and the widget back to the
        // bare name with play.
        runService(tapService(id));
        List<TimeInterval> stored = db().select(tag.getId(), 0, Long.MAX_VALUE, "", 30, 0);
        assertEquals(1, stored.size());
        assertEquals(start, stored.get(0).getStart());
        assertTrue(stored.get(0).getEnd() >= start);
        assertEquals("work", text(id));
        assertEquals(View.VISIBLE, view(id, R.id.play).getVisibility());
    }

    @Test
    public void recordWithMemoStoresMemo() {
        int id = addWidget(tag);
        runService(tapService(id));
        // A memo set while measuring becomes the input's starting text.
        new MainModel(app()).updateMemo(tag.getId(), "draft");

        RecordWithMemoActivity activity = Robolectric.buildActivity(RecordWithMemoActivity.class,
                tapActivity(id, R.id.memo)).setup().get();
        assertTrue(((TextView) activity.findViewById(R.id.info)).getText().toString().startsWith("work\n"));
        EditText input = activity.findViewById(R.id.input);
        assertEquals("draft", input.getText().toString());
        input.setText("meeting");
        activity.findViewById(R.id.ok).performClick();
        // OK starts WidgetService; running it ends the measuring and stores the interval with the
        // edited memo.
        runService(shadowOf(app()).getNextStartedService());

        assertTrue(activity.isFinishing());
        List<TimeInterval> stored = db().select(tag.getId(), 0, Long.MAX_VALUE, "", 30, 0);
        assertEquals(1, stored.size());
        assertEquals("meeting", stored.get(0).getMemo());
    }

    @Test
    public void deletedTagTurnsWidgetToDeleted() {
        int id = addWidget(tag);
        new MainModel(app()).deleteTag(tag);

        // Pausing MainActivity redraws the widgets; one whose tag is gone reads "deleted" in red.
        Robolectric.buildActivity(MainActivity.class).setup().pause();

        assertEquals("deleted", text(id));
        assertEquals(Color.RED, ((TextView) view(id, R.id.wButton)).getCurrentTextColor());
    }

    @Test
    public void removingWidgetDeletesItsRow() {
        int id = addWidget(tag);

        // The system's deleted broadcast reaches the provider for this id, which must remove the
        // widget's row.
        host().getAppWidgetProviderFor(id).onReceive(app(), new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));

        assertFalse(db().getWidgetIds().contains(id));
    }
}
