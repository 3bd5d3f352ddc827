/*
 * Holds the tag shortcuts loaded from the database and reports changes to one listener, the strip
 * view. shortcutList stays null until setTagShortcut runs, so that call must come before any
 * method that reads the list. A reorder is applied to the list and written to the database
 * together. A deletion goes only to the database, and the listener then reloads. A tag edit is
 * copied into the matching shortcut in place, and the visibility flag lives in preferences.
 */
package com.valvirel.watasiha.timeinterval.ui;

import android.content.Context;

import com.valvirel.watasiha.timeinterval.Tag;
import com.valvirel.watasiha.timeinterval.TagShortcut;
import com.valvirel.watasiha.timeinterval.database.myDatabase;
import com.valvirel.watasiha.timeinterval.database.myPreferences;

import java.util.List;

public class TagShortcutModel {
    private myDatabase myDatabase;
    private List<TagShortcut> shortcutList;
    private Listener listener;

    public TagShortcutModel(Listener listener, myDatabase myDatabase) {
        this.listener = listener;
        this.myDatabase = myDatabase;
    }

    void updateTagShortcutPosition(int fromPosition, int toPosition) {
        // Remove-then-insert shifts the items in between: moving 0 to 2 in [A,B,C,D] gives
        // [B,C,A,D].
        TagShortcut tagShortcut = shortcutList.remove(fromPosition);
        shortcutList.add(toPosition, tagShortcut);

        myDatabase.updateTagShortcutPosition(tagShortcut, fromPosition, toPosition);
    }

    void deleteShortCut(TagShortcut tagShortcut) {
        // The listener hears of a deletion only when the database reports success; otherwise the
        // strip stays as it was.
        if (myDatabase.deleteTagShortcut(tagShortcut))
            listener.onDelete();
    }

    void updateShortcutIfExist (Tag tag) {
        TagShortcut tagShortcut = getShortcut(tag);

        if (tagShortcut != null) {
            tagShortcut.setTagName(tag.getName());
            tagShortcut.setTextColor(tag.getTextColor());
            tagShortcut.setBgColor(tag.getBgColor());
            // The row is redrawn at the shortcut's own stored position, not at its index in the
            // list.
            listener.update(tagShortcut.getPosition());
        }
    }

    List<TagShortcut> getShortcutList() {
        return shortcutList;
    }

    void setTagShortcut() {
        if (shortcutList != null)
            shortcutList.clear();
        shortcutList = myDatabase.selectAllTagShortcut();
        listener.onSet(shortcutList);
    }

    private TagShortcut getShortcut (Tag tag) {
        for (TagShortcut t : shortcutList) {
            if (tag.getId() == t.getTagId()) {
                return t;
            }
        }

        return null;
    }

    void saveVisibility(Context context, boolean visible) {
        myPreferences.getInstance().writeShortcutVisibility(context, visible);
    }

    boolean loadVisibility(Context context) {
        return myPreferences.getInstance().readShortcutVisible(context);
    }

    interface Listener {
        void onDelete ();
        void update (int pos);
        void onSet(List<TagShortcut> shortcutList);
    }
}
