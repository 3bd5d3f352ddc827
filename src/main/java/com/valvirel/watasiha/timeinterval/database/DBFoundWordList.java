/*
 * Keeps a list of distinct words, each with the time it was last recorded. insert adds a word or
 * only refreshes its time, selectAll lists the most recently recorded words first, and
 * deleteExpired drops words whose time is older than 30 times Time.MILLISECONDS_24HOURS.
 */
package com.valvirel.watasiha.timeinterval.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valvirel.watasiha.timeinterval.Time;

import java.util.LinkedList;
import java.util.List;

class DBFoundWordList extends DBAbstract{

    static final String TABLE_NAME="foundWords";
    /**
     * word is unique and not null, so each word keeps one row and a repeat refreshes its
     * update_time.
     */
    private final String[] ATTRIBUTES = {
            Columns.WORD+Columns.TEXT+Columns.UNIQUE+Columns.NOT_NULL,
            Columns.UPDATE_TIME+ Columns.INTEGER
    };

    @Override
    void createTableAndInsertInitialValues(SQLiteDatabase db) {
        createTable(db, TABLE_NAME, ATTRIBUTES);
    }


    void insert(myDatabase mDB, String word){
        // A null or empty word is ignored without writing anything.
        if (word==null || word.isEmpty())return;
        // Quotes are doubled so a word like it's still matches; the same clause later picks the
        // row to update.
        String whereClause = Columns.WORD+"='"+word.replaceAll("'","''")+"'";
        boolean exist = mDB.getCount(DBFoundWordList.TABLE_NAME,whereClause)>0;

        SQLiteDatabase wdb = mDB.getWritableDatabase();
        ContentValues values = new ContentValues();
        // Both branches set update_time; only a new row also needs the word itself.
        values.put(Columns.UPDATE_TIME, System.currentTimeMillis());
        if(exist){
            wdb.update(DBFoundWordList.TABLE_NAME, values, whereClause, null);
        }else{
            values.put(Columns.WORD, word);
            wdb.insert(DBFoundWordList.TABLE_NAME, null, values);
        }
    }

    List<String> selectAll(SQLiteDatabase db) {
        List<String> ret = new LinkedList<>();
        String q = " select * from foundWords order by "+ Columns.UPDATE_TIME + " desc";
        Cursor cursor = db.rawQuery(q,null);
        while(cursor.moveToNext()) {
            ret.add(cursor.getString(cursor.getColumnIndex(Columns.WORD)));
        }
        cursor.close();
        return ret;
    }

    void deleteExpired(SQLiteDatabase db){
        long expiredDuration = 30 * Time.MILLISECONDS_24HOURS;
        // The cutoff is now minus the window; rows whose update_time is below it are removed.
        String whereClause = Columns.UPDATE_TIME+"<"+(System.currentTimeMillis()-expiredDuration);
        db.delete(TABLE_NAME, whereClause, null);
    }
}
