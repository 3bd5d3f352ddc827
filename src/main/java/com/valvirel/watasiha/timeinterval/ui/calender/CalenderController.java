/*
 * Connects the calendar screen to the main model. It opens a prefilled dialog for a long-pressed
 * day and inserts the interval when the dialog is confirmed. It also fetches the month's recorded
 * days under the current tag and its descendants so the fragment can colour them, and it saves or
 * restores the calendar's tag address through the model.
 */
package com.valvirel.watasiha.timeinterval.ui.calender;

import android.graphics.Color;
import android.util.Log;

import com.valvirel.watasiha.timeinterval.MainModel;
import com.valvirel.watasiha.timeinterval.Time;
import com.valvirel.watasiha.timeinterval.TimeInterval;
import com.valvirel.watasiha.timeinterval.ui.dialog.EditTimeIntervalDialog;

import java.util.List;

public class CalenderController {
    private CalenderFragment calenderFragment;
    private MainModel mainModel;

    public CalenderController(CalenderFragment calenderFragment, MainModel mainModel) {
        this.calenderFragment = calenderFragment;
        this.mainModel = mainModel;
    }

    void insertTimeInterval(int year, int month, int date) {

        final int tagId = mainModel.getCurrentTagAddressId();
        calenderFragment.showFirstBlockOfDescendants(tagId);
        // The draft has id -1, begins and ends at the start of the chosen day, and carries the
        // current tag's full name, Color.BLACK and Color.WHITE and an empty memo. Its filtered
        // bounds are then set to the same instants.
        TimeInterval inputTI = new TimeInterval(-1,
                Time.getTheBeginningOfDay(year, month, date),
                Time.getTheBeginningOfDay(year, month, date),
                tagId,
                mainModel.getDatabase().selectTagFullName(tagId),
               Color.BLACK,Color.WHITE,"");
        inputTI.setFilteredStart(inputTI.getStart());
        inputTI.setFilteredEnd(inputTI.getEnd());

        EditTimeIntervalDialog insertTimeIntervalDialog =
                new EditTimeIntervalDialog(calenderFragment.getContext(),mainModel.getDatabase(),inputTI,new EditTimeIntervalDialog.Callback(){

                    @Override
                    public boolean onOkClick(int id, long start, long end, String memo) {
                        // The model's insert result is returned to the dialog as the outcome of
                        // the OK click.
                        return mainModel.insertTimeInterval(start, end, id, memo);

                    }
                });
        insertTimeIntervalDialog.show();
    }
    void colorToRecordExistsDays(int year, int month,String memoFilter) {
        List<Integer> list;

        int currentTagId = mainModel.getCurrentTagAddressId();
        // The result is a list of integers for the given year and month under the current tag and
        // the memo filter, and it goes straight to the fragment to colour the calendar.
        list = mainModel.getDatabase().selectRecordedDatesOfDescendants(currentTagId, year, month, memoFilter);
        calenderFragment.setColorToDates(list);
        Log.e("test", "colorToRecordExistsDays");
    }
    public void saveCurrentTagAddressId() {
        mainModel.saveCalenderAddressTagId(calenderFragment.getContext());
    }
    public int getInitialTagAddressId() {
        return mainModel.getCalenderAddressInitialTagId(calenderFragment.getContext());
    }
}
