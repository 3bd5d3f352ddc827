/*
 * Stores recorded time intervals, each a start and end in epoch milliseconds tied to a tag, and
 * answers paged lists, per-day presence checks, text and CSV export, graph points and per-tag
 * aggregates over them, using SQL built by string concatenation. Most readers share one filter: an
 * interval matches when it overlaps the requested range, when its tag is the requested tag or one
 * of its descendants (tag 0 means no tag filter), and, when search text is given, when its memo
 * contains that text. Memos live in a separate memos table keyed by time_interval_id, so queries
 * join tags and memos and choose an inner or outer memo join depending on whether a search is
 * active. Statistics read a derived table that adds a duration column clipped to the range, and
 * the histogram wraps that table again with a class column. Paged readers loop with limit and
 * offset until a page comes back empty.
 */
package com.valvirel.watasiha.timeinterval.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.valvirel.watasiha.timeinterval.Time;
import com.valvirel.watasiha.timeinterval.TimeInterval;
import com.valvirel.watasiha.timeinterval.ui.intervalgraph.TimeSeriesGraphAdapter;
import com.valvirel.watasiha.timeinterval.ui.statistics.StringIntegerPairList;
import com.valvirel.watasiha.timeinterval.ui.statistics.TagForStatistics;

import java.io.BufferedOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

class DBTimeIntervals extends DBAbstract {
    static final String TABLE_NAME = "timeIntervals";
    /**
     * Column definitions passed to createTable. The unique triple rejects a second row with the
     * same start, end and tag, and the check rejects any row whose start is after its end, so
     * inserts and updates with reversed times fail in SQLite.
     */
    private final String[] ATTRIBUTES = {
            "time_interval_id integer primary key not null ",
            "start_time integer",
            "end_time integer",
            "update_time integer",
            "tag_id integer",
            getForeignKeyConstraint("tag_id", "tags", "tag_id"),
            " unique(start_time,end_time,tag_id)",
            String.format("check(%s %s %s)", "start_time", "<=", "end_time")};

    @Override
    void createTableAndInsertInitialValues(SQLiteDatabase db) {
        // Only creates the table; no initial rows are inserted for this table.
        createTable(db, TABLE_NAME, ATTRIBUTES);
    }

    /**
     * The caller supplies the primary key, so a duplicate id, a duplicate (start, end, tag) or
     * start > end makes insertOrThrow throw before any memo is written.
     */
    void insert(SQLiteDatabase db, DBMemo dbMemo, int timeIntervalId, long start, long end, int tagId, String memo) {
        ContentValues values = new ContentValues();
        values.put("time_interval_id", timeIntervalId);
        values.put("start_time", start);
        values.put("end_time", end);
        values.put("tag_id", tagId);
        putUpdateTime(values);
        db.insertOrThrow(DBTimeIntervals.TABLE_NAME, null, values);
        // A memo row is written only for non-empty text, so intervals without a memo have no memos
        // row at all; this is why the plain selects use a left outer join on memos.
        if (memo != null && !memo.isEmpty()) {
            dbMemo.insert(db, timeIntervalId, memo);
        }
    }

    /**
     * Rewrites tag, start, end and update_time of one row, then hands the memo to DBMemo, which
     * receives both the raw database and the myDatabase wrapper.
     */
    void update(SQLiteDatabase db, myDatabase mydb, int timeIntervalId, int tagId, long start, long end, String memo) {
        ContentValues values = new ContentValues();
        values.put("tag_id", tagId);
        values.put("start_time", start);
        values.put("end_time", end);
        putUpdateTime(values);
        db.update(TABLE_NAME, values, "time_interval_id=" + timeIntervalId, null);
        new DBMemo().update(db, mydb, timeIntervalId, memo);
    }

    void delete(SQLiteDatabase db, int timeIntervalId) {
        db.delete(TABLE_NAME, "time_interval_id=" + timeIntervalId, null);
    }

    /**
     * Stamps the row with the current wall-clock time in milliseconds; both insert and update call
     * this.
     */
    private void putUpdateTime(ContentValues values) {
        values.put("update_time", System.currentTimeMillis());

    }

