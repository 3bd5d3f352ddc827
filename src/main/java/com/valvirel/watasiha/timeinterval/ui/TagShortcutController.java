/*
 * Sits between the shortcut strip view and its model and keeps no state beyond the two references
 * it is given. Actions from the strip go to the model, which changes the list, the database or the
 * stored visibility flag. Where the result must show at once, as with a move or a loaded
 * visibility flag, the view is called directly.
 */
package com.valvirel.watasiha.timeinterval.ui;

import android.content.Context;
import android.view.View;

import com.valvirel.watasiha.timeinterval.Tag;
import com.valvirel.watasiha.timeinterval.TagShortcut;

public class TagShortcutController {
    private TagShortcutModel tagShortcutModel;
    private TagShortcutRecyclerView tagShortcutRecyclerView;

    public TagShortcutController(TagShortcutRecyclerView tagShortcutRecyclerView, TagShortcutModel tagShortcutModel) {
        this.tagShortcutRecyclerView = tagShortcutRecyclerView;
        this.tagShortcutModel = tagShortcutModel;
    }

    public void updateTagShortcutPosition(int fromPosition, int toPosition) {
        // The model is reordered first and the adapter is then told of the same two indices, so
        // the move notification describes a list that has already changed.
        tagShortcutModel.updateTagShortcutPosition(fromPosition, toPosition);
        tagShortcutRecyclerView.move(fromPosition, toPosition);
    }

    public void setTagAddress(TagShortcut tagShortcut) {
        // Selecting a shortcut selects its tag in the address bar, looked up by tag id rather than
        // by position.
        tagShortcutRecyclerView.getTagAddressBar().setCurrentId(tagShortcut.getTagId());
    }

    public void showShortcutMenu(TagShortcut tagShortcut, View view) {
        tagShortcutRecyclerView.showShortcutMenu(tagShortcut, view);
    }

    public void deleteShortCut(TagShortcut tagShortcut) {
        tagShortcutModel.deleteShortCut(tagShortcut);
    }

    void updateShortcutIfExist(Tag tag) {
        tagShortcutModel.updateShortcutIfExist(tag);
    }

    void setTagShortcut() {
        tagShortcutModel.setTagShortcut();
    }

    void saveVisibility(Context context, boolean visible) {
        tagShortcutModel.saveVisibility(context, visible);
    }

    void loadVisibility(Context context) {
        tagShortcutRecyclerView.setVisibility(tagShortcutModel.loadVisibility(context));
    }
}
