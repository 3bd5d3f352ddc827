/*
 * Reads and writes app settings in the private SharedPreferences file "settings" through a
 * singleton created on first use. Booleans are stored as int 1 or 0, the ad-expiry time as a long,
 * and each reader supplies its own default for a missing key. Writes use apply(), so they are
 * saved to disk in the background but are seen by later reads in the same process. The three
 * widget readers are static, so they can be called without getInstance, while every writer needs
 * the instance.
 */
package com.valvirel.watasiha.timeinterval.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

/*
 *
 * SharedPreferences キーの命名規則：
 * 1. Don't use a prefix for preference file names and keys;
 * 2. use a prefix for Intent extra keys;
 * 3. use a prefix for broadcast actions, content providers,etc.
 *
 * */

public class myPreferences {

    /**
     * These are the values the widget readers return when nothing is stored: size 40, opaque white
     * text and a fully transparent background.
     */
    public static final int defaultWidgetTextSize = 40;
    public static final int defaultWidgetTextColor = Color.parseColor("#ffffff");
    public static final int defaultWidgetBgColor = Color.TRANSPARENT;
    private final String INTERVAL_VISIBLE = "interval_visible";
    private final String SHORTCUT_VISiBLE = "shortcut_visible";
    private final String VIBRATE = "vibrate";
    private final String HIDE_SECOND = "hide_second";
    private final String FONT_SIZE_LABEL = "font_size_label";
    private final String FONT_SIZE_DATE = "font_size_date";
    private final String FONT_SIZE_TIME = "font_size_time";
    private final String HOME_TAG_ADDRESS_ID = "home_tag_address_id";
    private final String CALENDER_TAG_ADDRESS_ID = "calender_tag_address_id";
    private final String TIMELINE_TAG_ADDRESS_ID = "timeline_tag_address_id";
    private final String STATISTICS_TAG_ADDRESS_ID = "statistics_tag_address_id";
    private final String GRAPH_FONT_SIZE = "graph_font_size";
    /**
     * This key string begins with a space; values are found by the exact key, so changing the
     * string would leave saved values unread.
     */
    private final String IS_MEMO_SINGLE_LINE = " is_memo_single_line";
    private final String TIMESTAMP_FONT_SIZE = "timestamp_font_size";
    private final String TAG_COLUMN_NUMBER = "tag_column_number";
    private final String SORT_BY_COLUMN = "sort_by_column";
    private final String SORT_ORDER = "sort_order";
    private final String REMOVE_ADS_EXPIRE = "remove_ads_expire";
    private static final String FILE_NAME = "settings";
    /**
     * These keys are static because the static widget readers use them.
     */
    private static final String WIDGED_TAPPED_COUNT = "widget_tapped_count";
    private static final String WIDGET_TEXT_SIZE = "widget_text_size";
    private static final String WIDGET_TEXT_COLOR = "widget_text_color";
    private static final String WIDGET_BACKGROUND_COLOR = "widget_background_color";
    private static myPreferences instance;

    private myPreferences() {
    }

    static public myPreferences getInstance() {
        // The instance is created on the first call, and every later call returns that same
        // object.
        if (instance == null)
            instance = new myPreferences();
        return instance;
    }

    // writer
    public void writeRemoveAdsExpire(Context context, long millis) {
        // millis is a long, so this selects the long overload and stores it with putLong; reading
        // this key with getInt would throw ClassCastException.
        write(context, REMOVE_ADS_EXPIRE, millis);
    }

    public void writeHomeTagAddressId(Context context, int address_id) {
        write(context, HOME_TAG_ADDRESS_ID, address_id);
    }
    public void writeCalenderTagAddressId(Context context, int address_id) {
        write(context, CALENDER_TAG_ADDRESS_ID, address_id);
    }
    public void writeTimelineTagAddressId(Context context, int address_id) {
        write(context, TIMELINE_TAG_ADDRESS_ID, address_id);
    }

    public void writeStatisticsTagAddressId(Context context, int address_id) {
        write(context, STATISTICS_TAG_ADDRESS_ID, address_id);
    }

    public void writeIntervalVisibility(Context context, boolean b) {
        // true is stored as 1 and false as 0.
        write(context, INTERVAL_VISIBLE, b ? 1 : 0);
    }

    public void writeIsMemoSingleLine(Context context, boolean b) {
        write(context, IS_MEMO_SINGLE_LINE, b? 1 : 0);
    }

    public void writeShortcutVisibility(Context context, boolean b) {
        write(context, SHORTCUT_VISiBLE, b ? 1 : 0);
    }


    public void writeGraphFontSize(Context context, int i){
        write(context, GRAPH_FONT_SIZE, i);
    }

    public void writeTimestampFontSize(Context context, int i) {
        write(context, TIMESTAMP_FONT_SIZE, i);
    }
    public void writeTagColumnNumber(Context context, int i) {
        write(context, TAG_COLUMN_NUMBER, i);
    }

    public void writeSortByColumn(Context context, int i){
        write(context, SORT_BY_COLUMN, i);
    }

    public void writeSortOrder(Context context, int i){
        write(context, SORT_ORDER, i);
    }

