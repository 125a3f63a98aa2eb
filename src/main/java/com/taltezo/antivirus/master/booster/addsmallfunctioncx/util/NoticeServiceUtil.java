package com.taltezo.antivirus.master.booster.addsmallfunctioncx.util;

/**
 * The app's notices in the notification bar.
 */
public class NoticeServiceUtil {
}
