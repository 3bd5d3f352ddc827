/*
 * Stores the tag tree. Each row points to its parent through parent_tag_id, keeps its order among
 * siblings in position, and caches its ancestors' slash-joined path in parent_full_name; tag 0,
 * named root, is inserted under parent -1 when the table is created. rename and move rewrite the
 * cached path of the tag and of the descendants that a recursive query finds. move and delete
 * first use updatePosition to push the tag past its siblings so their positions close up. Each tag
 * also holds an in-progress measurement in temp_start_time and temp_memo, where Tag.NOT_STARTED
 * means none.
 */
package com.valvirel.watasiha.timeinterval.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;

import com.valvirel.watasiha.timeinterval.Tag;
import com.valvirel.watasiha.timeinterval.mUtil;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

class DBTags extends DBAbstract {

    static final String TABLE_NAME = "tags";
    /**
     * Used both as the column default and for the root row.
     */
    private final int defaultTextColor = Color.BLACK;
    private final int defaultBgColor = Color.WHITE;
    /**
     * The self-referencing foreign key cascades deletes to descendants, the check stops a tag
     * being its own parent, and the unique pairs stop two siblings sharing a name or a position.
     */
    private final String [] ATTRIBUTES = {

            Columns.PARENT_TAG_ID+Columns.INTEGER,
            Columns.TAG_ID+Columns.INTEGER+Columns.PRIMARY_KEY,

            Columns.PARENT_FULL_NAME+Columns.TEXT+Columns.NOT_NULL,
            Columns.NAME+Columns.TEXT+Columns.NOT_NULL,
            Columns.POSITION+Columns.INTEGER+ Columns.NOT_NULL,
            Columns.TEXT_COLOR+Columns.INTEGER+ Columns.DEFAULT + defaultTextColor,
            Columns.BGCOLOR+Columns.INTEGER+ Columns.DEFAULT + defaultBgColor,
            Columns.TEMP_START_TIME+Columns.INTEGER+Columns.DEFAULT+Tag.NOT_STARTED,

            Columns.TEMP_MEMO+Columns.TEXT,

            getForeignKeyConstraint(Columns.PARENT_TAG_ID,TABLE_NAME,Columns.TAG_ID), // Todo remove
            String.format("check(%s %s %s)",Columns.PARENT_TAG_ID,"!=",Columns.TAG_ID), // todo remove

            String.format("unique(%s,%s)",Columns.PARENT_TAG_ID,Columns.NAME), // todo remove

            String.format("unique(%s,%s)",Columns.PARENT_TAG_ID,Columns.POSITION) // todo remove?

    };


    @Override
    void createTableAndInsertInitialValues(SQLiteDatabase db) {
        createTable(db, TABLE_NAME, ATTRIBUTES);
        insertInitialValue(db);
    }

    void insert(SQLiteDatabase wDB,int parentId, int tagId, String name, int position, int textColor, int backgroundColor){
        ContentValues values = new ContentValues();
        values.put(Columns.PARENT_TAG_ID, parentId);
        values.put(Columns.TAG_ID, tagId);
        // The parent path is read at insert time; a missing parent gives null, which breaks not
        // null and makes insertOrThrow throw.
        values.put(Columns.PARENT_FULL_NAME, selectFullName(wDB, parentId));
        // Slashes are stripped so a name cannot add a path level, e.g. a/b is stored as ab.
        values.put(Columns.NAME, mUtil.sanitizeName(name));
        values.put(Columns.POSITION, position);
        values.put(Columns.TEXT_COLOR, textColor);
        values.put(Columns.BGCOLOR, backgroundColor);
        wDB.insertOrThrow(DBTags.TABLE_NAME, null, values);
    }

    void rename(SQLiteDatabase wDB,int tagId,String newName) {
        // The old full name must be read before the update, because it is the prefix replaced in
        // descendant paths.
        String prevFullName = selectFullName(wDB, tagId);

        ContentValues values = new ContentValues();
        values.put(Columns.NAME, mUtil.sanitizeName(newName));
        wDB.update(DBTags.TABLE_NAME, values, Columns.TAG_ID + "=" + tagId, null);

        String newFullName = selectFullName(wDB, tagId);
        // Example: renaming work to job under root turns child paths /root/work into /root/job and
        // /root/work/a into /root/job/a; the tag's own parent path /root does not match and stays.
        replaceParentFullNameMatchFirst(wDB, tagId, prevFullName, newFullName);
    }

