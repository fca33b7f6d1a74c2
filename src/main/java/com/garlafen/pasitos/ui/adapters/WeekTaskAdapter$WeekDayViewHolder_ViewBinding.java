/*
 * Assigns the eight views of a week-day row, looked up by id in the row's root view, to the
 * holder's fields, and clears them on unbind. Unbind drops its target reference before nulling the
 * fields, so a second call throws IllegalStateException instead of running again.
 */
package com.garlafen.pasitos.ui.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garlafen.pasitos.R;

public class WeekTaskAdapter$WeekDayViewHolder_ViewBinding implements Unbinder {
  private WeekTaskAdapter.WeekDayViewHolder target;

  @UiThread
  public WeekTaskAdapter$WeekDayViewHolder_ViewBinding(WeekTaskAdapter.WeekDayViewHolder target,
      View source) {
    this.target = target;

    // A lookup fails with an exception when the id is missing under source or the view has another
    // class; the quoted field name appears only in that message.
    target.taskCount = Utils.findRequiredViewAsType(source, R.id.btn_week_task_count, "field 'taskCount'", Button.class);
    target.taskCountEntire = Utils.findRequiredViewAsType(source, R.id.ll_btn_week_task_entire, "field 'taskCountEntire'", LinearLayout.class);
    target.taskList = Utils.findRequiredViewAsType(source, R.id.tv_tasks, "field 'taskList'", TextView.class);
    target.day = Utils.findRequiredViewAsType(source, R.id.tv_day, "field 'day'", TextView.class);
    target.check = Utils.findRequiredViewAsType(source, R.id.iv_week_check, "field 'check'", ImageView.class);
    // The connector lines are kept as plain View, with no class check.
    target.top_line = Utils.findRequiredView(source, R.id.v_week_top, "field 'top_line'");
    target.botton_line = Utils.findRequiredView(source, R.id.v_week_botton, "field 'botton_line'");
    target.arrowWeek = Utils.findRequiredViewAsType(source, R.id.iv_week_arrow, "field 'arrowWeek'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WeekTaskAdapter.WeekDayViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.taskCount = null;
    target.taskCountEntire = null;
    target.taskList = null;
    target.day = null;
    target.check = null;
    target.top_line = null;
    target.botton_line = null;
    target.arrowWeek = null;
  }
}
