/*
 * Names the settings table and fulfils the DBAbstract contract; getAttributes returns an empty
 * column list.
 */
package com.valvirel.watasiha.timeinterval.database;

import android.database.sqlite.SQLiteDatabase;

class DBSettings extends DBAbstract{

    public static final String TABLE_NAME = "settings";

    @Override
    void createTableAndInsertInitialValues(SQLiteDatabase db) {
    }

    public String[] getAttributes() { return new String[]{};}

    void insertInitialValue(){
    }
}
