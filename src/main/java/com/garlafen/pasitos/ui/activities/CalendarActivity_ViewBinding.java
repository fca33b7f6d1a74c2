/*
 * A ButterKnife binder: the constructor writes views from source into CalendarActivity's fields
 * and wires the panic button to onBtnPanicClick, and unbind nulls those fields and detaches the
 * listener. The button is kept here because the target has no field for it, so unbind could not
 * reach it otherwise.
 */
package com.garlafen.pasitos.ui.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garlafen.pasitos.R;

/**
 * Binds CalendarActivity's drawer, menu, toolbar and optional root view, and the panic button's
 * click.
 */
public class CalendarActivity_ViewBinding implements Unbinder {
  private CalendarActivity target;

  private View btnPanicView;

  @UiThread
  public CalendarActivity_ViewBinding(final CalendarActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup throws IllegalStateException naming the field when the id is absent from
    // the layout or the view has another type.
    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
    target.navView = Utils.findRequiredViewAsType(source, R.id.navview, "field 'navView'", NavigationView.class);
    // An optional lookup: rootView stays null instead of throwing when the content id is not
    // found.
    target.rootView = Utils.findOptionalViewAsType(source, android.R.id.content, "field 'rootView'", ViewGroup.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.btn_panic, "method 'onBtnPanicClick'");
    btnPanicView = view;
    // The debouncing listener ignores a second click in the same main-thread pass, so a double tap
    // does not run the panic handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnPanicClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CalendarActivity target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.drawerLayout = null;
    target.navView = null;
    target.rootView = null;
    target.toolbar = null;

    // The listener captures target, so it is cleared to let the activity be collected after
    // unbinding.
    btnPanicView.setOnClickListener(null);
    btnPanicView = null;
  }
}
