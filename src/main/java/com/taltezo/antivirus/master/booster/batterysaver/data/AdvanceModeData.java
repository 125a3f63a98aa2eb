/*
 * Holds the customized mode's choices: four switches, a brightness percent and a stand-by index.
 * Every setter stores its value exactly as given, with no range check, so callers keep the values
 * in range.
 */
package com.taltezo.antivirus.master.booster.batterysaver.data;

/**
 * The customized battery mode, kept as JSON by BT_Advance_Customized_Mode.
 */
public class AdvanceModeData {
    private boolean wifiChecked;
    private boolean bluetoothChecked;
    private boolean mobileDataChecked;
    private boolean flightModeChecked;
    /** Percent of full brightness. */
    private int brightness;
    /** Index into BatteryHelper.standbyTimeLabels and standbyTimeValues. */
    private int standbyIndex;
    private boolean configured;

    public boolean isWifiChecked() {
        return wifiChecked;
    }

    public void setWifiChecked(boolean wifiChecked) {
        this.wifiChecked = wifiChecked;
    }

    public boolean isBluetoothChecked() {
        return bluetoothChecked;
    }

    public void setBluetoothChecked(boolean bluetoothChecked) {
        this.bluetoothChecked = bluetoothChecked;
    }

    public boolean isMobileDataChecked() {
        return mobileDataChecked;
    }

    public void setMobileDataChecked(boolean mobileDataChecked) {
        this.mobileDataChecked = mobileDataChecked;
    }

    public boolean isFlightModeChecked() {
        return flightModeChecked;
    }

    public void setFlightModeChecked(boolean flightModeChecked) {
        this.flightModeChecked = flightModeChecked;
    }

    public int getBrightness() {
        return brightness;
    }

    /**
     * The value is not clamped; it is expected to come from BT_Brightness_Progress's 0 to 100
     * result.
     */
    public void setBrightness(int brightness) {
        this.brightness = brightness;
    }

    public int getStandbyIndex() {
        return standbyIndex;
    }

    /**
     * The value has to stay from 0 to 9 to index the ten-entry stand-by arrays.
     */
    public void setStandbyIndex(int standbyIndex) {
        this.standbyIndex = standbyIndex;
    }

    public void setConfigured(boolean configured) {
        this.configured = configured;
    }
}
