/*
 * Converts between epoch milliseconds, Calendar fields and int arrays, and formats times, dates,
 * weekdays and durations for display, all in the device's default time zone and locale. Two array
 * layouts coexist: getDate, getCurrentYMD, the first/last-date helpers and isToday use {year,
 * 0-based month, day}, while getCurrentTime, toArray and toLong use {year, 1-based month, day,
 * hour, minute, second}. Methods taking month0 bridge the two by adding 1 before calling toLong.
 * Formatting methods take a Context to read the user's date and time format and the day_of_week
 * string array, and duration text comes from convertSec and convertMilliSec.
 */
package com.valvirel.watasiha.timeinterval;

import android.content.Context;
import android.content.res.Resources;
import android.provider.Settings;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Locale;

public class Time {
    /**
     * 86,400,000 ms, a fixed day length; a calendar day that crosses a daylight-saving change is
     * shorter or longer than this.
     */
    public static final long MILLISECONDS_24HOURS = 24 * 60 * 60 * 1000;

    public Time() {
        super();
    }

    /**
     * Returns {year, 1-based month, day, hour 0-23, minute, second} for now; the +1 on MONTH gives
     * the layout that toLong and getJoinedTime expect.
     */
    public static int[] getCurrentTime() {
        int[] time = new int[6];
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        time[0] = cal.get(Calendar.YEAR);
        time[1] = cal.get(Calendar.MONTH) + 1;
        time[2] = cal.get(Calendar.DAY_OF_MONTH);
        time[3] = cal.get(Calendar.HOUR_OF_DAY);
        time[4] = cal.get(Calendar.MINUTE);
        time[5] = cal.get(Calendar.SECOND);

        return time;
    }

    /**
     * Midnight of day 1 of the current month in ms; getCurrentYMD gives a 0-based month, which
     * matches the month0 parameter of getTheBeginningOfDay.
     */
    public static long getTheBeginningOfCurrentMonth() {
        int[] ymd = Time.getCurrentYMD();
        return Time.getTheBeginningOfDay(ymd[0], ymd[1], 1);
    }

    public static int[] getCurrentYMD() {
        return getDate(System.currentTimeMillis());
    }

