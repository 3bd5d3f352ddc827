/*
 * Holds one recorded interval with its tag, colours and memo, and builds display text for it. It
 * keeps two time ranges: start and end as stored, and filteredStart and filteredEnd, which stay 0
 * until their setters run. Every getText variant and getFilteredDuration read the filtered pair,
 * while getIntervalString reads the raw pair. Tag text is shown either with its first five
 * characters cut or with a given root prefix removed.
 */
package com.valvirel.watasiha.timeinterval;

import android.content.Context;

import java.util.regex.Pattern;

public class TimeInterval {
    private int timeIntervalId;
    private String tagFullName;
    private int tagId;
    private long start;
    private long end;
    private int textColor;
    private int bgColor;
    private String memo;
    /**
     * The clipped range used for display and duration; both values stay 0 until setFilteredStart
     * and setFilteredEnd are called.
     */
    private long filteredStart;
    private long filteredEnd;


    public TimeInterval() {
    }

    public TimeInterval(
            int timeIntervalId,
            long start,
            long end,
            int tagId,
            String tagFullName,
            int textColor,
            int bgColor,
            String memo) {
        this.timeIntervalId = timeIntervalId;
        this.start = start;
        this.end = end;
        this.tagId = tagId;
        this.tagFullName = tagFullName;
        this.textColor = textColor;
        this.bgColor = bgColor;
        // A null memo is stored as "", so text built right after construction still gets a "\n"
        // followed by an empty memo; only setMemo(null) removes the memo line.
        this.memo = memo == null ? "" : memo;
    }

    /**
     * Gives "start - end", then the duration on the next line followed by the tag, then the memo
     * on its own line when memo is not null.
     */
    public String getText(Context context) {
        String memoString = memo == null ? "" : "\n" + memo;
        return getFilteredIntervalString(context) + "  " + this.getTagFullNameRootOmitted() + memoString;
    }

    public String getText(Context context, String rootTagName) {
        String memoString = memo == null ? "" : "\n" + memo;
        return getFilteredIntervalString(context) + "  " + this.getRelativeTagName(rootTagName) + memoString;
    }

    /**
     * Here the tag goes on its own line after the duration instead of sharing that line.
     */
    public String getTextWithoutMemo(Context context, String rootTagName) {
        return getFilteredIntervalString(context) + "\n" + this.getRelativeTagName(rootTagName);
    }

    public String getTextWithoutMemo(Context context) {
        return getFilteredIntervalString(context) + "  " + this.getTagFullNameRootOmitted();
    }
    public String getTextWithoutDate(Context context, String rootTagName) {
        String memoString = memo == null ? "" : "\n" + memo;
        return getFilteredIntervalStringWithoutDate(context) + "   " + this.getRelativeTagName(rootTagName) + memoString;
    }
    public String getTextWithoutDateAndMemo(Context context, String rootTagName) {
        return getFilteredIntervalStringWithoutDate(context) + "\n" + this.getRelativeTagName(rootTagName);
    }
    /**
     * rootTagName is quoted, so characters such as "." or "(" in it are stripped as written.
     */
    public String getRelativeTagName(String rootTagName) {
        // The "^" anchor removes only a leading match; a name that does not start with rootTagName
        // comes back unchanged.
        return tagFullName.replaceAll("^" + Pattern.quote(rootTagName), "");
    }

    /**
     * Shows times only, each as the time plus ": ss", with the duration in brackets on the same
     * line.
     */
    private String getFilteredIntervalStringWithoutDate(Context context) {
        return Time.getFormatTimeHMS(context, filteredStart) + " - " + Time.getFormatTimeHMS(context, filteredEnd) + "  (" + this.getFilteredDurationString() + ")";
    }
    private String getFilteredIntervalString(Context context) {
        return Time.format(context, filteredStart) + " - " + Time.format(context, filteredEnd) + "\n" + this.getFilteredDurationString();
    }

    private String getFilteredDurationString() {
        return Time.convertMilliSec(getFilteredDuration());
    }

    /**
     * Uses the raw start and end, not the filtered pair, and breaks the line after the dash.
     */
    public String getIntervalString(Context context) {
        String duration = Time.convertMilliSec(end - start);
        return Time.format(context, start) + " -\n" + Time.format(context, end) + "\n" + duration;
    }

    public int getTimeIntervalId() {
        return timeIntervalId;
    }

    public long getStart() {
        return start;
    }

    public int getTagId() {
        return tagId;
    }

    /**
     * Drops exactly the first five characters; a tagFullName shorter than five characters throws
     * StringIndexOutOfBoundsException.
     */
    public String getTagFullNameRootOmitted() {
        return tagFullName.substring(5);
    }

    public int getTextColor() {
        return textColor;
    }

    public int getBgColor() {
        return bgColor;
    }

    public String getMemo() {
        return memo;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public void setTagId(int tagId) {
        this.tagId = tagId;
    }

    public void setTagFullName(String tagFullName) {
        this.tagFullName = tagFullName;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public long getEnd() {
        return end;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    /**
     * The filtered length in ms; it is 0 until both filtered setters have run.
     */
    public long getFilteredDuration() {
        return filteredEnd - filteredStart;
    }

    public long getFilteredStart() {
        return filteredStart;
    }

    public void setFilteredStart(long filteredStart) {
        this.filteredStart = filteredStart;
    }

    public long getFilteredEnd() {
        return filteredEnd;
    }

    public void setFilteredEnd(long filteredEnd) {
        this.filteredEnd = filteredEnd;
    }
}
