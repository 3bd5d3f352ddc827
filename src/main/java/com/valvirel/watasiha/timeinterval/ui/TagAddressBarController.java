/*
 * Turns bar clicks into model changes. It sets the current tag id, and for a separator tap it
 * lists a tag's children and makes the chosen one current.
 */
package com.valvirel.watasiha.timeinterval.ui;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.valvirel.watasiha.timeinterval.Tag;

import java.util.List;

public class TagAddressBarController {

    private TagAddressBar tagAddressBar;
    private TagAddressBarModel model;

    public TagAddressBarController(TagAddressBarModel model, TagAddressBar tagAddressBar){
        this.model = model;
        this.tagAddressBar = tagAddressBar;
    }

    void setCurrentId(int id) {
        model.setCurrentId(id);
    }

    void showChildrenSelector(int parentId) {
        final List<Tag> children = model.selectChildren(parentId);

        tagAddressBar.showListDialog(children, new mView.ListViewDialog() {
            @Override
            public void onItemClick(Context context, AdapterView<?> adapterView, View view, int pos, long id) {
                // pos indexes the same children list the dialog was built from, so both must keep
                // the same order.
                setCurrentId(children.get(pos).getId());
            }
        });
    }
}
