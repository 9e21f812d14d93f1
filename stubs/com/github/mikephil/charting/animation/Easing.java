/*
 * Stand-in for the MPAndroidChart 2.x class of this name, which no package registry here serves.
 * It holds only the members that TestResultActivity calls, written for this project.
 */
package com.github.mikephil.charting.animation;

public class Easing {
    public enum EasingOption {
        EaseInOutQuad
    }
}
