/*
 * Looks up the tab strip, view pager and toolbar of PhoneAndImageLockActivity by resource id in
 * source and assigns them to the target; unbind nulls the same three fields.
 */
package com.taltezo.antivirus.master.booster.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.taltezo.antivirus.master.booster.R;

public class PhoneAndImageLockActivity$$ViewBinder<T extends PhoneAndImageLockActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView raises an error naming the field when an id is absent from the layout, so
   * these ids and the activity's fields must stay in step.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tl_apail_title, "field 'tlApailTitle'");
    target.tlApailTitle = finder.castView(view, R.id.tl_apail_title, "field 'tlApailTitle'");
    view = finder.findRequiredView(source, R.id.vp_apail, "field 'vpApail'");
    target.vpApail = finder.castView(view, R.id.vp_apail, "field 'vpApail'");
    view = finder.findRequiredView(source, R.id.toobar, "field 'toobar'");
    target.toobar = finder.castView(view, R.id.toobar, "field 'toobar'");
  }

  @Override public void unbind(T target) {
    target.tlApailTitle = null;
    target.vpApail = null;
    target.toobar = null;
  }
}