    void move(myDatabase mDB, int oldParentId, int newParentId, int tagId, String name, int position) throws Exception {
        SQLiteDatabase wDB = mDB.getWritableDatabase();
        // selectDescendantsIds leaves out the tag itself, so the equality test covers a move under
        // itself; together the checks keep the tree free of cycles.
        Set<Integer> ids = selectDescendantsIds(wDB, tagId);
        if(newParentId==tagId || ids.contains(newParentId)){
            throw new Exception("move to self or descendants");
        }
        // Pushing the tag to Integer.MAX_VALUE closes the gap among its old siblings: with
        // positions 0..3, moving the tag at 1 turns 2,3 into 1,2.
        updatePosition(mDB, oldParentId, tagId,position,Integer.MAX_VALUE);
        // Integer.MIN_VALUE is a placeholder outside the used range, so the unique parent and
        // position pair cannot clash before the next statement sets the real value.
        String query = " update "+TABLE_NAME+" set "+Columns.PARENT_TAG_ID+"="+newParentId+","
                + Columns.POSITION+"="+Integer.MIN_VALUE+" where "+Columns.TAG_ID+"="+tagId+";";

        wDB.execSQL(query);

        // put the moved tag at the end of its new siblings
        query = "update "+TABLE_NAME+" set "+Columns.POSITION+"=(select count(*)-1 from "+TABLE_NAME+" where "
                + getParentIdWhereClause(newParentId)+" ) where "+ Columns.TAG_ID+"="+tagId;
        // The count already includes the moved tag, so a new parent with children at 0 and 1 gives
        // 3-1 = 2.
        wDB.execSQL(query);

        String oldParentFullName = selectFullName(wDB,oldParentId);
        String newParentFullName = selectFullName(wDB, newParentId);
        // Example: moving a from under work to under root turns its parent path /root/work into
        // /root and its child's /root/work/a into /root/a.
        replaceParentFullNameMatchFirst(wDB, tagId, oldParentFullName, newParentFullName);

    }


    /**
     * Replaces the leading oldFullName with newFullName in parent_full_name for tagId and its
     * descendants; substr starts one past the old prefix, since SQLite's substr counts from 1, so
     * /root/work/a with the 10-character prefix /root/work keeps /a.
     */
    private void replaceParentFullNameMatchFirst(SQLiteDatabase wDB, int tagId, String oldFullName, String newFullName) {
        String query = " update " +DBTags.TABLE_NAME+ " set " + Columns.PARENT_FULL_NAME+ "="
                +"'" + escapeSingleQuote(newFullName)
                + "' || "
                +"substr("+Columns.PARENT_FULL_NAME+","+(oldFullName.length()+1)+")"

                + " where "
                + Columns.PARENT_FULL_NAME + " like '" + escapeSingleQuote(oldFullName) + "%' "
                + " and ("+Columns.TAG_ID +" IN("+getSelectingDescendantsQuery(Columns.TAG_ID, tagId) + ")"
                + " or "
                + Columns.TAG_ID+"="+tagId +")";
        wDB.execSQL(query);
    }