    /**
     * Bulk delete through an id subquery: it removes intervals that overlap the range and carry
     * exactly requestTagId (descendant tags are not included, unlike the selects), further
     * narrowed by the memo text when one is given.
     */
    void delete(SQLiteDatabase db, int requestTagId, long requestFrom, long requestTo, String searchText) {
        String deleteHistory = "time_interval_id in (" + getSelectingExceptDescendantsTagIdQuery("time_interval_id", requestTagId, requestFrom, requestTo, searchText) + ")";
        db.delete(TABLE_NAME, deleteHistory, null);
    }

    /**
     * Returns true if any interval of the same tag overlaps [start, end]; touching counts, so an
     * existing [100,200] blocks a new [200,300].
     */
    boolean isCrossAnotherInterval(SQLiteDatabase db, int tagId, long start, long end) {
        Cursor cur = db.rawQuery("select * from " + TABLE_NAME + " where tag_id=" + tagId + " and " + getIntervalCrossWhereClause(start, end), null);
        boolean isCross = cur.getCount() > 0;
        cur.close();
        return isCross;
    }

    /**
     * Same overlap test but skips the row with the given id, so an interval being edited is not
     * reported as crossing itself.
     */
    boolean isCrossAnotherInterval(SQLiteDatabase db, int id, int tagId, long start, long end) {
        Cursor cur = db.rawQuery("select * from " + TABLE_NAME + " where time_interval_id!=" + id + " and tag_id=" + tagId + " and " + getIntervalCrossWhereClause(start, end), null);
        boolean isCross = cur.getCount() > 0;
        cur.close();
        return isCross;
    }


    /**
     * Reads one page of matching intervals, ordered by the shared timeline order constant, into
     * TimeInterval objects.
     */
    public List<TimeInterval> select(SQLiteDatabase db, int requestTagId, long requestFrom, long requestTo, String searchText, int limit, int offset) {
        Cursor cur = select(db, requestTagId, requestFrom, requestTo, searchText, myDatabase.ORDER_BY_FOR_CALENDER_TIMELINE_SHARE_COPY, limit, offset);
        List<TimeInterval> list = new LinkedList<>();
        while (cur.moveToNext()) {
            list.add(getTimeInterval(cur));
        }
        cur.close();
        return list;
    }

    /**
     * Relies on the joined row: text_color and bgcolor come from tags and memo from memos, and
     * memo reads as null when the interval has no memos row.
     */
    private TimeInterval getTimeInterval(Cursor cur) {
        return new TimeInterval(
                cur.getInt(cur.getColumnIndex("time_interval_id")),
                cur.getLong(cur.getColumnIndex("start_time")),
                cur.getLong(cur.getColumnIndex("end_time")),
                cur.getInt(cur.getColumnIndex("tag_id")),
                DBAbstract.getTagFullName(cur),
                cur.getInt(cur.getColumnIndex("text_color")),
                cur.getInt(cur.getColumnIndex("bgcolor")),
                cur.getString(cur.getColumnIndex("memo"))
        );
    }

    /**
     * Appends limit and offset to the filtered query; Locale.ENGLISH keeps the numbers in ASCII
     * digits so SQLite can parse them.
     */
    private Cursor select(SQLiteDatabase db, int requestTagId, long requestFrom, long requestTo, String searchWord, String order, int limit, int offset) {
        String queryStr = getSelectingQuery(
                db,
                requestTagId,
                requestFrom,
                requestTo,
                searchWord,
                order)
                + String.format(Locale.ENGLISH, " limit %d offset %d ", limit, offset);
        return db.rawQuery(queryStr, null);
    }


    /**
     * Builds a full select of every column with the overlap, tag-subtree and memo filters, sorted
     * by the given order text.
     */
    private String getSelectingQuery(SQLiteDatabase db, int tagId, long requestFrom, long requestTo, String searchWord, String order) {
        return getSelectingQuery("*",
                searchWord,
                " where "
                        + getIntervalCrossWhereClause(requestFrom, requestTo)
                        + getDescendantsAndSelfWhereClause(db, tagId)
                        + getMemoWhereClause(searchWord)
                        + " order by "
                        + order);
    }

