/*
 * Turns the shared MainModel.timeIntervalList into bar data for the daily graph, one BarData per
 * distinct tag name relative to tagAddressFullName. Each interval adds its filtered start and end
 * as positions within 24 hours, and adds its filtered duration to its group's total. Groups are
 * returned with the longest total first. getData first runs the registered callback's loadRestAll,
 * and the controller uses isDataChanged to decide when to call getData.
 */
package com.valvirel.watasiha.timeinterval.ui.intervalgraph.calenderdaily;

import android.util.Pair;

import com.valvirel.watasiha.timeinterval.MainModel;
import com.valvirel.watasiha.timeinterval.Time;
import com.valvirel.watasiha.timeinterval.TimeInterval;
import com.valvirel.watasiha.timeinterval.ui.intervalgraph.BarData;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class GraphBarInCalenderDailyModel {

    private Callback callback;
    private String tagAddressFullName;
    /**
     * Set by the controller on each data change and cleared once the bars are drawn.
     */
    private boolean isDataChanged;

    // listener

    void setCallback (Callback callback) {
        this.callback = callback;
    }

    public void setTagAddressFullName(String tagAddressFullName) {
        this.tagAddressFullName = tagAddressFullName;
    }

    public boolean isDataChanged() {
        return isDataChanged;
    }

    // setter

    public void setDataChanged(boolean dataChanged) {
        isDataChanged = dataChanged;
    }

    // others

    public interface Callback {
        void loadRestAll();
    }

    List<BarData> getData() {
        // With no callback, the list is converted as it stands.
        if (callback != null ) {
            callback.loadRestAll();
        }
        return timestampListToDotDataList();
    }
    
    private List<BarData> timestampListToDotDataList() {
        List<BarData> barDataList = new LinkedList<>();
        for (TimeInterval timeInterval: MainModel.timeIntervalList) {
            BarData barData = findSameLabeled(barDataList, timeInterval, tagAddressFullName);
            // The first interval of a tag fixes the group's text and colours; later intervals with
            // the same name only add positions and duration.
            if (barData == null) {
                barData = new BarData();
                barData.setText(timeInterval.getRelativeTagName(tagAddressFullName));
                barData.setBgColor(timeInterval.getBgColor());
                barData.setTextColor(timeInterval.getTextColor());
                barDataList.add(barData);
            }
            barData.add(Pair.create(
                    Time.positionOfInThe24H(timeInterval.getFilteredStart()),
                    Time.positionOfInThe24H(timeInterval.getFilteredEnd())
            ));
            barData.addDuration(timeInterval.getFilteredDuration());
        }

        // sort by descending order
        Collections.sort(barDataList, new Comparator<BarData>() {
            @Override
            public int compare(BarData o1, BarData o2) {
                // Compares by the sign of the difference rather than casting it to int, which
                // could wrap for large gaps. Example: totals of 3 h, 5 h and 1 h sort to 5, 3, 1,
                // and equal totals keep list order because Collections.sort is stable.
                long h = o1.getDuration() - o2.getDuration();
                if(h > 0) {
                    return -1;
                }
                else if(h == 0) {
                    return 0;
                }
                else {
                    return 1;
                }
            }
        });

        return barDataList;
    }

    /**
     * Scans the groups in order and compares relative tag names by content, recomputing the
     * interval's name for each candidate; returns null when no group matches yet.
     */
    private BarData findSameLabeled(List<BarData> barDataList, TimeInterval timeInterval, String tagAddressFullName) {
        for (BarData _dot : barDataList) {
            // if same tag
            if (_dot.getText().equals(timeInterval.getRelativeTagName(tagAddressFullName))) {
                return _dot;
            }
        }
        return null;
    }

    
}
