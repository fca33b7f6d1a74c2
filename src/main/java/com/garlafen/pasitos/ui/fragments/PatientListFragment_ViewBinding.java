/*
 * Wires a PatientListFragment to its inflated layout: the constructor finds six views by id and
 * stores them in the fragment's fields. It also attaches click listeners to the loading frame and
 * to the sync and logout buttons, and each listener calls back into the fragment. The binding
 * keeps the target and the three clicked views so that unbind can later clear the fragment's
 * fields and detach the listeners. Each binding can be unbound once.
 */
package com.garlafen.pasitos.ui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garlafen.pasitos.R;

public class PatientListFragment_ViewBinding implements Unbinder {
  private PatientListFragment target;

  private View flLoadingView;

  private View btnSincronizarView;

  private View btnCerrarSesionView;

  @UiThread
  public PatientListFragment_ViewBinding(final PatientListFragment target, View source) {
    this.target = target;

    // Each required lookup throws if the id is missing from source or the view has the wrong type;
    // the quoted text names the field in that error message.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv_patients, "field 'recyclerView'", RecyclerView.class);
    target.patientCount = Utils.findRequiredViewAsType(source, R.id.tv_patient_count, "field 'patientCount'", TextView.class);
    View view;
    // The loading frame is both stored on the fragment and clicked, so it is looked up once and
    // cast separately, and the raw view is kept here for unbind.
    view = Utils.findRequiredView(source, R.id.fl_loading, "field 'loadingFrameLayout' and method 'onFrameLoadingClick'");
    target.loadingFrameLayout = Utils.castView(view, R.id.fl_loading, "field 'loadingFrameLayout'", FrameLayout.class);
    flLoadingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFrameLoadingClick();
      }
    });
    target.demoImage = Utils.findRequiredViewAsType(source, R.id.DemoImage, "field 'demoImage'", ImageView.class);
    target.loadingtext = Utils.findRequiredViewAsType(source, R.id.tv_loading, "field 'loadingtext'", TextView.class);
    target.pgPatient = Utils.findRequiredViewAsType(source, R.id.pgPatient, "field 'pgPatient'", ProgressBar.class);
    // These two buttons are only clicked, never stored on the fragment, so only this binding holds
    // them.
    view = Utils.findRequiredView(source, R.id.btn_Sincronizar, "method 'onSyncBtnClick'");
    btnSincronizarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSyncBtnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_CerrarSesion, "method 'onLogoutBtnClick'");
    btnCerrarSesionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLogoutBtnClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PatientListFragment target = this.target;
    // Setting target to null first makes a second unbind throw instead of touching the views
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.patientCount = null;
    target.loadingFrameLayout = null;
    target.demoImage = null;
    target.loadingtext = null;
    target.pgPatient = null;

    // Removing each listener stops the views from holding the anonymous callbacks, which capture
    // the fragment.
    flLoadingView.setOnClickListener(null);
    flLoadingView = null;
    btnSincronizarView.setOnClickListener(null);
    btnSincronizarView = null;
    btnCerrarSesionView.setOnClickListener(null);
    btnCerrarSesionView = null;
  }
}
