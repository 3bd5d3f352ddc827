/*
 * Builds the statistics screen: a summary block, a time-range picker, a memo filter and a
 * graph-type radio group, each wired to refresh what is shown. Every control callback first writes
 * its new value into the Conditions singleton and then calls loadData, which reruns the summary
 * query and tells the current graph that conditions changed. The tag address bar and database
 * belong to the hosting activity and are reached through getActivity, so the fragment must be
 * attached to a MainActivity when these are used. Choosing a graph type detaches the previous
 * graph and hands the new one the current tag, range and memo text.
 */
package com.valvirel.watasiha.timeinterval.ui.statistics;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import com.valvirel.watasiha.timeinterval.MainActivity;
import com.valvirel.watasiha.timeinterval.R;
import com.valvirel.watasiha.timeinterval.database.myDatabase;
import com.valvirel.watasiha.timeinterval.database.myPreferences;
import com.valvirel.watasiha.timeinterval.ui.MemoFilterView;
import com.valvirel.watasiha.timeinterval.ui.TagAddressBar;
import com.valvirel.watasiha.timeinterval.ui.TimeRangePicker;

public class StatisticsFragment extends Fragment {
    private NestedScrollView nestedScrollView;

    private TimeRangePicker timeRangePicker;

    private MemoFilterView memoFilter;
    private Statistics statistics;
    private LinearLayout graphContainer;
    /**
     * The graph now on screen; it stays null until the radio group's listener first runs, and
     * loadData checks it for null.
     */
    private GraphInterface graphInterface;

    public StatisticsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_statistics, container, false);

        nestedScrollView = view.findViewById(R.id.nestedsv);

        graphContainer = view.findViewById(R.id.graph_container);

        statistics = new Statistics();
        LinearLayout infoContainer = view.findViewById(R.id.infoContainer);
        // The summary view is created once; later updateInfo calls reload the same Statistics
        // object rather than building a new view.
        infoContainer.addView(statistics.getView(getContext()));

        /**
         * 開始時刻、終了時刻の指定のUIセットアップ
         */
        timeRangePicker = view.findViewById(R.id.time_range_picker);
        timeRangePicker.setCallback(new TimeRangePicker.Callback(){
            @Override
            public void onTimeChange() {
                // Both bounds are stored on every change, not only the one the user edited.
                Conditions.getInstance().setFrom(getFrom());
                Conditions.getInstance().setTo(getTo());
                loadData();
            }
        });

        memoFilter = view.findViewById(R.id.memoFilter);
        memoFilter.init(getMyDatabase(), new MemoFilterView.Callback() {
            @Override
            public void onSearch() {
                Conditions.getInstance().setMemoFilter(getMemoFilter());
                loadData();
            }
        });

        getTagAddressBar().setCallback(new TagAddressBar.Callback() {
            @Override
            public void onAddressChange(int newTagAddress) {
                // The callback's newTagAddress parameter is not used; the id is read back from the
                // bar instead.
                Conditions.getInstance().setTagId(getTagAddressBar().getCurrentId());
                loadData();
            }

            @Override
            public int getInitialTagAddressId() {
                // The statistics screen keeps its own stored tag address in preferences, read when
                // the bar asks for its starting id.
                return myPreferences.getInstance().readStatisticsTagAddressId(getContext());
            }

            @Override
            public void saveCurrentTagAddressId() {
                myPreferences.getInstance().writeStatisticsTagAddressId(getContext(), getTagAddressBar().getCurrentId());
            }
        });

        setFragmentMenu();

        // Seeds Conditions with all four current values before any control callback can fire and
        // before a graph is chosen.
        Conditions.getInstance().set(getTagAddressBar().getCurrentId(), getFrom(), getTo(), getMemoFilter());

        // The font size is static and shared by every graph. It is loaded here, before the first
        // graph is built, and saved in onPause.
        SumGraphSuper.textSize = myPreferences.getInstance().readGraphFontSize(getContext());
        setGraphTypeSelector(view);
        updateInfo();
        return view;
    }


    @Override
    public void onPause() {
        super.onPause();

        // Persists the shared font size, which increaseTextSize and decreaseTextSize change on the
        // static field.
        myPreferences.getInstance().writeGraphFontSize(getContext(), SumGraphSuper.textSize);
    }

    private void setGraphTypeSelector(View view) {
        RadioGroup radioGroup = view.findViewById(R.id.graphType);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The outgoing graph is told it is no longer selected before it is replaced.
                if(graphInterface != null) graphInterface.onUnSelected();

                graphInterface = GraphFactory.getInstance().createOrGet(StatisticsFragment.this, checkedId);
                // The container is emptied so that only one graph view is shown at a time.
                graphContainer.removeAllViews();

                View view = graphInterface.onSelected(getTagAddressBar().getCurrentId(), getFrom(), getTo(), getMemoFilter());
                graphContainer.addView(view);
            }
        });
        radioGroup.check(R.id.statisticsByTag);
    }

    private void loadData(){
        // Until a graph has been selected, condition changes refresh nothing, not even the
        // summary.
        if(graphInterface != null){
            updateInfo();
            graphInterface.onConditionChange();
        }
    }

    private void updateInfo(){
        statistics.loadData(getContext(), getMyDatabase(), getTagAddressBar().getCurrentId(), getFrom(), getTo(), getMemoFilter());
    }

    protected void setFragmentMenu(){
        // Passes null as the menu's finding-all callback; subclasses may override this method.
        getMainActivity().getFragmentMenu().setFindingAllCallBack(null);
    }

    /**
     * Package-level accessors expose the figures from the last updateInfo call to graphs in this
     * package.
     */
    long getMax(){
        return statistics.getMax();
    }

    long getMin(){
        return statistics.getMin();
    }

    long getCount(){
        return statistics.getCount();
    }

    public NestedScrollView getNestedScrollView() {
        return nestedScrollView;
    }

    /**
     * onSelected builds and returns the view for the given conditions, onUnSelected runs before a
     * graph is replaced, and onConditionChange runs after each control change once it is shown.
     */
    interface GraphInterface {
        View onSelected(int currentTagAddressId, long from, long to, String memoFilter);
        void onUnSelected();
        void onConditionChange();
    }

    TagAddressBar getTagAddressBar(){
        return getMainActivity().getTagAddressBar();
    }

    myDatabase getMyDatabase(){
        return getMainActivity().getDatabase();
    }

    private MainActivity getMainActivity() {
        return (MainActivity)getActivity();
    }

    String getMemoFilter() {
        return memoFilter.getText();
    }

    long getFrom() {
        // The picker computes both bounds itself; this fragment only reads them.
        return timeRangePicker.calculatedFrom();
    }

    long getTo() {
        return timeRangePicker.calculatedTo();
    }
}
