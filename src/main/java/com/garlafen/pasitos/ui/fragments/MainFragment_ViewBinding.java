/*
 * Binds MainFragment's three range buttons and its optional panel to the inflated layout, and
 * routes each button's debounced click to the matching handler on the fragment. Each button view
 * is kept in a field so unbind can remove its listener; unbind nulls the fragment's fields and
 * throws if called a second time.
 */
package com.garlafen.pasitos.ui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garlafen.pasitos.R;

public class MainFragment_ViewBinding implements Unbinder {
  private MainFragment target;

  /**
   * Button views are retained here only so unbind can clear their click listeners.
   */
  private View view2131230776;

  private View view2131230777;

  private View view2131230769;

  @UiThread
  public MainFragment_ViewBinding(final MainFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_today, "field 'btn_today'");
    target.btn_today = Utils.castView(view, R.id.btn_today, "field 'btn_today'", Button.class);
    view2131230776 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnTodayClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_week, "field 'btn_week'");
    target.btn_week = Utils.castView(view, R.id.btn_week, "field 'btn_week'", Button.class);
    view2131230777 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnWeekClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_month, "field 'btn_month'");
    target.btn_month = Utils.castView(view, R.id.btn_month, "field 'btn_month'", Button.class);
    view2131230769 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnMonthClick();
      }
    });
    // Optional lookup returns null instead of throwing when the layout has no bar_twm_panel,
    // matching the @Nullable field in the fragment.
    target.btns_panel = Utils.findOptionalViewAsType(source, R.id.bar_twm_panel, "field 'btns_panel'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainFragment target = this.target;
    // Because target is nulled next, a repeated unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btn_today = null;
    target.btn_week = null;
    target.btn_month = null;
    target.btns_panel = null;

    view2131230776.setOnClickListener(null);
    view2131230776 = null;
    view2131230777.setOnClickListener(null);
    view2131230777 = null;
    view2131230769.setOnClickListener(null);
    view2131230769 = null;
  }
}
