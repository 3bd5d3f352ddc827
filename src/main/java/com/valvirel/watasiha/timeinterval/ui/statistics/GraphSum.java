/*
 * Base for the statistics graphs: holds the fragment, inflated view, graph container and last
 * drawn graph. Filter values are read from the shared Conditions on each call, never cached, so a
 * running query sees the values current at that moment.
 */
package com.valvirel.watasiha.timeinterval.ui.statistics;

import android.view.View;
import android.widget.LinearLayout;

import com.valvirel.watasiha.timeinterval.R;

public class GraphSum{
	protected StatisticsFragment statisticsFragment;
	protected SumGraphSuper sumGraphSuper;

	protected View view;
	protected LinearLayout container;

	protected int getTagId(){
		return Conditions.getInstance().getTagId();
	}
	protected long getFrom(){
		return Conditions.getInstance().getFrom();
	}
	protected long getTo(){
		return Conditions.getInstance().getTo();
	}
	protected String getMemoFilter(){
		return Conditions.getInstance().getMemoFilter();
	}

	protected void setSizeAdjustButtonsListener(View view){
		view.findViewById(R.id.graph_text_size_minus).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Stays null until the first result is drawn, so clicks before then do nothing.
				if(sumGraphSuper != null) {
					sumGraphSuper.decreaseTextSize();
				}
			}
		});
		view.findViewById(R.id.graph_text_size_plus).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(sumGraphSuper != null) {
					sumGraphSuper.increaseTextSize();
				}
			}
		});
	}
}
