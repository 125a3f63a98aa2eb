/*
 * Binds the dialog activity's OK text, close image and message text by view id and casts each to
 * its field type. The quoted field description travels with each lookup for its failure message.
 * unbind nulls the same three fields so the activity stops holding the views.
 */
package com.taltezo.antivirus.master.booster.clean.memory.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.taltezo.antivirus.master.booster.R;

public class CleanMemoryDialogActivity$$ViewBinder<T extends com.taltezo.antivirus.master.booster.clean.memory.activity.CleanMemoryDialogActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_ok, "field 'mTvOk'");
    target.mTvOk = finder.castView(view, R.id.tv_ok, "field 'mTvOk'");
    view = finder.findRequiredView(source, R.id.iv_close, "field 'mIvClose'");
    target.mIvClose = finder.castView(view, R.id.iv_close, "field 'mIvClose'");
    view = finder.findRequiredView(source, R.id.tv_message, "field 'mTvMessage'");
    target.mTvMessage = finder.castView(view, R.id.tv_message, "field 'mTvMessage'");
  }

  @Override public void unbind(T target) {
    target.mTvOk = null;
    target.mIvClose = null;
    target.mTvMessage = null;
  }
}
