/*
 * Holds one shared set of statistics filter conditions (tag id, from/to range, memo filter) that
 * the graph classes read through GraphSum. getInstance creates it lazily under the class lock; the
 * setters themselves do no locking.
 */
package com.valvirel.watasiha.timeinterval.ui.statistics;

public class Conditions {
	public static Conditions instance = null;

	private int tagId;
	private long from, to;
	private String memoFilter;

	public static synchronized Conditions getInstance(){
		if(instance == null){
			instance = new Conditions();
		}
		return instance;
	}

	private Conditions(){
	}

	public int getTagId() {
		return tagId;
	}

	public void setTagId(int tagId) {
		this.tagId = tagId;
	}

	public long getFrom() {
		return from;
	}

	public void setFrom(long from) {
		this.from = from;
	}

	public long getTo() {
		return to;
	}

	public void setTo(long to) {
		this.to = to;
	}

	public String getMemoFilter() {
		return memoFilter;
	}

	public void setMemoFilter(String memoFilter) {
		this.memoFilter = memoFilter;
	}

	/**
	 * Protected on a class with a private constructor, so in practice only code in this package
	 * can reset all four values at once.
	 */
	protected void set(int tagId, long from, long to, String memoFilter){
		setTagId(tagId);
		setFrom(from);
		setTo(to);
		setMemoFilter(memoFilter);
	}
}
