/*
 * Binds eleven view fields of ScreenNoChargingActivity by resource id through the ButterKnife
 * Finder and sets them to null again on unbind. Four of those views (the settings icon and the
 * antivirus, junk-clean and boost rows) also get a click listener that forwards to the activity's
 * single onViewClicked handler. bind must run after the activity's layout is set, because each
 * lookup expects its view to already exist in the source.
 */
package com.taltezo.antivirus.master.booster.activity;

import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.taltezo.antivirus.master.booster.R;
import com.taltezo.antivirus.master.booster.view.SildingFinishLayout;

public class ScreenNoChargingActivity$$ViewBinder<T extends ScreenNoChargingActivity> implements ButterKnife.ViewBinder<T> {
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // findRequiredView fails with the quoted field and method description when the id is
        // absent from the layout, so a renamed or removed view surfaces as an error at bind time
        // rather than a null field later.
        View settingView = (View) finder.findRequiredView(source, R.id.iv_asnc_setting,
                "field 'ivAsncSetting' and method 'onViewClicked'");
        // castView checks that the found view really is an ImageView and reports the same field
        // description if the layout declares a different type.
        target.ivAsncSetting = ((ImageView) finder.castView(settingView, R.id.iv_asnc_setting,
                "field 'ivAsncSetting'"));
        // ButterKnife's debouncing listener ignores further clicks until the main looper
        // re-enables them, so a quick double tap reaches onViewClicked once; the activity tells
        // the four sources apart by view id.
        settingView.setOnClickListener(new DebouncingOnClickListener() {

            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        // Fields that only need a reference combine lookup and cast in one expression; no listener
        // is attached to them.
        target.tvAsncTimeH1 = ((TextView) finder.castView(
                (View) finder.findRequiredView(source, R.id.tv_asnc_time_h1, "field 'tvAsncTimeH1'"),
                R.id.tv_asnc_time_h1, "field 'tvAsncTimeH1'"));
        target.tvAsncTimeOther1 = ((TextView) finder.castView(
                (View) finder.findRequiredView(source,
                        R.id.tv_asnc_time_other1, "field 'tvAsncTimeOther1'"), R.id.tv_asnc_time_other1, "field 'tvAsncTimeOther1'"));
        target.tvAsncTimeOther2 = ((TextView) finder.castView(
                (View) finder.findRequiredView(source, R.id.tv_asnc_time_other2, "field 'tvAsncTimeOther2'"),
                R.id.tv_asnc_time_other2, "field 'tvAsncTimeOther2'"));
        target.flGoogleMar10 = ((FrameLayout) finder.castView(
                (View) finder.findRequiredView(source, R.id.fl_google_mar10, "field 'flGoogleMar10'"),
                R.id.fl_google_mar10, "field 'flGoogleMar10'"));
        target.slideFinshLayout = ((SildingFinishLayout) finder.castView(
                (View) finder.findRequiredView(source, R.id.slide_finsh_layout, "field 'slideFinshLayout'"),
                R.id.slide_finsh_layout, "field 'slideFinshLayout'"));
        View antivirusView = (View) finder.findRequiredView(source, R.id.ll_asnc_antivirus,
                "field 'llAsncAntivirus' and method 'onViewClicked'");
        target.llAsncAntivirus = ((LinearLayout) finder.castView(antivirusView, R.id.ll_asnc_antivirus,
                "field 'llAsncAntivirus'"));
        antivirusView.setOnClickListener(new DebouncingOnClickListener() {

            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        View junkCleanView = (View) finder.findRequiredView(source, R.id.ll_asnc_junkclean,
                "field 'llAsncJunkclean' and method 'onViewClicked'");
        target.llAsncJunkclean = ((LinearLayout) finder.castView(junkCleanView, R.id.ll_asnc_junkclean,
                "field 'llAsncJunkclean'"));
        junkCleanView.setOnClickListener(new DebouncingOnClickListener() {

            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        target.imageView4 = ((ImageView) finder.castView(
                (View) finder.findRequiredView(source, R.id.imageView4, "field 'imageView4'"),
                R.id.imageView4, "field 'imageView4'"));
        View boostView = (View) finder.findRequiredView(source,
                R.id.ll_asnc_boost, "field 'llAsncBoost' and method 'onViewClicked'");
        target.llAsncBoost = ((LinearLayout) finder.castView(boostView, R.id.ll_asnc_boost,
                "field 'llAsncBoost'"));
        boostView.setOnClickListener(new DebouncingOnClickListener() {

            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        // The switch is bound here without a listener; the activity attaches its own
        // checked-change listener after bind.
        target.scSrceenToggle = ((SwitchCompat) finder.castView(
                (View) finder.findRequiredView(source, R.id.sc_srceen_toggle,
                        "field 'scSrceenToggle'"), R.id.sc_srceen_toggle, "field 'scSrceenToggle'"));
    }

    /**
     * Only the field references are cleared; click listeners set during bind stay on the views,
     * which still hold the target through the anonymous classes.
     */
    public void unbind(T target) {
        target.ivAsncSetting = null;
        target.tvAsncTimeH1 = null;
        target.tvAsncTimeOther1 = null;
        target.tvAsncTimeOther2 = null;
        target.flGoogleMar10 = null;
        target.slideFinshLayout = null;
        target.llAsncAntivirus = null;
        target.llAsncJunkclean = null;
        target.imageView4 = null;
        target.llAsncBoost = null;
        target.scSrceenToggle = null;
    }
}
