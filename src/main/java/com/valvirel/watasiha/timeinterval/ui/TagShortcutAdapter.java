/*
 * Binds a list of tag shortcuts to RecyclerView rows, each a single TextView showing the tag name
 * in the tag's text and background colors. Taps and long presses on a row are handed to
 * TagShortcutController along with the shortcut bound to that row. setDataList swaps the whole
 * list and redraws every row. setTagsPosition writes each shortcut's list index back into it.
 */
package com.valvirel.watasiha.timeinterval.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valvirel.watasiha.timeinterval.R;
import com.valvirel.watasiha.timeinterval.TagShortcut;

import java.util.List;

public class TagShortcutAdapter extends RecyclerView.Adapter<TagShortcutAdapter.TagShortcutViewHolder> {

    private List<TagShortcut> mDataList;
    private TagShortcutController tagShortcutController;

    public static class TagShortcutViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;

        public TagShortcutViewHolder(TextView itemView) {
            // The row view is the TextView itself, so it serves as both the item view and the
            // label.
            super(itemView);
            this.textView = itemView;
        }

        public void setName(String name) {
            textView.setText(name);
        }

        public void setTextColor(int color) {
            textView.setTextColor(color);
        }

        public void setBgColor(int color) {
            textView.setBackgroundColor(color);
        }
    }

    public TagShortcutAdapter(TagShortcutController tagShortcutController, List<TagShortcut> dataList) {
        this.tagShortcutController = tagShortcutController;
        mDataList = dataList;
    }

    @NonNull
    @Override
    public TagShortcutViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        TextView view = (TextView) inflater.inflate(R.layout.shortcut_button, null, false);
        return new TagShortcutViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final TagShortcutViewHolder viewHolder, int position) {
        final TagShortcut tagShortcut = mDataList.get(position);
        viewHolder.setName(tagShortcut.getTagName());
        viewHolder.setTextColor(tagShortcut.getTextColor());
        viewHolder.setBgColor(tagShortcut.getBgColor());
        // Listeners are set again on every bind, so a recycled holder always acts on the shortcut
        // now at its position.
        viewHolder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tagShortcutController.setTagAddress(tagShortcut);
            }
        });
        viewHolder.textView.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                tagShortcutController.showShortcutMenu(tagShortcut, viewHolder.textView);
                // Returning true consumes the long press, so the ordinary click does not also
                // fire.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mDataList == null ? 0 : mDataList.size();
    }

    public void setTagsPosition() {
        for (TagShortcut tagShortcut : mDataList) {
            // For [A, B, C] this sets positions 0, 1 and 2; mDataList must not be null here.
            tagShortcut.setPosition(mDataList.indexOf(tagShortcut));
        }
    }

    public TagShortcut getItem(int position) {
        return mDataList.get(position);
    }

    void setDataList(List<TagShortcut> dataList) {
        this.mDataList = dataList;
        notifyDataSetChanged();
    }
}
