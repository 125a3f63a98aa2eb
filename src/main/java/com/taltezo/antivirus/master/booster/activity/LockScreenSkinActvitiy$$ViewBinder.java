/*
 * Binds the six view fields of LockScreenSkinActvitiy from its inflated layout and clears them
 * again. For each field, bind looks up the required view by id in the source and casts it to the
 * field's type. unbind nulls the same six fields so the activity no longer holds its views.
 */
package com.taltezo.antivirus.master.booster.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.taltezo.antivirus.master.booster.R;

public class LockScreenSkinActvitiy$$ViewBinder<T extends LockScreenSkinActvitiy> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The description string names the field in the error ButterKnife raises when the id is
        // not found in the source or the view cannot be cast, so a layout missing any of these ids
        // fails here rather than later.
        view = (View) finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        target.toolbar = (Toolbar) finder.castView(view, R.id.toolbar, "field 'toolbar'");
        view = (View) finder.findRequiredView(source, R.id.sw_enable_lockscreen, "field 'swEnableLockscreen'");
        target.swEnableLockscreen = (SwitchCompat) finder.castView(view, R.id.sw_enable_lockscreen, "field 'swEnableLockscreen'");
        view = (View) finder.findRequiredView(source, R.id.tv_switch, "field 'tvSwitch'");
        target.tvSwitch = (TextView) finder.castView(view, R.id.tv_switch, "field 'tvSwitch'");
        view = (View) finder.findRequiredView(source, R.id.fl_google_mar10, "field 'flGoogleMar10'");
        target.flGoogleMar10 = (FrameLayout) finder.castView(view, R.id.fl_google_mar10, "field 'flGoogleMar10'");
        view = (View) finder.findRequiredView(source, R.id.rv_lock, "field 'rvLock'");
        target.rvLock = (RecyclerView) finder.castView(view, R.id.rv_lock, "field 'rvLock'");
        view = (View) finder.findRequiredView(source, R.id.srl, "field 'srl'");
        target.srl = (SwipeRefreshLayout) finder.castView(view, R.id.srl, "field 'srl'");
    }

    /**
     * Must null every field that bind sets; a field added to bind but left out here keeps its view
     * referenced after unbinding.
     */
    @Override public void unbind(T target) {
        target.toolbar = null;
        target.swEnableLockscreen = null;
        target.tvSwitch = null;
        target.flGoogleMar10 = null;
        target.rvLock = null;
        target.srl = null;
    }
}
