/*
 * Keeps an ordered list of shortcuts to tags, at most one per tag, with positions 0,1,2,... in
 * order. register appends a new shortcut at the end. The deleteShortcut trigger, created with the
 * table, shifts later positions down after a delete. updatePosition moves one shortcut and shifts
 * those in between. selectAll joins each shortcut to its tag's name and colours and returns them
 * by position.
 */
package com.valvirel.watasiha.timeinterval.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valvirel.watasiha.timeinterval.TagShortcut;

import java.util.LinkedList;
import java.util.List;

public class DBTagShortcuts extends DBAbstract{

    static final String TABLE_NAME = "tag_shortcuts";

    private final String[] ATTRIBUTES = {
            Columns.SHORTCUT_ID+Columns.INTEGER+Columns.PRIMARY_KEY,
            Columns.TAG_ID+Columns.INTEGER +Columns.UNIQUE,

            Columns.POSITION+Columns.INTEGER,


            getForeignKeyConstraint(Columns.TAG_ID,DBTags.TABLE_NAME,Columns.TAG_ID)

    };

    @Override
    void createTableAndInsertInitialValues(SQLiteDatabase db) {
        createTable(db, TABLE_NAME, ATTRIBUTES);
        // After a delete, every later shortcut moves down by one: positions 0,1,2,3 with 1 deleted
        // become 0,1,2.
        String deleteShortcut = "create trigger deleteShortcut after delete on "+TABLE_NAME
                +" begin "
                +" update "+ TABLE_NAME +" set "+Columns.POSITION+"="+Columns.POSITION+" -1 "
                +"where "+ Columns.POSITION+"> old."+Columns.POSITION+";"
                +"end;";
        db.execSQL(deleteShortcut);

    }

    void register(SQLiteDatabase wdb,myDatabase mDatabase,int tagId) {
        ContentValues values = new ContentValues();
        values.put(Columns.TAG_ID, tagId);
        values.put(Columns.SHORTCUT_ID,1+mDatabase.getMaxValue( DBTagShortcuts.TABLE_NAME, Columns.SHORTCUT_ID));
        // Counting all rows puts the new shortcut last: with positions 0..2 present it gets 3, and
        // its shortcut_id is one above the largest.
        values.put(Columns.POSITION, mDatabase.getCount(TABLE_NAME, "1=1"));
        wdb.insertOrThrow(TABLE_NAME,null, values);
    }

    void delete(SQLiteDatabase wDB,TagShortcut ts) {
        String whereClause = Columns.SHORTCUT_ID+"="+ts.getId();
        wDB.delete(DBTagShortcuts.TABLE_NAME, whereClause,null);
    }
    List<TagShortcut> selectAll(SQLiteDatabase db) {
        // The alias pos is read because both tables have a position column; the inner join leaves
        // out shortcuts whose tag row is missing.
        String command = " select *,tag_shortcuts.position as pos from tag_shortcuts inner join tags using(tag_id) order by pos asc;";
        Cursor cursor = db.rawQuery(command,null);
        List<TagShortcut> tagShortcuts = new LinkedList<>();
        while(cursor.moveToNext()){
            tagShortcuts.add(getTagShortCut(cursor));
        }
        cursor.close();
        return tagShortcuts;
    }

    private TagShortcut getTagShortCut(Cursor cursor){
        return new TagShortcut(
                cursor.getInt(cursor.getColumnIndex(Columns.SHORTCUT_ID)),
                cursor.getInt(cursor.getColumnIndex(Columns.TAG_ID)),
                cursor.getString(cursor.getColumnIndex(Columns.NAME)),
                cursor.getInt(cursor.getColumnIndex("pos")),
                cursor.getInt(cursor.getColumnIndex(Columns.TEXT_COLOR)),
                cursor.getInt(cursor.getColumnIndex(Columns.BGCOLOR))
        );
    }

    /**
     * fromPosition must be the shortcut's current position, because only rows in the range are
     * shifted and the shortcut itself is set by id at the end.
     */
    void updatePosition(myDatabase myDB, int shortcutId, int fromPosition, int toPosition) {

        if(fromPosition==toPosition) return;

        SQLiteDatabase db = myDB.getWritableDatabase();

        // margin is one above the largest position, so lifted rows land above every untouched row
        // and the next step can pick them by range.
        long margin = 1+myDB.getMaxValue(TABLE_NAME, Columns.POSITION);

        // put temp value to position
        String tempQ = "update "+TABLE_NAME+" set "+ Columns.POSITION+"="+Columns.POSITION + "+"+margin
                + " where "+Columns.POSITION+" between "+
                Math.min(fromPosition,toPosition)+" and " +
                Math.max(fromPosition,toPosition)+";";
        db.execSQL(tempQ);


        // update exceptional element
        String q = null;
        // Example with positions 0..4 (margin 5), moving 1 to 3: the lift gives 6,7,8; rows above
        // 6 up to 8 drop by 6 to 1,2; the moved row, left at 6, is then set to 3.
        if(fromPosition<toPosition){
            q = "update "+TABLE_NAME+" set "+Columns.POSITION+"="+Columns.POSITION+"-"+(margin+1)
                    + " where "+Columns.POSITION+">"+ (fromPosition+margin)
                    + " and "+Columns.POSITION+"<="+ (toPosition+ margin)
                    + ";";
        }else{
            // Moving 3 to 1 instead: the lift gives 6,7,8; rows from 6 below 8 drop by 4 to 2,3,
            // and the moved row at 8 is then set to 1.
            q = "update "+TABLE_NAME+" set "+Columns.POSITION+"="+Columns.POSITION+"-"+(margin-1)
                    + " where "+Columns.POSITION+"<"+ (fromPosition+margin)
                    + " and "+Columns.POSITION+">="+ (toPosition+ margin)
                    + ";";
        }

        db.execSQL(q);

        ContentValues values = new ContentValues();
        values.put(Columns.POSITION, toPosition);
        String whereClause = Columns.SHORTCUT_ID +"="+shortcutId;
        db.update(TABLE_NAME,values,whereClause,null);
    }


}
