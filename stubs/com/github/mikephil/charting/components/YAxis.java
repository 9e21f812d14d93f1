/*
 * Stand-in for the MPAndroidChart 2.x class of this name, which no package registry here serves.
 * It holds only the members that TestResultActivity calls, written for this project.
 */
package com.github.mikephil.charting.components;

public class YAxis {
    private float axisMinValue = 0f;
    private float axisMaxValue = 100f;

    public void setAxisMaxValue(float max) {
        axisMaxValue = max;
    }

    public void setAxisMinValue(float min) {
        axisMinValue = min;
    }

    public float getAxisMaxValue() {
        return axisMaxValue;
    }

    public float getAxisMinValue() {
        return axisMinValue;
    }
}