    private String getSelectingQuery(SQLiteDatabase db, String selectColumnStr, int tagId, long requestFrom, long requestTo, String searchWord, String groupBy, String orderColumn, String order) {
        return getSelectingQuery(selectColumnStr,
                searchWord,
                getWhereClause(db, tagId, requestFrom, requestTo, searchWord, groupBy, orderColumn, order));
    }

    /**
     * The overlap fragment must come first because the tag and memo fragments each begin with "
     * and ". orderColumn and order are concatenated without a separator, so callers pass padded
     * pieces such as " result " and " desc ", which gives " order by  result  desc ".
     */
    private String getWhereClause(SQLiteDatabase db, int tagId, long requestFrom, long requestTo, String searchWord, String groupBy, String orderColumn, String order) {
        return " where "
                + getIntervalCrossWhereClause(requestFrom, requestTo)
                + getDescendantsAndSelfWhereClause(db, tagId)
                + getMemoWhereClause(searchWord)
                + ((groupBy == null || groupBy.isEmpty()) ? "" : " group by " + groupBy)
                + ((order == null || order.isEmpty()) ? "" : " order by " + orderColumn + order);
    }


    /**
     * Unlike the other selects, this one matches the exact tag id only, without descendants.
     */
    private String getSelectingExceptDescendantsTagIdQuery(String columns, int tagId, long requestFrom, long requestTo, String searchText) {
        return getSelectingQuery(columns,
                searchText,

                " where "
                        + getIntervalCrossWhereClause(requestFrom, requestTo)
                        + " and tag_id=" + tagId
                        + getMemoWhereClause(searchText)
        );
    }

    private String getSelectingQuery(String columns, String searchText, String where) {
        return getSelectingQuery(TABLE_NAME, columns, searchText, where);
    }

    /**
     * With search text the memos join is inner, so intervals without a memos row drop out, since
     * they could not match the like filter; without search text, left outer joins keep every
     * interval, leaving null tag or memo columns when no row matches.
     */
    private String getSelectingQuery(String fromTable, String columns, String searchText, String where) {
        if (searchText != null && !searchText.isEmpty()) {
            return " select " + columns + " from " + fromTable + " natural inner join memos left outer join tags using(tag_id)" + where;
        }
        return " select " + columns + " from " + fromTable
                + " left outer join tags using(tag_id) left outer join memos using(time_interval_id)"
                + where;
    }

    /**
     * Takes the largest local-time year among end times, as computed by getTimeUnitColumn.
     */
    public int selectMaxYear(myDatabase mydb) {
        return mydb.getMaxValue(TABLE_NAME, getTimeUnitColumn("end_time", "%Y"));
    }

    public int selectMinYear(myDatabase mydb) {
        int min = mydb.getMinValue(TABLE_NAME, getTimeUnitColumn("start_time", "%Y"));
        // unix time starts at 1970, so never report an earlier year
        if (min < 1970) {
            min = 1970;
        }
        return min;
    }

    /**
     * Returns the latest end_time among intervals matching the same filter as the lists; the value
     * starts at 0 and is replaced by the single aggregate row the query returns.
     */
    long selectMaxEndTime(SQLiteDatabase db, int requestTagId, long start, long end, String _text) {
        String query = getSelectingQuery(TABLE_NAME, " max(end_time) as max ", _text, getWhereClause(db, requestTagId, start, end, _text, null, null, null));
        Cursor cursor = db.rawQuery(query, null);
        long maxEnd = 0;
        while (cursor.moveToNext()) {
            maxEnd = cursor.getLong(cursor.getColumnIndex("max"));
        }
        cursor.close();
        return maxEnd;
    }

    /**
     * Returns the 1-based days of the month on which at least one matching interval overlaps,
     * running one count query per day, so a 31-day month costs 31 queries.
     */
    List<Integer> selectRecordedDatesOfDescendants(SQLiteDatabase db, int tagId, int year, int month, String searchText) {
        final int days = Time.getLastDate(year, month);
        List<Integer> datesRecorded = new LinkedList<>();

        for (int d = 0; d < days; d++) {
            // Each window runs from a day's midnight to one millisecond before the next day's, so
            // a day with a daylight-saving change keeps its own length.
            long dayBeginning = Time.getTheBeginningOfDay(year, month, d + 1);
            long dayEnd = Time.getTheBeginningOfDay(year, month, d + 2) - 1;
            if (existRecord(db, tagId, dayBeginning, dayEnd, searchText)) {
                datesRecorded.add(d + 1);
            }
        }
        return datesRecorded;
    }

