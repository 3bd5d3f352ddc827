/*
 * Runs the paged timeline of time intervals shown by a fragment, and opens its dialogs for
 * editing, deleting, font size and sort order. Records come from MainModel in blocks of LIMIT at
 * the current offset, filtered by the current tag address and by the fragment's start time, end
 * time and memo filter. loadFirstBlock resets the paging state and must run before the next-block
 * calls. Paging stops once a later block comes back empty. Some list refreshes are posted to the
 * Handler, so they run in a later message on its thread, after the current call returns.
 */
package com.valvirel.watasiha.timeinterval.ui;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.valvirel.watasiha.timeinterval.MainModel;
import com.valvirel.watasiha.timeinterval.R;
import com.valvirel.watasiha.timeinterval.TimeInterval;
import com.valvirel.watasiha.timeinterval.mUtil;
import com.valvirel.watasiha.timeinterval.ui.dialog.ConfirmationDialog;
import com.valvirel.watasiha.timeinterval.ui.dialog.EditTimeIntervalDialog;
import com.valvirel.watasiha.timeinterval.ui.dialog.FontSizePickerDialog;
import com.valvirel.watasiha.timeinterval.ui.dialog.OrderByPicker;

import java.util.List;

public class TimeIntervalController {
    /**
     * The page size for every select. The offset advances by this amount even when a block returns
     * fewer rows.
     */
    final private int LIMIT = 30;
    /**
     * The number of rows already requested: 30 after the first block and 60 after the next.
     */
    private int offset = 0;
    /**
     * Only loadNextBlock and loadRestAll set this to false, once a block is empty. With 65
     * matching rows, the blocks return 30, 30, 5 and then 0, and only that last empty block stops
     * paging.
     */
    private boolean hasMoreRecords = true;
    /**
     * The Handler is bound to the looper of the thread that builds this controller.
     */
    private final Handler handler = new Handler();
    private TimeIntervalFragment timeIntervalFragment;
    private MainModel mainModel;

    public TimeIntervalController(TimeIntervalFragment timeIntervalFragment, MainModel mainModel) {
        this.timeIntervalFragment = timeIntervalFragment;
        this.mainModel = mainModel;
    }

    private void setFontSize(int textSizeSp) {
        timeIntervalFragment.setFontSize(textSizeSp);
        mainModel.saveTimestampFontSize(timeIntervalFragment.getContext(), textSizeSp);
    }

    void showEditor(final TimeInterval timeInterval, final int position) {
        EditTimeIntervalDialog dialog = new EditTimeIntervalDialog(timeIntervalFragment.getContext(), mainModel.getDatabase(), timeInterval, new EditTimeIntervalDialog.Callback() {
            @Override
            public boolean onOkClick(int newTagId, long newStart, long newEnd, String newMemo) {
                // if user don't edit, return true.
                if (timeInterval.getTagId() == newTagId && timeInterval.getStart() == newStart && timeInterval.getEnd() == newEnd
                        && newMemo.equals(timeInterval.getMemo())) {
                    return true;
                } else {
                    // The update result is handed back to the dialog.
                    return updateTimeInterval(timeInterval.getTimeIntervalId(), newTagId, newStart, newEnd, newMemo, position);
                }
            }
        });
        dialog.show();
    }

    void showFontSizePicker(int textSizeSp) {
        FontSizePickerDialog fontSizePickerDialog = new FontSizePickerDialog(timeIntervalFragment.getContext(), textSizeSp, new FontSizePickerDialog.Callback() {
            @Override
            public void onOkClick(int picked) {
                setFontSize(picked);
            }
        });
        fontSizePickerDialog.show();
    }

    void showDeleteConfirmationDialog(final TimeInterval timeInterval) {
        String message = timeInterval.getIntervalString(timeIntervalFragment.getContext())
                + "\n" + timeInterval.getMemo() + "\n\n" + timeIntervalFragment.getString(R.string.confirmation_delete_timestamp, 2);
        ConfirmationDialog.Callback myCallBack = new ConfirmationDialog.Callback() {
            @Override
            public void yes() {
                delete(timeInterval);
            }

            @Override
            public void no() {

            }
        };
        ConfirmationDialog dialog = new ConfirmationDialog(timeIntervalFragment.getContext(), message, timeInterval.getTextColor(), timeInterval.getBgColor(), timeIntervalFragment.getString(R.string.delete), 2, myCallBack);
        dialog.show();
    }

    void showDeletingFoundsConfirmationDialog(final TimeInterval timeInterval) {
        String message = timeInterval.getTagFullNameRootOmitted() + "\n\n" + timeIntervalFragment.getString(R.string.confirmation_delete_found_timestamps, 5);
        ConfirmationDialog.Callback myCallBack = new ConfirmationDialog.Callback() {
            @Override
            public void yes() {
                // The filters are read when Yes is tapped, not when the dialog opened, so a filter
                // changed in between is the one used.
                deleteFounds(timeInterval.getTagId(), getStartTime(), getEndTime(), getMemoFilter());
            }

            @Override
            public void no() {

            }
        };
        ConfirmationDialog dialog = new ConfirmationDialog(timeIntervalFragment.getContext(), message, timeInterval.getTextColor(), timeInterval.getBgColor(), timeIntervalFragment.getString(R.string.delete), 5, myCallBack);
        dialog.show();
    }

