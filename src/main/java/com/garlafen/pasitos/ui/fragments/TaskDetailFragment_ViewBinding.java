/*
 * Wires the task detail fragment's views and click handlers from an inflated layout, and undoes
 * that wiring. The constructor looks up each required view in the source hierarchy, stores it in
 * the fragment's fields, and attaches debounced click listeners that call the fragment's back,
 * forward and audio handlers. unbind then clears the fields and detaches those listeners, and it
 * may be called only once.
 */
package com.garlafen.pasitos.ui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garlafen.pasitos.R;

public class TaskDetailFragment_ViewBinding implements Unbinder {
  private TaskDetailFragment target;

  /**
   * The three view fields keep the views that got click listeners so unbind can remove them later;
   * the last one is the audio layout, which has no field on the fragment.
   */
  private View view2131230864;

  private View view2131230866;

  private View view2131230883;

  @UiThread
  public TaskDetailFragment_ViewBinding(final TaskDetailFragment target, View source) {
    this.target = target;

    View view;
    target.task_pic = Utils.findRequiredViewAsType(source, R.id.iv_task_detail_pic, "field 'task_pic'", ImageView.class);
    target.task_name = Utils.findRequiredViewAsType(source, R.id.tv_task_detail_name_, "field 'task_name'", TextView.class);
    // One lookup serves both the field and the listener, and the description names both so a
    // missing view reports what needed it.
    view = Utils.findRequiredView(source, R.id.iv_task_detail_back_arrow, "field 'left_arrow' and method 'onClickLeftArrow'");
    target.left_arrow = Utils.castView(view, R.id.iv_task_detail_back_arrow, "field 'left_arrow'", ImageView.class);
    view2131230864 = view;
    // DebouncingOnClickListener ignores any click that arrives while an earlier debounced click is
    // still pending on the main thread, so a fast double tap reaches the fragment once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickLeftArrow(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_task_detail_right_arrow, "field 'right_arrow' and method 'onClickRightArrow'");
    target.right_arrow = Utils.castView(view, R.id.iv_task_detail_right_arrow, "field 'right_arrow'", ImageView.class);
    view2131230866 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickRightArrow(p0);
      }
    });
    target.done_view = Utils.findRequiredViewAsType(source, R.id.ll_done, "field 'done_view'", LinearLayout.class);
    target.media_panel = Utils.findRequiredViewAsType(source, R.id.ll_media_panel, "field 'media_panel'", LinearLayout.class);
    target.tv_timer = Utils.findRequiredViewAsType(source, R.id.tv_timer, "field 'tv_timer'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.pb_progressbar, "field 'progressBar'", ProgressBar.class);
    target.pgImage = Utils.findRequiredViewAsType(source, R.id.pgImage, "field 'pgImage'", ProgressBar.class);
    // Only a listener is bound here; the view is never cast, so any view type works for this id.
    view = Utils.findRequiredView(source, R.id.ll_audio, "method 'onClickAudioButton'");
    view2131230883 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAudioButton();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TaskDetailFragment target = this.target;
    // A second unbind throws instead of passing silently, because the first call sets target to
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.task_pic = null;
    target.task_name = null;
    target.left_arrow = null;
    target.right_arrow = null;
    target.done_view = null;
    target.media_panel = null;
    target.tv_timer = null;
    target.progressBar = null;
    target.pgImage = null;

    // Listeners are removed so the views stop holding anonymous classes that reference the
    // fragment.
    view2131230864.setOnClickListener(null);
    view2131230864 = null;
    view2131230866.setOnClickListener(null);
    view2131230866 = null;
    view2131230883.setOnClickListener(null);
    view2131230883 = null;
  }
}
