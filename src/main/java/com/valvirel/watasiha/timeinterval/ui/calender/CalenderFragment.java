/*
 * Calendar screen: a month calendar whose days are coloured when records exist, a list of
 * intervals for the selected day, a daily bar graph and a monthly graph toggled by a button.
 * Selecting a day reloads the first block of intervals for the current tag and refreshes both
 * graphs. Changing the month or the tag recolours the days through the controller, which calls
 * back setColorToDates. The base class supplies the tag bar, list, database and memo filter, and
 * queries this class for the selected day's range through getStartTime and getEndTime.
 */
package com.valvirel.watasiha.timeinterval.ui.calender;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;

import com.valvirel.watasiha.timeinterval.R;
import com.valvirel.watasiha.timeinterval.Time;
import com.valvirel.watasiha.timeinterval.TimeInterval;
import com.valvirel.watasiha.timeinterval.ui.TimeIntervalFragment;
import com.valvirel.watasiha.timeinterval.ui.intervalgraph.GraphIntervalsInCalenderMonthly;
import com.valvirel.watasiha.timeinterval.ui.intervalgraph.calenderdaily.GraphBarInCalenderDaily;
import com.valvirel.watasiha.timeinterval.ui.intervalgraph.calenderdaily.GraphBarInCalenderDailyModel;
import com.valvirel.watasiha.timeinterval.ui.timeline.TimeIntervalRecyclerView;

import java.util.List;

public class CalenderFragment extends TimeIntervalFragment implements mCalender.OnSelectListener,mCalender.OnInitListener {

    private CalenderController calenderController;




    private mCalender mCalender;
    private NestedScrollView nestedScrollView;


    /**
     * The controller is created before the calendar, whose constructor takes this fragment as both
     * listeners. A callback that arrives before the mCalender field is assigned finds it null and
     * is skipped by the guards below. The monthly graph starts hidden until its button is pressed,
     * and any change in the list's data redraws both graphs.
     */
    @Override
    protected void onCreateViewHook(View root) {
        calenderController = new CalenderController(this,getMainModel());
        nestedScrollView = root.findViewById(R.id.nestedsv);
        mCalender = new mCalender(getContext(), this,this);
        LinearLayout calenderContainer = root.findViewById(R.id.calenderContainer);
        calenderContainer.addView(mCalender.getRootView());
        graphBarInCalenderDaily = root.findViewById(R.id.dotGraphDaily);
        graphBarInCalenderDaily.setGraphSwitchListener(root.findViewById(R.id.dotGraphDailySwitch));
        graphIntervalsInCalenderMonthly = root.findViewById(R.id.dotGraphMonthly);
        hideDotInCalenderMonthly();
        Log.e("test","cal oncreate");
        getTimeIntervalRecyclerView().setListener(new TimeIntervalRecyclerView.Listener() {
            @Override
            public void onDataSetChange() {
                notifyGraph();
            }
        });
        graphBarInCalenderDaily.setCallback(new GraphBarInCalenderDailyModel.Callback() {
            @Override
            public void loadRestAll() {
                getTimeIntervalController().loadRestAll();
            }
        });
    }
    private GraphBarInCalenderDaily graphBarInCalenderDaily;
    private GraphIntervalsInCalenderMonthly graphIntervalsInCalenderMonthly;
    /**
     * Both graphs are assigned in onCreateViewHook, so the daily graph's null check stands for
     * both; until views exist, nothing is redrawn.
     */
    void notifyGraph(){
        if(graphBarInCalenderDaily != null){
            graphBarInCalenderDaily.onDataChange(getTagAddressBar().getFullName());
            graphIntervalsInCalenderMonthly.onDataSetChange();
        }
    }
    @Override
    public void saveCurrentTagAddressId(){
        calenderController.saveCurrentTagAddressId();
    }

    @Override
    public int getInitialTagAddressId(){
        return calenderController.getInitialTagAddressId();
    }



    @Override
    public void onAddressChange(int currentTagId) {
        showFirstBlockOfDescendants(currentTagId);
        colorToRecordExistsDays(mCalender.getYear(), mCalender.getMonth());
        Log.e("test","onAddressChange");
    }

    void showFirstBlockOfDescendants(int tagId) {
        loadFirstBlock(tagId);
        notifyGraph();
    }



    @Override
    public String getText(TimeInterval ti) {
        return ti.getTextWithoutDateAndMemo(getContext(), getTagAddressBar().getFullName());
    }

    /**
     * The tag id falls back to 0 when there is no tag bar, and nothing is loaded until the
     * calendar exists.
     */
    @Override
    public void onClick(int year, int month, int date) {
        int tagId = getTagAddressBar()==null?0:getTagAddressBar().getCurrentId();
        if(mCalender!=null)showFirstBlockOfDescendants(tagId);
    }

    @Override
    public void onLongClick(int year, int month, int date) {
        calenderController.insertTimeInterval(year,month,date);
    }

    /**
     * The monthly graph is hidden because it was drawn for the previous month. It is drawn again
     * only when its button is pressed.
     */
    @Override
    public void onYearOrMonthChange(int year, int month) {
        colorToRecordExistsDays(year, month);
        hideDotInCalenderMonthly();
        Log.e("test","onYearOrMonthChange");
    }

    void setColorToDates(List<Integer> list) {
        mCalender.setColorToDates(list);
    }

    /**
     * Returns early while the tag bar or the calendar is not ready. Otherwise the controller
     * queries with the current memo filter and calls back setColorToDates.
     */
    private void colorToRecordExistsDays(int year,int month){
        if (getTagAddressBar() == null)return;
        if (mCalender == null)return;
        calenderController.colorToRecordExistsDays(year,month,getMemoFilter());
    }



    @Override
    protected long getStartTime() {
        return Time.getTheBeginningOfDay(mCalender.getYear(), mCalender.getMonth(), mCalender.getDate());
    }

    @Override
    protected long getEndTime() {
        // The end of the selected day, inclusive: its start plus 24 hours minus 1 ms, giving
        // 23:59:59.999.
        return Time.add24Hours(Time.getTheBeginningOfDay(mCalender.getYear(), mCalender.getMonth(), mCalender.getDate())) - 1;
    }

    @Override
    protected void scrollToTop() {
        if(nestedScrollView!=null)nestedScrollView.scrollTo(0,0);
    }

    /**
     * When the monthly graph is hidden, the button shows it and draws it for the current tag,
     * year, month and memo filter; otherwise it hides it. Data is fetched only at the moment of
     * showing, so the graph reflects the month and filter at that moment.
     */
    @Override
    public View getViewNextYearAndMonthView(Context context) {
        ImageView button = new ImageView(context);
        button.setImageResource(R.drawable.ic_baseline_bar_chart_24);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(graphIntervalsInCalenderMonthly!=null){
                    if(graphIntervalsInCalenderMonthly.getVisibility() == View.GONE){
                        graphIntervalsInCalenderMonthly.setVisibility(View.VISIBLE);
                        graphIntervalsInCalenderMonthly.show(
                                getMyDatabase(),getTagAddressBar().getCurrentId(),
                                mCalender.getYear(),mCalender.getMonth(),getMemoFilter()
                        );
                    }else{
                       hideDotInCalenderMonthly();
                    }
                }
            }
        });
     return button;
    }
    private void hideDotInCalenderMonthly(){
        if(graphIntervalsInCalenderMonthly!=null)graphIntervalsInCalenderMonthly.setVisibility(View.GONE);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_calender;
    }

    @Override
    public int getViewHolderLayoutResId() {
        return R.layout.timeinterval_calender;
    }
}
