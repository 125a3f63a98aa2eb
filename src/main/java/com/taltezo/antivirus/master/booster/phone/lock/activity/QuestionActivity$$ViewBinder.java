/*
 * ButterKnife binder for QuestionActivity: bind resolves seven views by id through the finder and
 * casts them into the activity's fields, and unbind sets the same seven fields back to null.
 */
package com.taltezo.antivirus.master.booster.phone.lock.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.taltezo.antivirus.master.booster.R;

public class  QuestionActivity$$ViewBinder<T extends QuestionActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.iv_back, "field 'mIvBack'");
        target.mIvBack = finder.castView(view, R.id.iv_back, "field 'mIvBack'");
        view = finder.findRequiredView(source, R.id.tv_title, "field 'mTvTitle'");
        target.mTvTitle = finder.castView(view, R.id.tv_title, "field 'mTvTitle'");
        // castView casts to the field's declared type, so the view with id tv_question must be an
        // EditText in the layout, even though its id suggests a TextView.
        view = finder.findRequiredView(source, R.id.tv_question, "field 'mTvQuestion'");
        target.mTvQuestion = finder.castView(view, R.id.tv_question, "field 'mTvQuestion'");
        view = finder.findRequiredView(source, R.id.et_answer, "field 'mEtAnswer'");
        target.mEtAnswer = finder.castView(view, R.id.et_answer, "field 'mEtAnswer'");
        view = finder.findRequiredView(source, R.id.tv_ignore, "field 'mTvIgnore'");
        target.mTvIgnore = finder.castView(view, R.id.tv_ignore, "field 'mTvIgnore'");
        view = finder.findRequiredView(source, R.id.tv_done, "field 'mTvDone'");
        target.mTvDone = finder.castView(view, R.id.tv_done, "field 'mTvDone'");
        view = finder.findRequiredView(source, R.id.ll_layout, "field 'mLlLayout'");
        target.mLlLayout = finder.castView(view, R.id.ll_layout, "field 'mLlLayout'");
    }

    @Override
    public void unbind(T target) {
        // Called when the binding is released; after it, the activity's view fields are null and
        // must not be used.
        target.mIvBack = null;
        target.mTvTitle = null;
        target.mTvQuestion = null;
        target.mEtAnswer = null;
        target.mTvIgnore = null;
        target.mTvDone = null;
        target.mLlLayout = null;
    }
}