    /**
     * Month stays 0-based (January is 0), unlike toArray, so results compare directly with
     * Calendar constants and can be passed to the month0 methods.
     */
    public static int[] getDate(long date) {
        int[] ymd = new int[3];
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date);
        ymd[0] = calendar.get(Calendar.YEAR);
        ymd[1] = calendar.get(Calendar.MONTH);
        ymd[2] = calendar.get(Calendar.DAY_OF_MONTH);
        return ymd;
    }

    public static int[] getFirstDateOfThisWeek() {
        return getFirstDateOfWeek(System.currentTimeMillis());
    }
    public static int[] getLastDateOfThisWeek() {
        return Time.getLastDateOfWeek(System.currentTimeMillis());
    }

    public static int[] getFirstDateOfThisMonth() {
        return getFirstDateOfMonth(System.currentTimeMillis());
    }
    public static int[] getLastDateOfThisMonth() {
        return Time.getLastDateOfMonth(System.currentTimeMillis());
    }

    public static int[] getFirstDateOfThisYear() {
        return getFirstDateOfYear(System.currentTimeMillis());
    }
    public static int[] getLastDateOfThisYear() {
        return Time.getLastDateOfYear(System.currentTimeMillis());
    }

    /**
     * Same result as getTheBeginningOfDay(int, int, int): month0 + 1 offsets the - 1 inside
     * toLong, so month0 0 with date 15 gives midnight of January 15.
     */
    public static long toLongOfBeginningOfTheDate(int year, int month0, int date) {
        return toLong(new int[]{year, month0 + 1, date, 0, 0, 0});
    }

    /**
     * Steps back to the Sunday of the same week. For example, on a Wednesday (dow 4) it subtracts
     * 3 days.
     */
    public static int[] getFirstDateOfWeek(long date) {
        int dow = getDow(date);
        // Calendar days, not 24-hour blocks, so a daylight-saving change in between keeps the date.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date);
        calendar.add(Calendar.DATE, Calendar.SUNDAY - dow);
        return getDate(calendar.getTimeInMillis());
    }
    /**
     * Steps forward to the Saturday of the same week; on a Wednesday (dow 4) it adds 3 days. Weeks
     * here always run Sunday to Saturday, whatever first day of week the locale uses.
     */
    public static int[] getLastDateOfWeek(long date) {
        int dow = getDow(date);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date);
        calendar.add(Calendar.DATE, Calendar.SATURDAY - dow);
        return getDate(calendar.getTimeInMillis());
    }

    public static int[] getFirstDateOfMonth(long date) {
        int[] ymd = getDate(date);
        return new int[]{ ymd[0], ymd[1], 1 };
    }
    /**
     * The day part comes from getLastDate, so February gives 28 or 29 and April gives 30.
     */
    public static int[] getLastDateOfMonth(long date) {
        int[] ymd = getDate(date);
        return new int[]{ ymd[0], ymd[1], getLastDate(ymd[0], ymd[1]) };
    }

    public static int[] getFirstDateOfYear(long date) {
        int[] ymd = getDate(date);
        return new int[]{ ymd[0], Calendar.JANUARY, 1 };
    }
    /**
     * The year end is fixed as December 31 with the 0-based Calendar.DECEMBER (11), so the array
     * matches getDate's layout.
     */
    public static int[] getLastDateOfYear(long date) {
        int[] ymd = getDate(date);
        return new int[]{ ymd[0], Calendar.DECEMBER, 31 };
    }

    /**
     * The default separator is three spaces between the time part and the date part.
     */
    public static String format(Context context, long dateValue) {
        return format(context, dateValue, "   ");
    }

    /**
     * Builds "time:ss" + sep + "date(dow)": the locale time format is followed by two-digit
     * seconds, then the locale date format and the bracketed weekday from getDayOfWeekString.
     * Locale.ENGLISH keeps the seconds in ASCII digits.
     */
    public static String format(Context context, long dateValue, String sep) {
        java.text.DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(context.getApplicationContext());
        java.text.DateFormat timeFormat = android.text.format.DateFormat.getTimeFormat(context.getApplicationContext());
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(dateValue);
        return  timeFormat.format(calendar.getTime()) + ":" + String.format(Locale.ENGLISH, "%02d", calendar.get(Calendar.SECOND)) +
                sep + dateFormat.format(calendar.getTime()) + getDayOfWeekString(context, calendar);
    }

    /**
     * calendar.set leaves the current time of day in place, but only DAY_OF_WEEK of the first of
     * the month is read, from 1 (Sunday) to 7 (Saturday).
     */
    public static int getFirstDateDow(int year, int month0) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month0, 1);
        return calendar.get(Calendar.DAY_OF_WEEK);
    }

    /**
     * getActualMaximum honours leap years: month0 1 in a leap year gives 29, and month0 3 gives
     * 30.
     */
    public static int getLastDate(int year, int month0) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month0, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    public static String getFormatDate(Context context) {
        return getFormatDate(context, System.currentTimeMillis());
    }

    public static String getFormatTime(Context context) {
        return getFormatTime(context, System.currentTimeMillis());
    }

    public static String getFormatDate(Context context, long timestamp) {
        java.text.DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(context.getApplicationContext());
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);

        return dateFormat.format(calendar.getTime()) + getDayOfWeekString(context, calendar);
    }

    public static String getFormatDateWithoutDow(Context context, long timestamp) {
        java.text.DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(context.getApplicationContext());
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        return dateFormat.format(calendar.getTime());
    }

    public static String getFormatTime(Context context, long timestamp) {
        java.text.DateFormat timeFormat = android.text.format.DateFormat.getTimeFormat(context.getApplicationContext());
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        return timeFormat.format(calendar.getTime());
    }

    /**
     * Like getFormatTime, but appends ": " and two-digit seconds, with a space after the colon,
     * unlike format.
     */
    public static String getFormatTimeHMS(Context context, long timestamp) {
        java.text.DateFormat timeFormat = android.text.format.DateFormat.getTimeFormat(context.getApplicationContext());
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        return timeFormat.format(calendar.getTime()) + ": " + String.format(Locale.ENGLISH, "%02d", calendar.get(Calendar.SECOND));
    }

    /**
     * The index is DAY_OF_WEEK - 1, so Sunday maps to element 0 and Saturday to element 6; the
     * day_of_week array must hold seven names in that order.
     */
    private static String getDayOfWeekString(Context context, Calendar calendar) {
        String[] strings = getDows(context);
        return "(" + strings[calendar.get(Calendar.DAY_OF_WEEK) - 1] + ")";
    }

    public static String getDayOfWeekStringWithoutBrackets(Context context, long timestamp) {
        String[] strings = getDows(context);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        return strings[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    public static String[] getDows(Context context) {
        Resources res = context.getResources();
        return res.getStringArray(R.array.day_of_week);
    }

    /**
     * Counts days forward from today's weekday to the weekday of date, from 0 to 6. If today is
     * Friday (6) and date is a Monday (2), 2 - 6 = -4, plus 7 = 3. The same weekday gives 0, never
     * 7.
     */
    public static int getDowDifferenceFromTodays(long date) {
        int diff = getDow(date) - getDow(System.currentTimeMillis());
        if (diff < 0) diff += 7;
        return diff;
    }

    public static int getDow(long date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date);
        return calendar.get(Calendar.DAY_OF_WEEK);
    }

    public static int getElapsedMinutesSinceTheBeginningOfToday() {
        return getElapsedMinutesSinceTheBeginningOfDay(System.currentTimeMillis());
    }

    /**
     * Seconds and milliseconds are dropped; 13:45:59 gives 60 * 13 + 45 = 825.
     */
    public static int getElapsedMinutesSinceTheBeginningOfDay(final long timestamp) {
        int nowMinutes = 0;
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        nowMinutes += 60 * calendar.get(Calendar.HOUR_OF_DAY);
        nowMinutes += calendar.get(Calendar.MINUTE);
        return nowMinutes;
    }

    public static int getMinute(long timestamp) {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        return calendar.get(Calendar.MINUTE);
    }

    /**
     * Only the hour and minute are printed: a Japanese locale gives unpadded "9時5分", and every
     * other language gives padded "09:05".
     */
    public static String getTimeWithUnit(long timestamp) {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        int[] hms = {
                calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE),
                calendar.get(Calendar.SECOND)};
        if (isSettingLanguageJapanese()) {
            return hms[0] + "時" + hms[1] + "分";
        } else {
            return padToTwoDigits(hms[0]) + ":" + padToTwoDigits(hms[1]);
        }
    }

    public static boolean isSettingLanguageJapanese() {
        return Locale.getDefault().getLanguage().equals("ja");
    }

    /**
     * Only indexes 3 and 4 are read, so it accepts the six-element layout from toArray or
     * getCurrentTime and prints "HH:mm".
     */
    public static String getJoinedTimeWithoutDate(int[] ymdhms) {
        return padToTwoDigits(ymdhms[3]) + ":" + padToTwoDigits(ymdhms[4]);
    }

    /**
     * Joins year, 1-based month and day with "-", then the time with ":". The year is printed in
     * full because padding only touches one-character strings.
     */
    public static String getJoinedTime(int[] ymdhms) {
        return
            padToTwoDigits(ymdhms[0]) + "-" + padToTwoDigits(ymdhms[1]) + "-" + padToTwoDigits(ymdhms[2]) +
            " " +
            padToTwoDigits(ymdhms[3]) + ":" + padToTwoDigits(ymdhms[4]) + ":" + padToTwoDigits(ymdhms[5]);
    }

    /**
     * Pads only one-character strings: 7 gives "07", 12 stays "12", 123 stays "123", and -5 stays
     * "-5" because its text already has two characters.
     */
    public static String padToTwoDigits(int i) {
        String s = "" + i;
        if (s.length() == 1) s = "0" + i;
        return s;
    }

    public static String padToTwoDigits(long i) {
        String s = "" + i;
        if (s.length() == 1) s = "0" + i;
        return s;
    }

    public static long getTheBeginningOfDay(int year, int month0, int date) {
        return toLong(new int[] {
                year,
                month0 + 1,
                date,
                0, 0, 0
        });
    }

    /**
     * Subtracts the hour, minute, second and millisecond parts from the timestamp itself instead
     * of rebuilding the date: at 09:30:15.250 it takes away 9 h, 30 min, 15 s and 250 ms.
     */
    public static long getTheBeginningOfDay(long timestamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        return timestamp - (long)calendar.get(Calendar.HOUR_OF_DAY) * 60 * 60 * 1000 - (long)calendar.get(Calendar.MINUTE) * 60 * 1000 - (long)calendar.get(Calendar.SECOND) * 1000 - timestamp % 1000;
    }

    /**
     * Hours are not wrapped at 24: 125 gives "02:05" and 1500 gives "25:00".
     */
    public static String toHourMinute(int minutes) {
        int hours = minutes / 60;
        int mins = minutes % 60;
        return padToTwoDigits(hours) + ":" + padToTwoDigits(mins);
    }

    /**
     * Compares year, 1-based month and day from toArray, so the time of day is ignored.
     */
    public static boolean isSameDate(long timestamp1, long timestamp2) {
        int[] ymd1 = toArray(timestamp1);
        int[] ymd2 = toArray(timestamp2);
        for (int i=0; i<3; i++) {
            if (ymd1[i] != ymd2[i]) return false;
        }
        return true;
    }

    /**
     * clear() first zeroes every field, milliseconds included, so the result lands on a whole
     * second. The array month is 1-based and is made 0-based here. Calendar is lenient by default,
     * so day 32 of January rolls over to February 1.
     */
    public static long toLong(int[] ymdhms) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(
                ymdhms[0],
                ymdhms[1] - 1,
                ymdhms[2],
                ymdhms[3],
                ymdhms[4],
                ymdhms[5]
        );
        return calendar.getTimeInMillis();
    }

    /**
     * Inverse of toLong down to the second: the month comes back 1-based and milliseconds are
     * dropped.
     */
    public static int[] toArray(long timestamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        return new int[] {
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH),
                calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE),
                calendar.get(Calendar.SECOND)
        };
    }

    /**
     * Picks the largest unit that is at least 1 and prints every smaller unit after it: 45 gives
     * "45s", 3725 gives "01h 02m 05s", and 90061 gives "01d 01h 01m 01s".
     */
    public static String convertSec(long sec) {
        if (sec / 60L < 1) {
            return padToTwoDigits(sec) + "s";
        } else if (sec / 3600L < 1) {
            return padToTwoDigits(sec / 60L) + "m " + padToTwoDigits(sec % 60L) + "s";
        } else if (sec / (24 * 3600L) < 1) {
            return padToTwoDigits(sec / 3600L) + "h " + padToTwoDigits(sec % 3600L / 60L) + "m " + padToTwoDigits(sec % 60L) + "s";
        } else {
            return padToTwoDigits(sec / (24 * 3600L)) + "d " + padToTwoDigits((sec % (24 * 3600L)) / 3600L) + "h " + padToTwoDigits((sec % 3600L) / 60L) + "m " + padToTwoDigits(sec % 60L) + "s";
        }
    }

    /**
     * Same layout as convertSec, with a three-digit millisecond part added: 42 gives "042ms", and
     * 61500 gives 61500 / 60000 = 1 minute, 1500 / 1000 = 1 second and 500, so "01m 01s 500ms".
     */
    public static String convertMilliSec(long ms) {
        if (ms < 1000) {
            return getMs(ms);
        } else if (ms / 60000L < 1) {
            return padToTwoDigits(ms % 60000L / 1000L) + "s " + getMs(ms % 1000L);
        } else if (ms / 3600000L < 1) {
            return padToTwoDigits(ms / 60000L) + "m " + padToTwoDigits(ms % 60000L / 1000L) + "s " + getMs(ms % 1000L);
        } else if (ms / MILLISECONDS_24HOURS < 1) {
            return padToTwoDigits(ms / 3600000L) + "h " + padToTwoDigits(ms % 3600000L / 60000L) + "m " + padToTwoDigits(ms % 60000L / 1000L) + "s " + getMs(ms % 1000L);
        } else {
            return padToTwoDigits(ms / MILLISECONDS_24HOURS) + "d " + padToTwoDigits((ms % MILLISECONDS_24HOURS) / 3600000L) + "h " + padToTwoDigits((ms % 3600000L) / 60000L) + "m " + padToTwoDigits(ms % 60000L / 1000L) + "s " + getMs(ms % 1000L);
        }
    }

    /**
     * "%03d" pads to three digits, so 5 becomes "005ms".
     */
    private static String getMs(long ms) {
        return String.format(Locale.ENGLISH, "%03d", ms) + "ms";
    }

    // 0 to 1
    public static double positionOfInThe24H(long time) {
        int[] ymd = getDate(time);
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(ymd[0], ymd[1], ymd[2], 0, 0, 0);
        return ((double) time - calendar.getTimeInMillis()) / MILLISECONDS_24HOURS;
    }

    /**
     * Compares year, 0-based month and day with the current date, so any time on the same local
     * day counts.
     */
    public static boolean isToday(long timestamp) {
        int[] ymd = getDate(timestamp);
        int[] todayYmd = getDate(System.currentTimeMillis());
        for (int i = 0; i < 3; i++) {
            if (ymd[i] != todayYmd[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * A null setting counts as 24-hour; any other value counts only if it contains "24".
     */
    public static boolean is24(Context context) {
        if (get12_24(context) == null) {
            return true;
        } else {
            return get12_24(context).contains("24");
        }
    }

    public static String get12_24(Context context) {
        return Settings.System.getString(context.getContentResolver(), Settings.System.TIME_12_24);
    }

    /**
     * Adds a fixed 86,400,000 ms, so across a daylight-saving change the clock time of the result
     * shifts by the size of the change.
     */
    public static long add24Hours(long timestamp) {
        return timestamp + MILLISECONDS_24HOURS;
    }
}
