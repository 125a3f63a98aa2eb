/*
 * Holds an app's name, package, activity and a checked flag, and sorts items by name using
 * case-sensitive String.compareTo.
 */
package com.taltezo.antivirus.master.booster.bean;

public class AppItem implements Comparable {

    public String name;
    public String packageName;
    public String activityName;
    public boolean checked;

    public AppItem() {

    }

    @Override
    public int compareTo(Object another) {
        return compareByName((AppItem) another);
    }

    public int compareByName(AppItem app) {
        // A null name on either side throws NullPointerException here.
        return name.compareTo(app.name);
    }
}
