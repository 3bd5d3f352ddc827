/*
 * Holds the display data for a tag shortcut: its own id, the target tag's id and name, a position,
 * and text and background colours. Only the name, colours and position can change after
 * construction, and toString returns the name, so widgets that render items with toString show the
 * tag name.
 */
package com.valvirel.watasiha.timeinterval;

public class TagShortcut {
    private int id, tagId, position;
    private String tagName;
    private int textColor, bgColor;


    public TagShortcut(int id, int tagId, String tagName, int position, int textColor, int bgColor) {
        this.id = id;
        this.tagId = tagId;
        this.tagName = tagName;
        this.position = position;
        this.textColor = textColor;
        this.bgColor = bgColor;
    }

    public int getId() {
        return id;
    }

    public int getTagId() {
        return tagId;
    }

    public String getTagName() {
        return tagName;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getBgColor() {
        return bgColor;
    }

    @Override
    public String toString() {
        return getTagName();
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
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
}
