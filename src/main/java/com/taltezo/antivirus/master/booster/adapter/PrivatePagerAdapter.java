/*
 * Feeds the privacy screen's ViewPager: names sets the page count and titles, and FragmentFactory
 * supplies the page for each position, so names decides which positions the factory is asked for.
 */
package com.taltezo.antivirus.master.booster.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.taltezo.antivirus.master.booster.fragment2.FragmentFactory;

import java.util.List;

/**
 * The privacy screen's pages: page i is FragmentFactory's fragment i, titled names[i].
 */
public class PrivatePagerAdapter extends FragmentPagerAdapter {
    private final List<String> names;

    public PrivatePagerAdapter(FragmentManager fm, List<String> names) {
        super(fm);
        this.names = names;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when the page's fragment is not already in the
        // FragmentManager.
        return FragmentFactory.getFragment(position);
    }

    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return names.get(position);
    }
}