    public void writeHideSecond(Context context, boolean b){
        write(context, HIDE_SECOND, b ? 1 : 0);
    }

    public void  writeFontSizeLabel(Context context, int i) {
        write(context, FONT_SIZE_LABEL, i);
    }
    public void  writeFontSizeDate(Context context, int i){
        write(context, FONT_SIZE_DATE, i);
    }

    public void  writeFontSizeTime(Context context, int i){
        write(context, FONT_SIZE_TIME, i);
    }
    public void writeWidgetTappedCount(Context context, int i) {
        write(context, WIDGED_TAPPED_COUNT, i);
    }

    public void writeWidgetTextSize(Context context, int i){
        write(context, WIDGET_TEXT_SIZE, i);
    }

    public void writeWidgetTextColor(Context context, int i){
        write(context, WIDGET_TEXT_COLOR,i);
    }

    public void writeWidgetBackgroundColor(Context context, int i){
        write(context, WIDGET_BACKGROUND_COLOR, i);
    }


    void writeVibrate(Context context, boolean isChecked) {
        write(context, VIBRATE, isChecked ? 1 : 0);
    }

    // reader
    public long readRemoveAdsExpire(Context context) {
        // Returns -1 when no expiry time is stored.
        return read(context, REMOVE_ADS_EXPIRE, -1L);
    }

    public int readHomeTagAddressId(Context context) {
        return read(context, HOME_TAG_ADDRESS_ID, 0);
    }

    public int readCalenderTagAddressId(Context context) {
        return read(context, CALENDER_TAG_ADDRESS_ID, 0);
    }

    public int readTimelineTagAddressId(Context context) {
        return read(context, TIMELINE_TAG_ADDRESS_ID, 0);
    }

    public int readStatisticsTagAddressId(Context context) {
        return read(context, STATISTICS_TAG_ADDRESS_ID, 0);
    }


    public boolean readIntervalVisible(Context context) {
        // Only a stored 1 reads as true; with no stored value this reads as true, through the
        // default of 1.
        return 1 == read(context, INTERVAL_VISIBLE, 1);
    }

    public boolean readIsMemoSingleLine(Context context) {
        // With no stored value this and the other boolean readers read as false, except
        // readIntervalVisible and readVibrate.
        return 1 == read(context, IS_MEMO_SINGLE_LINE, 0);
    }

    public boolean readShortcutVisible(Context context) {
        return 1 == read(context, SHORTCUT_VISiBLE, 0);
    }

    public int readGraphFontSize(Context context) {
        // The default graph font size is 10, the timestamp font size 12, and the label, date and
        // time font sizes 16 each.
        return read(context, GRAPH_FONT_SIZE, 10);
    }

    public int readTimestampFontSize(Context context) {
        return read(context, TIMESTAMP_FONT_SIZE, 12);
    }

    public int readTagColumnNumber(Context context) {
        return read(context, TAG_COLUMN_NUMBER, 1);
    }

    public int readSortByColumn(Context context) {
        return read(context, SORT_BY_COLUMN, 0);
    }

    public int readSortOrder(Context context) {
        return read(context, SORT_ORDER, 0);
    }

    public boolean readHideSecond(Context context) {
        return 1 == read(context, HIDE_SECOND, 0);
    }

    public int readFontSizeLabel(Context context) {
        return read(context, FONT_SIZE_LABEL, 16);
    }

    public int readFontSizeDate(Context context) {
        return read(context, FONT_SIZE_DATE, 16);
    }

    public int readFontSizeTime(Context context) {
        return read(context, FONT_SIZE_TIME, 16);
    }

    public int readWidgetTappedCount(Context context) {
        return read(context, WIDGED_TAPPED_COUNT, 0);
    }

    public static int readWidgetTextSize(Context context){
        // Static, so widget code can read its appearance without the singleton.
        return read(context, WIDGET_TEXT_SIZE, defaultWidgetTextSize);
    }

    public static int readWidgetTextColor(Context context) {
        return read(context, WIDGET_TEXT_COLOR, defaultWidgetTextColor);
    }

    public static int readWidgetBackgroundColor(Context context) {
        return read(context, WIDGET_BACKGROUND_COLOR, defaultWidgetBgColor);
    }



    boolean readVibrate(Context context) {
        // Vibration is on when no value has been stored.
        return 1 == read(context, VIBRATE, 1);
    }


    /**
     * This reader is static because the static widget readers call it; each call fetches the same
     * named SharedPreferences.
     */
    private static int read(Context context, String key, int defValue) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return sp.getInt(key, defValue);
    }

    private void write(Context context, String key, int value) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(key, value);
        // apply() changes memory at once and writes to disk in the background, without returning
        // success as commit() does.
        editor.apply();
    }

    private String read(Context context, String key, String defValue) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return sp.getString(key, defValue);
    }

    private void write(Context context, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        editor.apply();
    }


    private long read(Context context, String key, long defValue) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // The getLong and putLong overloads serve only the long-valued key, REMOVE_ADS_EXPIRE.
        return sp.getLong(key, defValue);
    }


    private void write(Context context, String key, long value) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(key, value);
        editor.apply();
    }
}
