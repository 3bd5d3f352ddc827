package com.valvirel.watasiha.timeinterval.widget;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.valvirel.watasiha.timeinterval.MainModel;
import com.valvirel.watasiha.timeinterval.R;
import com.valvirel.watasiha.timeinterval.Tag;
import com.valvirel.watasiha.timeinterval.database.myDatabase;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * The widget host and the user's steps: tags made through MainModel, widgets added through the
 * shadow AppWidgetManager, taps sent through the PendingIntents NewAppWidget sets.
 */
final class WidgetTestHelper {

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** NewAppWidget keeps its database in a static field; each test has a fresh app and file. */
    static void reset() {
        ReflectionHelpers.setStaticField(NewAppWidget.class, "myDatabase", null);
    }

    static Tag createTag(String name, int textColor, int bgColor) {
        MainModel model = new MainModel(app());
        model.createTag(name);
        Tag tag = null;
        // 0 is the root's id. If names repeat, the last match listed is kept.
        for (Tag child : model.getDatabase().selectChildren(0)) {
            if (child.getName().equals(name)) tag = child;
        }
        model.updateTagTextColor(tag, textColor);
        model.updateTagBackgroundColor(tag, bgColor);
        return tag;
    }

    static ShadowAppWidgetManager host() {
        // Every call gets the same shadow, which holds all widgets created in the test.
        return shadowOf(AppWidgetManager.getInstance(app()));
    }

    /** The launcher places a widget and opens its configure activity, where the user picks tag. */
    static int addWidget(Tag tag) {
        int id = host().createWidget(NewAppWidget.class, R.layout.new_app_widget);
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        pickTag(intent, tag);
        return id;
    }

    /** Root's separator lists its children; the tag is picked there and OK is pressed. */
    static WidgetConfigActivity pickTag(Intent intent, Tag tag) {
        WidgetConfigActivity activity = Robolectric.buildActivity(WidgetConfigActivity.class, intent).setup().get();
        // The separator opens a dialog that lists the root's children.
        activity.getTagAddressBar().findViewById(R.id.separator).performClick();
        // The list is the first child of the dialog's content.
        ListView list = (ListView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < list.getCount(); i++) {
            // Only the row with the tag's id is clicked. If no row matches, nothing is picked.
            if (((Tag) list.getItemAtPosition(i)).getId() == tag.getId()) list.performItemClick(null, i, i);
        }
        activity.findViewById(R.id.ok).performClick();
        return activity;
    }

    /** A tap on the widget's view sends its PendingIntent; the started service's intent is kept. */
    static Intent tapService(int widgetId) {
        view(widgetId, R.id.wButton).performClick();
        // This takes the intent out of the started-service queue, so each tap yields its own
        // intent.
        return shadowOf(app()).getNextStartedService();
    }

    static Intent tapActivity(int widgetId, int viewId) {
        view(widgetId, viewId).performClick();
        return shadowOf(app()).getNextStartedActivity();
    }

    static WidgetService runService(Intent intent) {
        // The intent is handled on the test thread. Idling afterwards shows the toasts and widget
        // updates it posted.
        WidgetService service = Robolectric.buildIntentService(WidgetService.class, intent).create().handleIntent().get();
        ShadowLooper.idleMainLooper();
        return service;
    }

    static myDatabase db() {
        return new myDatabase(app());
    }

    static View view(int widgetId, int viewId) {
        return host().getViewFor(widgetId).findViewById(viewId);
    }

    static String text(int widgetId) {
        return ((TextView) view(widgetId, R.id.wButton)).getText().toString();
    }
}
