/*
 * Hosts two pages in a ViewPager, titled from the main_app_lock and main_private_image strings. A
 * TabLayout is linked to the pager, and the toolbar is set up with an empty title. Each switch to
 * page 0 or 1 logs an event through EventTracker. Back shows a full-screen ad once when the
 * islockAppUnlock preference is set, clearing that flag first.
 */
package com.taltezo.antivirus.master.booster.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.taltezo.antivirus.master.booster.R;
import com.taltezo.antivirus.master.booster.helpers.AdDisplayHelper;
import com.taltezo.antivirus.master.booster.adapter.PrivatePagerAdapter;
import com.taltezo.antivirus.master.booster.base.LockActivity;
import com.taltezo.antivirus.master.booster.utils.ActionBarStyler;
import com.taltezo.antivirus.master.booster.utils.ConfigPrefs;
import com.taltezo.antivirus.master.booster.utils.EventTracker;
import com.taltezo.antivirus.master.booster.utils.ToolbarHelper;

import java.util.ArrayList;

public class PhoneAndImageLockActivity extends LockActivity {
    @Bind(R.id.tl_apail_title)
    TabLayout tlApailTitle;
    @Bind(R.id.vp_apail)
    ViewPager vpApail;
    @Bind(R.id.toobar)
    Toolbar toobar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_and_image_lock);
        ButterKnife.bind(this);
        ToolbarHelper.setup("",toobar,this);
        ActionBarStyler.apply(this,getResources().getDrawable(R.drawable.actionbar_background));
        initTabs();
    }

    /**
     * Home finishes the activity. Every item, home included, returns false, so the item is not
     * reported as consumed.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId()==android.R.id.home){
            PhoneAndImageLockActivity.this.finish();
        }
        return false;
    }

    private void initTabs() {
        setupPager();
    }

    /**
     * The two titles go to PrivatePagerAdapter, and setupWithViewPager runs after setAdapter so
     * the tabs are created from the adapter's pages.
     */
    private void setupPager() {
        ArrayList<String> names = new ArrayList<>();
        names.add(getResources().getString(R.string.main_app_lock));
        names.add(getResources().getString(R.string.main_private_image));
        PrivatePagerAdapter adapter=new PrivatePagerAdapter(getSupportFragmentManager(),names);
        vpApail.setAdapter(adapter);
        tlApailTitle.setupWithViewPager(vpApail);
        // setOnPageChangeListener replaces any single listener set earlier. Only onPageSelected
        // acts: it logs positions 0 and 1 and ignores all others.
        vpApail.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
         switch (position){
             case 0:
                 EventTracker.trackEvent("隐私页面切换到applock");
                 break;
             case 1:
                 EventTracker.trackEvent("隐私页面切换到privateImage");
                 break;
         }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
    /**
     * The flag is cleared before the ad call, so one unlock leads to at most one ad. finish then
     * runs whether or not the flag was set.
     */
    @Override
    public void onBackPressed() {
        //锁应用列表解锁后按返回键
        if(ConfigPrefs.getBoolean("islockAppUnlock", false)) {
            ConfigPrefs.putBoolean("islockAppUnlock", false);
            AdDisplayHelper.showFullScreenAd("解锁应用全屏",1);
        }
        finish();
    }
}
