/*
 * ButterKnife binder for PromptPasswordlockActivity: bind finds the toolbar, app bar layout and
 * button by id and assigns them to the activity's fields, and unbind clears them again.
 */
package com.taltezo.antivirus.master.booster.phone.lock.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.taltezo.antivirus.master.booster.R;

public class  PromptPasswordlockActivity$$ViewBinder<T extends PromptPasswordlockActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the given field text if the id is missing, so the content
        // view must be set before binding.
        view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
        target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
        view = finder.findRequiredView(source, R.id.appBarLayout, "field 'mAppBarLayout'");
        target.mAppBarLayout = finder.castView(view, R.id.appBarLayout, "field 'mAppBarLayout'");
        view = finder.findRequiredView(source, R.id.bt_bepair, "field 'mBtBepair'");
        target.mBtBepair = finder.castView(view, R.id.bt_bepair, "field 'mBtBepair'");
    }

    @Override
    public void unbind(T target) {
        target.mToolbar = null;
        target.mAppBarLayout = null;
        target.mBtBepair = null;
    }
}
