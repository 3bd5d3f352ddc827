/*
 * Exports timestamp rows by passing its filter fields to myDatabase.writeTimestamps, which writes
 * them into a stream that mFile opens for the target Uri. Set the filters before write, either
 * with setAll, setSpecifiedDate or setBefore, or with the single setters. Unset fields keep Java
 * defaults: 0 for tagId, from and to, and null for memoFilter. Any exception is logged one stack
 * frame per line and rethrown as a RuntimeException, so the failure reaches saveToUri.
 */
package com.valvirel.watasiha.timeinterval.database;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.valvirel.watasiha.timeinterval.Time;
import com.valvirel.watasiha.timeinterval.mFile;

import java.io.FileOutputStream;

public class ExportCsv implements Export {

    /**
     * These filter values are passed unchanged to writeTimestamps.
     */
    private int tagId;
    private long from;
    private long to;
    private String memoFilter;

    @Override
    public boolean write(final Context context, final myDatabase db, Uri uri) {
        // Errors are logged and thrown on, so saveToUri returns false when the rows were not all
        // written.
        return mFile.getInstance().saveToUri(context, uri, new mFile.Callback() {
            @Override
            public void write(FileOutputStream fileOutputStream) {
                try {
                    writeTimestamps(context, db, fileOutputStream);
                } catch (Exception e) {
                    // Each stack frame is logged as its own entry under the tag "test".
                    for (StackTraceElement s : e.getStackTrace()) {
                        Log.e("test", "write error" + s);
                    }
                    throw new RuntimeException(e);
                }
            }
        });
    }

    private void writeTimestamps(Context context, myDatabase db, FileOutputStream fileOutputStream) {
        try {
            db.writeTimestamps(context, fileOutputStream, tagId, from, to, memoFilter);
        } catch (Exception e) {
            for (StackTraceElement s : e.getStackTrace()) {
                Log.e("test", "write error" + s);
            }
            throw new RuntimeException(e);
        }
    }

    public void setAll() {
        tagId = 0;
        from = 0;
        // from 0 and to Long.MAX_VALUE cover every non-negative time, with tagId 0 and no memo
        // filter.
        to = Long.MAX_VALUE;
        memoFilter = null;
    }

    public void setSpecifiedDate(int tagId, int year, int month, int day, String memoFilter) {
        this.tagId = tagId;
        from = Time.getTheBeginningOfDay(year, month, day);
        // The range runs from the start of the given day to a point 24 hours later, as computed by
        // Time.
        to = Time.add24Hours(from);
        this.memoFilter = memoFilter;
    }

    public void setBefore(int tagId, int before, String memoFilter) {
        this.tagId = tagId;
        from = 0;
        // before is an int, widened to long and used directly as the upper bound.
        to = before;
        this.memoFilter = memoFilter;
    }


    public void setTagId(int tagId) {
        this.tagId = tagId;
    }

    public void setFrom(long from) {
        this.from = from;
    }

    public void setTo(long to) {
        this.to = to;
    }

    public void setMemoFilter(String memoFilter) {
        this.memoFilter = memoFilter;
    }

    public int getTagId() {
        return tagId;
    }

    public long getFrom() {
        return from;
    }

    public long getTo() {
        return to;
    }

    public String getMemoFilter() {
        return memoFilter;
    }
}
