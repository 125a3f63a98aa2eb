package com.taltezo.antivirus.master.booster.phone.lock.activity;

import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import com.taltezo.antivirus.master.booster.R;

public class  PromptPasswordlockActivity$$ViewBinder<T extends PromptPasswordlockActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
        target.mToolbar = (Toolbar) finder.castView(view, R.id.toolbar, "field 'mToolbar'");
        view = (View) finder.findRequiredView(source, R.id.appBarLayout, "field 'mAppBarLayout'");
        target.mAppBarLayout = (AppBarLayout) finder.castView(view, R.id.appBarLayout, "field 'mAppBarLayout'");
        view = (View) finder.findRequiredView(source, R.id.bt_bepair, "field 'mBtBepair'");
        target.mBtBepair = (Button) finder.castView(view, R.id.bt_bepair, "field 'mBtBepair'");
    }

    @Override
    public void unbind(T target) {
        target.mToolbar = null;
        target.mAppBarLayout = null;
        target.mBtBepair = null;
    }
}
