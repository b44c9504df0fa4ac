package com.zentafen.winner.segmentedbar;

/**
 * One part of a SegmentedBarView: its colour, the text inside it, the value text above it, the
 * description text below it, and a tag shown on its sign.
 */
public class Segment {
    private String sectionText;
    private String valueText;
    private int color;
    private String descriptionText;
    private String tag;

    public Segment(String sectionText, String valueText, int color) {
        this.sectionText = sectionText;
        this.valueText = valueText;
        this.color = color;
    }

    public String getSectionText() {
        return sectionText;
    }

    public String getValueText() {
        return valueText;
    }

    public int getColor() {
        return color;
    }

    public String getDescriptionText() {
        return descriptionText;
    }

    public void setDescriptionText(String descriptionText) {
        this.descriptionText = descriptionText;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
