/*
 * Shows the path from the root tag to the current tag as a row of tappable nodes inside a
 * horizontal scroll view. Node clicks go to the controller, the controller changes the model, and
 * the model calls back onCurrentIdChange. That method rebuilds every node and reports the new id
 * through Callback. init must run before setCallback, because setCallback at once sets the current
 * id through the controller. A callback must also be set before any id change, since
 * onCurrentIdChange calls it without a null check.
 */
package com.valvirel.watasiha.timeinterval.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valvirel.watasiha.timeinterval.R;
import com.valvirel.watasiha.timeinterval.Tag;

import java.util.List;

public class TagAddressBar extends HorizontalScrollView implements TagAddressBarModel.TagAddressListener {

    private LinearLayout nodes;
    private Callback callback;
    private TagAddressBarController controller;
    private TagAddressBarModel model;

    public void init(TagAddressBarModel model){
        this.model = model;
        this.model.setListener(this);
        this.controller = new TagAddressBarController(model, this);
    }

    public void setCallback(Callback callback) {
        // The outgoing callback saves its id before the new one replaces it and supplies the
        // starting id.
        saveCurrentId();
        this.callback = callback;
        setCurrentId(callback.getInitialTagAddressId());
    }

    public void saveCurrentId(){
        if (callback != null) callback.saveCurrentTagAddressId();
    }

    public interface Callback{
        int getInitialTagAddressId();
        void saveCurrentTagAddressId();
        void onAddressChange(int currentId);
    }

    public TagAddressBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.tag_address_bar, this);
        nodes = findViewById(R.id.nodes);
    }

    public TagAddressBar(@NonNull Context context) {
        super(context);
        inflate(context, R.layout.tag_address_bar, this);
        nodes = findViewById(R.id.nodes);
    }

    public void setCurrentId(int id) {
        controller.setCurrentId(id);
    }

    public void reload() {
        // Sets the same id again so the model reloads the path and the nodes are rebuilt.
        setCurrentId(getCurrentId());
    }

    private View getNodeButton(final Tag tag) {
        LinearLayout linearLayout
                = (LinearLayout) LayoutInflater.from(nodes.getContext()).inflate(R.layout.tag_address_node, null, false);

        TextView button = linearLayout.findViewById(R.id.node);
        button.setText(tag.getName());
        button.setTextColor(tag.getTextColor());
        button.setBackgroundColor(tag.getBgColor());
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping a node makes that tag current; tapping its separator instead lists its
                // children to pick from.
                setCurrentId(tag.getId());
            }
        });

        TextView separator = linearLayout.findViewById(R.id.separator);
        separator.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                controller.showChildrenSelector(tag.getId());
            }
        });

        return linearLayout;
    }

    void showListDialog(List<Tag> children, mView.ListViewDialog listViewDialog) {
        mView.makeListViewDialog(nodes.getContext(), children, listViewDialog).show();
    }

    public int getCurrentId() {
        return model.getCurrentId();
    }

    public String getFullName() {
        return model.getFullName();
    }

    public TagAddressBarModel getModel(){
        return model;
    }

    public TagAddressBarController getController(){
        return controller;
    }

    @Override
    public void onCurrentIdChange(int currentId, List<Tag> addressTags, boolean no_children) {
        nodes.removeAllViews();

        for (Tag tag : addressTags) {
            // Inserting each node at index 0 reverses the list. addressTags starts with the
            // current tag, so [current, parent, root] gives a row that reads root, parent,
            // current.
            nodes.addView(getNodeButton(tag), 0);
        }
        if (no_children) {
            // The current tag's node is the last one; drop its separator
            LinearLayout linearLayout = (LinearLayout) nodes.getChildAt(addressTags.size() - 1);
            linearLayout.removeViewAt(1);
        }
        // Posted so the scroll runs after layout, when nodes has its new width; scrolling to that
        // width keeps the current tag in view at the right end.
        post(new Runnable() {
            @Override
            public void run() {
                scrollTo(nodes.getWidth(), 0);
            }
        });

        callback.onAddressChange(currentId);
    }
}
