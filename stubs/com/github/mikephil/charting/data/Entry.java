/*
 * Stand-in for the MPAndroidChart 2.x class of this name, which no package registry here serves.
 * It holds only the members that TestResultActivity calls, written for this project.
 */
package com.github.mikephil.charting.data;

public class Entry {
    private final float val;

    public Entry(float val, int xIndex) {
        this.val = val;
    }

    public float getVal() {
        return val;
    }
}
