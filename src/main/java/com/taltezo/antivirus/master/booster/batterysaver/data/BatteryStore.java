package com.taltezo.antivirus.master.booster.batterysaver.data;

/**
 * Values of the battery saver kept in preferences.
 */
public class BatteryStore {
}
