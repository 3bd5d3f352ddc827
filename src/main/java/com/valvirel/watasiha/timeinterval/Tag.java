/*
 * Holds one tag in memory: id and parent id are fixed once built, and the other fields change
 * through setters. Whether a measurement runs rests on startTime alone: setNotStarted writes the
 * sentinel and isMeasuring compares against it, so a start time of exactly -1 counts as not
 * measuring.
 */
package com.valvirel.watasiha.timeinterval;

/**
 * A row of the tag table: its place in the tree, its name and colours, and the start time of a
 * running measurement (NOT_STARTED, as stored, while none runs).
 */
public class Tag {
    /**
     * Any value other than this, zero included, counts as the start of a running measurement.
     */
    public static final long NOT_STARTED = -1;

    private int id, parentId, position;
    private String name;
    private int textColor, bgColor;
    private long startTime;

    /**
     * Takes parentId before id, the reverse of the six-argument constructor, so swapping the two
     * values builds a tag with the wrong place in the tree.
     */
    public Tag(int parentId, int id, String name, int position, int textColor, int bgColor, long startTime) {
        this.parentId = parentId;
        this.id = id;
        this.name = name;
        this.position = position;
        this.textColor = textColor;
        this.bgColor = bgColor;
        this.startTime = startTime;
    }

    /**
     * Builds a tag with no running measurement, reordering the arguments into the full
     * constructor's order; position, for example, moves from last to fourth.
     */
    public Tag(int id, int parentId, String name, int textColor, int bgColor, int position) {
        this(parentId, id, name, position, textColor, bgColor, NOT_STARTED);
    }

    public int getId() {
        return id;
    }

    public int getParentId() {
        return parentId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getBgColor() {
        return bgColor;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setNotStarted() {
        startTime = NOT_STARTED;
    }

    public boolean isMeasuring() {
        return startTime != NOT_STARTED;
    }

    @Override
    public String toString() {
        return getName();
    }
}
