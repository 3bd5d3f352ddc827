/*
 * A read-only version of the shortcut strip. No touch helper is ever attached and the shortcut
 * menu never opens, so shortcuts in this strip can't be reordered or deleted.
 */
package com.valvirel.watasiha.timeinterval.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.valvirel.watasiha.timeinterval.TagShortcut;

public class TagShortcutRecyclerViewProhibitEditing extends TagShortcutRecyclerView {

    public TagShortcutRecyclerViewProhibitEditing(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // disable drag-to-reorder
    @Override
    protected void attachItemTouchHelper() {
    }

    // disable deleting
    @Override
    void showShortcutMenu(final TagShortcut tagShortcut, View v) {
    }
}
