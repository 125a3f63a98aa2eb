/*
 * Connects the three views of the no-scan dialog to the activity's fields. bind looks up each view
 * by id in the source, casts it to the field's type and stores it. unbind clears the same three
 * fields.
 */
package com.taltezo.antivirus.master.booster.antivirus.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.taltezo.antivirus.master.booster.R;

public class NoScanDialogActivity$$ViewBinder<T extends com.taltezo.antivirus.master.booster.antivirus.activity.NoScanDialogActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field name in its message if the layout lacks this
    // id, so a renamed or removed id fails at bind time.
    view = finder.findRequiredView(source, R.id.tv_ok, "field 'mTvOk'");
    target.mTvOk = finder.castView(view, R.id.tv_ok, "field 'mTvOk'");
    view = finder.findRequiredView(source, R.id.iv_close, "field 'mIvClose'");
    target.mIvClose = finder.castView(view, R.id.iv_close, "field 'mIvClose'");
    view = finder.findRequiredView(source, R.id.tv_message, "field 'mTvMessage'");
    target.mTvMessage = finder.castView(view, R.id.tv_message, "field 'mTvMessage'");
  }

  @Override
  public void unbind(T target) {
    // Drops the references bind set, so the target holds no views after unbinding.
    target.mTvOk = null;
    target.mIvClose = null;
    target.mTvMessage = null;
  }
}
