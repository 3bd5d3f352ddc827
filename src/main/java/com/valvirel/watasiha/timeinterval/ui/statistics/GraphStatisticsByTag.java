/*
 * Shows per-tag statistics for the shared Conditions, with a spinner choosing which statistic to
 * draw. Each choice is a DataAndGraph strategy: getData runs a grouped-by-tag database query
 * inside the task, and getGraph wraps those rows in a labelled graph. Choosing a spinner item or
 * changing conditions cancels the one MyAsyncTask and reruns it, and its post step replaces the
 * container's contents with the new graph. The spinner is set up on the first onSelected, and the
 * strategy defaults to record counts until an item is chosen.
 */
package com.valvirel.watasiha.timeinterval.ui.statistics;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.valvirel.watasiha.timeinterval.MyAsyncTask;
import com.valvirel.watasiha.timeinterval.R;

import java.util.List;

public class GraphStatisticsByTag extends GraphSum implements StatisticsFragment.GraphInterface {
	private final MyAsyncTask myAsyncTask;

	private Spinner spinner;
	private DataAndGraph dataAndGraph;
	
	public GraphStatisticsByTag(StatisticsFragment statisticsFragment){
		super();
		// Safe to build before statisticsFragment is set, since the callbacks read it only when
		// the task runs.
		myAsyncTask = getMyAsyncTask();

		this.statisticsFragment = statisticsFragment;
		view = LayoutInflater.from(statisticsFragment.getContext()).inflate(R.layout.graph_statistics_by_tag, null, false);
		container = view.findViewById(R.id.graph_container);

		setSizeAdjustButtonsListener(view);
	}

	@Override
	public void onUnSelected(){
	}

	@Override
	public View onSelected(int tagId, long from, long to, String memoFilter){
		// onSelected loads nothing itself; data loads come from the spinner listener or
		// onConditionChange. The guard keeps the adapter and chosen item from being set up again
		// each time this graph is selected.
		if(spinner == null){
			setSpinner();//only first time
		}
		return view;
	}

	@Override
	public void onConditionChange() {
		showData();
	}

	private void showData(){
		// Cancelling first means only the latest request draws its result.
		myAsyncTask.cancel();
		myAsyncTask.execute(statisticsFragment.getContext());
	}

	protected MyAsyncTask getMyAsyncTask(){
		return new MyAsyncTask(new MyAsyncTask.Callback() {
			// Do Async Task

			@Override
			public Object doInBackground() {

				// Uses whichever strategy is current, falling back to RecordCount when none has
				// been chosen.
				return getDataAndGraph().getData();
			}

			@SuppressWarnings("unchecked")
			@Override
			public void onPostExecute(Object result) {
				List<TagForStatistics> tagsForGraph = (List<TagForStatistics>) result;
				container.removeAllViews();
				// The same strategy that produced the rows builds the graph, so the list type cast
				// above matches DataAndGraph.getData.
				sumGraphSuper = getDataAndGraph().getGraph(tagsForGraph);
				container.addView(sumGraphSuper.getView(view.getContext()));

			}

			@Override
			public void onPreExecute() {
			}
		});
	}

	/**
	 * Plain counts: setConvertToTime(false) keeps values as numbers, labelled with the
	 * record_count string.
	 */
	private class RecordCount implements DataAndGraph{
		@Override
		public List<TagForStatistics> getData() {

			return statisticsFragment.getMyDatabase().selectRecordCountGroupByTag(getTagId(), getFrom(), getTo(), getMemoFilter());
		}

		@Override
		public SumGraphSuper getGraph(List<TagForStatistics> dataList) {
			SumGraphLabelColored sumGraphLabelColored = new SumGraphLabelColored(statisticsFragment.getMyDatabase(), statisticsFragment.getTagAddressBar().getFullName(), dataList);
			sumGraphLabelColored.setLabelOfValue(statisticsFragment.getString(R.string.record_count));
			sumGraphLabelColored.setConvertToTime(false);
			return sumGraphLabelColored;
		}
	}
	/**
	 * Unlike the other strategies, it leaves the SumGraphLabelColored label and time conversion at
	 * their defaults.
	 */
	private class DurationSum implements DataAndGraph{
		@Override
		public List<TagForStatistics> getData() {

			return statisticsFragment.getMyDatabase().selectDurationSumGroupByTag(getTagId(), getFrom(), getTo(), getMemoFilter());
		}

		@Override
		public SumGraphSuper getGraph(List<TagForStatistics> dataList) {
			return new SumGraphLabelColored(statisticsFragment.getMyDatabase(), statisticsFragment.getTagAddressBar().getFullName(), dataList);
		}
	}
	/**
	 * Min, Max, Average and StandardDeviation all use the no-ratio graph and show values as times.
	 */
	private class Min implements DataAndGraph{
		@Override
		public List<TagForStatistics> getData() {

			return statisticsFragment.getMyDatabase().selectDurationMinGroupByTag(getTagId(), getFrom(), getTo(), getMemoFilter());
		}

