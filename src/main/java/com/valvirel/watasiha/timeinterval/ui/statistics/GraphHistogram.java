/*
 * Shows a histogram for the current Conditions in a graph_count_by_tag layout. Each onSelected or
 * onConditionChange cancels and restarts the one MyAsyncTask. Its background step calls
 * selectHistogram with the shared conditions plus the fragment's max, min and count, and its post
 * step replaces the container's contents with a new SumGraph. The size buttons wired by GraphSum
 * act on that latest graph.
 */
package com.valvirel.watasiha.timeinterval.ui.statistics;

import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;

import com.valvirel.watasiha.timeinterval.MyAsyncTask;
import com.valvirel.watasiha.timeinterval.R;

import java.util.List;

public class GraphHistogram extends GraphSum implements StatisticsFragment.GraphInterface {
	private final MyAsyncTask myAsyncTask;

	public GraphHistogram(StatisticsFragment statisticsFragment){
		super();
		// The task is built before statisticsFragment is assigned; this works because the callback
		// reads the field only when it runs.
		myAsyncTask = getMyAsyncTask();

		this.statisticsFragment = statisticsFragment;
		view = LayoutInflater.from(statisticsFragment.getContext()).inflate(R.layout.graph_count_by_tag, null, false);
		container = view.findViewById(R.id.container);

		setSizeAdjustButtonsListener(view);
	}

	@Override
	public void onUnSelected(){
	}

	@Override
	public View onSelected(int tagId, long from, long to, String memoFilter){
		// The arguments are ignored; the query reads the shared Conditions instance instead.
		onConditionChange();
		return view;
	}

	@Override
	public void onConditionChange(){
		// Cancels any pending run before starting a new one, so an older query does not
		// overwrite a newer result.
		myAsyncTask.cancel();
		myAsyncTask.execute(statisticsFragment.getContext());
	}

	protected MyAsyncTask getMyAsyncTask(){
		return new MyAsyncTask(new MyAsyncTask.Callback() {
			// Do Async Task

			@Override
			public Object doInBackground() {
				return statisticsFragment.getMyDatabase().selectHistogram(getTagId(), getFrom(), getTo(), getMemoFilter(), statisticsFragment.getMax(), statisticsFragment.getMin(), statisticsFragment.getCount());
			}

			@SuppressWarnings("unchecked")
			@Override
			public void onPostExecute(Object result) {
				List<Pair<String, Integer>> tagsForGraph = (List<Pair<String, Integer>>) result;
				container.removeAllViews();
				// Stored in sumGraphSuper so the text-size buttons act on the graph now shown.
				sumGraphSuper = new SumGraph(container.getContext().getString(R.string.clazz), tagsForGraph);
				container.addView(sumGraphSuper.getView(view.getContext()));
			}

			@Override
			public void onPreExecute() {
			}
		});
	}
}
