/*
 * Shows a time-series graph on the statistics screen. Each row holds either the summed duration
 * for one day, week, month or year, or a single record, and rows are loaded 30 at a time from
 * newest to oldest. onSelected returns the inflated view and installs a scroll listener that asks
 * the current loader for the next block when the scroll reaches the bottom. onConditionChange
 * reloads the first block, and onUnSelected swaps in a listener that does nothing. Filters come
 * from the Conditions singleton, and all loaders share the static
 * TimeSeriesGraphAdapter.Data.maxDuration, which is reset on each first block and raised as rows
 * arrive so the bars can be rescaled.
 */
package com.valvirel.watasiha.timeinterval.ui.statistics;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;

import com.valvirel.watasiha.timeinterval.R;
import com.valvirel.watasiha.timeinterval.Time;
import com.valvirel.watasiha.timeinterval.ui.intervalgraph.TimeSeriesGraphAdapter;
import com.valvirel.watasiha.timeinterval.ui.intervalgraph.TimeSeriesGraphRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class GraphTimeSeries implements StatisticsFragment.GraphInterface {
    private final StatisticsFragment statisticsFragment;
    private final View view;
    private final TimeSeriesGraphRecyclerView timeSeriesGraphRecyclerView;
    private Spinner spinner;
    /**
     * Null until first needed; getDataLoader() fills it with a per-day loader, and a spinner
     * selection replaces it.
     */
    private DataLoader dataLoader;

    public GraphTimeSeries(StatisticsFragment statisticsFragment) {
        this.statisticsFragment = statisticsFragment;

        // Inflated once with no parent, so every onSelected call returns this same view and its
        // recycler view.
        view = LayoutInflater.from(statisticsFragment.getContext()).inflate(R.layout.graph_time_series, null, false);

        timeSeriesGraphRecyclerView = view.findViewById(R.id.timeSeriesRv);
    }

    @Override
    public View onSelected(int tagId, long from, long to, String memoFilter) {
        statisticsFragment.getNestedScrollView().setOnScrollChangeListener(
                new NestedScrollView.OnScrollChangeListener() {
                    @Override
                    public void onScrollChange(NestedScrollView nestedScrollView, int scrollX, int scrollY,
                                               int oldScrollX, int oldScrollY) {
                        // Distance from the visible bottom (height plus scrollY) to the bottom of
                        // the last child. For example, a bottom of 2000 with height 800 and
                        // scrollY 1200 gives 0, which triggers the next block. Each further scroll
                        // event at the bottom triggers another load, or the end-of-timeline toast
                        // once the loader has run out.
                        int diff = (nestedScrollView.getChildAt(nestedScrollView.getChildCount() - 1).getBottom() -
                                (nestedScrollView.getHeight() + nestedScrollView.getScrollY()));
                        if (diff <= 0) {
                            getDataLoader().loadNextBlock();
                        }
                    }
                });

        // The spinner is wired only on the first selection, so selecting this graph again keeps
        // the adapter, the listener and the chosen grouping.
        if (spinner == null) setGroupBySpinner();

        return view;
    }

    @Override
    public void onConditionChange() {
        // Reloads with whichever loader is current, so the grouping the user chose survives a
        // change of filters.
        getDataLoader().loadFirstBlock();
    }

    @Override
    public void onUnSelected() {
        // Replaces the listener with an empty one so scrolling no longer loads while another graph
        // is shown; onSelected sets the loading one again.
        statisticsFragment.getNestedScrollView().setOnScrollChangeListener(
                new NestedScrollView.OnScrollChangeListener() {
                    @Override
                    public void onScrollChange(NestedScrollView nestedScrollView, int scrollX, int scrollY,
                                               int oldScrollX, int oldScrollY) {
                    }
                });
    }

    private void setGroupBySpinner() {
        spinner = view.findViewById(R.id.groupby);

        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(view.getContext(),
                getSpinnerLabelResArrayId(), android.R.layout.simple_spinner_item);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinner.setAdapter(adapter);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // For a position outside 0 to 4, getDataLoader(i) returns null, and
                // getDataLoader() on the next line then replaces it with a new per-day loader.
                dataLoader = getDataLoader(i);
                getDataLoader().loadFirstBlock();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * loadFirstBlock replaces the graph's rows starting from the newest data, and loadNextBlock
     * appends the next, older block.
     */
    private interface DataLoader {
        void loadFirstBlock();
        void loadNextBlock();
    }

    private DataLoader getDataLoader() {
        if (dataLoader == null) dataLoader = new PerDayLoader();
        return dataLoader;
    }

    /**
     * Returns null for any other position; callers go through getDataLoader(), which turns that
     * null into a per-day loader.
     */
    private DataLoader getDataLoader(int i) {
        // 0"Each record", 1"per day", 2"per week", 3"per month", 4"per year"
        DataLoader loader = null;

        switch (i) {
            case 0:
                loader = new EachRecordLoader();
                break;

            case 1:
                loader = new PerDayLoader();
                break;

            case 2:
                loader = new PerWeekLoader();
                break;

            case 3:
                loader = new PerMonthLoader();
                break;

            case 4:
                loader = new PerYearLoader();
                break;

            default:
                // do nothing
        }

        return loader;
    }

    /**
     * Walks backward one time unit per row. tempFrom is the start of the unit to be summed next.
     * Subclasses say where the newest unit starts, where a unit ends, and where the previous unit
     * starts.
     */
    private abstract class PerTimeUnitLoader implements DataLoader {
        protected long tempFrom;
        private final int limit = 30;
        private boolean hasMoreRecords = true;

        @Override
        public void loadFirstBlock() {
            hasMoreRecords = true;
            // Starts the shared scale over for the new data; starting at 1 rather than 0 keeps the
            // maximum above zero even when every sum is zero.
            TimeSeriesGraphAdapter.Data.maxDuration = 1;
            initTempFrom();
            // A negative start is clamped to 0 before any unit is summed.
            if (tempFrom < 0) tempFrom = 0;
            List<TimeSeriesGraphAdapter.Data> data = getData();
            timeSeriesGraphRecyclerView.setData(data);
            // Rows are set before rescaling, so the notify also covers the rows just added.
            if (updateTemporaryMax(data)) {
                timeSeriesGraphRecyclerView.notifyAllItemsChanged(); // 時系列グラフの長さを整える
            }
        }

        @Override
        public void loadNextBlock() {
            // Turns false once the unit that reaches the condition's start has been summed; after
            // that, each scroll to the bottom only shows the toast.
            if (hasMoreRecords) {
                List<TimeSeriesGraphAdapter.Data> data = getData();
                timeSeriesGraphRecyclerView.addData(data);
                if (updateTemporaryMax(data)) {
                    timeSeriesGraphRecyclerView.notifyAllItemsChanged(); // 時系列グラフの長さを整える
                }
            } else {
                Toast.makeText(statisticsFragment.getContext(), R.string.reached_bottom_on_timeline, Toast.LENGTH_SHORT).show();
            }
        }

        private List<TimeSeriesGraphAdapter.Data> getData() {
            List<TimeSeriesGraphAdapter.Data> list = new ArrayList<>();

            for (int i = 0; i < limit; i++) {
                // Checked before each row, so a block stops right after the oldest unit instead of
                // filling all 30 rows.
                if (!hasMoreRecords) return list;

                // Sums the matching durations between the unit's start (tempFrom) and its end
                // (getTo()), using the current tag and memo filters.
                long duration = statisticsFragment.getMyDatabase().selectDurationSum(getConditionTagId(),
                        tempFrom, getTo(), getConditionMemoFilter());
                TimeSeriesGraphAdapter.Data d = new TimeSeriesGraphAdapter.Data();
                d.setLabel(getLabel());
                d.setDuration(duration);
                list.add(d);

                // getPreviousFrom never goes below the condition's start, so the oldest unit is
                // cut at that start, summed, and then the loop ends.
                hasMoreRecords = tempFrom > getConditionFrom();
                // The label and the sum above both use tempFrom, so it must only move on after the
                // row is complete.
                tempFrom = getPreviousFrom();
            }

            return list;
        }

        /**
         * The label is the unit's start date followed by " - ".
         */
        String getLabel() {
            return Time.getFormatDate(statisticsFragment.getContext(), tempFrom) + " - ";
        }

        /**
         * Must set tempFrom to the start of the newest unit to show.
         */
        abstract void initTempFrom();
        /**
         * End of the unit that starts at tempFrom.
         */
        abstract long getTo();
        /**
         * Start of the unit before tempFrom, never earlier than the condition's start.
         */
        abstract long getPreviousFrom();
    }

    /**
     * The newest year is the one containing the earlier of the condition's end and the latest
     * matching end time.
     */
    private class PerYearLoader extends PerTimeUnitLoader {
        void initTempFrom(){
            tempFrom = Math.min(getConditionTo(),
                    statisticsFragment.getMyDatabase().selectMaxEndTime(getConditionTagId(),
                            getConditionFrom(), getConditionTo(), getConditionMemoFilter()));
            int[] date = Time.getFirstDateOfYear(tempFrom);
            tempFrom = Time.toLongOfBeginningOfTheDate(date[0], date[1], date[2]);
        }

        long getTo() {
            int[] date = Time.getLastDateOfYear(tempFrom);
            // Midnight after the year's last date; for example, a year starting on its first day
            // ends at the next year's first midnight.
            return Time.add24Hours(Time.toLongOfBeginningOfTheDate(date[0], date[1], date[2]));
        }

        long getPreviousFrom() {
            // Subtracting 1 ms lands in the previous year before taking its first date; the result
            // is clamped at the condition's start.
            int[] date = Time.getFirstDateOfYear(tempFrom - 1);
            long d = Time.toLongOfBeginningOfTheDate(date[0], date[1], date[2]);
            return Math.max(getConditionFrom(), d);
        }
    }

    private class PerMonthLoader extends PerTimeUnitLoader {
        /**
         * Same anchor as the yearly loader, rounded down to the first day of that month.
         */
        void initTempFrom(){
            tempFrom = Math.min(getConditionTo(),
                    statisticsFragment.getMyDatabase().selectMaxEndTime(getConditionTagId(),
                            getConditionFrom(), getConditionTo(), getConditionMemoFilter()));
            int[] date = Time.getFirstDateOfMonth(tempFrom);
            tempFrom = Time.toLongOfBeginningOfTheDate(date[0], date[1], date[2]);
        }

        long getTo() {
            int[] date = Time.getLastDateOfMonth(tempFrom);
            // The start of the month's last date plus 24 hours; for a month beginning on March 1,
            // that is April 1 at 00:00.
            return Time.add24Hours(Time.toLongOfBeginningOfTheDate(date[0], date[1], date[2]));
        }

        long getPreviousFrom() {
            // Subtracting 1 ms steps into the previous month; the result is clamped at the
            // condition's start.
            int[] date = Time.getFirstDateOfMonth(tempFrom - 1);
            long d = Time.toLongOfBeginningOfTheDate(date[0], date[1], date[2]);
            return Math.max(getConditionFrom(), d);
        }
    }

    private class PerWeekLoader extends PerTimeUnitLoader {
        /**
         * Same anchor as the other units, rounded down to the first date of its week.
         */
        void initTempFrom(){
            tempFrom = Math.min(getConditionTo(),
                    statisticsFragment.getMyDatabase().selectMaxEndTime(getConditionTagId(),
                            getConditionFrom(), getConditionTo(), getConditionMemoFilter()));
            int[] date = Time.getFirstDateOfWeek(tempFrom);
            tempFrom = Time.toLongOfBeginningOfTheDate(date[0], date[1], date[2]);
        }

        long getTo() {
            // Ends at the week's end, also when the oldest week was cut at the condition's start.
            int[] date = Time.getLastDateOfWeek(tempFrom);
            return Time.add24Hours(Time.toLongOfBeginningOfTheDate(date[0], date[1], date[2]));
        }

        long getPreviousFrom() {
            // Subtracting 1 ms moves into the previous week before taking its first date.
            int[] date = Time.getFirstDateOfWeek(tempFrom - 1);
            long tf = Time.toLongOfBeginningOfTheDate(date[0], date[1], date[2]);
            return Math.max(getConditionFrom(), tf);
        }
    }

    private class PerDayLoader extends PerTimeUnitLoader {
        /**
         * The newest day is the day containing the earlier of the condition's end and the latest
         * matching end time.
         */
        void initTempFrom() {
            tempFrom = Math.min(getConditionTo(),
                    statisticsFragment.getMyDatabase().selectMaxEndTime(getConditionTagId(),
                            getConditionFrom(), getConditionTo(), getConditionMemoFilter()));
            tempFrom = Time.getTheBeginningOfDay(tempFrom); // 開始時刻を終了日の日付に合わせる
        }

        long getTo() {
            // Uses a fixed 24-hour step from tempFrom rather than calendar dates.
            return tempFrom + getInterval();
        }

        long getPreviousFrom() {
            // One fixed interval earlier, clamped so the oldest day starts at the condition's
            // start when that falls inside it.
            long tf = tempFrom - getInterval();
            return Math.max(getConditionFrom(), tf);
        }

        long getInterval() {
            return Time.MILLISECONDS_24HOURS;
        }
    }

    /**
     * Pages through individual records with limit and offset instead of summing per unit.
     */
    private class EachRecordLoader implements DataLoader {
        private int limit = 30;
        private int offset = 0;
        private boolean hasMoreRecords = true;

        @Override
        public void loadFirstBlock() {
            TimeSeriesGraphAdapter.Data.maxDuration = 1;
            offset = 0;
            hasMoreRecords = true;
            List<TimeSeriesGraphAdapter.Data> list = selectData();
            timeSeriesGraphRecyclerView.setData(list);
            // The offset moves on by a full limit whatever the block's size, so the next query
            // starts after this block.
            offset += limit;
        }

        @Override
        public void loadNextBlock() {
            if (hasMoreRecords) {
                List<TimeSeriesGraphAdapter.Data> list = selectData();
                timeSeriesGraphRecyclerView.addData(list);
                offset += limit;
                // Only an empty block ends paging. With 45 records: the first block returns 30
                // (offset 30), the next returns 15 (offset 60), the next returns 0, and only the
                // scroll after that shows the toast.
                hasMoreRecords = list.size() > 0;
            } else {
                Toast.makeText(statisticsFragment.getContext(), R.string.reached_bottom_on_timeline, Toast.LENGTH_SHORT).show();
            }
        }

        private List<TimeSeriesGraphAdapter.Data> selectData() {
            List<TimeSeriesGraphAdapter.Data> list = statisticsFragment.getMyDatabase().select(statisticsFragment.getContext(),
                    getConditionTagId(), getConditionFrom(), getConditionTo(), getConditionMemoFilter(), limit, offset);
            // Rescaling happens here, so it covers both the first block and later blocks.
            if (updateTemporaryMax(list)) {
                timeSeriesGraphRecyclerView.notifyAllItemsChanged(); // 時系列グラフの長さを整える
            }
            return list;
        }
    }

    /**
     * Raises the shared maximum to the largest duration in the list and returns whether it
     * changed. For example, a maximum of 1 with durations 500 and 300 becomes 500 and returns
     * true; an empty list returns false.
     */
    private boolean updateTemporaryMax(List<TimeSeriesGraphAdapter.Data> list) {
        long beforeMax = TimeSeriesGraphAdapter.Data.maxDuration;
        for (TimeSeriesGraphAdapter.Data d : list) {
            TimeSeriesGraphAdapter.Data.maxDuration = Math.max(d.getDuration(),
                    TimeSeriesGraphAdapter.Data.maxDuration);
        }
        return beforeMax != TimeSeriesGraphAdapter.Data.maxDuration;
    }

    /**
     * The filters are re-read from Conditions on every call, so the loaders always query with the
     * current filters, not with the arguments passed to onSelected.
     */
    private int getConditionTagId() {return Conditions.getInstance().getTagId();}
    private long getConditionFrom() {return Conditions.getInstance().getFrom();}
    private long getConditionTo() {return Conditions.getInstance().getTo();}
    private String getConditionMemoFilter() {return Conditions.getInstance().getMemoFilter();}

    private int getSpinnerLabelResArrayId() {return R.array.group_by_time_unit;}

}
