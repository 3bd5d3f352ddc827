/*
 * Renders the home screen: a grid of tag buttons for the current address, a create button, a
 * measuring-list button and a hidden bar for moving a tag. User input goes to HomeController,
 * which calls MainModel. The fragment registers itself as an edit and click observer in
 * onCreateView and removes itself in onDestroyView. The observer callbacks refresh the grid, show
 * toasts or hide the move bar. The address bar, the model and the fragment menu belong to
 * MainActivity, so the host must be that activity. The grid wrapper and the timer are rebuilt with
 * each new view.
 */
package com.valvirel.watasiha.timeinterval.ui.home;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.valvirel.watasiha.timeinterval.MainActivity;
import com.valvirel.watasiha.timeinterval.MainModel;
import com.valvirel.watasiha.timeinterval.R;
import com.valvirel.watasiha.timeinterval.Tag;
import com.valvirel.watasiha.timeinterval.Time;
import com.valvirel.watasiha.timeinterval.ui.TagAddressBar;
import com.valvirel.watasiha.timeinterval.ui.dialog.ColorPickerDialog;
import com.valvirel.watasiha.timeinterval.ui.dialog.ConfirmationDialog;
import com.valvirel.watasiha.timeinterval.ui.dialog.InputStringDialog;
import com.valvirel.watasiha.timeinterval.ui.dialog.MeasuringListDialog;

import java.util.List;