    void updatePosition(myDatabase mDB,int parentId, int tagId, int prePosition, int nextPosition) {

        if(prePosition==nextPosition) return;


        SQLiteDatabase wDB = mDB.getWritableDatabase();

        String parentIdWhereClause = getParentIdWhereClause(parentId);
        // margin is one above the largest position among this parent's children, so no lifted
        // value equals an untouched sibling's position.
        long margin = 1+mDB.getMaxValue(TABLE_NAME, Columns.POSITION, parentIdWhereClause);

        // put temp value to position
        String tempQ = "update "+DBTags.TABLE_NAME+" set "+Columns.POSITION+"="+Columns.POSITION + "+"+margin
                + " where "+parentIdWhereClause
                + " and "
                + Columns.POSITION+" between "+
                Math.min(prePosition,nextPosition)+" and " +
                Math.max(prePosition,nextPosition)+";";
        wDB.execSQL(tempQ);


        // update exceptional element
        String q = null;
        // margin is a long, so nextPosition+margin is computed in long and the Integer.MAX_VALUE
        // passed by move and delete does not wrap; the rows in between shift by one as in
        // DBTagShortcuts.updatePosition.
        if(prePosition<nextPosition){
            q = "update "+DBTags.TABLE_NAME+" set "+Columns.POSITION+"="+Columns.POSITION+"-"+(margin+1)
                    + " where "+parentIdWhereClause
                    + " and "+Columns.POSITION+">"+ (prePosition+margin)
                    + " and "+Columns.POSITION+"<="+ (nextPosition+ margin)
                    + ";";
        }else{
            q = "update "+DBTags.TABLE_NAME+" set "+Columns.POSITION+"="+Columns.POSITION+"-"+(margin-1)
                    + " where "+parentIdWhereClause
                    + " and "+Columns.POSITION+"<"+ (prePosition+margin)
                    + " and "+Columns.POSITION+">="+ (nextPosition+ margin)
                    + ";";
        }

        wDB.execSQL(q);

        ContentValues values = new ContentValues();
        values.put(Columns.POSITION, nextPosition);
        String whereClause = Columns.TAG_ID +"="+tagId;
        // In either branch, the strict comparison on prePosition+margin leaves out the tag's own
        // lifted row, which is set here by tag_id.
        wDB.update(DBTags.TABLE_NAME,values,whereClause,null);

    }

    /**
     * Root row: tag 0 under parent -1 with an empty parent path, so its full name is /root.
     */
    private void insertInitialValue(SQLiteDatabase db) {
        ContentValues values = new ContentValues();
        values.put(Columns.PARENT_TAG_ID,-1);
        values.put(Columns.TAG_ID, 0);
        values.put(Columns.PARENT_FULL_NAME,"");
        values.put(Columns.NAME,"root");
        values.put(Columns.POSITION,0);
        values.put(Columns.TEXT_COLOR,defaultTextColor);
        values.put(Columns.BGCOLOR,defaultBgColor);
        values.put(Columns.TEMP_START_TIME,Tag.NOT_STARTED);
        db.insert(DBTags.TABLE_NAME, null, values);
    }


    void updateTextColor(SQLiteDatabase wDB,int tagId, int textColor) {
        ContentValues values = new ContentValues();
        values.put(Columns.TEXT_COLOR, textColor);
        wDB.update(DBTags.TABLE_NAME, values, Columns.TAG_ID+"="+tagId, null);
    }

    void updateBgcolor(SQLiteDatabase wDB, int tagId, int backgroundColor) {
        ContentValues values = new ContentValues();
        values.put(Columns.BGCOLOR,backgroundColor);
        wDB.update(DBTags.TABLE_NAME, values, Columns.TAG_ID+"="+tagId, null);
    }

    void delete(myDatabase mDB, int parentId, int tagId, int position) throws Exception {
        // tag 0 is the root
        if (tagId == 0) throw new Exception("root cannot be deleted");

        // Moving the tag past its siblings first closes the gap in their positions; its children
        // then go through the cascade on parent_tag_id when SQLite foreign keys are enabled.
        updatePosition(mDB, parentId, tagId,position,Integer.MAX_VALUE);
        SQLiteDatabase wDB = mDB.getWritableDatabase();
        wDB.delete(TABLE_NAME,Columns.TAG_ID+"="+tagId,null);
    }

    /**
     * Walks down from tagId with a recursive query, then removes tagId so only strict descendants
     * remain.
     */
    Set<Integer> selectDescendantsIds(SQLiteDatabase db, int tagId) {
        Cursor cursor = db.rawQuery(getSelectingDescendantsQuery("*", tagId), null);
        Set<Integer> ids = new HashSet<>();
        while(cursor.moveToNext()){
            ids.add(cursor.getInt(cursor.getColumnIndex(Columns.TAG_ID)));
        }
        cursor.close();
        ids.remove(tagId);
        return ids;
    }


