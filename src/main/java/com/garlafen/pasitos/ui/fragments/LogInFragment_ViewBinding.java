/*
 * Wires a LogInFragment to its inflated layout: the constructor looks up the views by id, stores
 * seven of them in the fragment's fields, and attaches debounced click listeners that call
 * onClickLogInBtn and onClickForgotPassword. The two clickable views are also kept in this object
 * so unbind can detach their listeners. unbind must follow the constructor and runs only once: it
 * nulls the fragment's fields and both listeners, and a second call throws IllegalStateException.
 */
package com.garlafen.pasitos.ui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garlafen.pasitos.R;

public class LogInFragment_ViewBinding implements Unbinder {
  private LogInFragment target;

  /**
   * Holds the login button so unbind can remove its click listener.
   */
  private View view2131230766;

  private View view2131231055;

  @UiThread
  public LogInFragment_ViewBinding(final LogInFragment target, View source) {
    this.target = target;

    View view;
    target.editText_user = Utils.findRequiredViewAsType(source, R.id.et_user, "field 'editText_user'", EditText.class);
    target.editText_password = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'editText_password'", EditText.class);
    target.iv_appLogo = Utils.findRequiredViewAsType(source, R.id.app_logo, "field 'iv_appLogo'", ImageView.class);
    target.loadingLinearLayout = Utils.findRequiredViewAsType(source, R.id.ll_loading, "field 'loadingLinearLayout'", LinearLayout.class);
    target.demoImage = Utils.findRequiredViewAsType(source, R.id.DemoImage2, "field 'demoImage'", ImageView.class);
    target.loadingtext = Utils.findRequiredViewAsType(source, R.id.tv_loading2, "field 'loadingtext'", TextView.class);
    // The button is looked up once and used for both the field and the click handler, so the error
    // text names both in case the id is missing.
    view = Utils.findRequiredView(source, R.id.btn_IniciarSesion, "field 'login_btn' and method 'onClickLogInBtn'");
    target.login_btn = Utils.castView(view, R.id.btn_IniciarSesion, "field 'login_btn'", Button.class);
    view2131230766 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickLogInBtn();
      }
    });
    // The forgot-password view only gets a click handler and no fragment field, so keeping it here
    // is the only way unbind can reach its listener.
    view = Utils.findRequiredView(source, R.id.tv_forgot_pass, "method 'onClickForgotPassword'");
    view2131231055 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickForgotPassword();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LogInFragment target = this.target;
    // target is nulled right after this check, so any later call lands here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editText_user = null;
    target.editText_password = null;
    target.iv_appLogo = null;
    target.loadingLinearLayout = null;
    target.demoImage = null;
    target.loadingtext = null;
    target.login_btn = null;

    view2131230766.setOnClickListener(null);
    view2131230766 = null;
    view2131231055.setOnClickListener(null);
    view2131231055 = null;
  }
}
