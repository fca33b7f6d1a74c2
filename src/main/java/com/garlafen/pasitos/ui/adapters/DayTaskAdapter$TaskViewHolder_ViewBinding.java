/*
 * Connects the views of an item_task_day row to the fields of a DayTaskAdapter.TaskViewHolder. The
 * constructor looks up each id in the row and assigns it, and it fails if a view is missing or has
 * the wrong type. unbind clears every field and the target, and calling unbind a second time
 * throws IllegalStateException.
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

public class DayTaskAdapter$TaskViewHolder_ViewBinding implements Unbinder {
  private DayTaskAdapter.TaskViewHolder target;

  @UiThread
  public DayTaskAdapter$TaskViewHolder_ViewBinding(DayTaskAdapter.TaskViewHolder target,
      View source) {
    this.target = target;

    target.taskName = Utils.findRequiredViewAsType(source, R.id.btn_day_task_name, "field 'taskName'", Button.class);
    target.taskNameEntire = Utils.findRequiredViewAsType(source, R.id.ll_btn_day_task_entire, "field 'taskNameEntire'", LinearLayout.class);
    target.subTaskList = Utils.findRequiredViewAsType(source, R.id.tv_sub_tasks, "field 'subTaskList'", TextView.class);
    target.hour = Utils.findRequiredViewAsType(source, R.id.tv_hour, "field 'hour'", TextView.class);
    target.check = Utils.findRequiredViewAsType(source, R.id.iv_task_check, "field 'check'", ImageView.class);
    // The two connector lines are kept as plain Views, so no type check is done on them.
    target.top_line = Utils.findRequiredView(source, R.id.v_task_top, "field 'top_line'");
    target.botton_line = Utils.findRequiredView(source, R.id.v_task_botton, "field 'botton_line'");
    target.arrowTask = Utils.findRequiredViewAsType(source, R.id.iv_task_arrow, "field 'arrowTask'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DayTaskAdapter.TaskViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before its fields, so any later unbind call fails at the check above.
    this.target = null;

    target.taskName = null;
    target.taskNameEntire = null;
    target.subTaskList = null;
    target.hour = null;
    target.check = null;
    target.top_line = null;
    target.botton_line = null;
    target.arrowTask = null;
  }
}