    /**
     * The anchor selects the tag itself, and each step adds rows whose parent is already in
     * tagTree, so the result holds the tag and every descendant.
     */
    private String getSelectingDescendantsQuery(String columns, int tagId) {
        return " with recursive tagTree as( "
                + " select * from "+TABLE_NAME+" where "+Columns.TAG_ID+"="+tagId
                + " union all "
                + " select "+TABLE_NAME+".* from "
                + TABLE_NAME+","+ "tagTree where " + TABLE_NAME+"."+ Columns.PARENT_TAG_ID+" = tagTree."+Columns.TAG_ID + ") "
                + "select "+columns+" from tagTree";
    }


    List<Integer> selectAllIds(SQLiteDatabase db) {
        List<Integer> ids = new LinkedList<>();
        Cursor cursor = db.rawQuery("  select " + Columns.TAG_ID + " from " + TABLE_NAME,null);
        while(cursor.moveToNext()){
            ids.add(cursor.getInt(cursor.getColumnIndex(Columns.TAG_ID)));
        }
        cursor.close();
        return ids;
    }


    /**
     * Walks upward: each step adds the row whose tag_id is the current row's parent, and it ends
     * at root because parent -1 matches no row; the result includes the tag itself.
     */
    List<Tag> selectAncestors(SQLiteDatabase db,int tagId) {
        String query = " with recursive tagTree as( "
                + " select * from "+DBTags.TABLE_NAME+" where "+Columns.TAG_ID +"="+tagId
                + " union all "
                + " select "+DBTags.TABLE_NAME+".* from "
                + DBTags.TABLE_NAME+","+ "tagTree where tagTree."+Columns.PARENT_TAG_ID +" = " + TABLE_NAME+"."+Columns.TAG_ID + ") "
                + "select * from tagTree;";


        Cursor cursor = db.rawQuery(query,null);
        List<Tag> tags = new LinkedList<>();
        while(cursor.moveToNext()){
            tags.add(getTag(cursor));
        }
        cursor.close();
        return tags;
    }

    List<Tag> selectChildren(SQLiteDatabase db,int parentId) {
        String q = "select * from "+DBTags.TABLE_NAME +" where "+ getParentIdWhereClause(parentId) +" order by "+Columns.POSITION+" asc;";
        Cursor cursor = db.rawQuery(q,null);
        List<Tag> ret = new LinkedList<>();
        while(cursor.moveToNext()){
            ret.add(getTag(cursor));
        }
        cursor.close();
        return ret;
    }

    int selectChildCount(myDatabase mDB,int parentId) {
        return mDB.getCount(TABLE_NAME,getParentIdWhereClause(parentId));
    }


    /**
     * tag_id is the primary key, so at most one row matches; null means there is no such tag.
     */
    Tag select(SQLiteDatabase db, int tagId) {
        String query = "select * from "+TABLE_NAME +" where "+Columns.TAG_ID +"="+ tagId +";";
        Tag tag = null;
        Cursor cursor = db.rawQuery(query,null);
        while(cursor.moveToNext()){
            tag = getTag(cursor);
        }
        cursor.close();
        return tag;
    }
    private Tag getTag(Cursor cursor){
        return new Tag(
                cursor.getInt(cursor.getColumnIndex(Columns.PARENT_TAG_ID)),
                cursor.getInt(cursor.getColumnIndex(Columns.TAG_ID)),
                cursor.getString(cursor.getColumnIndex(Columns.NAME)),
                cursor.getInt(cursor.getColumnIndex(Columns.POSITION)),
                cursor.getInt(cursor.getColumnIndex(Columns.TEXT_COLOR)),
                cursor.getInt(cursor.getColumnIndex(Columns.BGCOLOR)),
                cursor.getLong(cursor.getColumnIndex(Columns.TEMP_START_TIME))
        );
    }



    boolean exist(myDatabase mDB, int tagId) {
        return mDB.getCount(TABLE_NAME,Columns.TAG_ID+"="+tagId) > 0;
    }

