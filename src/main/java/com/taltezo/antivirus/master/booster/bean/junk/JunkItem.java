/*
 * Plain holder for one junk entry's name, path, icon and size, all set at construction.
 */
package com.taltezo.antivirus.master.booster.bean.junk;

import android.graphics.drawable.Drawable;

/**
 * Class of a junk item
 */
public class JunkItem {
    public String name;
    public String path;
    public Drawable icon;
    public long size;

    public JunkItem(String name, String path, Drawable icon, long size) {
        this.size = size;
        this.name = name;
        this.path = path;
        this.icon = icon;
    }

}
