/*
 * Shows a week as one RecyclerView row per WeekDay, with the day's name, its number of tasks, an
 * expandable list of each task's start time and title, a check icon and timeline connectors. A day
 * counts as past, with blue styling and the check icon, when it is past or all of its tasks are
 * past. Tapping the arrow of a day that has tasks flips its expanded flag and redraws all rows.
 * updateList swaps the list without redrawing.
 */
package com.garlafen.pasitos.ui.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garlafen.pasitos.R;
import com.garlafen.pasitos.data.db.models.Task;
import com.garlafen.pasitos.utils.WeekDay;

import java.util.List;

public class WeekTaskAdapter extends RecyclerView.Adapter<WeekTaskAdapter.WeekDayViewHolder> {

    private static final String TAG = WeekTaskAdapter.class.getSimpleName();
    /**
     * Held by reference, so arrow taps change the expanded flag on the caller's WeekDay objects.
     */
    List<WeekDay> weekDays;
    Context theContext;

    public WeekTaskAdapter(Context context, List<WeekDay> weekDayList) {
        this.weekDays = weekDayList;
        this.theContext = context;
    }

    public static class WeekDayViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.btn_week_task_count) Button taskCount ;
        @BindView(R.id.ll_btn_week_task_entire) LinearLayout taskCountEntire;
        @BindView(R.id.tv_tasks) TextView taskList;
        @BindView(R.id.tv_day) TextView day;
        @BindView(R.id.iv_week_check) ImageView check;
        @BindView(R.id.v_week_top) View top_line;
        @BindView(R.id.v_week_botton) View botton_line;
        @BindView(R.id.iv_week_arrow) ImageView arrowWeek;



        public WeekDayViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }



    @Override
    public WeekDayViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_task_week, parent, false);
        return new WeekDayViewHolder(v);

    }

    @Override
    public void onBindViewHolder(WeekDayViewHolder holder, int position) {
        String tasks_word =  theContext.getString(R.string.tasks_word);
        // Shows the count before the localized word, so three tasks give "3 " followed by
        // tasks_word, and an empty day shows 0.
        holder.taskCount.setText(weekDays.get(position).getDayTasksList().size() + " " + tasks_word);
        holder.day.setText(weekDays.get(position).getName());
        String stlist = "";
        // One line per task, as start time, a space and the title, so tasks at 09:00 and 18:00
        // give two lines in list order.
        for (Task aTask : weekDays.get(position).getDayTasksList()){
            stlist = stlist + aTask.getStart_timeShort() + " " + aTask.getTitle() + "\n";
        }
        holder.taskList.setText(stlist);
        // Rows are recycled, so the position is rewritten on each bind for the arrow listener to
        // read at click time.
        holder.taskCount.setTag(position);
        holder.arrowWeek.setTag(position);

        if (weekDays.get(position).isExpanded()){
            holder.taskList.setVisibility(View.VISIBLE);
        }else {
            holder.taskList.setVisibility(View.GONE);
        }

        // An empty day hides its arrow, and the click handler checks for emptiness again, so such
        // a day never expands.
        if (weekDays.get(position).getDayTasksList().isEmpty()){
            holder.arrowWeek.setVisibility(View.INVISIBLE);
        }else{
            holder.arrowWeek.setVisibility(View.VISIBLE);
        }

        holder.arrowWeek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (int) v.getTag();

                if(!weekDays.get(position).getDayTasksList().isEmpty()){
                    weekDays.get(position).setExpanded(!weekDays.get(position).isExpanded());
                    notifyDataSetChanged();
                }

            }
        });

        // Since the first clause already needs isPast, the test amounts to isPast or
        // isAllTaskPast, the same test that picks the arrow colour below.
        if (( weekDays.get(position).isPast() &&  weekDays.get(position).getDayTasksList().isEmpty()) || weekDays.get(position).isAllTaskPast() || weekDays.get(position).isPast()){
            holder.check.setImageResource(R.drawable.ic_check);
            holder.taskCountEntire.setBackgroundResource(R.drawable.button_day_task_past_selector);
            holder.taskCount.setTextColor(theContext.getResources().getColor(R.color.blue_delay2));
        }else{
            holder.check.setImageResource(R.drawable.ic_icon_azul);
            holder.taskCountEntire.setBackgroundResource(R.drawable.button_day_task_selector);
            holder.taskCount.setTextColor(theContext.getResources().getColor(R.color.white));
        }



       // The first row hides its top connector and the last row its bottom one; a one-day list
       // hides both.
       if(position == 0){
            holder.top_line.setVisibility(View.INVISIBLE);
        }else{
           holder.top_line.setVisibility(View.VISIBLE);
        }
        if(position == weekDays.size()-1){
            holder.botton_line.setVisibility(View.INVISIBLE);
        }else{
            holder.botton_line.setVisibility(View.VISIBLE);
        }

        // Past days get the blue arrows, pointing up while the task list is shown.
        if (weekDays.get(position).isAllTaskPast() ||  weekDays.get(position).isPast()){
            if (weekDays.get(position).isExpanded() ){
                holder.arrowWeek.setImageResource(R.drawable.ic_up_arrow_2_blue);
            }else{
                holder.arrowWeek.setImageResource(R.drawable.ic_down_arrow_1_blue);
            }
        }else{
            if (weekDays.get(position).isExpanded() ){
                holder.arrowWeek.setImageResource(R.drawable.ic_up_arrow_2);
            }else{
                holder.arrowWeek.setImageResource(R.drawable.ic_down_arrow_1);
            }
        }


    }

    @Override
    public int getItemCount() {
        // One row per WeekDay, including days with no tasks.
        return weekDays.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    public void updateList(List<WeekDay> weekDayList){
        this.weekDays = weekDayList;
    }
}
