/*
 * Turns the home screen's user actions into MainModel calls, often by having HomeFragment show a
 * dialog first and passing a callback. Each callback forwards the dialog result to the model, and
 * its boolean return value decides whether the dialog accepts the input. Nothing is pushed back to
 * the fragment from here except the children list and the disabled menu items. Results of edits
 * reach the fragment through the observer interfaces it registers with the model. Both references
 * are fixed at construction, and the fragment creates this object lazily.
 */
package com.valvirel.watasiha.timeinterval.ui.home;

import android.graphics.Color;
import android.widget.PopupMenu;

import com.valvirel.watasiha.timeinterval.MainModel;
import com.valvirel.watasiha.timeinterval.R;
import com.valvirel.watasiha.timeinterval.Tag;
import com.valvirel.watasiha.timeinterval.Time;
import com.valvirel.watasiha.timeinterval.ui.dialog.ColorPickerDialog;
import com.valvirel.watasiha.timeinterval.ui.dialog.ConfirmationDialog;
import com.valvirel.watasiha.timeinterval.ui.dialog.InputStringDialog;
import com.valvirel.watasiha.timeinterval.ui.dialog.myTimePickerDialog;

import java.util.List;

public class HomeController {
    private HomeFragment homeFragment;
    private MainModel mainModel;

    public HomeController(HomeFragment homeFragment, MainModel mainModel) {
        this.homeFragment = homeFragment;
        this.mainModel = mainModel;
    }

    public void setTagColumnNum(int num) {
        mainModel.setTagColumnNum(homeFragment.getContext(), num);
    }

    public void createTag() {
        // Both the prompt and the prefilled text start empty, and new tags start with black text
        // on a white background. The model's result is handed back to the dialog.
        homeFragment.showCreateTagDialog("", Color.BLACK, Color.WHITE, new InputStringDialog.Callback() {
            @Override
            public boolean onOkClick(String newTagName) {
                return mainModel.createTag(newTagName);
            }
        });
    }

    public void renameTag(final Tag tag) {
        homeFragment.showRenameTagDialog(tag, new InputStringDialog.Callback() {
            @Override
            public boolean onOkClick(String newTagName) {
                // The model receives the original Tag object from the click along with the new
                // name.
                return mainModel.renameTag(tag, newTagName);
            }
        });
    }

    public void updateTagTextColor(final Tag tag) {
        homeFragment.showColorPickerDialog(new ColorPickerDialog.Callback() {
            @Override
            public void onOkButtonClicked(int red, int green, int blue) {
                // The dialog supplies separate red, green and blue channels, which are packed into
                // one Android color int before storing. For example, 255, 0, 0 becomes opaque red.
                mainModel.updateTagTextColor(tag, Color.rgb(red, green, blue));
            }
        });
    }

    public void updateTagBackgroundColor(final Tag tag) {

        homeFragment.showColorPickerDialog(new ColorPickerDialog.Callback() {
            @Override
            public void onOkButtonClicked(int red, int green, int blue) {
                mainModel.updateTagBackgroundColor(tag, Color.rgb(red, green, blue));
            }
        });
    }

    public void deleteTag(final Tag tag) {
        homeFragment.showDeletingDialog(tag, new ConfirmationDialog.Callback() {
            @Override
            public void yes() {
                // Deletion happens only on confirmation. The no branch leaves the model untouched.
                mainModel.deleteTag(tag);
            }

            @Override
            public void no() {
            }
        });

    }

    public void moveTagCurrentAddress(Tag tag) {
        // Moves the given tag to the address currently shown, which is the destination the
        // fragment's move bar offers.
        mainModel.moveTagCurrentAddress(tag);
    }

    public void updateTagPosition(Tag tag, int preIndex, int newIndex) {
        mainModel.updateTagPosition(tag, preIndex, newIndex);
    }

