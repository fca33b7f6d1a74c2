/*
 * Connects a TestFragment's five test buttons to its click methods. The constructor finds each
 * button by id in the inflated view and attaches a listener that calls the matching fragment
 * method. Each button is kept in a field so unbind can detach its listener. No view is assigned to
 * the fragment's fields, so unbind has none to clear.
 */
package com.garlafen.pasitos.ui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garlafen.pasitos.R;

public class TestFragment_ViewBinding implements Unbinder {
  private TestFragment target;

  private View btnTestServiceView;

  private View btnTestBreceiverView;

  private View btnTestAlarmView;

  private View btnTestCancelAllView;

  private View btnTestStatusAllView;

  @UiThread
  public TestFragment_ViewBinding(final TestFragment target, View source) {
    this.target = target;

    View view;
    // The lookup throws if the id is missing from source, and the quoted text names the bound
    // method in that error. Each listener captures target, so the buttons keep a reference to the
    // fragment until unbind detaches them.
    view = Utils.findRequiredView(source, R.id.btn_test_service, "method 'onClickTestServiceBtn'");
    btnTestServiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickTestServiceBtn();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_test_breceiver, "method 'onClickTestBroadcastReceiver'");
    btnTestBreceiverView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickTestBroadcastReceiver();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_test_alarm, "method 'onClickTestAlarmSet'");
    btnTestAlarmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickTestAlarmSet();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_test_cancelALL, "method 'onClickCancelAll'");
    btnTestCancelAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCancelAll();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_test_statusALL, "method 'onClickStatusAll'");
    btnTestStatusAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickStatusAll();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second call throws because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Removing the listeners drops the fragment references the buttons held through them.
    btnTestServiceView.setOnClickListener(null);
    btnTestServiceView = null;
    btnTestBreceiverView.setOnClickListener(null);
    btnTestBreceiverView = null;
    btnTestAlarmView.setOnClickListener(null);
    btnTestAlarmView = null;
    btnTestCancelAllView.setOnClickListener(null);
    btnTestCancelAllView = null;
    btnTestStatusAllView.setOnClickListener(null);
    btnTestStatusAllView = null;
  }
}
