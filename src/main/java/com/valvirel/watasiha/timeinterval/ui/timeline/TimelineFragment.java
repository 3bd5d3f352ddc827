/*
 * Shows a timeline of intervals limited to the time range chosen in a TimeRangePicker. The block
 * of data is reloaded from the start whenever the range or the selected tag address changes.
 * Persisting the current address id is left to TimelineController.
 */
package com.valvirel.watasiha.timeinterval.ui.timeline;

import android.view.View;

import com.valvirel.watasiha.timeinterval.R;
import com.valvirel.watasiha.timeinterval.ui.TimeIntervalFragment;
import com.valvirel.watasiha.timeinterval.ui.TimeRangePicker;

public class TimelineFragment extends TimeIntervalFragment{

    private TimeRangePicker timeRangePicker;
    private TimelineController timelineController;

    @Override
    protected void onCreateViewHook(View view) {
        // The controller is created here, so saveCurrentTagAddressId and getInitialTagAddressId
        // only work once this hook has run.
        timelineController = new TimelineController(this, getMainModel());




        timeRangePicker = view.findViewById(R.id.time_range_picker);
        timeRangePicker.setCallback(new TimeRangePicker.Callback() {
            @Override
            public void onTimeChange() {
                // A new time range reloads the first block for the address currently shown in the
                // tag address bar.
                loadFirstBlock(getTagAddressBar().getCurrentId());
            }
        });
        
    }


    @Override
    public void saveCurrentTagAddressId() {
        timelineController.saveCurrentTagAddressId();
    }


    @Override
    public int getInitialTagAddressId() {
        return timelineController.getInitialTagAddressId();
    }


    @Override
    public void onAddressChange(int tagAddressId) {
        loadFirstBlock(tagAddressId);
    }

    /**
     * Reads from the picker found in onCreateViewHook, so the range is available only after that
     * hook has run.
     */
    @Override
    protected long getStartTime(){
        return timeRangePicker.calculatedFrom();
    }

    @Override
    protected long getEndTime(){
        return timeRangePicker.calculatedTo();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_timeline;
    }

    

    @Override
    public int getViewHolderLayoutResId() {
        return R.layout.timeinterval;
    }
}
