/*
 * Looks up each view that the Main_Scan_Result layout needs by resource id inside the given source
 * and stores it in the matching field of the target. It also routes clicks on the recommend card
 * to the target's onViewClicked. unbind clears the same fields, so the activity no longer holds
 * those views. bind has to run after the layout is inflated, because findRequiredView raises an
 * error when an id is absent.
 */
package com.taltezo.antivirus.master.booster.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.taltezo.antivirus.master.booster.R;

public class Main_Scan_Result$$ViewBinder<T extends Main_Scan_Result> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the object the views are searched in; with ButterKnife.bind(this) that is the
   * activity itself. The quoted descriptions appear only in the error raised when an id is missing
   * or a view has the wrong type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack'");
    target.ivBack = finder.castView(view, R.id.iv_back, "field 'ivBack'");
    view = finder.findRequiredView(source, R.id.tv_titile_main, "field 'tvTitileMain'");
    target.tvTitileMain = finder.castView(view, R.id.tv_titile_main, "field 'tvTitileMain'");
    view = finder.findRequiredView(source, R.id.iv_fullscan, "field 'ivFullscan'");
    target.ivFullscan = finder.castView(view, R.id.iv_fullscan, "field 'ivFullscan'");
    view = finder.findRequiredView(source, R.id.rl_tool, "field 'rlTool'");
    target.rlTool = finder.castView(view, R.id.rl_tool, "field 'rlTool'");
    view = finder.findRequiredView(source, R.id.iv_flag, "field 'ivFlag'");
    target.ivFlag = finder.castView(view, R.id.iv_flag, "field 'ivFlag'");
    view = finder.findRequiredView(source, R.id.tv_flag, "field 'tvFlag'");
    target.tvFlag = finder.castView(view, R.id.tv_flag, "field 'tvFlag'");
    view = finder.findRequiredView(source, R.id.rv, "field 'rv'");
    target.rv = finder.castView(view, R.id.rv, "field 'rv'");
    view = finder.findRequiredView(source, R.id.bt_removeall, "field 'btRemoveall'");
    target.btRemoveall = finder.castView(view, R.id.bt_removeall, "field 'btRemoveall'");
    view = finder.findRequiredView(source, R.id.cd_viruslist, "field 'cdViruslist'");
    target.cdViruslist = finder.castView(view, R.id.cd_viruslist, "field 'cdViruslist'");
    view = finder.findRequiredView(source, R.id.ad_daily_view, "field 'adDailyView'");
    target.adDailyView = finder.castView(view, R.id.ad_daily_view, "field 'adDailyView'");
    view = finder.findRequiredView(source, R.id.cd_daily_showadv, "field 'cdDailyShowadv'");
    target.cdDailyShowadv = finder.castView(view, R.id.cd_daily_showadv, "field 'cdDailyShowadv'");
    // The description names both a field and a method because this one view is stored and also
    // given the click listener below.
    view = finder.findRequiredView(source, R.id.cv_recomment_superclean, "field 'cvRecommentSuperclean' and method 'onViewClicked'");
    target.cvRecommentSuperclean = finder.castView(view, R.id.cv_recomment_superclean, "field 'cvRecommentSuperclean'");
    // DebouncingOnClickListener filters out rapid repeat clicks, so a quick double tap calls
    // onViewClicked once rather than twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.ll_sr_bottom, "field 'llSrBottom'");
    target.llSrBottom = finder.castView(view, R.id.ll_sr_bottom, "field 'llSrBottom'");
    view = finder.findRequiredView(source, R.id.view_sr_bottom, "field 'viewSrBottom'");
    // The field is declared as a plain View, so it is assigned without castView.
    target.viewSrBottom = view;
  }

  /**
   * Nulls every field that bind set. The click listener set in bind stays attached to the card
   * view itself.
   */
  @Override public void unbind(T target) {
    target.ivBack = null;
    target.tvTitileMain = null;
    target.ivFullscan = null;
    target.rlTool = null;
    target.ivFlag = null;
    target.tvFlag = null;
    target.rv = null;
    target.btRemoveall = null;
    target.cdViruslist = null;
    target.adDailyView = null;
    target.cdDailyShowadv = null;
    target.cvRecommentSuperclean = null;
    target.llSrBottom = null;
    target.viewSrBottom = null;
  }
}
