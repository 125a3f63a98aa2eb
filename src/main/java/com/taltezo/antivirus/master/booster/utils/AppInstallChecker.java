package com.taltezo.antivirus.master.booster.utils;

/**
 * Installed apps, memory and storage of the device.
 */
public class AppInstallChecker {
}