    /**
     * A day counts as recorded as soon as the count is above zero.
     */
    private boolean existRecord(SQLiteDatabase db, int tagId, long filterFrom, long filterTo, String searchText) {
        return this.selectRecordCount(db, tagId, filterFrom, filterTo, searchText) > 0;
    }

    /**
     * Counts matching intervals with memos left-joined, so the memo filter can apply while
     * intervals without a memo still count when no search text is given.
     */
    private int selectRecordCount(SQLiteDatabase db, int tagId, long from, long to, String searchText) {
        String query = "select count(*) as c from timeIntervals left outer join memos using(time_interval_id) where  "
                + getIntervalCrossWhereClause(from, to)
                + getDescendantsAndSelfWhereClause(db, tagId)
                + getMemoWhereClause(searchText)
                + ";";
        Cursor cursor = db.rawQuery(query, null);
        int record = 0;
        while (cursor.moveToNext()) {
            record = cursor.getInt(cursor.getColumnIndex("c"));
        }
        cursor.close();
        return record;
    }

    // matches every interval that overlaps [start, end], touching endpoints included
    private String getIntervalCrossWhereClause(long start, long end) {
        // Example: for start=100 and end=200, a row [200,250] gives end_time<100 false and
        // 200<start_time false, so the negation keeps it.
        return " not (end_time<" + start + " or " + end + "<start_time)";
    }

    /**
     * Inclusive range test of a column against from and to, e.g. "100<=start_time and
     * start_time<=200".
     */
    private String contained(String column, long from, long to) {
        return from + "<=" + column + " and " + column + "<=" + to;
    }

    /**
     * Tag 0 adds no condition, so every tag matches; otherwise the tag and its descendant ids go
     * into an IN list, e.g. tag 5 with descendants 7 and 9 gives " and tag_id IN (7,9,5)" in
     * whatever order the set yields.
     */
    private String getDescendantsAndSelfWhereClause(SQLiteDatabase db, int tagId) {
        if (tagId == 0) {//trunk
            return "";
        }
        Set<Integer> descendantsAndSelfIds = new DBTags().selectDescendantsIds(db, tagId);
        descendantsAndSelfIds.add(tagId);
        return " and tag_id IN (" + TextUtils.join(",", descendantsAndSelfIds) + ")";
    }

    private String getMemoWhereClause(String searchText) {
        // Wraps the text in % on both sides after doubling single quotes, so the memo only has to
        // contain it; with null or empty text no condition is added.
        return (searchText != null && !searchText.isEmpty()) ? " and memo like '%" + DBAbstract.escapeSingleQuote(searchText) + "%' " : "";
    }

    /**
     * Builds shareable text from pages of 1000 rows, reusing one TimeInterval for every row. The
     * filtered start and end clip each interval to the request window, e.g. an interval from 8:00
     * to 10:00 with a 9:00 window start is shown from 9:00.
     */
    String getString(Context context, SQLiteDatabase db, int requestTagId, long requestFrom, long requestTo, String searchText) {
        StringBuilder string = new StringBuilder();
        TimeInterval ti = new TimeInterval();
        int offset = 0;
        int count;
        do {
            Cursor cur = select(db, requestTagId, requestFrom, requestTo, searchText, myDatabase.ORDER_BY_FOR_CALENDER_TIMELINE_SHARE_COPY, 1000, offset);
            count = cur.getCount();
            while (cur.moveToNext()) {
                ti.setStart(cur.getLong(cur.getColumnIndex("start_time")));
                ti.setEnd(cur.getLong(cur.getColumnIndex("end_time")));
                ti.setTagId(cur.getInt(cur.getColumnIndex("tag_id")));
                ti.setTagFullName(DBAbstract.getTagFullName(cur));
                ti.setMemo(cur.getString(cur.getColumnIndex("memo")));
                ti.setFilteredStart(Math.max(ti.getStart(), requestFrom));
                ti.setFilteredEnd(Math.min(ti.getEnd(), requestTo));

                string.append(ti.getText(context)).append("\n\n");
            }
            cur.close();
            offset += 1000;
        } while (count > 0);
        return string.toString();
    }

