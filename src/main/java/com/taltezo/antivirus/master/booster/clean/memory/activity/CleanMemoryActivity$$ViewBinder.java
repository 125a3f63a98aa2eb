/*
 * Binds the memory-clean screen's layout views to the fields of a CleanMemoryActivity and clears
 * them again. bind looks up twenty view ids in source through the Finder and casts each view to
 * its field's type. unbind sets the same twenty fields back to null. bind must run after the
 * layout holding these ids is in place, because every lookup is a required one.
 */
package com.taltezo.antivirus.master.booster.clean.memory.activity;

import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.taltezo.antivirus.master.booster.R;
import com.taltezo.antivirus.master.booster.clean.memory.view.ProgressBarCircularIndeterminate;
import com.taltezo.antivirus.master.booster.clean.memory.view.RiseNumberTextView;
import com.taltezo.antivirus.master.booster.clean.memory.view.WaveView;

/**
 * The fields are assigned directly on target, so they must stay non-private in
 * CleanMemoryActivity, which shares this package. The bound on T lets the same binder serve that
 * activity or any subclass of it.
 */
public class CleanMemoryActivity$$ViewBinder<T extends com.taltezo.antivirus.master.booster.clean.memory.activity.CleanMemoryActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * Each pair of calls finds one view by id and then casts it into its field, reusing the local
     * view for every pair. The quoted text names the field and goes into the error message if that
     * step fails, so a maintainer can tell which id or type is wrong.
     */
    @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails when the id is absent from source rather than leaving the field
        // null, so a layout missing any of these ids stops binding at that id.
        view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
        // castView reports the id and field text if the found view is not a Toolbar; the same
        // check applies to every later cast, for example a WaveView for wv and a
        // RiseNumberTextView for tv_memory.
        target.mToolbar = (Toolbar) finder.castView(view, R.id.toolbar, "field 'mToolbar'");
        view = finder.findRequiredView(source, R.id.app_bar_layout, "field 'mAppBarLayout'");
        target.mAppBarLayout = (AppBarLayout) finder.castView(view, R.id.app_bar_layout, "field 'mAppBarLayout'");
        view = finder.findRequiredView(source, R.id.wv, "field 'mWv'");
        target.mWv = (WaveView) finder.castView(view, R.id.wv, "field 'mWv'");
        view = finder.findRequiredView(source, R.id.tv_memory, "field 'mTvMemory'");
        target.mTvMemory = (RiseNumberTextView) finder.castView(view, R.id.tv_memory, "field 'mTvMemory'");
        view = finder.findRequiredView(source, R.id.tv_memory_message, "field 'mTvMemoryMessage'");
        target.mTvMemoryMessage = (TextView) finder.castView(view, R.id.tv_memory_message, "field 'mTvMemoryMessage'");
        view = finder.findRequiredView(source, R.id.ll_clean, "field 'mLlClean'");
        target.mLlClean = (LinearLayout) finder.castView(view, R.id.ll_clean, "field 'mLlClean'");
        view = finder.findRequiredView(source, R.id.lv_process, "field 'mLvProcess'");
        target.mLvProcess = (ListView) finder.castView(view, R.id.lv_process, "field 'mLvProcess'");
        view = finder.findRequiredView(source, R.id.process_pb_loading, "field 'mProcessPbLoading'");
        target.mProcessPbLoading = (ProgressBarCircularIndeterminate) finder.castView(view, R.id.process_pb_loading, "field 'mProcessPbLoading'");
        view = finder.findRequiredView(source, R.id.rl_process_loading, "field 'mRlProcessLoading'");
        target.mRlProcessLoading = (RelativeLayout) finder.castView(view, R.id.rl_process_loading, "field 'mRlProcessLoading'");
        view = finder.findRequiredView(source, R.id.fl_item_content, "field 'mFlItemContent'");
        target.mFlItemContent = (FrameLayout) finder.castView(view, R.id.fl_item_content, "field 'mFlItemContent'");
        view = finder.findRequiredView(source, R.id.tv_clean_up, "field 'mTvCleanUp'");
        target.mTvCleanUp = (TextView) finder.castView(view, R.id.tv_clean_up, "field 'mTvCleanUp'");
        view = finder.findRequiredView(source, R.id.rl_clean, "field 'mRlClean'");
        target.mRlClean = (RelativeLayout) finder.castView(view, R.id.rl_clean, "field 'mRlClean'");
        view = finder.findRequiredView(source, R.id.tv_ad_success, "field 'mTvAdSuccess'");
        target.mTvAdSuccess = (TextView) finder.castView(view, R.id.tv_ad_success, "field 'mTvAdSuccess'");
        view = finder.findRequiredView(source, R.id.ll_second_in_rocket, "field 'mLlSecondInRocket'");
        target.mLlSecondInRocket = (LinearLayout) finder.castView(view, R.id.ll_second_in_rocket, "field 'mLlSecondInRocket'");
        view = finder.findRequiredView(source, R.id.rl_ad_top, "field 'mRlAdTop'");
        target.mRlAdTop = (RelativeLayout) finder.castView(view, R.id.rl_ad_top, "field 'mRlAdTop'");
        view = finder.findRequiredView(source, R.id.ad_view_1, "field 'mAdView1'");
        target.mAdView1 = (FrameLayout) finder.castView(view, R.id.ad_view_1, "field 'mAdView1'");
        view = finder.findRequiredView(source, R.id.tv_flash_install, "field 'mTvFlashInstall'");
        target.mTvFlashInstall = (TextView) finder.castView(view, R.id.tv_flash_install, "field 'mTvFlashInstall'");
        view = finder.findRequiredView(source, R.id.ll_flash_ad, "field 'mLlFlashAd'");
        target.mLlFlashAd = (LinearLayout) finder.castView(view, R.id.ll_flash_ad, "field 'mLlFlashAd'");
        view = finder.findRequiredView(source, R.id.ll_ad, "field 'mLlAd'");
        target.mLlAd = (LinearLayout) finder.castView(view, R.id.ll_ad, "field 'mLlAd'");
        view = finder.findRequiredView(source, R.id.sv_ad, "field 'mSvAd'");
        target.mSvAd = (RelativeLayout) finder.castView(view, R.id.sv_ad, "field 'mSvAd'");
    }

    /**
     * Drops the references to the twenty views set in bind, so the activity no longer holds its
     * views. Any field read after this point is null.
     */
    @Override public void unbind(T target) {
        target.mToolbar = null;
        target.mAppBarLayout = null;
        target.mWv = null;
        target.mTvMemory = null;
        target.mTvMemoryMessage = null;
        target.mLlClean = null;
        target.mLvProcess = null;
        target.mProcessPbLoading = null;
        target.mRlProcessLoading = null;
        target.mFlItemContent = null;
        target.mTvCleanUp = null;
        target.mRlClean = null;
        target.mTvAdSuccess = null;
        target.mLlSecondInRocket = null;
        target.mRlAdTop = null;
        target.mAdView1 = null;
        target.mTvFlashInstall = null;
        target.mLlFlashAd = null;
        target.mLlAd = null;
        target.mSvAd = null;
    }
}