public class HomeFragment extends Fragment implements MainModel.TagEditObserver,
        MainModel.OnClickTagObserver {
    private HomeController homeController;
    private LinearLayout movingLayout;
    private TagRecyclerView recordingButtonsRecyclerView;
    private RecyclerView recyclerView;
    /**
     * The timer is shared with every TagRecyclerView built here, and it is stopped when the view
     * is destroyed.
     */
    private myTimer timer;


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // A new timer and a null grid wrapper are set for each view, so the first
        // setRecordingButton after this builds the grid against the fresh RecyclerView and does
        // not reuse the previous view's wrapper.
        timer = new myTimer();
        recordingButtonsRecyclerView = null;
        View root = inflater.inflate(R.layout.fragment_home, container, false);
        movingLayout = root.findViewById(R.id.move_layout);
        // The move bar starts hidden and appears only after Move is chosen from a tag menu.
        movingLayout.setVisibility(View.GONE);

        recyclerView = root.findViewById(R.id.tags);
        root.findViewById(R.id.create_tag).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getController().createTag();
            }
        });

        root.findViewById(R.id.show_measuring_list).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MeasuringListDialog dialog = new MeasuringListDialog(HomeFragment.this, getMainModel());
                dialog.show();
            }
        });

        // The address bar drives which children are shown. Every address change reloads the grid
        // through the controller, and the bar reads and saves its position through these hooks.
        getTagAddressBar().setCallback(new TagAddressBar.Callback() {
            @Override
            public void onAddressChange(int address) {
                getController().showChildren(address);
            }

            @Override
            public int getInitialTagAddressId() {
                return getController().getInitialTagAddressId();
            }

            @Override
            public void saveCurrentTagAddressId() {
                getController().saveCurrentTagAddressId();
            }
        });
        setFragmentMenu();
        // Observers are registered last, once the views they touch exist. They are removed in
        // onDestroyView so model events stop reaching views that have been discarded.
        registerObservers();
        return root;
    }

    protected void registerObservers() {
        getMainModel().registerTagEditObserver(this);
        getMainModel().registerTimeIntervalObserver(this);
    }

    protected void removeObservers() {
        getMainModel().removeTagEditObserver(this);
        getMainModel().removeTimeIntervalObserver(this);
    }

    protected void setFragmentMenu() {
        getMainActivity().getFragmentMenu().setFindingAllCallBack(null);
    }

    protected TagAddressBar getTagAddressBar() {
        return getMainActivity().getTagAddressBar();
    }

    private MainActivity getMainActivity() {
        // The cast requires the fragment to be hosted by MainActivity and attached. Before
        // attachment, getActivity returns null.
        return (MainActivity) getActivity();
    }

    private HomeController getController() {
        if (homeController == null) {
            // The controller is created on first use and kept across view recreation, because it
            // only holds this fragment and the model.
            homeController = new HomeController(this, getMainModel());
        }
        return homeController;
    }

    protected MainModel getMainModel() {
        return getMainActivity().getMainModel();
    }

    public boolean isShowClockIcon() {
        return true;
    }

    // user interface

    void showCreateTagDialog(String message, int textColor, int bgColor, InputStringDialog.Callback callback) {
        // The same string is used as the prompt and as the prefilled text. Creating a tag passes
        // an empty string, and renaming passes the current name. Tag names are limited to the
        // tag_max_length resource and kept to one line.
        InputStringDialog dialog = new InputStringDialog(getContext(), message, textColor, bgColor, message, R.string.hint_tag, callback);
        dialog.setMaxLength(getResources().getInteger(R.integer.tag_max_length));
        dialog.prohibitLineBreak();
        dialog.show();
    }

    void showRenameTagDialog(Tag tag, InputStringDialog.Callback callback) {
        showCreateTagDialog(tag.getName(), tag.getTextColor(), tag.getBgColor(), callback);
    }

    void showColorPickerDialog(ColorPickerDialog.Callback callback) {
        ColorPickerDialog dialog = new ColorPickerDialog(getContext(), callback);
        dialog.show();
    }

    void showDeletingDialog(Tag tag, ConfirmationDialog.Callback callback) {
        // The same value 5 goes to the message format and to the dialog, so change both together
        // if it changes.
        String message = tag.getName() + "\n" + "\n" + getString(R.string.confirmation_delete_tag, 5);
        new ConfirmationDialog(getContext(), message, tag.getTextColor(),
                tag.getBgColor(), getString(R.string.delete), 5, callback).show();
    }

    void setRecordingButton(List<Tag> list) {
        // The wrapper is built once per view. Later calls only swap its list, which keeps the
        // existing adapter and timer.
        if (recordingButtonsRecyclerView == null)
            recordingButtonsRecyclerView = new TagRecyclerView(this, recyclerView, list, timer);
        else
            recordingButtonsRecyclerView.setTagList(list);
    }

    public void onMoveToSubButtonClick(int address) {
        getController().moveToSub(address);
    }

    public void onRecordingButtonClick(Tag tag) {
        // The controller's boolean result is dropped here, and the outcome is shown by the onClick
        // observer callback.
        getController().onRecordingButtonClick(tag);
    }

    public void onRecordingButtonPositionChange(Tag tag, int preIndex, int newIndex) {
        getController().updateTagPosition(tag, preIndex, newIndex);
    }

    public void showTagMenu(View view, final Tag tag) {
        // Opening a menu cancels any pending move, so the move bar never stays tied to a tag the
        // user has moved on from.
        hideMovingLayout();
        PopupMenu popupMenu = new PopupMenu(getContext(), view);
        MenuInflater menuInflater = popupMenu.getMenuInflater();
        menuInflater.inflate(R.menu.tag_menu, popupMenu.getMenu());
        popupMenu.show();

        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.update_name:
                        getController().renameTag(tag);
                        break;

                    case R.id.update_text_color:
                        getController().updateTagTextColor(tag);
                        break;

                    case R.id.update_bgcolor:
                        getController().updateTagBackgroundColor(tag);
                        break;

                    case R.id.delete:
                        getController().deleteTag(tag);
                        break;

                    case R.id.move:
                        prepareMoving(tag);
                        break;

                    case R.id.shortcut_register:
                        getController().registerShortCut(tag.getId());
                        break;

                    case R.id.col_num_1:
                        getController().setTagColumnNum(1);
                        break;

                    case R.id.col_num_2:
                        getController().setTagColumnNum(2);
                        break;

                    case R.id.col_num_3:
                        getController().setTagColumnNum(3);
                        break;
                }
                // Returning false reports the click as unhandled, and every branch has already
                // acted. IDs not listed fall through without any action.
                return false;
            }
        });
    }

    public void showTimeMenu(View view, final Tag tag) {
        hideMovingLayout();
        PopupMenu popupMenu = new PopupMenu(getContext(), view);
        MenuInflater menuInflater = popupMenu.getMenuInflater();
        menuInflater.inflate(R.menu.time_menu, popupMenu.getMenu());
        // Items are disabled before show, so the menu opens in its final state.
        getController().setDisabledItems(tag, popupMenu);
        popupMenu.show();

        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.set_end_time:
                        getController().endMeasuringTime(tag);
                        break;

                    case R.id.cancel_measuring:
                        getController().cancelMeasuring(tag);
                        break;

                    case R.id.memo:
                        getController().updateMemo(tag);
                        break;

                    case R.id.set_or_update_start_time:
                        getController().updateStartTime(tag);
                        break;
                }
                return false;
            }
        });
    }

    void disableCancelMeasuring(PopupMenu popupMenu) {
        MenuItem cancelMeasuringMenuItem = popupMenu.getMenu().findItem(R.id.cancel_measuring);
        cancelMeasuringMenuItem.setEnabled(false);
    }

    void disableSetEndTime(PopupMenu popupMenu) {
        MenuItem setEndTimeMenuItem = popupMenu.getMenu().findItem(R.id.set_end_time);
        setEndTimeMenuItem.setEnabled(false);
    }

    void disableUpdateMemo(PopupMenu popupMenu) {
        MenuItem updateMemoMenuItem = popupMenu.getMenu().findItem(R.id.memo);
        updateMemoMenuItem.setEnabled(false);
    }

    private void prepareMoving(final Tag tag) {
        movingLayout.setVisibility(View.VISIBLE);
        Button moveButton = movingLayout.findViewById(R.id.move_here);
        // The listener is replaced on each call, so only the most recently chosen tag can be
        // moved. The move bar stays visible until onMoveTag reports success or the user cancels.
        moveButton.setText(getString(R.string.move_here, tag.getName()));
        moveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getController().moveTagCurrentAddress(tag);
            }
        });

        View cancelButton = movingLayout.findViewById(R.id.cancel_moving);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideMovingLayout();
            }
        });
    }

    private void hideMovingLayout() {
        movingLayout.setVisibility(View.GONE);
        Button moveButton = movingLayout.findViewById(R.id.move_here);
        // The listener is cleared as well as the bar hidden, so a stale button cannot move a
        // previously chosen tag.
        moveButton.setOnClickListener(null);
        moveButton.setText("");
    }