    /**
     * Writes one comma-joined UTF-8 line per interval, ordered by start ascending, in pages of
     * 25000 rows: start date, weekday and time, end date, weekday and time, tag name with the root
     * omitted, and memo. A null memo is written as an empty field.
     */
    void write(Context context, SQLiteDatabase db, OutputStream outputStream, int requestTagId, long requestFrom, long requestTo, String searchText) throws Exception {
        int limit = 25000;
        TimeInterval ti = new TimeInterval();
        String[] line = new String[8];
        OutputStream out = new BufferedOutputStream(outputStream);
        int offset = 0, count;
        do {
            Cursor cur = select(db, requestTagId, requestFrom, requestTo, searchText, "start_time asc ", limit, offset);
            count = cur.getCount();
            while (cur.moveToNext()) {
                ti.setStart(cur.getLong(cur.getColumnIndex("start_time")));
                ti.setEnd(cur.getLong(cur.getColumnIndex("end_time")));
                ti.setTagId(cur.getInt(cur.getColumnIndex("tag_id")));
                ti.setTagFullName(DBAbstract.getTagFullName(cur));
                if (cur.isNull(cur.getColumnIndex("memo"))) {
                    ti.setMemo("");
                } else {
                    ti.setMemo(cur.getString(cur.getColumnIndex("memo")));
                }
                line[0] = Time.getFormatDateWithoutDow(context, ti.getStart());
                line[1] = Time.getDayOfWeekStringWithoutBrackets(context, ti.getStart());
                line[2] = Time.getFormatTimeHMS(context, ti.getStart());
                line[3] = Time.getFormatDateWithoutDow(context, ti.getEnd());
                line[4] = Time.getDayOfWeekStringWithoutBrackets(context, ti.getEnd());
                line[5] = Time.getFormatTimeHMS(context, ti.getEnd());
                line[6] = ti.getTagFullNameRootOmitted();
                line[7] = ti.getMemo();

                out.write((TextUtils.join(",", line) + "\n").getBytes(StandardCharsets.UTF_8));
            }
            cur.close();
            offset += limit;
        } while (count > 0);
        // Flushes the buffer but does not close it or outputStream, so closing stays with the
        // caller.
        out.flush();
    }

    /**
     * Produces graph points newest first by end time; each point's duration is the interval
     * clipped to the request window, and its label is the clipped start and end separated by "-"
     * and a line break.
     */
    public List<TimeSeriesGraphAdapter.Data> select(Context context, SQLiteDatabase db, int tagId, long requestFrom, long requestTo, String searchText, int limit, int offset) {
        Cursor cur = select(db, tagId, requestFrom, requestTo, searchText, "end_time desc ", limit, offset);
        List<TimeSeriesGraphAdapter.Data> list = new LinkedList<>();
        while (cur.moveToNext()) {
            TimeSeriesGraphAdapter.Data data = new TimeSeriesGraphAdapter.Data();
            long recordStart = cur.getLong(cur.getColumnIndex("start_time"));
            long recordEnd = cur.getLong(cur.getColumnIndex("end_time"));
            long start = Math.max(recordStart, requestFrom);
            long end = Math.min(recordEnd, requestTo);
            String startStr = Time.format(context, start);
            String endStr = Time.format(context, end);
            long duration = end - start;

            data.setLabel(startStr + "-\n" + endStr);
            data.setDuration(duration);
            list.add(data);
        }
        cur.close();
        return list;
    }


    /**
     * Maps each matching interval, clipped to the range, to its start and end positions within a
     * 24-hour day via Time.positionOfInThe24H, in start order; the list is sized from the cursor
     * count.
     */
    public List<Pair<Double, Double>> selectDailyTimeIntervalPositions(SQLiteDatabase db, int tagId, long rangeFrom, long rangeEnd, String searchText) {
        String orderBy = "start_time asc ";
        String query = getSelectingQuery(db, tagId, rangeFrom, rangeEnd, searchText, orderBy);
        Cursor cur = db.rawQuery(query, null);
        List<Pair<Double, Double>> list = new ArrayList<>(cur.getCount());

        while (cur.moveToNext()) {
            long start = cur.getLong(cur.getColumnIndex("start_time"));
            long end = cur.getLong(cur.getColumnIndex("end_time"));
            long intersectionStart = Math.max(start, rangeFrom);
            long intersectionEnd = Math.min(end, rangeEnd);
            Pair<Double, Double> startEndPair = Pair.create(Time.positionOfInThe24H(intersectionStart), Time.positionOfInThe24H(intersectionEnd));
            list.add(startEndPair);
        }
        cur.close();
        return list;
    }

