/*
 * Holds the current tag id, reads the tag path and children from the database, and pushes each id
 * change to its listener. setCurrentId needs a listener set first. It also needs a non-empty path
 * from selectAddress, whose first entry is taken as the current tag.
 */
package com.valvirel.watasiha.timeinterval.ui;

import com.valvirel.watasiha.timeinterval.Tag;
import com.valvirel.watasiha.timeinterval.database.myDatabase;

import java.util.List;

public class TagAddressBarModel {

    interface TagAddressListener{
        void onCurrentIdChange(int currentId, List<Tag> addressTags, boolean no_children);
    }

    private int currentId;
    private myDatabase myDatabase;
    private TagAddressListener listener;
    /**
     * Cleared on every id change; getFullName falls back to a database lookup while it is null.
     */
    private String addressFullName;

    public TagAddressBarModel(myDatabase myDatabase){
        this.myDatabase = myDatabase;
    }

    public void setListener(TagAddressListener listener){
        this.listener = listener;
    }

    public void setCurrentId(int tagId) {
        this.currentId = getRootIfNotExist(tagId);
        this.addressFullName = null;
        List<Tag> addressTags = myDatabase.selectAddress(this.currentId);
        this.listener.onCurrentIdChange(this.currentId, addressTags, myDatabase.selectChildCount(addressTags.get(0).getId()) == 0);
    }

    private int getRootIfNotExist(int tagId) {
        // 一応念のため
        return myDatabase.existTag(tagId) ? tagId : 0;
    }

    public String getFullName() {
        if(this.addressFullName == null){
            return myDatabase.selectTagFullName(this.currentId);
        }else{
            return this.addressFullName;
        }
    }

    public int getCurrentId() {
        return currentId;
    }

    public List<Tag> selectChildren(int parentId) {
        return myDatabase.selectChildren(parentId);
    }
}
