/*
 * Keeps the link between home-screen widget ids and tag ids in the "widgets" table, with a foreign
 * key from tag_id into the tags table. Lookups by widget or by tag feed getValues, which collects
 * the linked tag's display fields into ContentValues for one widget. registerWidget deletes before
 * inserting so each widget id has one row, and updateLink either updates that row or registers a
 * new one. After a backup is loaded, onLoadBackup removes rows for widgets no longer on the home
 * screen and then rows that point at tags that no longer exist. Every method works on an
 * SQLiteDatabase supplied by the caller.
 */
package com.valvirel.watasiha.timeinterval.database;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.valvirel.watasiha.timeinterval.Tag;
import com.valvirel.watasiha.timeinterval.widget.NewAppWidget;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class DBWidgets extends DBAbstract {

    static final String TABLE_NAME = "widgets";
    /**
     * widget_id must be present and unique, so a widget links to at most one tag; tag_id may be
     * null and is tied to tags.tag_id by the generated foreign key clause.
     */
    private final String[] ATTRIBUTES = {
            "widget_id integer unique not null ",
            "tag_id integer",
            getForeignKeyConstraint("tag_id", "tags", "tag_id")
    };

    @Override
    void createTableAndInsertInitialValues(SQLiteDatabase db) {
        createTable(db, TABLE_NAME, ATTRIBUTES);
    }

    ArrayList<Integer> getWidgetIds(SQLiteDatabase db) {
        ArrayList<Integer> list = new ArrayList<>();
        // Returns every stored widget id in cursor order, or an empty list when the table has no
        // rows.
        Cursor c = db.rawQuery("select widget_id from " + TABLE_NAME, null);
        while (c.moveToNext()) {
            list.add(c.getInt(0));
        }
        c.close();
        return list;
    }

    ArrayList<Integer> getWidgetIds(SQLiteDatabase db, int tag_id) {
        ArrayList<Integer> list = new ArrayList<>();
        // Rows whose tag_id is null never match the equality test, so they are not returned.
        Cursor c = db.rawQuery("select widget_id from " + TABLE_NAME + " where tag_id=" + tag_id, null);
        while (c.moveToNext()) {
            list.add(c.getInt(c.getColumnIndex("widget_id")));
        }
        c.close();
        return list;
    }

    ArrayList<Integer> getSameTagAttachedWidgetIds(SQLiteDatabase db, int widget_id) {
        // The result includes the given widget itself, since it shares its own tag.
        int tag_id = selectTagId(db, widget_id);
        return getWidgetIds(db, tag_id);
    }

    ContentValues getValues(SQLiteDatabase db, int widget_id) {
        int tag_id = selectTagId(db, widget_id);
        DBTags dbTags = new DBTags();
        Tag tag = dbTags.select(db, tag_id);
        ContentValues cv = new ContentValues();
        // When the tag lookup yields null, only "exist" = false is put, so callers must check
        // "exist" before reading any other key.
        if (tag == null) {
            cv.put("exist", false);
        } else {
            // remove the leading "/root/"
            String full_name = dbTags.selectFullName(db, tag_id).replaceAll("^/root/", "");
            // For example, "/root/work/meeting" becomes "work/meeting"; the pattern is anchored,
            // so a name without that prefix is kept whole.
            cv.put("exist", true);
            cv.put("full_name", full_name);
            cv.put("text_color", tag.getTextColor());
            cv.put("bgcolor", tag.getBgColor());
            cv.put("start_time", tag.getStartTime());
            cv.put("is_measuring", dbTags.isMeasuring(db, tag_id));
        }
        return cv;
    }

    Integer selectTagId(SQLiteDatabase db, int widget_id) {
        Cursor c = db.rawQuery("select * from " + TABLE_NAME + " where widget_id=" + widget_id, null);
        // Integer.MIN_VALUE is returned when no row has this widget_id; because widget_id is
        // unique, the loop reads at most one row.
        int tag_id = Integer.MIN_VALUE;

        while (c.moveToNext()) {
            tag_id = c.getInt(c.getColumnIndex("tag_id"));
        }
        c.close();

        return tag_id;
    }

    private List<Integer> selectAllTagIds(SQLiteDatabase db) {
        List<Integer> list = new LinkedList<>();
        // distinct makes each linked tag id appear once, even when several widgets share it.
        Cursor c = db.rawQuery("" +
                "  select distinct tag_id from " + TABLE_NAME,
                null);

        while (c.moveToNext()) {
            list.add(c.getInt(c.getColumnIndex("tag_id")));
        }
        c.close();

        return list;
    }

    // CRUD
    void registerWidget(SQLiteDatabase db, int widget_id_to_register, int tag_id) {
        // Deleting first lets a widget be registered again without breaking the unique constraint
        // on widget_id.
        delete(db, widget_id_to_register);
        ContentValues cv = new ContentValues();
        cv.put("tag_id", tag_id);
        cv.put("widget_id", widget_id_to_register);
        // insertOrThrow raises an SQLException on failure, rather than returning -1 as insert
        // does.
        db.insertOrThrow(TABLE_NAME, null, cv);
    }

    void updateLink(SQLiteDatabase db, myDatabase myDatabase, int widget_id, int tag_id) {
        String where = "widget_id=" + widget_id;
        // An existing row is updated in place; otherwise a new row is created through
        // registerWidget.
        if (myDatabase.getCount(TABLE_NAME, where) > 0) {
            ContentValues cv = new ContentValues();
            cv.put("tag_id", tag_id);
            db.update(TABLE_NAME, cv, where, null);
        } else {
            registerWidget(db, widget_id, tag_id);
        }
    }

    void delete(SQLiteDatabase db, int widget_id) {
        String where = "widget_id=" + widget_id;
        db.delete(TABLE_NAME, where, null);
    }

    private void updateWidgetAppearance(SQLiteDatabase db, Context context, int root_tag_id) {
        for (int widget_id : getWidgetIds(db, root_tag_id)) {
            NewAppWidget.updateAppearance(context, widget_id);
        }
    }

    void onLoadBackup(SQLiteDatabase db, Context context) {
        // Rows for widgets missing from the home screen are removed first, then rows whose tag no
        // longer exists.
        deleteWidgetIdsWhichDoesNotExistOnHomeScreen(db, context);
        deleteWidgetIdsWhichRelatedWithNotExistingTagId(db);
    }

    private void deleteWidgetIdsWhichDoesNotExistOnHomeScreen(SQLiteDatabase db, Context context) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName thisWidget = new ComponentName(context.getPackageName(), NewAppWidget.class.getName());
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
        ArrayList<Integer> widgetIds = getWidgetIds(db);
        // The (Integer) cast selects remove(Object) rather than remove(int index): with stored ids
        // [5, 9] and 9 on screen, it leaves [5], while remove(9) would treat 9 as a position and
        // throw.
        for (int i : appWidgetIds) {
            widgetIds.remove((Integer)i);
        }
        // The ids left are those stored in the table but not placed on the home screen.
        for (int id : widgetIds) {
            delete(db, id);
        }

    }

    private void deleteWidgetIdsWhichRelatedWithNotExistingTagId(SQLiteDatabase db) {
        List<Integer> tag_id_existing = new DBTags().selectAllIds(db);
        List<Integer> tag_ids_attached_to_widget = selectAllTagIds(db);
        // Leaves the linked tag ids that have no tag row; for example, attached [3, 7] and
        // existing [1, 3] give [7].
        tag_ids_attached_to_widget.removeAll(tag_id_existing);
        // The example above yields "tag_id in (7)"; an empty list yields "tag_id in ()", which
        // SQLite accepts and which matches no rows.
        db.delete(TABLE_NAME, "tag_id in (" + TextUtils.join(",", tag_ids_attached_to_widget) + ")", null);
    }
}
