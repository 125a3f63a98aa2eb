/*
 * Fills the @Bind fields of JunkCleanActivity from a view hierarchy and clears them again. In
 * bind, each layout id is paired with one field: the finder looks the view up, then casts it to
 * the field's declared type. One card also gets a click listener that forwards to the target's
 * onViewClicked. unbind writes null into the same fields so the activity stops holding the views.
 */
package com.taltezo.antivirus.master.booster.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.taltezo.antivirus.master.booster.R;

/**
 * T is bound to JunkCleanActivity so that its fields, which have package-level access, can be
 * assigned directly from this class in the same package.
 */
public class JunkCleanActivity$$ViewBinder<T extends com.taltezo.antivirus.master.booster.activity.JunkCleanActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * For an activity, source is the object the finder searches for views. findRequiredView throws
   * when an id is absent, and its message includes the quoted description, so every id listed here
   * must exist in the inflated layout. castView likewise fails when the found view's type does not
   * match the field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup; only the card lookup below keeps using it after the
    // cast, to attach the listener.
    View view;
    view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack'");
    target.ivBack = finder.castView(view, R.id.iv_back, "field 'ivBack'");
    view = finder.findRequiredView(source, R.id.tv_titile_main, "field 'tvTitileMain'");
    target.tvTitileMain = finder.castView(view, R.id.tv_titile_main, "field 'tvTitileMain'");
    view = finder.findRequiredView(source, R.id.rl_tool, "field 'rlTool'");
    target.rlTool = finder.castView(view, R.id.rl_tool, "field 'rlTool'");
    view = finder.findRequiredView(source, R.id.tv_clean_size, "field 'tvCleanSize'");
    target.tvCleanSize = finder.castView(view, R.id.tv_clean_size, "field 'tvCleanSize'");
    view = finder.findRequiredView(source, R.id.tv_clean_size_type, "field 'tvCleanSizeType'");
    target.tvCleanSizeType = finder.castView(view, R.id.tv_clean_size_type, "field 'tvCleanSizeType'");
    view = finder.findRequiredView(source, R.id.flyt_cleanable_size, "field 'flytCleanableSize'");
    target.flytCleanableSize = finder.castView(view, R.id.flyt_cleanable_size, "field 'flytCleanableSize'");
    view = finder.findRequiredView(source, R.id.tv_scan_dir, "field 'tvScanDir'");
    target.tvScanDir = finder.castView(view, R.id.tv_scan_dir, "field 'tvScanDir'");
    view = finder.findRequiredView(source, R.id.rlyt_clean_junk_size_header, "field 'rlytCleanJunkSizeHeader'");
    target.rlytCleanJunkSizeHeader = finder.castView(view, R.id.rlyt_clean_junk_size_header, "field 'rlytCleanJunkSizeHeader'");
    view = finder.findRequiredView(source, R.id.rlyt_clean_junk_header, "field 'rlytCleanJunkHeader'");
    target.rlytCleanJunkHeader = finder.castView(view, R.id.rlyt_clean_junk_header, "field 'rlytCleanJunkHeader'");
    view = finder.findRequiredView(source, R.id.llyt_clean_item, "field 'llytCleanItem'");
    target.llytCleanItem = finder.castView(view, R.id.llyt_clean_item, "field 'llytCleanItem'");
    view = finder.findRequiredView(source, R.id.sv_clean_item, "field 'svCleanItem'");
    target.svCleanItem = finder.castView(view, R.id.sv_clean_item, "field 'svCleanItem'");
    view = finder.findRequiredView(source, R.id.fl_junk_content_part, "field 'flJunkContentPart'");
    target.flJunkContentPart = finder.castView(view, R.id.fl_junk_content_part, "field 'flJunkContentPart'");
    view = finder.findRequiredView(source, R.id.ll_content, "field 'llContent'");
    target.llContent = finder.castView(view, R.id.ll_content, "field 'llContent'");
    view = finder.findRequiredView(source, R.id.btn_junk_clean, "field 'btnJunkClean'");
    target.btnJunkClean = finder.castView(view, R.id.btn_junk_clean, "field 'btnJunkClean'");
    view = finder.findRequiredView(source, R.id.btn_junk_clean_comp, "field 'btnJunkCleanComp'");
    target.btnJunkCleanComp = finder.castView(view, R.id.btn_junk_clean_comp, "field 'btnJunkCleanComp'");
    view = finder.findRequiredView(source, R.id.btn_junk_scan_stop, "field 'btnJunkScanStop'");
    target.btnJunkScanStop = finder.castView(view, R.id.btn_junk_scan_stop, "field 'btnJunkScanStop'");
    view = finder.findRequiredView(source, R.id.rlBtnBg, "field 'rlBtnBg'");
    target.rlBtnBg = finder.castView(view, R.id.rlBtnBg, "field 'rlBtnBg'");
    view = finder.findRequiredView(source, R.id.rl_content, "field 'rlContent'");
    target.rlContent = finder.castView(view, R.id.rl_content, "field 'rlContent'");
    view = finder.findRequiredView(source, R.id.tv_clean_finish_size2, "field 'tvCleanFinishSize2'");
    target.tvCleanFinishSize2 = finder.castView(view, R.id.tv_clean_finish_size2, "field 'tvCleanFinishSize2'");
    view = finder.findRequiredView(source, R.id.tv_clean_finish_size, "field 'tvCleanFinishSize'");
    target.tvCleanFinishSize = finder.castView(view, R.id.tv_clean_finish_size, "field 'tvCleanFinishSize'");
    view = finder.findRequiredView(source, R.id.ll_custom_dialog, "field 'llCustomDialog'");
    target.llCustomDialog = finder.castView(view, R.id.ll_custom_dialog, "field 'llCustomDialog'");
    view = finder.findRequiredView(source, R.id.iv_clean_finish_cir, "field 'ivCleanFinishCir'");
    target.ivCleanFinishCir = finder.castView(view, R.id.iv_clean_finish_cir, "field 'ivCleanFinishCir'");
    view = finder.findRequiredView(source, R.id.iv_clean_finish_ok, "field 'ivCleanFinishOk'");
    target.ivCleanFinishOk = finder.castView(view, R.id.iv_clean_finish_ok, "field 'ivCleanFinishOk'");
    view = finder.findRequiredView(source, R.id.check_view, "field 'checkView'");
    target.checkView = finder.castView(view, R.id.check_view, "field 'checkView'");
    view = finder.findRequiredView(source, R.id.ll_clean_bootom_finish_new, "field 'llCleanBootomFinishNew'");
    target.llCleanBootomFinishNew = finder.castView(view, R.id.ll_clean_bootom_finish_new, "field 'llCleanBootomFinishNew'");
    view = finder.findRequiredView(source, R.id.fl_junk_finish, "field 'flJunkFinish'");
    target.flJunkFinish = finder.castView(view, R.id.fl_junk_finish, "field 'flJunkFinish'");
    view = finder.findRequiredView(source, R.id.fl_google_mar10, "field 'flGoogleMar10'");
    target.flGoogleMar10 = finder.castView(view, R.id.fl_google_mar10, "field 'flGoogleMar10'");
    view = finder.findRequiredView(source, R.id.wv_clean, "field 'wvClean'");
    target.wvClean = finder.castView(view, R.id.wv_clean, "field 'wvClean'");
    // The description names both the field and the method, so a missing view reports both bindings
    // in one message.
    view = finder.findRequiredView(source, R.id.cv_recomment_superclean, "field 'cvRecommentSuperclean' and method 'onViewClicked'");
    target.cvRecommentSuperclean = finder.castView(view, R.id.cv_recomment_superclean, "field 'cvRecommentSuperclean'");
    // ButterKnife's DebouncingOnClickListener ignores a click that arrives before it has
    // re-enabled itself after the previous one, so a burst of taps calls onViewClicked once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          // The clicked view p0 is not passed on, because the target method takes no arguments.
          target.onViewClicked();
        }
      });
    view = finder.findRequiredView(source, R.id.ll_cf_topcolor, "field 'llCfTopcolor'");
    target.llCfTopcolor = finder.castView(view, R.id.ll_cf_topcolor, "field 'llCfTopcolor'");
  }

  /**
   * unbind only clears fields. Neither the views nor the listener attached in bind are touched, so
   * the card still forwards clicks to this target after unbinding.
   */
  @Override public void unbind(T target) {
    target.ivBack = null;
    target.tvTitileMain = null;
    target.rlTool = null;
    target.tvCleanSize = null;
    target.tvCleanSizeType = null;
    target.flytCleanableSize = null;
    target.tvScanDir = null;
    target.rlytCleanJunkSizeHeader = null;
    target.rlytCleanJunkHeader = null;
    target.llytCleanItem = null;
    target.svCleanItem = null;
    target.flJunkContentPart = null;
    target.llContent = null;
    target.btnJunkClean = null;
    target.btnJunkCleanComp = null;
    target.btnJunkScanStop = null;
    target.rlBtnBg = null;
    target.rlContent = null;
    target.tvCleanFinishSize2 = null;
    target.tvCleanFinishSize = null;
    target.llCustomDialog = null;
    target.ivCleanFinishCir = null;
    target.ivCleanFinishOk = null;
    target.checkView = null;
    target.llCleanBootomFinishNew = null;
    target.flJunkFinish = null;
    target.flGoogleMar10 = null;
    target.wvClean = null;
    target.cvRecommentSuperclean = null;
    target.llCfTopcolor = null;
  }
}
