/*
 * Stores an optional memo for each time interval, keyed by a unique time_interval_id that
 * references timeIntervals with on delete cascade. The public update is the entry point: a null or
 * empty memo deletes the row, and otherwise it updates the existing row or inserts a new one.
 */
package com.valvirel.watasiha.timeinterval.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

class DBMemo extends DBAbstract{

    static final String TABLE_NAME = "memos";
    private final String[] ATTRIBUTES = {
            Columns.TIME_INTERVAL_ID+Columns.INTEGER+Columns.UNIQUE,
            Columns.MEMO+Columns.TEXT+Columns.NOT_NULL,
            getForeignKeyConstraint(Columns.TIME_INTERVAL_ID,"timeIntervals",Columns.TIME_INTERVAL_ID)
    };

    @Override
    void createTableAndInsertInitialValues(SQLiteDatabase db) {
        createTable(db, TABLE_NAME, ATTRIBUTES);
    }

    void insert(SQLiteDatabase wdb, int timeIntervalId, String memo){
        ContentValues values = new ContentValues();
        values.put(Columns.TIME_INTERVAL_ID, timeIntervalId);
        values.put(Columns.MEMO, memo);
        // insertOrThrow raises SQLException on a constraint failure, such as a second memo for an
        // interval that already has one.
        wdb.insertOrThrow(TABLE_NAME, null,values);
    }


    private void update(SQLiteDatabase wdb, int timeIntervalId, String memo){
        ContentValues values = new ContentValues();
        values.put(Columns.TIME_INTERVAL_ID, timeIntervalId);
        values.put(Columns.MEMO, memo);
        wdb.update(TABLE_NAME,values,Columns.TIME_INTERVAL_ID + "=" + timeIntervalId,null);
    }

    public void update(SQLiteDatabase wdb,myDatabase mDB, int timeIntervalId, String memo) {
        // Existence is counted before branching, so the insert path runs only when no row has this
        // id.
        boolean isMemoExist = mDB.getCount(DBMemo.TABLE_NAME,Columns.TIME_INTERVAL_ID+"="+timeIntervalId)!=0;
        if (memo==null || memo.isEmpty()){
            delete(wdb,timeIntervalId);
        }else if(isMemoExist){
            update(wdb,timeIntervalId, memo);
        }else{
            insert(wdb, timeIntervalId,memo);
        }
    }


    void delete(SQLiteDatabase wdb, int timeIntervalId){
        // Deleting an id that has no memo removes nothing.
        wdb.delete(DBMemo.TABLE_NAME,Columns.TIME_INTERVAL_ID+"="+timeIntervalId,null);
    }


}