// events
    @Override
    public void onCreate(boolean succeeded) {
        if (succeeded) {
            getController().showCurrentAddressChildren();
        }
    }

    @Override
    public void onUpdate(Tag tag, boolean succeeded) {
        if (succeeded) {
            // Only the changed tag's cell is redrawn, located by its position. This assumes
            // setRecordingButton has already built the wrapper.
            recordingButtonsRecyclerView.notifyItemChange(tag.getPosition());
        }
    }

    @Override
    public void onDelete(Tag tag, boolean succeeded) {
        if (succeeded) {
            getController().showCurrentAddressChildren();
        }
    }

    @Override
    public void onMoveTag(Tag tag, boolean succeeded) {
        // The move bar is hidden only on success. After a failed move it stays, so the user can
        // retry or cancel.
        if (succeeded) {
            hideMovingLayout();
            getController().showCurrentAddressChildren();
        }
    }

    @Override
    public void onInvalidNameEntered() {
    }

    @Override
    public void onSetColumnNun(int colNum) {
        // The column count from the tag menu (1, 2 or 3) is applied to the existing grid without
        // rebuilding it.
        recordingButtonsRecyclerView.setColNum(colNum);
    }

    @Override
    public void onRegisterShortcut(int tagId, boolean succeeded) {
    }

    @Override
    public void onClick(Tag tag, long targetTime, String memo, boolean succeeded) {
        if (succeeded) {
            showSucceedRecordingToast(tag, targetTime, memo);
            // The clicked tag's cell is redrawn so its measuring state matches the model.
            recordingButtonsRecyclerView.notifyItemChange(tag.getPosition());
        } else {
            Toast.makeText(getContext(), R.string.fail, Toast.LENGTH_SHORT).show();
        }
    }

    private void showSucceedRecordingToast(Tag tag, long targetTime, String memo) {
        // A missing memo becomes an empty line, so the toast never shows the text "null".
        if(memo == null) memo = "";
        String mes = getString(R.string.success) + "\n"
                + tag.getName() + "\n"
                + Time.format(getContext(), targetTime) + "\n"
                + memo;
        Toast.makeText(getContext(), mes, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        removeObservers();
        // Observers are detached before the timer stops, so it notifies no grid cell of a
        // discarded view.
        timer.clearObserver();
        timer.stop();
        Log.e("test", "home destoryView");
    }

    public void onMeasuringListDismiss() {
        // Measurements may have changed while the list dialog was open, so the address bar is
        // reloaded. Its address callback then rebuilds the grid.
        getTagAddressBar().reload();
    }
}
