/*
 * Stand-in for the MPAndroidChart 2.x class of this name, which no package registry here serves.
 * It holds only the members that TestResultActivity calls, written for this project.
 */
package com.github.mikephil.charting.data;

import java.util.List;

public class RadarData {
    private final List<String> xVals;
    private final List<RadarDataSet> dataSets;

    public RadarData(List<String> xVals, List<RadarDataSet> dataSets) {
        this.xVals = xVals;
        this.dataSets = dataSets;
    }

    public List<String> getXVals() {
        return xVals;
    }

    public List<RadarDataSet> getDataSets() {
        return dataSets;
    }
}
