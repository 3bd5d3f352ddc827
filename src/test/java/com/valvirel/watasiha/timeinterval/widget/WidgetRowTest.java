/*
 * Checks myDatabase's widget rows: what getTagValues and selectMemoByWidgetId give for a widget
 * id, what MainModel's deleteTag and a second link do to them, and how NewAppWidget's onUpdate
 * redraws. setUp clears NewAppWidget's static database and makes tag "work" under root, with
 * yellow text on blue. Ids 5, 6 and 7 are registered straight into the database, with no widget
 * placed.
 */
package com.valvirel.watasiha.timeinterval.widget;

import static com.valvirel.watasiha.timeinterval.widget.WidgetTestHelper.*;
import static org.junit.Assert.*;

import android.appwidget.AppWidgetManager;
import android.content.ContentValues;
import android.graphics.Color;

import com.valvirel.watasiha.timeinterval.MainModel;
import com.valvirel.watasiha.timeinterval.R;
import com.valvirel.watasiha.timeinterval.Tag;
import com.valvirel.watasiha.timeinterval.database.myDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The widget's row lookups: a linked, an unlinked and a deleted tag. */
@RunWith(RobolectricTestRunner.class)
public class WidgetRowTest {

    private myDatabase db;
    private Tag parent;

    @Before
    public void setUp() {
        reset();
        parent = createTag("work", Color.YELLOW, Color.BLUE);
        db = db();
    }

    @Test
    public void linkedWidgetGivesFullNameWithoutRootAndColours() {
        db.insertTag(parent.getId(), "mail", Color.GREEN, Color.BLACK);
        // "mail" is work's only child.
        int child = db.selectChildren(parent.getId()).get(0).getId();
        db.registerWidget(5, child);

        ContentValues values = db.getTagValues(5);

        assertTrue(values.getAsBoolean("exist"));
        // The name joins the path from work down; root adds nothing.
        assertEquals("work/mail", values.getAsString("full_name"));
        assertEquals(Color.GREEN, (int) values.getAsInteger("text_color"));
        assertEquals(Color.BLACK, (int) values.getAsInteger("bgcolor"));
        assertFalse(values.getAsBoolean("is_measuring"));
    }

    @Test
    public void unlinkedWidgetHasNoTag() {
        // Widget 5 was never registered.
        assertFalse(db.getTagValues(5).getAsBoolean("exist"));
        assertNull(db.selectMemoByWidgetId(5));
    }

    @Test
    public void deletingTagDropsItsWidgetRows() {
        db.registerWidget(5, parent.getId());
        // Deleting through MainModel must take widget 5's row away with the tag.
        new MainModel(app()).deleteTag(parent);

        assertFalse(db.getTagValues(5).getAsBoolean("exist"));
        assertFalse(db.getWidgetIds().contains(5));
    }

    @Test
    public void systemUpdateRedrawsOnlyLinkedWidgets() {
        int linked = addWidget(parent);
        // Placed but never configured, so it has no row.
        int unlinked = host().createWidget(NewAppWidget.class, R.layout.new_app_widget);
        // Renamed after placing, so only a redraw shows "job".
        new MainModel(app()).renameTag(parent, "job");

        host().getAppWidgetProviderFor(linked).onUpdate(app(), AppWidgetManager.getInstance(app()), new int[]{linked, unlinked});

        assertEquals("job", text(linked));
        assertEquals("", text(unlinked));
    }

    @Test
    public void sameTagWidgetsAreFoundFromAnyOfThem() {
        Tag other = createTag("home", Color.BLACK, Color.WHITE);
        db.registerWidget(5, parent.getId());
        db.registerWidget(6, other.getId());
        db.registerWidget(7, parent.getId());

        // From 7 the lookup returns every widget on 7's tag, 7 itself included, here in ascending
        // order.
        assertEquals(Arrays.asList(5, 7), db.getSameTagAttachedWidgetIds(7));
        // Linking again moves the row instead of adding one.
        db.updateWidgetLink(7, other.getId());
        assertEquals(Arrays.asList(6, 7), db.getSameTagAttachedWidgetIds(6));
        // Still three rows: 5, 6 and 7.
        assertEquals(3, db.getWidgetIds().size());
    }
}
