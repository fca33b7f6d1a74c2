/*
 * Fills the eight view fields of a task row holder by looking each one up by id in the row's root
 * view, and clears them again on unbind. The constructor must run before unbind, and unbind works
 * only once: it drops its target reference first, so a second call throws instead of clearing the
 * fields twice.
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

public class MonthTaskAdapter$TaskViewHolder_ViewBinding implements Unbinder {
  private MonthTaskAdapter.TaskViewHolder target;

  @UiThread
  public MonthTaskAdapter$TaskViewHolder_ViewBinding(MonthTaskAdapter.TaskViewHolder target,
      View source) {
    this.target = target;

    // Each required lookup fails with an exception when the id is not found under source or the
    // view is not of the given class; the quoted field name is used only in that error message.
    target.taskName = Utils.findRequiredViewAsType(source, R.id.btn_day_task_name, "field 'taskName'", Button.class);
    target.taskNameEntire = Utils.findRequiredViewAsType(source, R.id.ll_btn_day_task_entire, "field 'taskNameEntire'", LinearLayout.class);
    target.subTaskList = Utils.findRequiredViewAsType(source, R.id.tv_sub_tasks, "field 'subTaskList'", TextView.class);
    target.hour = Utils.findRequiredViewAsType(source, R.id.tv_hour, "field 'hour'", TextView.class);
    target.check = Utils.findRequiredViewAsType(source, R.id.iv_task_check, "field 'check'", ImageView.class);
    // The two connector lines are bound as plain View, so no class is checked for them.
    target.top_line = Utils.findRequiredView(source, R.id.v_task_top, "field 'top_line'");
    target.botton_line = Utils.findRequiredView(source, R.id.v_task_botton, "field 'botton_line'");
    target.arrowTask = Utils.findRequiredViewAsType(source, R.id.iv_task_arrow, "field 'arrowTask'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MonthTaskAdapter.TaskViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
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
