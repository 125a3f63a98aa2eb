/*
 * Formats byte counts for display using 1024-based units, and provides the recursive size and
 * delete helpers used by the junk code. unitIndex picks the unit, scaleValue divides by 1024
 * raised to that index, and formatSize joins the two.
 */
package com.taltezo.antivirus.master.booster.utils.junk;

import java.io.File;
import java.text.DecimalFormat;

/**
 * Sizes in bytes shown as a number with two decimals followed by its unit, e.g. "12.50MB", and
 * the file work the clean pages share.
 */
public class SizeFormatter {

    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    /**
     * Index of the unit the size is shown in: the largest one the size reaches at least once.
     */
    private static int unitIndex(long size) {
        int unit = 0;
        double value = size;
        // Units stop at TB, so larger sizes stay in TB. For example, 2048 TB shows as "2048.00TB".
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        return unit;
    }

    /**
     * The size as a number in its unit, e.g. 1.5 for 1536 bytes (shown as KB).
     */
    public static float scaleValue(long size) {
        return (float) (size / Math.pow(1024, unitIndex(size)));
    }

    public static String formatSize(long size) {
        // For example, 1536 bytes gives index 1, value 1.5 and the string "1.50KB", while 0 bytes
        // gives "0.00B". DecimalFormat uses the default locale, so the decimal separator may be a
        // comma.
        return new DecimalFormat("0.00").format(scaleValue(size)) + UNITS[unitIndex(size)];
    }

    /**
     * The size of the file, or of everything under it when it is a folder.
     */
    public static String formatFileSize(File file) {
        return formatSize(sizeOf(file));
    }

    /**
     * Adds up the lengths of files under the folder recursively. A folder that cannot be listed
     * adds nothing, and a path that does not exist gives 0.
     */
    static long sizeOf(File file) {
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    /**
     * Deletes the file, or the folder with everything in it.
     */
    public static void deleteFile(File file) {
        // Children are deleted first because a folder must be empty before it can be deleted. For
        // a plain file, listFiles returns null and only the file itself is deleted. The boolean
        // result of delete is not checked.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }
}
