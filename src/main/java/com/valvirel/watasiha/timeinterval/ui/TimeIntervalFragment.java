/*
 * Shared logic of a screen that lists time intervals. onCreateView wires the memo filter, a
 * recycler view over the static MainModel.timeIntervalList and a TimeIntervalController, then
 * registers this fragment with the model, the overflow menu and the tag address bar. Loading and
 * editing go through the controller, which calls the package-private methods below to add rows,
 * redraw, toggle visibility and show toasts. A new memo filter, a finished edit and a bulk delete
 * all go to onAddressChange with the address bar's current tag, while a single delete only
 * redraws. Subclasses supply the layout and the range bounds, which the controller's copy and
 * share and the CSV export condition read as well.
 */
package com.valvirel.watasiha.timeinterval.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.valvirel.watasiha.timeinterval.MainActivity;
import com.valvirel.watasiha.timeinterval.MainModel;
import com.valvirel.watasiha.timeinterval.R;
import com.valvirel.watasiha.timeinterval.TimeInterval;
import com.valvirel.watasiha.timeinterval.database.ExportCsv;
import com.valvirel.watasiha.timeinterval.database.myDatabase;
import com.valvirel.watasiha.timeinterval.ui.timeline.TimeIntervalAdapter;
import com.valvirel.watasiha.timeinterval.ui.timeline.TimeIntervalRecyclerView;

import java.util.List;

/**
 * Base of the timeline and calendar screens: the time intervals of the current tag and its
 * descendants between getStartTime and getEndTime, filtered by the memo filter and loaded a block
 * at a time. A row's tap opens its menu, a long press its editor.
 */
public abstract class TimeIntervalFragment extends Fragment implements TagAddressBar.Callback,
        TimeIntervalAdapter.TimeIntervalListener, FragmentMenu.CallBack, MainModel.DeleteTimeIntervalObserver {

    /**
     * Read at each use through getMemoFilter, so whatever text is in the field at that moment
     * applies.
     */
    private MemoFilterView memoFilter;
    private TimeIntervalRecyclerView timeIntervalRecyclerView;
    /**
     * Made anew with each view, bound to this fragment and the activity's MainModel.
     */
    private TimeIntervalController timeIntervalController;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View root = inflater.inflate(getLayoutResId(), container, false);

        memoFilter = root.findViewById(R.id.memoFilter);
        memoFilter.init(getMyDatabase(), new MemoFilterView.Callback() {
            @Override
            public void onSearch() {
                // A new memo filter reloads the same way as a new address.
                onAddressChange(getTagAddressBar().getCurrentId());
            }
        });

        // The adapter shows the shared list itself, so the controller's blocks land in it.
        timeIntervalRecyclerView = new TimeIntervalRecyclerView(this, root.findViewById(R.id.timeIntervals), MainModel.timeIntervalList);
        // Given this fragment so it can call back into the package-private methods below.
        timeIntervalController = new TimeIntervalController(this, getMainModel());

        // The subclass's range views must exist before the address bar's callback loads the first
        // block.
        onCreateViewHook(root);

        // Not removed when the view goes: the next screen's view is made before this one goes, and
        // only these screens delete intervals.
        getMainModel().setDeleteTimeIntervalObserver(this);
        // The overflow menu's find-all items and CSV export read this screen's tag, range and
        // filter through the FragmentMenu.CallBack methods at the end.
        getMainActivity().getFragmentMenu().setFindingAllCallBack(this);
        // Registered after the hook so that the subclass's range views exist by the time the
        // address bar calls onAddressChange.
        getTagAddressBar().setCallback(this);
        return root;
    }

    /**
     * Runs once the recycler view and controller exist, so a subclass may use
     * getTimeIntervalRecyclerView and getTimeIntervalController here.
     */
    protected abstract void onCreateViewHook(View root);

    protected abstract int getLayoutResId();

    /**
     * Bounds in milliseconds, read again by the copy, share and CSV export condition so they match
     * the list on screen.
     */
    protected abstract long getStartTime();

    protected abstract long getEndTime();

    protected void scrollToTop() {
        timeIntervalRecyclerView.getRecyclerView().scrollToPosition(0);
    }

    /**
     * Scrolls first so the new block shows from its top rather than at the old scroll offset.
     */
    protected void loadFirstBlock(int tagId) {
        scrollToTop();
        timeIntervalController.loadFirstBlock(tagId);
    }

    protected String getMemoFilter() {
        return memoFilter.getText();
    }

    protected MainModel getMainModel() {
        return getMainActivity().getMainModel();
    }

    protected TagAddressBar getTagAddressBar() {
        return getMainActivity().getTagAddressBar();
    }

    protected myDatabase getMyDatabase() {
        return getMainActivity().getDatabase();
    }

    protected TimeIntervalRecyclerView getTimeIntervalRecyclerView() {
        return timeIntervalRecyclerView;
    }

    protected TimeIntervalController getTimeIntervalController() {
        return timeIntervalController;
    }

    /**
     * Every getter above reaches the activity through this cast, so they work only while the
     * fragment is attached to a MainActivity.
     */
    private MainActivity getMainActivity() {
        return (MainActivity) getActivity();
    }

