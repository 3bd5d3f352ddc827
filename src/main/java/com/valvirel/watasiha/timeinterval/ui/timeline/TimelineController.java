/*
 * Stores and reads the timeline's tag address id through MainModel, using the fragment's context,
 * so the id can be restored when the timeline is shown again.
 */
package com.valvirel.watasiha.timeinterval.ui.timeline;

import com.valvirel.watasiha.timeinterval.MainModel;

public class TimelineController {

    private TimelineFragment timelineFragment;
    private MainModel mainModel;

    public TimelineController(TimelineFragment fragment, MainModel model){
        timelineFragment = fragment;
        mainModel = model;
    }

    public void saveCurrentTagAddressId() {
        mainModel.saveTimelineAddressTagId(timelineFragment.getContext());
    }


    public int getInitialTagAddressId() {
        return mainModel.getTimelineAddressInitialTagId(timelineFragment.getContext());
    }
}
