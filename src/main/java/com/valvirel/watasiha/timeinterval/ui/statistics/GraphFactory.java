package com.valvirel.watasiha.timeinterval.ui.statistics;

import android.util.SparseArray;
import android.view.View;

import com.valvirel.watasiha.timeinterval.R;

/**
 * Gives the graph of a graphType radio button, made once per view of a StatisticsFragment, so a
 * reselected graph keeps its state and a new fragment (or a new view of it) gets graphs bound to
 * itself.
 */
public class GraphFactory {
    /**
     * Holds the last fragment's view until another view asks.
     */
    private static GraphFactory instance = null;

    private View fragmentView;
    private final SparseArray<StatisticsFragment.GraphInterface> graphs = new SparseArray<>();

    /**
     * Synchronized so that two callers never make two instances.
     */
    public static synchronized GraphFactory getInstance() {
        if (instance == null) {
            instance = new GraphFactory();
        }
        return instance;
    }

    private GraphFactory() {
    }

    StatisticsFragment.GraphInterface createOrGet(StatisticsFragment statisticsFragment, int checkedId) {
        // The fragment's scroll view is made anew with each view of each fragment.
        if (fragmentView != statisticsFragment.getNestedScrollView()) {
            fragmentView = statisticsFragment.getNestedScrollView();
            // Drops graphs bound to the previous view, so none outlives its view here.
            graphs.clear();
        }
        StatisticsFragment.GraphInterface graph = graphs.get(checkedId);
        if (graph == null) {
            graph = create(statisticsFragment, checkedId);
            graphs.put(checkedId, graph);
        }
        return graph;
    }

    private StatisticsFragment.GraphInterface create(StatisticsFragment statisticsFragment, int checkedId) {
        if (checkedId == R.id.histogram) {
            return new GraphHistogram(statisticsFragment);
        } else if (checkedId == R.id.timeSeries) {
            return new GraphTimeSeries(statisticsFragment);
        }
        // Any other id gives the by-tag graph.
        return new GraphStatisticsByTag(statisticsFragment);
    }
}
