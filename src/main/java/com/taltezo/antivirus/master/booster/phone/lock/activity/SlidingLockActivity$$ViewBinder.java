/*
 * A ButterKnife binder for SlidingLockActivity. bind looks up each of thirteen required views in
 * source by id and casts it into the matching target field. unbind sets the same thirteen fields
 * back to null. The activity's package-private fields make these direct assignments possible.
 */
package com.taltezo.antivirus.master.booster.phone.lock.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.taltezo.antivirus.master.booster.R;

/**
 * Bounded by SlidingLockActivity, so the binder also accepts its subclasses.
 */
public class SlidingLockActivity$$ViewBinder<T extends SlidingLockActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {

    // A single View variable is reused for every lookup before each cast.
    View view;
    // findRequiredView fails when the id is absent from source. The quoted text only names the
    // field in that error message.
    view = finder.findRequiredView(source, R.id.iv_setting_lock, "field 'mIvSettingLock'");
    // castView converts the view to the declared type of the field it is assigned to.
    target.mIvSettingLock = finder.castView(view, R.id.iv_setting_lock, "field 'mIvSettingLock'");
    view = finder.findRequiredView(source, R.id.tv_time_lock, "field 'mTvTimeLock'");
    target.mTvTimeLock = finder.castView(view, R.id.tv_time_lock, "field 'mTvTimeLock'");
    view = finder.findRequiredView(source, R.id.tv_data_lock, "field 'mTvDataLock'");
    target.mTvDataLock = finder.castView(view, R.id.tv_data_lock, "field 'mTvDataLock'");
    view = finder.findRequiredView(source, R.id.crpv_ram_lock, "field 'mCrpvRamLock'");
    target.mCrpvRamLock = finder.castView(view, R.id.crpv_ram_lock, "field 'mCrpvRamLock'");
    view = finder.findRequiredView(source, R.id.fl_activity_screen_ram_lock, "field 'mFlActivityScreenRamLock'");
    target.mFlActivityScreenRamLock = finder.castView(view, R.id.fl_activity_screen_ram_lock, "field 'mFlActivityScreenRamLock'");
    // The field mBattery_view is bound to the battery_lock id.
    view = finder.findRequiredView(source, R.id.battery_lock, "field 'mBattery_view'");
    target.mBattery_view = finder.castView(view, R.id.battery_lock, "field 'mBattery_view'");
    view = finder.findRequiredView(source, R.id.tv_battery_lock, "field 'mTvBatteryLock'");
    target.mTvBatteryLock = finder.castView(view, R.id.tv_battery_lock, "field 'mTvBatteryLock'");
    view = finder.findRequiredView(source, R.id.fl_activity_screen_elec_lock, "field 'mFlActivityScreenElecLock'");
    target.mFlActivityScreenElecLock = finder.castView(view, R.id.fl_activity_screen_elec_lock, "field 'mFlActivityScreenElecLock'");
    view = finder.findRequiredView(source, R.id.crpv_storage_lock, "field 'mCrpvStorageLock'");
    target.mCrpvStorageLock = finder.castView(view, R.id.crpv_storage_lock, "field 'mCrpvStorageLock'");
    view = finder.findRequiredView(source, R.id.fl_activity_screen_stor_lock, "field 'mFlActivityScreenStorLock'");
    target.mFlActivityScreenStorLock = finder.castView(view, R.id.fl_activity_screen_stor_lock, "field 'mFlActivityScreenStorLock'");
    view = finder.findRequiredView(source, R.id.adView_lock, "field 'mAdViewLock'");
    target.mAdViewLock = finder.castView(view, R.id.adView_lock, "field 'mAdViewLock'");
    view = finder.findRequiredView(source, R.id.ll_activity_screen_lock, "field 'mLlActivityScreenLock'");
    target.mLlActivityScreenLock = finder.castView(view, R.id.ll_activity_screen_lock, "field 'mLlActivityScreenLock'");
    view = finder.findRequiredView(source, R.id.sildingFinishLayout_lock, "field 'mSildingFinishLayoutLock'");
    target.mSildingFinishLayoutLock = finder.castView(view, R.id.sildingFinishLayout_lock, "field 'mSildingFinishLayoutLock'");
  }

  /**
   * Drops every reference set in bind, so the activity no longer holds these views. Listeners the
   * activity attached to them are left in place.
   */
  @Override
  public void unbind(T target) {
    target.mIvSettingLock = null;
    target.mTvTimeLock = null;
    target.mTvDataLock = null;
    target.mCrpvRamLock = null;
    target.mFlActivityScreenRamLock = null;
    target.mBattery_view = null;
    target.mTvBatteryLock = null;
    target.mFlActivityScreenElecLock = null;
    target.mCrpvStorageLock = null;
    target.mFlActivityScreenStorLock = null;
    target.mAdViewLock = null;
    target.mLlActivityScreenLock = null;
    target.mSildingFinishLayoutLock = null;
  }
}
