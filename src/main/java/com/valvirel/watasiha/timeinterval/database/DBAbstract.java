/*
 * Base for the per-table helpers: each subclass builds its table in
 * createTableAndInsertInitialValues with createTable and getForeignKeyConstraint, and shares
 * helpers for quoting SQL literals and forming a tag's full path.
 */
package com.valvirel.watasiha.timeinterval.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

// todo split this according to role


abstract class DBAbstract {



    //Tableの作成と初期データ挿入を行う
    abstract void createTableAndInsertInitialValues(SQLiteDatabase db);

    //引数のattriesを全て属性(カラム)にもつテーブルを作成する
    protected void createTable(SQLiteDatabase db, String tableName, String[] attries){
        // Because of if not exists, a repeat call leaves an existing table as it is.
        db.execSQL("create table if not exists "+tableName+"("+TextUtils.join(",", attries)+")");
    }

    protected String getForeignKeyConstraint(String childColumn, String parentTable, String parentColumn){
        return String.format("foreign key(%s) references %s(%s) on delete cascade",childColumn,parentTable,parentColumn);
    }

    static String escapeSingleQuote(String str){
        // Doubling quotes keeps the value inside a '...' literal, e.g. it's becomes it''s.
        return str.replace("'","''");
    }

    static String getTagFullName(Cursor cursor){
        // Root has an empty parent path, so it yields "/root", and its child work yields
        // "/root/work".
        return cursor.getString(cursor.getColumnIndex(Columns.PARENT_FULL_NAME)) +"/"+cursor.getString(cursor.getColumnIndex(Columns.NAME));
    }

}