    /**
     * The duration column always has a value because its case ends in else 0, so this counts every
     * matching interval per tag.
     */
    public List<TagForStatistics> selectRecordCountGroupByTag(SQLiteDatabase db, int tagId, long rangeFrom, long rangeEnd, String memo) {
        return selectStatisticsGroupByTag(db, tagId, rangeFrom, rangeEnd, memo, "count(duration)");
    }

    public List<TagForStatistics> selectDurationMinGroupByTag(SQLiteDatabase db, int tagId, long rangeFrom, long rangeEnd, String memo) {
        return selectStatisticsGroupByTag(db, tagId, rangeFrom, rangeEnd, memo, "min(duration)");
    }

    public List<TagForStatistics> selectDurationMaxGroupByTag(SQLiteDatabase db, int tagId, long rangeFrom, long rangeEnd, String memo) {
        return selectStatisticsGroupByTag(db, tagId, rangeFrom, rangeEnd, memo, "max(duration)");
    }

    public List<TagForStatistics> selectDurationSumGroupByTag(SQLiteDatabase db, int tagId, long rangeFrom, long rangeEnd, String memo) {
        return selectStatisticsGroupByTag(db, tagId, rangeFrom, rangeEnd, memo, "sum(duration)");
    }

    public List<TagForStatistics> selectDurationAverageGroupByTag(SQLiteDatabase db, int tagId, long rangeFrom, long rangeEnd, String memo) {
        return selectStatisticsGroupByTag(db, tagId, rangeFrom, rangeEnd, memo, "avg(duration)");
    }

    /**
     * Computes variance per tag as the mean of squares minus the square of the mean, then replaces
     * it with its square root; e.g. durations 2 and 4 give 10 - 9 = 1 and a deviation of 1. The
     * result is stored in the durationSum field, which the other statistics also use for their
     * value.
     */
    public List<TagForStatistics> selectDurationStandardDeviationGroupByTag(SQLiteDatabase db, int tagId, long rangeFrom, long rangeEnd, String memo) {
        List<TagForStatistics> list = selectStatisticsGroupByTag(db, tagId, rangeFrom, rangeEnd, memo, " avg(duration*duration) - avg(duration)*avg(duration) ");
        for (TagForStatistics tagForStatistics : list) {
            tagForStatistics.setDurationSum((long) Math.sqrt(tagForStatistics.getDurationSum()));
        }
        return list;
    }

    /**
     * Groups the clipped-duration table by tag, sorted by the aggregate descending. The bare *
     * columns SQLite returns for a group come from one of its rows, and because the tag columns
     * are the same for every row of a tag, they carry that tag's parent, name, position and
     * colors.
     */
    private List<TagForStatistics> selectStatisticsGroupByTag(SQLiteDatabase db, int tagId, long rangeFrom, long rangeEnd, String memo, String aggregate) {
        String where = getWhereClause(db, tagId, rangeFrom, rangeEnd, memo, "tag_id", " result ", " desc ");
        String query = getSelectingQuery(getDurationTable(rangeFrom, rangeEnd), " *, " + aggregate + " as result ", memo, where);
        List<TagForStatistics> list = new LinkedList<>();
        Cursor cursor = db.rawQuery(query, null);
        while (cursor.moveToNext()) {
            TagForStatistics tag = new TagForStatistics(
                    cursor.getInt(cursor.getColumnIndex("parent_tag_id")),
                    cursor.getInt(cursor.getColumnIndex("tag_id")),
                    cursor.getString(cursor.getColumnIndex("name")),
                    cursor.getInt(cursor.getColumnIndex("position")),
                    cursor.getInt(cursor.getColumnIndex("text_color")),
                    cursor.getInt(cursor.getColumnIndex("bgcolor")));
            tag.setDurationSum(cursor.getLong(cursor.getColumnIndex("result")));
            list.add(tag);
        }
        cursor.close();
        return list;
    }

