/*
 * Binds TodayFragment's list and empty-message views from an inflated layout and clears them on
 * unbind. The constructor throws if either required view is missing or has another type, and a
 * second unbind call throws IllegalStateException.
 */
package com.garlafen.pasitos.ui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garlafen.pasitos.R;

public class TodayFragment_ViewBinding implements Unbinder {
  private TodayFragment target;

  @UiThread
  public TodayFragment_ViewBinding(TodayFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv_today, "field 'recyclerView'", RecyclerView.class);
    target.textViewNoTask = Utils.findRequiredViewAsType(source, R.id.tv_no_task_today, "field 'textViewNoTask'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TodayFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.textViewNoTask = null;
  }
}