    /**
     * For example, parentId 5 gives parent_tag_id=5.
     */
    String getParentIdWhereClause(int parentId){
        return Columns.PARENT_TAG_ID+"="+parentId;
    }


    /**
     * Returns null when no tag has this id.
     */
    public String selectFullName(SQLiteDatabase db, int tagId) {
        String query = " select * from "+DBTags.TABLE_NAME + " where "+Columns.TAG_ID+"="+tagId + "; ";
        Cursor cursor = db.rawQuery(query,null);
        String fullName=null;
        while(cursor.moveToNext()){
            fullName = getTagFullName(cursor);
        }
        cursor.close();
        return fullName;
    }



    boolean isMeasuring(SQLiteDatabase db, int tagId) {
        // selectStartTime returns 0L for a tag that does not exist.
        return selectStartTime(db, tagId) != Tag.NOT_STARTED;
    }

    /**
     * Also replaces temp_memo; returns true only if a row with this id was updated.
     */
    boolean updateStartTime(SQLiteDatabase db, int tagId, long time, String memo){
        ContentValues values = new ContentValues();
        values.put(Columns.TEMP_START_TIME, time);
        values.put(Columns.TEMP_MEMO, memo);
        return db.update(DBTags.TABLE_NAME, values, Columns.TAG_ID+"="+tagId, null) > 0;
    }

    /**
     * Changes only temp_start_time and leaves temp_memo as it is.
     */
    boolean updateStartTime(SQLiteDatabase wDB, int tagId,long time) {
        ContentValues values = new ContentValues();
        values.put(Columns.TEMP_START_TIME, time);
        return wDB.update(DBTags.TABLE_NAME, values, Columns.TAG_ID+"="+tagId, null) > 0;
    }

    boolean cancelMeasuring(SQLiteDatabase db, int tagId) {
        // NOT_STARTED clears the measurement, and the temp memo is reset to an empty string.
        return updateStartTime(db,tagId,Tag.NOT_STARTED, "");
    }



    String selectMemo(SQLiteDatabase db, int tagId) {
        String query = " select * from "+DBTags.TABLE_NAME + " where "+ Columns.TAG_ID+"="+tagId;
        Cursor cursor = db.rawQuery(query,null);
        String memo = null;
        while(cursor.moveToNext()){
            memo = cursor.getString(cursor.getColumnIndex(Columns.TEMP_MEMO));
        }
        cursor.close();
        return memo;
    }


    boolean updateMemo(SQLiteDatabase db, int tagId, String memo) {
        ContentValues values = new ContentValues();
        values.put(Columns.TEMP_MEMO, memo);
        return db.update(DBTags.TABLE_NAME, values, Columns.TAG_ID+"="+tagId, null) > 0;
    }


    long selectStartTime(SQLiteDatabase db, int tagId) {
        String query = " select * from "+DBTags.TABLE_NAME + " where "+Columns.TAG_ID+"=" + tagId;
        Cursor cursor = db.rawQuery(query, null);
        long time=0L;
        while(cursor.moveToNext()) {
            time = cursor.getLong(cursor.getColumnIndex(Columns.TEMP_START_TIME));
        }
        cursor.close();
        return time;
    }


    List<Tag> selectMeasuring(SQLiteDatabase db) {
        // The most recently started measurements come first.
        String query = " select * from "+DBTags.TABLE_NAME + " where " +Columns.TEMP_START_TIME +"!="+Tag.NOT_STARTED+ " order by "+ Columns.TEMP_START_TIME+" desc ";
        Cursor cursor = db.rawQuery(query, null);
        List<Tag> ret = new LinkedList<>();
        while(cursor.moveToNext()){
            ret.add(getTag(cursor));
        }
        cursor.close();
        for(Tag t: ret){
            // The name becomes the full path without its /root/ prefix, e.g. /root/work/a gives
            // work/a; root's own /root is left unchanged.
            t.setName(selectFullName(db, t.getId()).replaceFirst("/root/",""));
        }
        return ret;
    }

}
