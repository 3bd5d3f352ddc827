/*
 * Horizontal strip of tag shortcuts that supports dragging to reorder and a popup menu for
 * deleting. init builds the model and controller with this view as the model's listener, so model
 * events come back here through onDelete, update and onSet. onSet decides the adapter's list, the
 * strip's visibility and the size reported to an optional listener. Drag steps are saved one by
 * one as they happen, and releasing the drag rebinds every item. Subclasses can switch off
 * dragging or the menu by overriding attachItemTouchHelper or showShortcutMenu.
 */
package com.valvirel.watasiha.timeinterval.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valvirel.watasiha.timeinterval.R;
import com.valvirel.watasiha.timeinterval.Tag;
import com.valvirel.watasiha.timeinterval.TagShortcut;
import com.valvirel.watasiha.timeinterval.database.myDatabase;
import com.valvirel.watasiha.timeinterval.ui.dialog.ConfirmationDialog;

import java.util.List;

public class TagShortcutRecyclerView extends RecyclerView implements TagShortcutModel.Listener {
    private TagShortcutController tagShortcutController;
    private TagShortcutAdapter adapter;
    private PopupMenu popupMenu;
    private TagAddressBar tagAddressBar;
    private OnSizeChangeListener onSizeChangeListener;

    public TagShortcutRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(myDatabase myDatabase, TagAddressBar tagAddressBar) {
        // init must run before any other method, since the controller, adapter and address bar
        // fields stay null until it does.
        TagShortcutModel tagShortcutModel = new TagShortcutModel(this, myDatabase);
        tagShortcutController = new TagShortcutController(this, tagShortcutModel);
        this.tagAddressBar = tagAddressBar;
        // The touch helper is attached before the layout manager and adapter are set, and
        // subclasses may override this step to leave dragging off.
        attachItemTouchHelper();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        setLayoutManager(layoutManager);
        adapter = new TagShortcutAdapter(tagShortcutController, tagShortcutModel.getShortcutList());
        setAdapter(adapter);

        // Loading the list triggers onSet, which shows or hides the strip by whether it is empty.
        // The stored visibility preference is applied afterwards, so it overrides that choice.
        setTagShortcut();
        tagShortcutController.loadVisibility(getContext());
    }

    protected void attachItemTouchHelper() {
        // Dragging is allowed left and right. The UP swipe flag is passed here, but getSwipeDirs
        // returns 0, so a swipe never starts.
        ItemTouchHelper.Callback callback = new ItemTouchHelper.SimpleCallback(ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, ItemTouchHelper.UP) {
            @Override
            public void onSwiped(@NonNull ViewHolder viewHolder, int direction) {

            }

            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull ViewHolder source, @NonNull ViewHolder target) {
                // Each step of a drag arrives separately, so a drag across two items comes as 0→1
                // and then 1→2, and each step is applied to the model and the database.
                int fromPosition = source.getAdapterPosition();
                int toPosition = target.getAdapterPosition();

                // updates the model and notifies the adapter of the move
                tagShortcutController.updateTagShortcutPosition(fromPosition, toPosition);
                return true;
            }

            @Override
            public int getSwipeDirs(@NonNull RecyclerView recyclerView, @NonNull ViewHolder viewHolder) {
                // swiping is disabled
                return 0;
            }

            @Override
            public void clearView(@NonNull RecyclerView recyclerView, @NonNull ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
                // When the drag is released, every item is rebound and the adapter's
                // setTagsPosition runs, after all the single moves have already been saved.
                TagShortcutRecyclerView.this.notifyDataSetChanged();
                adapter.setTagsPosition();
            }
        };

        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(this);
    }

    private void notifyDataSetChanged() {
        adapter.notifyDataSetChanged();
    }
    void notifyItemChanged(int pos) {
        adapter.notifyItemChanged(pos);
    }

    void move(int fromPosition, int toPosition) {
        adapter.notifyItemMoved(fromPosition, toPosition);
        // An open popup is dismissed on any move, because the item it is anchored to may have
        // moved.
        hideMenu();
    }

    TagAddressBar getTagAddressBar() {
        return tagAddressBar;
    }

    private void hideMenu() {
        if (popupMenu != null) {
            popupMenu.dismiss();
            popupMenu = null;
        }
    }

    void showShortcutMenu(final TagShortcut tagShortcut, View v) {
        // The menu is kept in a field so that hideMenu can dismiss it later.
        popupMenu = new PopupMenu(getContext(), v);
        popupMenu.getMenuInflater().inflate(R.menu.shortcut_item_menu, popupMenu.getMenu());

        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.delete) {
                    showDeletingShortCutDialog(tagShortcut);
                }

                // Returning false reports the click as not consumed.
                return false;
            }
        });

        popupMenu.show();
    }

    private void showDeletingShortCutDialog(final TagShortcut tagShortcut) {
        String title = getContext().getString(R.string.delete);
        String message = title + " " + tagShortcut.getTagName()
                + "\n\n" + getContext().getString(R.string.explain_delete_shortcut);
        ConfirmationDialog.Callback myCallBack = new ConfirmationDialog.Callback() {
            @Override
            public void yes() {
                // Deletion happens only after the user confirms. A successful delete then comes
                // back through onDelete and reloads the whole list.
                tagShortcutController.deleteShortCut(tagShortcut);
            }

            @Override
            public void no() {

            }
        };
        ConfirmationDialog dialog = new ConfirmationDialog(getContext(), message, tagShortcut.getTextColor(), tagShortcut.getBgColor(), title, 2, myCallBack);
        dialog.show();
    }

    private void setTagShortcutList(List<TagShortcut> list) {
        adapter.setDataList(list);
    }

    public void setTagShortcut() {
        tagShortcutController.setTagShortcut();
    }

    public void onTagUpdate(Tag tag) {
        tagShortcutController.updateShortcutIfExist(tag);
    }

    public void onTagDelete() {
        // The whole list is reloaded from the database after a tag is deleted, instead of removing
        // one entry.
        setTagShortcut();
    }

    void setVisibility(boolean visible) {
        // GONE is used instead of INVISIBLE, so a hidden strip takes no layout space.
        if (visible) setVisibility(VISIBLE);
        else setVisibility(GONE);
    }

    public void saveVisibility() {
        // Only VISIBLE is saved as true, so INVISIBLE and GONE both store false.
        tagShortcutController.saveVisibility(getContext(), getVisibility() == VISIBLE);
    }

    public void setOnSizeChangeListener(OnSizeChangeListener onSizeChangeListener) {
        this.onSizeChangeListener = onSizeChangeListener;
    }

    public interface OnSizeChangeListener {
        void onSizeChange(int size);
    }

    @Override
    public void onDelete() {
        // Reloading after a delete keeps the adapter's positions in step with the stored order.
        setTagShortcut();
    }

    @Override
    public void update(int pos) {
        // Only the one changed row is rebound, with no reload from the database.
        notifyItemChanged(pos);
    }

    @Override
    public void onSet(List<TagShortcut> shortcutList) {
        // An empty list hides the strip; the adapter always gets the new list, since the model
        // cleared the old one in place. Listeners always get the size.
        setTagShortcutList(shortcutList);
        if (shortcutList.size() == 0) setVisibility(GONE);
        else {
            setVisibility(VISIBLE);
        }
        if (onSizeChangeListener != null) onSizeChangeListener.onSizeChange(shortcutList.size());
    }
}
