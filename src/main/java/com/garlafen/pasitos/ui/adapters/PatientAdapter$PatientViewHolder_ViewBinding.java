/*
 * Looks up the patient row's name text, check icon and colour dot by id in the row's root view and
 * assigns them to the holder, then clears them on unbind. Unbind clears its target reference
 * first, so calling it twice throws IllegalStateException.
 */
package com.garlafen.pasitos.ui.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garlafen.pasitos.R;

public class PatientAdapter$PatientViewHolder_ViewBinding implements Unbinder {
  private PatientAdapter.PatientViewHolder target;

  @UiThread
  public PatientAdapter$PatientViewHolder_ViewBinding(PatientAdapter.PatientViewHolder target,
      View source) {
    this.target = target;

    target.patientName = Utils.findRequiredViewAsType(source, R.id.tv_item_name_field, "field 'patientName'", TextView.class);
    target.patientCheck = Utils.findRequiredViewAsType(source, R.id.iv_patient_check, "field 'patientCheck'", ImageView.class);
    // The colour dot is bound as a plain View; PatientAdapter casts its background itself.
    target.patientBallColor = Utils.findRequiredView(source, R.id.v_item_color_id, "field 'patientBallColor'");
  }

  @Override
  @CallSuper
  public void unbind() {
    PatientAdapter.PatientViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.patientName = null;
    target.patientCheck = null;
    target.patientBallColor = null;
  }
}
