/*
 * Used by ButterKnife.bind to wire the layout: bind looks up the required R.id.app_list view in
 * source, casts it and stores it in the target's rVappList, and unbind sets that field back to
 * null.
 */
package com.taltezo.antivirus.master.booster.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.taltezo.antivirus.master.booster.R;

public class AppLockFragment$$ViewBinder<T extends AppLockFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.app_list, "field 'rVappList'");
    target.rVappList = finder.castView(view, R.id.app_list, "field 'rVappList'");
  }

  @Override public void unbind(T target) {
    target.rVappList = null;
  }
}
