/*
 * Stand-in for the MPAndroidChart 2.x class of this name, which no package registry here serves.
 * It holds only the members that TestResultActivity calls, written for this project.
 */
package com.github.mikephil.charting.data;

public class Entry {
    private final float val;
    private final int xIndex;

    public Entry(float val, int xIndex) {
        this.val = val;
        this.xIndex = xIndex;
    }

    /** The axis, an index into the chart's labels, that this value belongs to. */
    public int getXIndex() {
        return xIndex;
    }

    public float getVal() {
        return val;
    }
}
