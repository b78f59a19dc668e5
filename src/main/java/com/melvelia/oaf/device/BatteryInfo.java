/*
 * Battery result read through two getters; check getState before using getBatttery.
 */
package com.melvelia.oaf.device;

/**
 * 电池状态; state 0时batttery为电池电压(伏)
 */
public class BatteryInfo {

    private int state;
    private double batttery;

    public int getState() {
        return state;
    }

    public double getBatttery() {
        return batttery;
    }
}
