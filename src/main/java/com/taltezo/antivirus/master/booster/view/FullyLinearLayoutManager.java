/*
 * A LinearLayoutManager that reports it cannot scroll vertically, so the RecyclerView leaves
 * vertical drags to the page around it.
 */
package com.taltezo.antivirus.master.booster.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * A vertical list laid out at its full height inside a scrolling page: it measures to all its rows
 * and leaves the scrolling to the page.
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    public FullyLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
