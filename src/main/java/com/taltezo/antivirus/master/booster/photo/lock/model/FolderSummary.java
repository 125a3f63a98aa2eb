/*
 * Plain data holder for one file of the hidden folder, with public fields that callers fill in and
 * read directly.
 */
package com.taltezo.antivirus.master.booster.photo.lock.model;

/**
 * One file of the hidden folder: its name, its path and when it was last modified.
 */
public class FolderSummary {
    public String title;
    public String path;
    public long lastModified;
}
