/*
 * Lists patients in a RecyclerView, each row showing the full name, a round dot in the patient's
 * identifier colour and a check icon. Tapping the check toggles that patient's selected and
 * checked values and redraws all rows. A row is drawn as checked, with a magenta name, when the
 * patient's checked value equals its row position.
 */
package com.garlafen.pasitos.ui.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garlafen.pasitos.R;
import com.garlafen.pasitos.interfaces.retrofit.models.Patient;

import java.util.List;

public class PatientAdapter extends RecyclerView.Adapter<PatientAdapter.PatientViewHolder> {

    private static final String TAG = PatientAdapter.class.getSimpleName();
    /**
     * Held by reference, so check taps change the caller's Patient objects.
     */
    List<Patient> patients;
    Context theContext;

    public PatientAdapter(Context context, List<Patient> patients) {
        this.patients = patients;
        this.theContext = context;
    }

    /**
     * Replaces the list without redrawing; the adapter still has to be notified.
     */
    public void updateList(List<Patient> patientList){
        this.patients = patientList;
    }

    public static class PatientViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_item_name_field) TextView patientName;
        @BindView(R.id.iv_patient_check) ImageView patientCheck;
        @BindView(R.id.v_item_color_id) View patientBallColor;

        public PatientViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }

    @Override
    public PatientViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_patient, parent, false);
        return new PatientViewHolder(v);
    }

    @Override
    public void onBindViewHolder(PatientViewHolder holder, int position) {
        holder.patientName.setText(patients.get(position).getName() + " " + patients.get(position).getLastname());

        String color = patients.get(position).getColor_identifiers();

        // Accepts colours stored with or without the leading '#': "FF8800" becomes "#FF8800"
        // before Color.parseColor, which throws on strings it cannot parse.
        if(!color.startsWith("#")){
            color = "#" + color;
        }

        // The background of v_item_color_id must be a GradientDrawable, or this cast throws. It is
        // mutated so that each row gets its own colour instead of sharing the resource's.
        GradientDrawable roundShape = (GradientDrawable) holder.patientBallColor.getBackground().mutate();
        roundShape.setColor(Color.parseColor(color));

        holder.patientCheck.setTag(position);

        // checked holds the position at which the patient was checked, or -1 once cleared, so a
        // patient checked at row 2 shows as checked only while it is bound at row 2.
        if (patients.get(position).getChecked() == position){
            holder.patientCheck.setImageResource(R.drawable.ic_icon_magenta_complete);
            holder.patientName.setTextColor(theContext.getResources().getColor(R.color.magenta));

        }else{
            holder.patientCheck.setImageResource(R.drawable.ic_icon_magenta);
            holder.patientName.setTextColor(theContext.getResources().getColor(R.color.black));
        }

        holder.patientCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position =  (int) v.getTag();
                // A selected value equal to the patient's id means it is currently selected, so
                // both values go back to -1; otherwise selected takes the id and checked takes the
                // row position. Other patients are left unchanged, so several can be selected at
                // once.
                if(patients.get(position).getSelected() == patients.get(position).getId()){
                    patients.get(position).setSelected(-1);
                    patients.get(position).setChecked(-1);
                }else{
                    patients.get(position).setSelected(patients.get(position).getId());
                    patients.get(position).setChecked(position);
                }
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return patients.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }
}
