package com.taltezo.antivirus.master.booster.phone.lock.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.taltezo.antivirus.master.booster.R;

public class  QuestionActivity$$ViewBinder<T extends QuestionActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.iv_back, "field 'mIvBack'");
        target.mIvBack = (ImageView) finder.castView(view, R.id.iv_back, "field 'mIvBack'");
        view = (View) finder.findRequiredView(source, R.id.tv_title, "field 'mTvTitle'");
        target.mTvTitle = (TextView) finder.castView(view, R.id.tv_title, "field 'mTvTitle'");
        // tv_question is cast to EditText to match the field's type, whatever its id suggests.
        view = (View) finder.findRequiredView(source, R.id.tv_question, "field 'mTvQuestion'");
        target.mTvQuestion = (EditText) finder.castView(view, R.id.tv_question, "field 'mTvQuestion'");
        view = (View) finder.findRequiredView(source, R.id.et_answer, "field 'mEtAnswer'");
        target.mEtAnswer = (EditText) finder.castView(view, R.id.et_answer, "field 'mEtAnswer'");
        view = (View) finder.findRequiredView(source, R.id.tv_ignore, "field 'mTvIgnore'");
        target.mTvIgnore = (TextView) finder.castView(view, R.id.tv_ignore, "field 'mTvIgnore'");
        view = (View) finder.findRequiredView(source, R.id.tv_done, "field 'mTvDone'");
        target.mTvDone = (TextView) finder.castView(view, R.id.tv_done, "field 'mTvDone'");
        view = (View) finder.findRequiredView(source, R.id.ll_layout, "field 'mLlLayout'");
        target.mLlLayout = (LinearLayout) finder.castView(view, R.id.ll_layout, "field 'mLlLayout'");
    }

    @Override
    public void unbind(T target) {
        target.mIvBack = null;
        target.mTvTitle = null;
        target.mTvQuestion = null;
        target.mEtAnswer = null;
        target.mTvIgnore = null;
        target.mTvDone = null;
        target.mLlLayout = null;
    }
}