    /**
     * Builds an SQLite expression that extracts a time unit, such as the year for "%Y", from a
     * millisecond column.
     */
    private String getTimeUnitColumn(String column, String timeUnit) {
        // the column holds epoch milliseconds; convert to local time before formatting
        return "strftime('" + timeUnit + "',datetime(" + column + "/1000,'unixepoch'),'localtime')";
    }

    /**
     * Buckets clipped durations into floor(log2(recordCount)) + 1 classes of equal width; e.g. 100
     * records give 6 + 1 = 7 classes, each (max - min) / 7 wide. A recordCount of 0 makes the log
     * negative infinity, which casts to Integer.MIN_VALUE, so classCount is negative and an empty
     * list is returned. One record gives a single class.
     */
    public List<Pair<String, Integer>> selectHistogram(SQLiteDatabase db, int tagId, long rangeFrom, long rangeEnd, String searchText, long durationMax, long durationMinimum, long recordCount) {
        int i = 0;
        int classCount = (int) (Math.log(recordCount) / Math.log(2)) + 1;
        long classWidth = (durationMax - durationMinimum) / classCount;
        if (classCount < 0) {
            return new LinkedList<>();
        }
        Log.e("test", "classCount " + classCount);
        Log.e("test", "count " + recordCount);
        Log.e("test", "classwidth " + classWidth);
        String orderBy = " class ";
        // Passing " class " as both group-by and order column yields " group by  class  order by
        // class  asc ".
        String where = getWhereClause(db, tagId, rangeFrom, rangeEnd, searchText, orderBy, orderBy, " asc ");
        String query = getSelectingQuery(
                getClassTable(rangeFrom, rangeEnd, durationMax, durationMinimum, classCount, classWidth),
                " class,count(class) as classCount ", searchText, where);
        Cursor cursor = db.rawQuery(query, null);
        // Builds classCount + 1 labels, each the lower bound of its class followed by " - "; e.g.
        // min 0, width 10, 3 classes and max 35 give labels for 0, 10 and 20, and the extra last
        // label is set from max + 1, which is 36.
        String[] classLabels = new String[classCount + 1];
        for (i = 0; i <= classCount; i++) {
            if (i == classCount) {
                durationMinimum = durationMax + 1;
            }
            classLabels[i] = Time.convertMilliSec(durationMinimum) + " - ";
            durationMinimum += classWidth;
        }
        StringIntegerPairList stringIntegerPairList = new StringIntegerPairList(classLabels);
        // The class value comes back as the quoted index '0', '1', …, read as an int and used to
        // look up its label, which is then paired with the row count.
        while (cursor.moveToNext()) {
            stringIntegerPairList.set(
                    classLabels[cursor.getInt(cursor.getColumnIndex("class"))],
                    cursor.getInt(cursor.getColumnIndex("classCount")));
        }
        cursor.close();
        return stringIntegerPairList.toPair();
    }

    /**
     * Every single-value statistic reuses selectLong over the clipped-duration table with no
     * grouping.
     */
    long selectDurationCount(SQLiteDatabase db, int tagId, long rangeFrom, long rangeEnd, String searchText) {
        return selectLong(db, " count(duration) ", tagId, rangeFrom, rangeEnd, searchText);
    }

    long selectDurationMax(SQLiteDatabase db, int tagId, long rangeFrom, long rangeEnd, String searchText) {
        return selectLong(db, " max(duration) ", tagId, rangeFrom, rangeEnd, searchText);
    }

    long selectDurationMin(SQLiteDatabase db, int tagId, long rangeFrom, long rangeEnd, String searchText) {
        return selectLong(db, " min(duration) ", tagId, rangeFrom, rangeEnd, searchText);
    }

    long selectDurationSum(SQLiteDatabase db, int tagId, long rangeFrom, long rangeEnd, String searchText) {
        return selectLong(db, " sum(duration) ", tagId, rangeFrom, rangeEnd, searchText);
    }

    long selectDurationAverage(SQLiteDatabase db, int tagId, long rangeFrom, long rangeEnd, String searchText) {
        return selectLong(db, " avg(duration) ", tagId, rangeFrom, rangeEnd, searchText);
    }

