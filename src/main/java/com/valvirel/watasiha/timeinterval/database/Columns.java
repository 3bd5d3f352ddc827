/*
 * Shared SQL vocabulary for the table helpers: column names used in schemas and queries, plus type
 * and constraint fragments that start with a space so they append straight onto a column name,
 * e.g. WORD+TEXT+UNIQUE+NOT_NULL gives "word text unique not null ".
 */
package com.valvirel.watasiha.timeinterval.database;

// todo split this
public class Columns {

    static final String INTEGER = " integer";
    static final String TEXT = " text";
    static final String UNIQUE = " unique";

    static final String NOT_NULL = " not null ";
    static final String PRIMARY_KEY = " primary key";
    /**
     * Spaces on both sides let a literal follow directly, as in TEXT_COLOR+INTEGER+DEFAULT+value
     * in DBTags.
     */
    static final String DEFAULT = " default ";

    public static final String NAME = "name";
    public static final String FULL_NAME = "full_name";

    static final String SHORTCUT_ID = "shortcut_id";
    static final String TAG_ID = "tag_id";
    static final String PARENT_TAG_ID = "parent_tag_id";

    static final String TIME_INTERVAL_ID = "time_interval_id";
    /**
     * Qualified with the timeIntervals table and ending in a space, so the next query token can
     * follow without a separator.
     */
    public static final String TIME_INTERVAL_ROW_ID = "timeIntervals.rowid ";

    public static final String START_TIME = "start_time";
    public static final String END_TIME = "end_time";
    static final String POSITION = "position";

    @SuppressWarnings("unused")
    static final String ID = "id";
    @SuppressWarnings("unused")
    static final String ROW_ID = "row_id";

    public static final String WORD = "word";
    public static final String MEMO = "memo";
    public static final String TIMESTAMP = "timestamp";
    static final String WIDGET_ID = "widget_id";

    public static final String BGCOLOR = "bgcolor";

    /**
     * Holds the slash-joined path of a tag's ancestors; DBAbstract.getTagFullName adds "/" and the
     * tag's own name to it.
     */
    static final String PARENT_FULL_NAME = "parent_full_name";
    public static final String TEXT_COLOR = "text_color";
    public static final String IS_MEASURING = "is_measuring";
    static final String TEMP_START_TIME = "temp_start_time";
    public static final String TEMP_MEMO = "temp_memo";

    public static final String UPDATE_TIME = "update_time";

    public static final String LATEST_RECORDED_TIME = "latest_recorded_time";
}