// rows

    @Override
    public String getText(TimeInterval ti) {
        // Row text without the memo, built with the full name of the address bar's current tag.
        return ti.getTextWithoutMemo(getContext(), getTagAddressBar().getFullName());
    }

    @Override
    public void onTimestampClick(View itemView, final TimeInterval timeInterval, final TimeIntervalAdapter.TimeIntervalViewHolder holder, final int position) {
        // Anchored to the tapped row so the menu opens beside it.
        PopupMenu popupMenu = new PopupMenu(getContext(), itemView);
        popupMenu.getMenuInflater().inflate(R.menu.timeinterval_menu, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // An item not listed here does nothing.
                switch (item.getItemId()) {
                    case R.id.edit:
                        timeIntervalController.showEditor(timeInterval, position);
                        break;
                    case R.id.delete:
                        timeIntervalController.showDeleteConfirmationDialog(timeInterval);
                        break;
                    case R.id.delete_founds:
                        timeIntervalController.showDeletingFoundsConfirmationDialog(timeInterval);
                        break;
                    case R.id.copy_to_clipboard_all:
                        copyAllOfFound();
                        break;
                    case R.id.share_all:
                        shareAllOfFound();
                        break;
                    case R.id.order_by:
                        timeIntervalController.showOrderByPicker();
                        break;
                    case R.id.font_size:
                        // The holder's font size is cut to int and given as the picker's starting
                        // value.
                        timeIntervalController.showFontSizePicker((int) holder.getFontSize());
                        break;
                    case R.id.memo_single_line:
                        timeIntervalRecyclerView.switchMemoAppearance(getContext());
                        break;
                }
                // Returning false leaves the click unconsumed; the chosen action has already run
                // by then.
                return false;
            }
        });
        popupMenu.show();
    }

    @Override
    public void onTimestampLongClick(TimeInterval timeInterval, int position) {
        timeIntervalController.showEditor(timeInterval, position);
    }

    @Override
    public void onReachBottom(RecyclerView recyclerView) {
        // Passed to the controller, which owns the loading of further blocks into the shared list.
        timeIntervalController.onReachBottom(recyclerView);
    }

// called by TimeIntervalController

    void setFontSize(int size) {
        timeIntervalRecyclerView.setFontSize(size);
    }

    /**
     * Reloads after an edit, since the shown bounds are clipped to the range when loaded.
     */
    void repaint() {
        onAddressChange(getTagAddressBar().getCurrentId());
    }

    void showFailedToast() {
        Toast.makeText(getContext(), R.string.fail, Toast.LENGTH_SHORT).show();
    }

    void hideRecyclerView() {
        timeIntervalRecyclerView.getRecyclerView().setVisibility(View.GONE);
    }

    void showRecyclerView() {
        timeIntervalRecyclerView.getRecyclerView().setVisibility(View.VISIBLE);
    }

    /**
     * Appends rows to the shown list; notifyItemRangeInserted is the separate step that tells the
     * adapter where they went.
     */
    void addToRecyclerView(List<TimeInterval> list) {
        timeIntervalRecyclerView.add(list);
    }

    void setTimestampListToRecyclerView() {
        // Rebinds the adapter to MainModel.timeIntervalList as it now stands.
        timeIntervalRecyclerView.setTimestampList(MainModel.timeIntervalList);
    }

    void notifyItemRangeInserted(int start, int count) {
        timeIntervalRecyclerView.notifyItemRangeInserted(start, count);
    }

// MainModel.DeleteTimeIntervalObserver

    @Override
    public void onDeleteTimestamp(int remaining) {
        // Only a count arrives, not the position of the removed row, so every row is redrawn.
        timeIntervalRecyclerView.notifyDataSetChanged();
    }

    @Override
    public void onDeleteFounds() {
        // Many rows may go at once, so the list is loaded again rather than redrawn.
        onAddressChange(getTagAddressBar().getCurrentId());
    }

// FragmentMenu.CallBack

    @Override
    public void setFindingConditionOfCsv(ExportCsv exportCsv) {
        // The export gets the same condition as the list on screen: current tag, shown range and
        // memo text.
        exportCsv.setTagId(getTagAddressBar().getCurrentId());
        exportCsv.setFrom(getStartTime());
        exportCsv.setTo(getEndTime());
        exportCsv.setMemoFilter(getMemoFilter());
    }

    @Override
    public void copyAllOfFound() {
        // Uses the same range and memo filter as the shown list.
        timeIntervalController.copyAllOfFound(getContext(), getStartTime(), getEndTime(), getMemoFilter());
    }

    @Override
    public void shareAllOfFound() {
        timeIntervalController.shareAllOfFound(getContext(), getStartTime(), getEndTime(), getMemoFilter());
    }
}