    /**
     * Same mean-of-squares minus squared-mean variance as the per-tag version, taken to its square
     * root.
     */
    long selectDurationStandardDeviation(SQLiteDatabase db, int tagId, long rangeFrom, long rangeEnd, String searchText) {
        return (long) Math.sqrt(selectLong(db, "  avg(duration*duration) - avg(duration)*avg(duration)  ", tagId, rangeFrom, rangeEnd, searchText));
    }

    /**
     * Runs a one-row aggregate under the shared filter and returns its result column, or 0 when
     * the cursor holds no row.
     */
    private long selectLong(SQLiteDatabase db, String selectColumn, int requestTagId, long rangeFrom, long rangeEnd, String searchText) {
        String where = getWhereClause(db, requestTagId, rangeFrom, rangeEnd, searchText, null, null, null);
        String query = getSelectingQuery(getDurationTable(rangeFrom, rangeEnd), selectColumn + " as result ", searchText, where);
        Cursor cursor = db.rawQuery(query, null);
        long count = 0;
        while (cursor.moveToNext()) {
            count = cursor.getLong(cursor.getColumnIndex("result"));
        }
        cursor.close();
        return count;
    }

    /**
     * Wraps the duration table in another derived table that adds the class column used by the
     * histogram.
     */
    private String getClassTable(long rangeFrom, long rangeEnd, long durationMax, long durationMinimum, int classCount, long classWidth) {
        return "(select *," + getClassColumn(durationMax, durationMinimum, classCount, classWidth) + " from " + getDurationTable(rangeFrom, rangeEnd) + ")";
    }

    /**
     * Derived table of every interval plus its clipped duration; the outer where clause then
     * applies the overlap, tag and memo filters.
     */
    private String getDurationTable(long rangeFrom, long rangeEnd) {
        return "(select *," + getDurationColumn(rangeFrom, rangeEnd) + " from " + TABLE_NAME + ")";
    }

    /**
     * The first matching branch wins. With rangeFrom=100 and rangeEnd=200: [50,150] gives
     * 150-100=50, [50,250] gives 200-100=100, [120,180] gives 60, and [150,300] gives 200-150=50;
     * intervals wholly outside the range give 0.
     */
    private String getDurationColumn(long rangeFrom, long rangeEnd) {
        return "" +
                "  case" +
                "    when end_time <= " + rangeFrom + " then 0" +
                "    when start_time <= " + rangeFrom + " and end_time >= " + rangeFrom + " and end_time <= " + rangeEnd + " then end_time-" + rangeFrom +
                "    when start_time <= " + rangeFrom + " and end_time >= " + rangeEnd + " then " + rangeEnd + "-" + rangeFrom +
                "    when start_time >= " + rangeFrom + " and end_time <= " + rangeEnd + " then end_time-start_time" +
                "    when start_time >= " + rangeFrom + " and start_time <= " + rangeEnd + " and end_time >= " + rangeEnd + " then " + rangeEnd + "-start_time" +
                "    when start_time >= " + rangeEnd + " then 0" +
                "    else 0 " +
                " end as duration";
    }

    /**
     * Emits half-open classes [lower, upper), advancing durationMinimum by classWidth each step;
     * the last class ends at durationMax + 1 so the maximum falls inside it. With min 0, width 10,
     * 3 classes and max 35, the classes are 0–9 as '0', 10–19 as '1' and 20–35 as '2'; a duration
     * outside every class falls to else 0.
     */
    private String getClassColumn(long durationMax, long durationMinimum, int classCount, long classWidth) {
        StringBuilder cases = new StringBuilder();
        long lowerBound, upperBound;
        for (int i = 0; i < classCount; i++) {
            lowerBound = durationMinimum;
            if (i == classCount - 1) {
                upperBound = durationMax + 1;//upper bound is exclusive, so add 1 to include the maximum
            } else {
                upperBound = durationMinimum += classWidth;
            }
            cases.append(" when ").append(lowerBound).append("<= duration and duration <").append(upperBound).append(" then ").append("'" + i + "'");
        }
        return " case " + cases + "    else 0 " +
                " end as class ";
    }
}
