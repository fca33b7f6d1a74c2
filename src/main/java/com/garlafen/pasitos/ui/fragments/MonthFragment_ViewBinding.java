/*
 * Binds MonthFragment's calendar and task list by id, throwing if either is absent from the
 * inflated layout; unbind clears both fields and throws IllegalStateException if called again.
 */
package com.garlafen.pasitos.ui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garlafen.pasitos.R;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

public class MonthFragment_ViewBinding implements Unbinder {
  private MonthFragment target;

  @UiThread
  public MonthFragment_ViewBinding(MonthFragment target, View source) {
    this.target = target;

    target.mcv = Utils.findRequiredViewAsType(source, R.id.calendar_v, "field 'mcv'", MaterialCalendarView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv_tasks_by_day, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MonthFragment target = this.target;
    // target is nulled just after this check, so a repeated unbind ends here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mcv = null;
    target.recyclerView = null;
  }
}