    void showOrderByPicker() {
        // The picker starts from the database's current sort column and order.
        OrderByPicker orderByPicker = new OrderByPicker(timeIntervalFragment.getContext(), mainModel.getDatabase().column, mainModel.getDatabase().order, new OrderByPicker.Callback() {
            @Override
            public boolean onOkClick(OrderByPicker.Column picked, OrderByPicker.Order order) {
                mainModel.saveOrder(timeIntervalFragment.getContext(), picked, order);
                // A new sort order invalidates the rows already loaded, so paging restarts from
                // the first block.
                loadFirstBlock(mainModel.getCurrentTagAddressId());
                return false;
            }
        });
        orderByPicker.show();
    }

    // return true if the timeinterval was successfully updated.
    private boolean updateTimeInterval(int timeIntervalId, int tagId, long start, long end, String memo, int pos) {
        // A successful update repaints the whole fragment, and a failed one shows a toast instead.
        if (mainModel.updateTimeInterval(timeIntervalId, tagId, start, end, memo, pos)) {
            timeIntervalFragment.repaint();
            return true;
        } else {
            timeIntervalFragment.showFailedToast();
            return false;
        }
    }

    private void delete(TimeInterval timeInterval) {
        mainModel.deleteTimeInterval(timeInterval);
    }

    private void deleteFounds(int tagId, long start, long end, String memoFilter) {
        mainModel.deleteFounds(tagId, start, end, memoFilter);
    }

    void copyAllOfFound(Context context, long start, long end, String memo) {
        String timeIntervalsString = mainModel.getFoundTimestampsString(context, start, end, memo);
        mUtil.copyToClipboard(context, timeIntervalsString);
    }

    void shareAllOfFound(Context context, long start, long end, String memo) {
        String timeIntervalsString = mainModel.getFoundTimestampsString(context, start, end, memo);
        mUtil.share(context, timeIntervalsString);
    }

    void loadFirstBlock(int currentTagAddressId) {
        // The list is hidden before it is cleared and refilled, and it is shown again only in the
        // posted runnable below.
        timeIntervalFragment.hideRecyclerView();

        // timeIntervalList is static, so clearing it empties the rows every user of MainModel
        // sees.
        MainModel.timeIntervalList.clear();
        offset = 0;
        hasMoreRecords = true;
        mainModel.insertFoundWord(getMemoFilter());
        List<TimeInterval> list = mainModel.select(currentTagAddressId, getStartTime(), getEndTime(), getMemoFilter(), LIMIT, offset);
        timeIntervalFragment.addToRecyclerView(list);
        offset += LIMIT;

        // Attaching the list and showing the view wait for a later message, after this call has
        // finished.
        handler.post(new Runnable() {
            @Override
            public void run() {
                timeIntervalFragment.setTimestampListToRecyclerView();
                timeIntervalFragment.showRecyclerView();
            }
        });
    }

    void loadNextBlock(int currentTagAddressId) {
        if (hasMoreRecords) {
            List<TimeInterval> list = mainModel.select(currentTagAddressId, getStartTime(), getEndTime(), getMemoFilter(), LIMIT, offset);
            timeIntervalFragment.addToRecyclerView(list);
            offset += LIMIT;
            // A short block still leaves paging on. Only an empty block ends it, which costs one
            // extra query.
            hasMoreRecords = list.size() > 0;
        }
    }

    // loads every remaining record into the list at once
    public void loadRestAll() {
        // preSize marks where the new rows will start in the shared static list.
        final int preSize = mainModel.timeIntervalList.size();

        while (hasMoreRecords) {
            List<TimeInterval> list = mainModel.select(mainModel.getCurrentTagAddressId(), getStartTime(), getEndTime(), getMemoFilter(), LIMIT, offset);
            // Rows go straight into the model's list, not through the fragment, so one range
            // notification below covers them all.
            mainModel.timeIntervalList.addAll(list);
            offset += LIMIT;
            hasMoreRecords = list.size() > 0;
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                // With preSize 60 and 25 rows added, this reports an insertion of 25 rows starting
                // at index 60.
                timeIntervalFragment.notifyItemRangeInserted(preSize, mainModel.timeIntervalList.size() - preSize);
            }
        });
    }

    private long getStartTime() {
        return timeIntervalFragment.getStartTime();
    }

    private long getEndTime() {
        return timeIntervalFragment.getEndTime();
    }

    private String getMemoFilter() {
        return timeIntervalFragment.getMemoFilter();
    }

    void onReachBottom(RecyclerView recyclerView) {
        // Both checks are needed, because loading a block can turn hasMoreRecords false. The toast
        // then shows on the same call that reached the end.
        if (hasMoreRecords) {
            loadNextBlock(mainModel.getCurrentTagAddressId());
            // The list scrolls 100 pixels so the newly added rows come into view.
            recyclerView.smoothScrollBy(0, 100);
        }
        if (!hasMoreRecords) {
            Toast.makeText(recyclerView.getContext(), R.string.reached_bottom_on_timeline, Toast.LENGTH_SHORT).show();
        }
    }
}