    /**
     * Only changes the model's current address. This method does not refresh the list.
     */
    public void moveToSub(int address) {
        mainModel.setTagAddress(address);
    }

    public void registerShortCut(int id) {
        mainModel.registerShortcut(id);
    }

    /**
     * Asks the model for the tags under an address and hands them to the fragment, which builds
     * the list the first time and replaces its contents afterwards.
     */
    void showChildren(int address) {
        List<Tag> recordingButtonList = mainModel.selectChildren(address);
        homeFragment.setRecordingButton(recordingButtonList);
    }

    void showCurrentAddressChildren() {
        showChildren(mainModel.getCurrentTagAddressId());
    }

    int getInitialTagAddressId() {
        // The model reads the stored starting address through the fragment's context, so this
        // needs the fragment to be attached.
        return mainModel.getHomeAddressInitialTagId(homeFragment.getContext());
    }

    void saveCurrentTagAddressId() {
        mainModel.saveHomeAddressTagId(homeFragment.getContext());
    }


    /**
     * The current memo is attached to the start or end event, and the click time is taken here.
     * The fragment's caller discards this return value.
     */
    public boolean onRecordingButtonClick(Tag tag) {
        String memo = mainModel.getMemo(tag.getId());
        return mainModel.startOrEndMeasuring(tag, System.currentTimeMillis(), memo);
    }

    public void cancelMeasuring(Tag tag) {
        mainModel.cancelMeasuring(tag);
    }

    public void updateStartTime(final Tag tag) {
        String message = homeFragment.getString(R.string.start_time) + "\n" + tag.getName();
        // The tag's start time seeds the picker. If the tag has not started, NOT_STARTED makes the
        // picker open at the current time. The model's answer decides whether the picker closes.
        myTimePickerDialog dialog = new myTimePickerDialog(homeFragment.getContext(), message, tag.getTextColor(), tag.getBgColor(),
                tag.getStartTime(), new myTimePickerDialog.Callback() {
            @Override
            public boolean onOkClick(long time) {
                return mainModel.updateStartTime(tag, time);
            }
        });
        dialog.show();
    }

    public void endMeasuringTime(final Tag tag) {
        // Ending a measurement shows the tag name and its formatted start time, so the user can
        // pick an end time relative to it.
        String message = homeFragment.getString(R.string.end_time) + "\n"
                + tag.getName() + "\n"
                + " start at " + Time.format(homeFragment.getContext(), tag.getStartTime());
        myTimePickerDialog dialog = new myTimePickerDialog(homeFragment.getContext(), message,
                tag.getTextColor(), tag.getBgColor(), System.currentTimeMillis(),
                new myTimePickerDialog.Callback() {
                    @Override
                    public boolean onOkClick(long time) {
                        return mainModel.endMeasuring(tag, time);
                    }
                });
        dialog.show();
    }

    public void updateMemo(final Tag tag) {
        String message = tag.getName() + "\n" + homeFragment.getString(R.string.message_update_memo);
        String oldMemo = mainModel.getMemo(tag.getId());
        // The existing memo is prefilled, and the edit is keyed by tag id rather than by the Tag
        // object.
        InputStringDialog dialog = new InputStringDialog(homeFragment.getContext(), message, tag.getTextColor(),
                tag.getBgColor(), oldMemo, R.string.hint_memo, new InputStringDialog.Callback() {
            @Override
            public boolean onOkClick(String newMemo) {
                return mainModel.updateMemo(tag.getId(), newMemo);
            }
        });
        dialog.show();
    }

    public void setDisabledItems(Tag tag, PopupMenu popupMenu) {
        // A tag that is not measuring has no end, cancel or memo action, so those three items are
        // greyed out. The start-time item stays enabled in both states.
        if (!tag.isMeasuring()) {
            homeFragment.disableCancelMeasuring(popupMenu);
            homeFragment.disableSetEndTime(popupMenu);
            homeFragment.disableUpdateMemo(popupMenu);
        }
    }
}
