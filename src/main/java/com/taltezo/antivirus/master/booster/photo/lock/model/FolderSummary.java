package com.taltezo.antivirus.master.booster.photo.lock.model;

/**
 * One file of the hidden folder: its name, its path and a value to order it by.
 */
public class FolderSummary {
    public String title;
    public String path;
    public long size;
}
