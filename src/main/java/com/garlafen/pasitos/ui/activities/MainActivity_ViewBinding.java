/*
 * A ButterKnife binder for MainActivity: it fills mToolbar and ivBack and routes the back arrow's
 * clicks to backFragment with the clicked view; unbind reverses each step and throws if called
 * twice.
 */
package com.garlafen.pasitos.ui.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garlafen.pasitos.R;

/**
 * Binds MainActivity's toolbar and its back arrow, whose click goes back one fragment.
 */
public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  private View ivBackView;

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.T_main, "field 'mToolbar'", Toolbar.class);
    // One lookup serves both the field and the click binding, so the error message names both when
    // the id is absent.
    view = Utils.findRequiredView(source, R.id.ivBack, "field 'ivBack' and method 'backFragment'");
    // castView throws if the view under this id is not an ImageView.
    target.ivBack = Utils.castView(view, R.id.ivBack, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backFragment(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.ivBack = null;

    // Keeping the view separately lets unbind remove the listener even though ivBack on the target
    // is already null.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
  }
}
