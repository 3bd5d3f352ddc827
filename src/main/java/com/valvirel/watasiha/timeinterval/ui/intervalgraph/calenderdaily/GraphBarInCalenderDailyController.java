/*
 * Connects the daily bar view to its model with lazy loading. A data change only marks the model
 * as changed and stores the tag name, and the bars are rebuilt at once only if the graph is
 * showing. Otherwise the rebuild waits until the switch makes the graph visible.
 */
package com.valvirel.watasiha.timeinterval.ui.intervalgraph.calenderdaily;

public class GraphBarInCalenderDailyController {

    private GraphBarInCalenderDailyModel graphBarInCalenderDailyModel;
    private GraphBarInCalenderDaily graphBarInCalenderDaily;

    public GraphBarInCalenderDailyController(GraphBarInCalenderDaily graphBarInCalenderDaily, GraphBarInCalenderDailyModel graphBarInCalenderDailyModel) {
        this.graphBarInCalenderDaily = graphBarInCalenderDaily;
        this.graphBarInCalenderDailyModel = graphBarInCalenderDailyModel;
    }

    void setCallback(GraphBarInCalenderDailyModel.Callback callback) {
        graphBarInCalenderDailyModel.setCallback(callback);
    }

    void setData() {
        /* model.getData converts the loaded time intervals into bar data. */
        graphBarInCalenderDaily.setData(graphBarInCalenderDailyModel.getData());
        // Cleared after the view has the new list, so reopening without further changes skips the
        // reload.
        graphBarInCalenderDailyModel.setDataChanged(false);
    }

    void onDataChange(String tagAddressFullName) {
        graphBarInCalenderDailyModel.setDataChanged(true);
        graphBarInCalenderDailyModel.setTagAddressFullName(tagAddressFullName);
        // Example: with the graph gone, two data changes set the flag twice and the second tag
        // name wins; opening the graph then loads once.
        if( graphBarInCalenderDaily.isGraphContainerVisible() ) {
            setData();
        }
    }

    void onClickGraphSwitch() {
        if(graphBarInCalenderDaily.isGraphContainerVisible()) {
            graphBarInCalenderDaily.setGraphContainerGone();
        }
        else {
            graphBarInCalenderDaily.setGraphContainerVisible();
            if(graphBarInCalenderDailyModel.isDataChanged()) {
                setData();
            }
        }
    }
}