		@Override
		public SumGraphSuper getGraph(List<TagForStatistics> dataList) {
			SumGraphLabelColoredNoRatio sumGraphLabelColoredNoRatio = new SumGraphLabelColoredNoRatio(statisticsFragment.getMyDatabase(), statisticsFragment.getTagAddressBar().getFullName(), dataList);
			sumGraphLabelColoredNoRatio.setLabelOfValue(statisticsFragment.getString(R.string.min));
			sumGraphLabelColoredNoRatio.setConvertToTime(true);
			return sumGraphLabelColoredNoRatio;
		}
	}
	private class Max implements DataAndGraph{
		@Override
		public List<TagForStatistics> getData() {

			return statisticsFragment.getMyDatabase().selectDurationMaxGroupByTag(getTagId(), getFrom(), getTo(), getMemoFilter());
		}

		@Override
		public SumGraphSuper getGraph(List<TagForStatistics> dataList) {
			SumGraphLabelColoredNoRatio sumGraphLabelColoredNoRatio = new SumGraphLabelColoredNoRatio(statisticsFragment.getMyDatabase(), statisticsFragment.getTagAddressBar().getFullName(), dataList);
			sumGraphLabelColoredNoRatio.setLabelOfValue(statisticsFragment.getString(R.string.max));
			sumGraphLabelColoredNoRatio.setConvertToTime(true);
			return sumGraphLabelColoredNoRatio;
		}
	}
	private class Average implements DataAndGraph{
		@Override
		public List<TagForStatistics> getData() {

			return statisticsFragment.getMyDatabase().selectDurationAverageGroupByTag(getTagId(), getFrom(), getTo(), getMemoFilter());
		}

		@Override
		public SumGraphSuper getGraph(List<TagForStatistics> dataList) {
			SumGraphLabelColoredNoRatio sumGraphLabelColoredNoRatio = new SumGraphLabelColoredNoRatio(statisticsFragment.getMyDatabase(), statisticsFragment.getTagAddressBar().getFullName(), dataList);
			// Unlike the other labels, this one is a literal rather than a string resource.
			sumGraphLabelColoredNoRatio.setLabelOfValue("duration sum/count");
			sumGraphLabelColoredNoRatio.setConvertToTime(true);
			return sumGraphLabelColoredNoRatio;
		}
	}
	private class StandardDeviation implements DataAndGraph{
		@Override
		public List<TagForStatistics> getData() {

			return statisticsFragment.getMyDatabase().selectDurationStandardDeviationGroupByTag(getTagId(), getFrom(), getTo(), getMemoFilter());
		}

		@Override
		public SumGraphSuper getGraph(List<TagForStatistics> dataList) {
			SumGraphLabelColoredNoRatio sumGraphLabelColoredNoRatio = new SumGraphLabelColoredNoRatio(statisticsFragment.getMyDatabase(), statisticsFragment.getTagAddressBar().getFullName(), dataList);
			sumGraphLabelColoredNoRatio.setLabelOfValue(statisticsFragment.getString(R.string.standard_deviation));
			sumGraphLabelColoredNoRatio.setConvertToTime(true);
			return sumGraphLabelColoredNoRatio;
		}
	}

	private void setSpinner(){
		spinner = view.findViewById(R.id.groupby);
		// The item order in statistics_by_tag must match the positions mapped in
		// getDataAndGraph(int).
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(view.getContext(), getSpinnerLabelResArrayId(), android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);

		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long i) {
				// Replaces the strategy before reloading so the new task queries the chosen
				// statistic.
				dataAndGraph = getDataAndGraph(position);
				showData();
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				// Do Nothing
			}
		});
	}

	private int getSpinnerLabelResArrayId() {
		return R.array.statistics_by_tag;
	}

	/**
	 * Lazily picks position 0 (RecordCount); this also covers the case where an unmapped position
	 * stored null.
	 */
	private DataAndGraph getDataAndGraph(){
		if(dataAndGraph == null){
			dataAndGraph = getDataAndGraph(0);
		}
		return dataAndGraph;
	}
	/**
	 * Maps 0 to record count, 1 to min, 2 to max, 3 to duration sum, 4 to average and 5 to
	 * standard deviation. Any other position returns null; for example, position 7 stores null,
	 * and the next getDataAndGraph() call then falls back to RecordCount.
	 */
	private DataAndGraph getDataAndGraph(int position){
		DataAndGraph dataAndGraph = null;
		switch(position){
		case 0: dataAndGraph = new RecordCount(); break;
		case 1: dataAndGraph = new Min(); break;
		case 2: dataAndGraph = new Max(); break;
		case 3: dataAndGraph = new DurationSum(); break;
		case 4: dataAndGraph = new Average(); break;
		case 5: dataAndGraph = new StandardDeviation(); break;
		}
		return dataAndGraph;
	}

	/**
	 * Pairs one grouped query with the graph that displays its rows.
	 */
	private interface DataAndGraph {
		List<TagForStatistics> getData();
		SumGraphSuper getGraph(List<TagForStatistics> data);
	}
}
