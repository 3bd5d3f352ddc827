/*
 * Opens the SQLite file timeInterval.db and routes reads and writes to six per-table helpers,
 * which are created lazily and handed either this helper or a database handle. Most writes run
 * inside a transaction on the writable database that is committed only if no exception escapes,
 * and most public write methods report success as a boolean. Measuring a tag toggles through
 * onClick: starting stores a start time on the tag, while ending checks for overlap, inserts an
 * interval with the next free id and clears the tag's running state. Overlap and reversed-time
 * rejections reach an optional ErrorListener as string resource ids.
 */
package com.valvirel.watasiha.timeinterval.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import android.util.Pair;

import com.valvirel.watasiha.timeinterval.R;
import com.valvirel.watasiha.timeinterval.Tag;
import com.valvirel.watasiha.timeinterval.TagShortcut;
import com.valvirel.watasiha.timeinterval.TimeInterval;
import com.valvirel.watasiha.timeinterval.ui.dialog.OrderByPicker;
import com.valvirel.watasiha.timeinterval.ui.intervalgraph.TimeSeriesGraphAdapter;
import com.valvirel.watasiha.timeinterval.ui.statistics.TagForStatistics;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class myDatabase extends SQLiteOpenHelper {


    private static final String TABLE_NAME = "dbClassList";
    private static final String DB_NAME = "timeInterval.db";
    /**
     * Raising this value makes SQLiteOpenHelper call onUpgrade on existing files, and onUpgrade
     * leaves the schema as it is.
     */
    private static final int DB_VERSION = 1;

    private DBTags dbTags;
    private DBMemo dbMemo;
    private DBTimeIntervals dbTimeIntervals;
    private DBFoundWordList dbFoundWordList;
    private DBWidgets dbWidgets;
    private DBTagShortcuts dbTagShortcuts;
    /**
     * Current sort column and direction, defaulting to START_TIME and DESC. Assigning these public
     * fields directly leaves the static order string below unchanged; setOrder updates all three
     * together.
     */
    public OrderByPicker.Column column = OrderByPicker.Column.START_TIME;
    public OrderByPicker.Order order = OrderByPicker.Order.DESC;
    /**
     * Built by setOrder from the column name followed by the order name. Being static, it is
     * shared by every instance, so the last setOrder call on any instance decides it.
     */
    static String ORDER_BY_FOR_CALENDER_TIMELINE_SHARE_COPY;

    /**
     * Stays null until setErrorListener is called, and while null notifyError does nothing.
     */
    private ErrorListener errorListener;

    /**
     * Calling getWritableDatabase here opens the file at once, creating it on first run, so
     * constructing an instance does disk work and purges expired found words every time. setOrder
     * runs first so the static order string is set from the field defaults.
     */
    public myDatabase(Context context) {

        super(context, DB_NAME, null, DB_VERSION);
        setOrder(column, order);
        getDbFoundWordList().deleteExpired(getWritableDatabase());

    }

    /**
     * The two names are concatenated with no separator added here, for example START_TIME's
     * getName() immediately followed by DESC's getName().
     */
    public void setOrder(OrderByPicker.Column column, OrderByPicker.Order order) {
        this.column = column;
        this.order = order;
        ORDER_BY_FOR_CALENDER_TIMELINE_SHARE_COPY = column.getName() + order.getName();
    }

    /**
     * SQLiteOpenHelper calls this only when the file has no schema yet, inside its own
     * transaction, and each helper creates its table and seeds rows. The getters are used instead
     * of the fields because this can run during the constructor's getWritableDatabase call, before
     * any helper object exists.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        getDbTags().createTableAndInsertInitialValues(db);
        getDbMemo().createTableAndInsertInitialValues(db);
        getDbTimeIntervals().createTableAndInsertInitialValues(db);
        getDbFoundWordList().createTableAndInsertInitialValues(db);
        getDbWidgets().createTableAndInsertInitialValues(db);
        getDbTagShortcuts().createTableAndInsertInitialValues(db);

    }

    /**
     * State is read from the tags table rather than memory, so taps in the app and widget clicks
     * through onAppWidgetClick see the same answer.
     */
    public boolean isMeasuring(int tagId) {
        return getDbTags().isMeasuring(getReadableDatabase(), tagId);
    }

    /**
     * Toggle used by app taps and onAppWidgetClick: a tag that is not measuring starts at time,
     * while a measuring one ends at time. Returns false when the overlap check rejects or a step
     * throws.
     */
    public boolean onClick(int tagId, long time, String memoValue) {
        return isMeasuring(tagId) ? endMeasuring(tagId, time, memoValue) : startMeasuring(tagId, time, memoValue);
    }

    /**
     * Passing startTime as both start and end makes the overlap test check a single instant. An
     * early return skips setTransactionSuccessful, so endTransaction in finally rolls back.
     */
    private boolean startMeasuring(int tagId, long startTime, String memoValue) {
        boolean result;
        SQLiteDatabase sdb = getWritableDatabase();
        sdb.beginTransaction();
        try {
            if (isCrossAnotherInterval(tagId, startTime, startTime))
                return false;
            result = getDbTags().updateStartTime(sdb, tagId, startTime, memoValue);
            sdb.setTransactionSuccessful();
        } catch (Exception e) {
            result = false;
        } finally {
            sdb.endTransaction();
        }
        return result;
    }

    /**
     * Reads the stored start time inside the same transaction, then writes the interval and clears
     * the running state together, so if either step throws, the tag stays measuring and no
     * interval is added.
     */
    private boolean endMeasuring(int tagId, long endTime, String memoValue) {
        boolean result;
        SQLiteDatabase sdb = getWritableDatabase();
        sdb.beginTransaction();
        try {
            long startTime = getDbTags().selectStartTime(sdb, tagId);
            if (isCrossAnotherInterval(tagId, startTime, endTime))
                return false;
            // The new id is one more than the largest time_interval_id; for example, existing ids
            // 4, 7 and 9 give 10. The insert's return value is not used.
            getDbTimeIntervals().insert(sdb, getDbMemo(), getMaxValue("timeIntervals", "time_interval_id") + 1, startTime, endTime, tagId, memoValue);
            // Clearing the tag after the insert ends the measurement, and the method's result
            // comes only from this call.
            result = getDbTags().cancelMeasuring(sdb, tagId);
            sdb.setTransactionSuccessful();
        } catch (Exception e) {
            result = false;
        } finally {
            sdb.endTransaction();
        }

        return result;
    }


    /**
     * Moves the start of a running measurement, guarded by the same single-instant overlap test as
     * startMeasuring. It calls the DBTags.updateStartTime overload that takes no memo argument.
     */
    public boolean updateStartTime(int tagId, long startTime) {
        boolean result;
        SQLiteDatabase sdb = getWritableDatabase();
        sdb.beginTransaction();
        try {
            if (isCrossAnotherInterval(tagId, startTime, startTime))
                return false;
            // getWritableDatabase returns the helper's cached connection, the same object as sdb,
            // so this write belongs to the open transaction.
            result = getDbTags().updateStartTime(getWritableDatabase(), tagId, startTime);
            sdb.setTransactionSuccessful();

        } catch (Exception e) {
            result = false;
        } finally {
            sdb.endTransaction();
        }
        return result;
    }


    /**
     * Ends a running measurement at a chosen time and reuses the memo already stored on the tag.
     * Two guards run first, overlap and then start after end: a start of 1000 and an end of 900
     * sends the reversed-time error and returns false.
     */
    public boolean endMeasuringTime(int tagId, long endTime) {
        boolean result;
        SQLiteDatabase sdb = getWritableDatabase();
        sdb.beginTransaction();
        try {
            long startTime = getDbTags().selectStartTime(sdb, tagId);
            if (isCrossAnotherInterval(tagId, startTime, endTime))
                return false;
            if (startTime > endTime) {
                notifyError(R.string.error_start_time_is_bigger_thsn_end_time);
                return false;
            }
            // endMeasuring opens a nested transaction on the same connection and repeats the
            // overlap check. The outer commit takes effect only if the inner transaction also
            // marked itself successful.
            result = endMeasuring(tagId, endTime, getDbTags().selectMemo(sdb, tagId));
            sdb.setTransactionSuccessful();

        } catch (Exception e) {
            result = false;
        } finally {
            sdb.endTransaction();
        }
        return result;
    }

    /**
     * Discards a running measurement. It clears the tag's running state with the same DBTags call
     * that endMeasuring uses, but writes no interval.
     */
    public boolean cancelMeasuring(Tag tag) {
        boolean ret;
        SQLiteDatabase sdb = getWritableDatabase();
        sdb.beginTransaction();
        try {
            ret = getDbTags().cancelMeasuring(getWritableDatabase(), tag.getId());
            sdb.setTransactionSuccessful();
        } catch (Exception e) {
            ret = false;
        } finally {
            sdb.endTransaction();
        }
        return ret;
    }

    public String selectMemo(int tagId) {
        return getDbTags().selectMemo(getReadableDatabase(), tagId);
    }

    public boolean updateMemo(int tagId, String memo) {
        boolean ret;
        SQLiteDatabase sdb = getWritableDatabase();
        sdb.beginTransaction();
        try {
            ret = getDbTags().updateMemo(sdb, tagId, memo);
            sdb.setTransactionSuccessful();
        } catch (Exception e) {
            ret = false;
        } finally {
            sdb.endTransaction();
        }
        return ret;
    }

    public List<Tag> selectMeasuring() {
        return getDbTags().selectMeasuring(getReadableDatabase());
    }


    /**
     * Adds a finished interval directly and leaves the tag's running state alone. Only the overlap
     * test runs before the insert.
     */
    public boolean insertTimeInterval(long startTime, long endTime, int tagId, String memoValue) {
        SQLiteDatabase sdb = getWritableDatabase();
        sdb.beginTransaction();
        try {
            if (isCrossAnotherInterval(tagId, startTime, endTime))
                return false;
            getDbTimeIntervals().insert(getWritableDatabase(), getDbMemo(), getMaxValue("timeIntervals", "time_interval_id") + 1, startTime, endTime, tagId, memoValue);
            sdb.setTransactionSuccessful();
        } catch (Exception e) {
            return false;
        } finally {
            sdb.endTransaction();
        }
        return true;
    }

    public Tag selectTag(int tagId) {
        return getDbTags().select(getReadableDatabase(), tagId);
    }

    public String selectTagFullName(int tagId) {
        return getDbTags().selectFullName(getReadableDatabase(), tagId);
    }

    public List<Tag> selectAddress(int tagId) {
        return getDbTags().selectAncestors(getReadableDatabase(), tagId);
    }

    /**
     * Children of the tag's parent, so the list includes the tag itself.
     */
    public List<Tag> selectSiblings(Tag tag) {
        return selectChildren(tag.getParentId());
    }

    public List<Tag> selectChildren(int parent_id) {
        return getDbTags().selectChildren(getReadableDatabase(), parent_id);
    }

    public int selectChildCount(int parent_id) {
        return getDbTags().selectChildCount(this, parent_id);
    }

    /**
     * The new tag id is the largest tag_id plus one. The position argument is the number of tags
     * already under parentId, so a parent with three children gives 3. Both queries run inside the
     * transaction before the insert.
     */
    public boolean insertTag(int parentId, String newName, int tc, int bgc) {
        SQLiteDatabase sdb = getWritableDatabase();
        sdb.beginTransaction();
        try {
            int id = getMaxValue("tags", "tag_id") + 1;
            // getParentIdWhereClause supplies the where text that getCount concatenates into its
            // query.
            getDbTags().insert(getWritableDatabase(), parentId, id, newName, getCount("tags", getDbTags().getParentIdWhereClause(parentId)), tc, bgc);
            sdb.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e("insertTag", "error");
            return false;
        } finally {
            sdb.endTransaction();
        }
        return true;
    }


    /**
     * There is no catch here, so an exception from updatePosition rolls back in finally and then
     * propagates instead of becoming false. DBTags receives this helper, so any handle it gets
     * from it is the same cached connection and joins this transaction.
     */
    public void updateTagPosition(Tag tag, int from_position, int to_position) {

        SQLiteDatabase sdb = getWritableDatabase();
        sdb.beginTransaction();
        try {
            getDbTags().updatePosition(this, tag.getParentId(), tag.getId(), from_position, to_position);
            sdb.setTransactionSuccessful();
        } finally {
            sdb.endTransaction();
        }

    }


    public boolean renameTag(int tagId, String newName) {
        SQLiteDatabase sdb = getWritableDatabase();
        sdb.beginTransaction();
        try {
            getDbTags().rename(sdb, tagId, newName);
            sdb.setTransactionSuccessful();
        } catch (Exception e) {
            // Only a fixed message is logged. The exception's detail is discarded, and the caller
            // sees false.
            Log.e("renameTag", "error");
            return false;
        } finally {
            sdb.endTransaction();
        }
        return true;
    }

    public boolean updateTagTextColor(int tagId, int newTextColor) {
        SQLiteDatabase sdb = getWritableDatabase();
        sdb.beginTransaction();
        try {
            getDbTags().updateTextColor(sdb, tagId, newTextColor);
            sdb.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e("updateTagtc", "error");
            return false;
        } finally {
            sdb.endTransaction();
        }
        return true;
    }

    public boolean updateTagBgColor(int tagId, int newBgcolor) {
        SQLiteDatabase sdb = getWritableDatabase();
        sdb.beginTransaction();
        try {
            getDbTags().updateBgcolor(sdb, tagId, newBgcolor);
            sdb.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e("updateTagbgc", "error");
            return false;
        } finally {
            sdb.endTransaction();
        }
        return true;
    }

    public boolean moveTag(int oldParentId, int newParentId, int tagId, String name, int position) {
        SQLiteDatabase sdb = getWritableDatabase();
        sdb.beginTransaction();
        try {
            getDbTags().move(this, oldParentId, newParentId, tagId, name, position);
            sdb.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e("movetag", "error");
            return false;
        } finally {
            sdb.endTransaction();
        }
        return true;


    }

    /**
     * On failure each stack frame is logged as its own line under deleteTag, before the generic
     * error line, and the whole delete rolls back.
     */
    public boolean deleteTag(int parentId, int tagId, int position) {
        SQLiteDatabase sdb = getWritableDatabase();
        sdb.beginTransaction();
        try {
            getDbTags().delete(this, parentId, tagId, position);
            sdb.setTransactionSuccessful();
        } catch (Exception e) {
            for (StackTraceElement elem : e.getStackTrace())
                Log.e("deleteTag", elem.toString());
            Log.e("deleteTag", "error");
            return false;
        } finally {
            sdb.endTransaction();
        }
        return true;
    }

    public boolean existTag(int tagId) {
        return getDbTags().exist(this, tagId);
    }


    /**
     * Runs outside any transaction opened in this class, and DBFoundWordList.insert receives this
     * helper.
     */
    public void insertFoundWord(String input) {
        getDbFoundWordList().insert(this, input);
    }

    /**
     * Paged interval query in which limit and offset pass straight through to DBTimeIntervals.
     */
    public List<TimeInterval> select(int tagId, long startTime, long endTime, String memoWord, int limit, int offset) {
        return getDbTimeIntervals().select(getReadableDatabase(), tagId, startTime, endTime, memoWord, limit, offset);
    }

    public List<Pair<Double, Double>> selectTimestamps(int tagId, long startTime, long endTime, String memo) {
        return getDbTimeIntervals().selectDailyTimeIntervalPositions(getReadableDatabase(),
                tagId, startTime, endTime, memo);
    }

    /**
     * Exceptions from the write propagate to the caller. The stream is neither opened nor closed
     * here, so the caller owns fos.
     */
    public void writeTimestamps(Context context, FileOutputStream fos, int tagId, long startTime, long endTime, String memo) throws Exception {
        getDbTimeIntervals().write(context, getReadableDatabase(), fos, tagId, startTime, endTime, memo);
    }

    public String getTimestampsString(Context context, int tagId, long startTime, long endTime, String memo) {
        return getDbTimeIntervals().getString(context, getReadableDatabase(), tagId, startTime, endTime, memo);
    }

    /**
     * Records memoWord in the found-word list before querying, so this read also writes.
     */
    public List<Integer> selectRecordedDatesOfDescendants(int tagId, int year, int month, String memoWord) {
        insertFoundWord(memoWord);
        return getDbTimeIntervals().selectRecordedDatesOfDescendants(getReadableDatabase(), tagId, year, month, memoWord);
    }

    public List<String> selectAllFoundWord() {
        return getDbFoundWordList().selectAll(getReadableDatabase());
    }

    /**
     * The overlap check uses the overload that also passes timeIntervalId, then the reversed-time
     * check runs: a start of 2000 and an end of 1500 is rejected with the error notification. Both
     * checks run before any write, so a rejection leaves the row as it was.
     */
    public boolean updateTimeInterval(int timeIntervalId, int tagId, long updateStartTime, long updateEndTime, String memoString) {

        SQLiteDatabase sdb = getWritableDatabase();
        sdb.beginTransaction();
        try {
            if (isCrossAnotherInterval(timeIntervalId, tagId, updateStartTime, updateEndTime)) {
                return false;
            }
            if (updateStartTime > updateEndTime) {
                notifyError(R.string.error_start_time_is_bigger_thsn_end_time);
                return false;
            }

            getDbTimeIntervals().update(sdb, this, timeIntervalId, tagId, updateStartTime, updateEndTime, memoString);


            sdb.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e("updateTimestamp", "error");
            return false;
        } finally {
            sdb.endTransaction();
        }
        return true;
    }

    public boolean deleteTimeInterval(int timeIntervalId) {
        SQLiteDatabase sdb = getWritableDatabase();
        sdb.beginTransaction();
        try {
            getDbTimeIntervals().delete(sdb, timeIntervalId);
            sdb.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e("deleteTimestamp", "error");
            return false;
        } finally {
            sdb.endTransaction();
        }
        return true;
    }

    /**
     * Deletes by the same tag, time range and memo filter that the query methods take, instead of
     * by a single id, within one transaction.
     */
    public boolean deleteTimeInterval(int tagId, long startTime, long endTime, String memoWord) {
        SQLiteDatabase sdb = getWritableDatabase();
        sdb.beginTransaction();
        try {
            getDbTimeIntervals().delete(sdb, tagId, startTime, endTime, memoWord);
            sdb.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e("deleteTimestamp", "error");
            return false;
        } finally {
            sdb.endTransaction();
        }
        return true;
    }

    /**
     * The where clause 1=1 is always true, so the maximum is taken over the whole table.
     */
    int getMaxValue(String tableName, String columnName) {
        return getMaxValue(tableName, columnName, "1=1");
    }

    /**
     * The query is built by plain concatenation, so all three arguments must already be valid SQL
     * fragments; nothing is escaped or bound. An aggregate without GROUP BY returns one row, so
     * the loop reads that row's value, and -1 remains only if no row comes back.
     */
    int getMaxValue(String tableName, String columnName, String whereClause) {
        String sql = "select max(" + columnName + ") as m from " + tableName + " where " + whereClause + ";";
        Cursor cursor = getReadableDatabase().rawQuery(sql, null);
        int result = -1;
        while (cursor.moveToNext()) {
            result = cursor.getInt(cursor.getColumnIndex("m"));
        }
        cursor.close();

        return result;
    }

    int getMinValue(String tableName, String columnName) {
        return getMinValue(tableName, columnName, "1=1");
    }

    /**
     * Mirrors getMaxValue with min(); the same fragment rule and -1 default apply.
     */
    int getMinValue(String tableName, String columnName, String whereClause) {
        String sql = "select min(" + columnName + ") as m from " + tableName + " where " + whereClause + ";";
        Cursor cursor = getReadableDatabase().rawQuery(sql, null);
        int result = -1;
        while (cursor.moveToNext()) {
            result = cursor.getInt(cursor.getColumnIndex("m"));
        }
        cursor.close();

        return result;
    }

    /**
     * count(*) always yields one row, which holds 0 when nothing matches; a whereClause of 1=1
     * counts the whole table.
     */
    int getCount(String tableName, String whereClause) {
        String sql = "select count(*) as c from " + tableName + " where " + whereClause + ";";
        Cursor cursor = getReadableDatabase().rawQuery(sql, null);
        int result = -1;
        while (cursor.moveToNext()) {
            result = cursor.getInt(cursor.getColumnIndex("c"));
        }
        cursor.close();

        return result;
    }

    /**
     * Resolves the widget's tag from the widgets table and then toggles that tag exactly as an app
     * tap would.
     */
    public boolean onAppWidgetClick(int app_widget_id, long time, String memoValue) {
        int tagId = getDbWidgets().selectTagId(getReadableDatabase(), app_widget_id);
        return onClick(tagId, time, memoValue);
    }


    public boolean registerWidget(int app_widget_id, int tag_id) {
        SQLiteDatabase sdb = getWritableDatabase();
        sdb.beginTransaction();
        try {
            getDbWidgets().registerWidget(getWritableDatabase(), app_widget_id, tag_id);
            sdb.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e("updateMemo", "error");
            return false;
        } finally {
            sdb.endTransaction();
        }
        return true;
    }

    public boolean updateWidgetLink(int app_widget_id, int tag_id) {
        SQLiteDatabase sdb = getWritableDatabase();
        sdb.beginTransaction();
        try {
            getDbWidgets().updateLink(sdb, this, app_widget_id, tag_id);
            sdb.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e("updateMemo", "error");
            return false;
        } finally {
            sdb.endTransaction();
        }
        return true;
    }

    public boolean deleteWidget(int app_widget_id) {
        SQLiteDatabase sdb = getWritableDatabase();
        sdb.beginTransaction();
        try {
            getDbWidgets().delete(getWritableDatabase(), app_widget_id);
            sdb.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e("deletewidget", "error");
            return false;
        } finally {
            sdb.endTransaction();
        }
        return true;
    }


    public ArrayList<Integer> getWidgetIds() {
        return getDbWidgets().getWidgetIds(getReadableDatabase());
    }

    public ArrayList<Integer> getSameTagAttachedWidgetIds(int app_widget_id) {
        return getDbWidgets().getSameTagAttachedWidgetIds(getReadableDatabase(), app_widget_id);
    }

    public ContentValues getTagValues(int app_widget_id) {
        return getDbWidgets().getValues(getReadableDatabase(), app_widget_id);
    }

    /**
     * Looks up the widget's tag first and then returns the memo held on that tag.
     */
    public String selectMemoByWidgetId(int app_widget_id) {
        int tag_id = getDbWidgets().selectTagId(getReadableDatabase(), app_widget_id);
        return selectMemo(tag_id);
    }

    /**
     * Wraps DBWidgets.onLoadBackup in one transaction, so if it throws, any widget rows it changed
     * roll back.
     */
    public boolean onLoadBackup(Context context) {
        SQLiteDatabase sdb = getWritableDatabase();
        sdb.beginTransaction();
        try {
            getDbWidgets().onLoadBackup(getWritableDatabase(), context);
            sdb.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e("onloadbackup", "error");
            return false;
        } finally {
            sdb.endTransaction();
        }
        return true;
    }

    public List<TagShortcut> selectAllTagShortcut() {
        return getDbTagShortcuts().selectAll(getReadableDatabase());
    }

    public boolean registerTagShortcut(int tag_id) {
        SQLiteDatabase sdb = getWritableDatabase();
        sdb.beginTransaction();
        try {
            getDbTagShortcuts().register(sdb, this, tag_id);
            sdb.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e("registerShortcutt", "error");
            return false;
        } finally {
            sdb.endTransaction();
        }
        return true;
    }

    public boolean deleteTagShortcut(TagShortcut tagShortcut) {
        SQLiteDatabase sdb = getWritableDatabase();
        sdb.beginTransaction();
        try {
            getDbTagShortcuts().delete(getWritableDatabase(), tagShortcut);
            sdb.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e("deleteShortcut", "error");
            return false;
        } finally {
            sdb.endTransaction();
        }
        return true;
    }


    /**
     * Unlike updateTagPosition, exceptions here are caught, logged and returned as false.
     */
    public boolean updateTagShortcutPosition(TagShortcut tagShortcut, int fromPosition, int toPosition) {

        SQLiteDatabase sdb = getWritableDatabase();
        sdb.beginTransaction();

        try {
            getDbTagShortcuts().updatePosition(this, tagShortcut.getId(), fromPosition, toPosition);
            sdb.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e("deleteShortcut", "error");
            return false;
        } finally {
            sdb.endTransaction();
        }


        return true;
    }

    /**
     * This overload takes a Context and returns graph data points instead of TimeInterval rows,
     * using the same filter, limit and offset.
     */
    public List<TimeSeriesGraphAdapter.Data> select(Context context, int tagId, long startTime, long endTime, String memoWord, int limit, int offset) {
        return getDbTimeIntervals().select(context,
                getReadableDatabase(),
                tagId,
                startTime,
                endTime,
                memoWord,
                limit,
                offset);
    }

    public long selectMaxEndTime(int tagId, long startTime, long endTime, String memoWord) {
        return getDbTimeIntervals().selectMaxEndTime(
                getReadableDatabase(),
                tagId,
                startTime,
                endTime,
                memoWord
        );
    }

    /**
     * Each GroupByTag method returns a TagForStatistics list for one aggregate, filtered by tag,
     * time range and memo word. The aggregation itself is done in DBTimeIntervals.
     */
    public List<TagForStatistics> selectRecordCountGroupByTag(int tagId, long startTime, long endTime, String memoWord) {
        return getDbTimeIntervals().selectRecordCountGroupByTag(getReadableDatabase(), tagId, startTime, endTime, memoWord);
    }

    public List<TagForStatistics> selectDurationMinGroupByTag(int tagId, long startTime, long endTime, String memoWord) {
        return getDbTimeIntervals().selectDurationMinGroupByTag(getReadableDatabase(), tagId, startTime, endTime, memoWord);
    }

    public List<TagForStatistics> selectDurationMaxGroupByTag(int tagId, long startTime, long endTime, String memoWord) {
        return getDbTimeIntervals().selectDurationMaxGroupByTag(getReadableDatabase(), tagId, startTime, endTime, memoWord);
    }

    public List<TagForStatistics> selectDurationSumGroupByTag(int tagId, long startTime, long endTime, String memoWord) {
        return getDbTimeIntervals().selectDurationSumGroupByTag(getReadableDatabase(),
                tagId, startTime, endTime, memoWord);
    }

    public List<TagForStatistics> selectDurationAverageGroupByTag(int tagId, long startTime, long endTime, String memoWord) {
        return getDbTimeIntervals().selectDurationAverageGroupByTag(getReadableDatabase(),
                tagId, startTime, endTime, memoWord);
    }

    public List<TagForStatistics> selectDurationStandardDeviationGroupByTag(int tagId, long startTime, long endTime, String memoWord) {
        return getDbTimeIntervals().selectDurationStandardDeviationGroupByTag(getReadableDatabase(),
                tagId, startTime, endTime, memoWord);
    }

    /**
     * The caller supplies the duration range and record count. The scalar methods below give these
     * for the same filter.
     */
    public List<Pair<String, Integer>> selectHistogram(int tagId, long startTime, long endTime, String memoWord, long durationMax, long durationMinimum, long recordCount) {
        return getDbTimeIntervals().selectHistogram(getReadableDatabase(),
                tagId, startTime, endTime, memoWord, durationMax, durationMinimum, recordCount);
    }


    /**
     * Scalar counterparts of the grouped statistics, each returned as a long.
     */
    public long selectDurationCount(int tagId, long startTime, long endTime, String memoWord) {
        return getDbTimeIntervals().selectDurationCount(getReadableDatabase(),
                tagId, startTime, endTime, memoWord);
    }

    public long selectDurationSum(int tagId, long startTime, long endTime, String memoWord) {
        return getDbTimeIntervals().selectDurationSum(getReadableDatabase(),
                tagId, startTime, endTime, memoWord);
    }

    public long selectDurationMax(int tagId, long startTime, long endTime, String memoWord) {
        return getDbTimeIntervals().selectDurationMax(getReadableDatabase(),
                tagId, startTime, endTime, memoWord);
    }

    public long selectDurationMin(int tagId, long startTime, long endTime, String memoWord) {
        return getDbTimeIntervals().selectDurationMin(getReadableDatabase(),
                tagId, startTime, endTime, memoWord);
    }

    public long selectDurationAverage(int tagId, long startTime, long endTime, String memoWord) {
        return getDbTimeIntervals().selectDurationAverage(getReadableDatabase(),
                tagId, startTime, endTime, memoWord);
    }


    public long selectDurationStandardDeviation(int tagId, long startTime, long endTime, String memoWord) {
        return getDbTimeIntervals().selectDurationStandardDeviation(getReadableDatabase(),
                tagId, startTime, endTime, memoWord);
    }


    /**
     * Adds a text column with a quoted default only when it is missing, so repeating the call
     * changes nothing. defaultValue passes through DBAbstract.escapeSingleQuote before being
     * wrapped in single quotes, while tableName and columnName are inserted as given.
     */
    private void addColumnIfDontExist(SQLiteDatabase db, String columnName, String tableName, String defaultValue) {
        if (!isColumnExist(db, columnName, tableName)) {
            db.execSQL("alter table " + tableName + " add column " + columnName + " text default '" + DBAbstract.escapeSingleQuote(defaultValue) + "'");
        }
    }

    /**
     * Column names are available on the cursor without stepping any row, so it is closed before
     * the scan. Matching uses String.equals and is exact and case-sensitive.
     */
    private boolean isColumnExist(SQLiteDatabase db, String columnName, String tableName) {
        Cursor tags_cursor = db.rawQuery("select * from " + tableName + ";", null);
        boolean isExist;
        String[] tags_colunms = tags_cursor.getColumnNames();
        tags_cursor.close();

        isExist = false;
        for (String colmunName : tags_colunms) {
            if (colmunName.equals(columnName)) {
                isExist = true;
                break;
            }
        }

        return isExist;
    }

    /**
     * The table name is bound as a parameter. Index rows in sqlite_master carry their table's
     * tbl_name too, which DISTINCT collapses, and any row at all counts as existing.
     * try-with-resources closes the cursor.
     */
    public boolean isTableExists(SQLiteDatabase db, String tableName) {
        String selectTables = "select DISTINCT tbl_name from sqlite_master where tbl_name = ?";

        try (Cursor cursor = db.rawQuery(selectTables, new String[]{tableName})) {
            return cursor.getCount() > 0;
        }
    }

    /**
     * Compares the CREATE TABLE texts of this database with those of db as sets. Order and
     * duplicates are ignored, but texts must match exactly, so different whitespace or quoting
     * counts as a different schema. Tables A and B here against B and A in db gives true; an extra
     * table C in db gives false.
     */
    public boolean isSameSchemaAs(SQLiteDatabase db) {

        Set<String> existTableSchemaSet = new HashSet<>();

        Set<String> receivedTableSchemaSet = new HashSet<>();

        Cursor cursor;

        cursor = getReadableDatabase().rawQuery("select sql from sqlite_master where type='table';", null);

        while (cursor.moveToNext()) {
            existTableSchemaSet.add(cursor.getString(cursor.getColumnIndex("sql")));
        }
        cursor.close();

        cursor = db.rawQuery("select sql from sqlite_master where type='table';", null);

        while (cursor.moveToNext()) {
            receivedTableSchemaSet.add(cursor.getString(cursor.getColumnIndex("sql")));
        }
        cursor.close();

        // Containment in both directions means the two sets are equal.
        return receivedTableSchemaSet.containsAll(existTableSchemaSet) && existTableSchemaSet.containsAll(receivedTableSchemaSet);

    }


    @Override
    public void onOpen(SQLiteDatabase db) {

        super.onOpen(db);
        if (!db.isReadOnly()) {
            // Enable foreign key constraints
            db.execSQL("PRAGMA foreign_keys=ON;");
            // Makes LIKE comparisons in every query on this connection case-sensitive.
            db.execSQL("PRAGMA case_sensitive_like = 1");
            db.disableWriteAheadLogging();

        }
    }

    /**
     * The six getters share one pattern: create the helper on the first call, then return that
     * same object for the life of this instance.
     */
    public DBTags getDbTags() {
        if (dbTags == null) dbTags = new DBTags();
        return dbTags;
    }

    public DBMemo getDbMemo() {
        if (dbMemo == null) dbMemo = new DBMemo();
        return dbMemo;
    }

    public DBTimeIntervals getDbTimeIntervals() {
        if (dbTimeIntervals == null) dbTimeIntervals = new DBTimeIntervals();
        return dbTimeIntervals;
    }

    public DBFoundWordList getDbFoundWordList() {
        if (dbFoundWordList == null) dbFoundWordList = new DBFoundWordList();
        return dbFoundWordList;
    }

    public DBWidgets getDbWidgets() {
        if (dbWidgets == null) dbWidgets = new DBWidgets();
        return dbWidgets;
    }

    public DBTagShortcuts getDbTagShortcuts() {
        if (dbTagShortcuts == null) dbTagShortcuts = new DBTagShortcuts();
        return dbTagShortcuts;
    }
    
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Every caller treats true as a rejection, and the error is sent here so callers do not repeat
     * it. getReadableDatabase returns the cached connection, so inside a transaction this check
     * sees that transaction's uncommitted writes.
     */
    boolean isCrossAnotherInterval(int tagId, long startTime, long endTime) {
        boolean result = getDbTimeIntervals().isCrossAnotherInterval(getReadableDatabase(), tagId, startTime, endTime);
        if (result) notifyError(R.string.error_cross_another_interval);
        return result;
    }

    /**
     * Variant for editing a stored interval, which also hands timeIntervalId to DBTimeIntervals.
     */
    boolean isCrossAnotherInterval(int timeIntervalId, int tagId, long startTime, long endTime) {
        boolean result = getDbTimeIntervals().isCrossAnotherInterval(getReadableDatabase(), timeIntervalId, tagId, startTime, endTime);
        if (result) notifyError(R.string.error_cross_another_interval);
        return result;
    }

    /**
     * Calls the listener synchronously on the calling thread, which can happen while a transaction
     * is still open.
     */
    public void notifyError(int errorResourceId) {
        if (errorListener != null) {
            errorListener.onError(errorResourceId);
        }
    }

    public void setErrorListener(ErrorListener errorListener) {
        this.errorListener = errorListener;

    }


    /**
     * Receives an Android string resource id, such as R.string.error_cross_another_interval, for
     * the listener to turn into text.
     */
    public interface ErrorListener {
        void onError(int errorResourceId);
    }
}
