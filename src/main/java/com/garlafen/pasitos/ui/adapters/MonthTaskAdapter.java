/*
 * Displays one day's tasks as a vertical timeline in a RecyclerView. A task with id -1 is a
 * placeholder row that shows only a grey time; every other task shows its title, time, numbered
 * subtasks, a check icon and an expand arrow. For real tasks the selected day is combined with the
 * task's time of day, and CustomDate.yaPaso on that moment picks past or upcoming colours and
 * icons. Clicks read the row position back from the view tag: the arrow flips the task's expanded
 * flag and redraws all rows, and the title passes the task id to TaskAdapterInterface.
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
import com.garlafen.pasitos.data.db.models.SubTask;
import com.garlafen.pasitos.data.db.models.Task;
import com.garlafen.pasitos.interfaces.TaskAdapterInterface;
import com.garlafen.pasitos.utils.CustomDate;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.util.Calendar;
import java.util.List;

public class MonthTaskAdapter extends RecyclerView.Adapter<MonthTaskAdapter.TaskViewHolder> {

    private static final String TAG = MonthTaskAdapter.class.getSimpleName();
    /**
     * Held by reference, not copied here, so expand clicks change the caller's Task objects until
     * updateList replaces the list.
     */
    List<Task> tasks;
    Context theContext;
    TaskAdapterInterface adapterInterface;
    /**
     * Supplies the date on which each real task's time of day is placed before testing whether it
     * has passed.
     */
    CalendarDay day;

    public MonthTaskAdapter(Context context, List<Task> taskList, TaskAdapterInterface adapterInterface, CalendarDay day) {
        this.tasks = taskList;
        this.theContext = context;
        this.adapterInterface = adapterInterface;
        this.day = day;
    }

    public static class TaskViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.btn_day_task_name) Button taskName;
        @BindView(R.id.ll_btn_day_task_entire) LinearLayout taskNameEntire;
        @BindView(R.id.tv_sub_tasks) TextView subTaskList;
        @BindView(R.id.tv_hour) TextView hour;
        @BindView(R.id.iv_task_check) ImageView check;
        @BindView(R.id.v_task_top) View top_line;
        @BindView(R.id.v_task_botton) View botton_line;
        @BindView(R.id.iv_task_arrow) ImageView arrowTask;



        public TaskViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }



    @Override
    public TaskViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_task_day, parent, false);
        return new TaskViewHolder(v);
    }

    @Override
    public void onBindViewHolder(TaskViewHolder holder, int position) {
        // A myId of -1 marks a placeholder entry that carries only a start time, shown in grey.
        if(tasks.get(position).getMyId() == -1 ){
            // Holders are recycled between both kinds of row, so the real-task branch resets every
            // visibility changed here, and each branch sets the activated flag.
            holder.taskNameEntire.setActivated(true);
            holder.taskName.setVisibility(View.INVISIBLE);
            holder.check.setVisibility(View.GONE);
            // The arrow only expands a real task, so a placeholder row hides it.
            holder.arrowTask.setVisibility(View.INVISIBLE);
            holder.taskName.setText("");
            holder.hour.setText(tasks.get(position).getStart_timeShort());
            holder.subTaskList.setText("");
            holder.subTaskList.setVisibility(View.GONE);
            holder.hour.setTextColor(theContext.getResources().getColor(R.color.gray_delay4));

            // The top connector is hidden on the first row and the bottom one on the last, so the
            // line does not run past the ends; with three tasks, row 0 hides its top, row 2 its
            // bottom and row 1 shows both, and a single task hides both.
            if(position == 0){
                holder.top_line.setVisibility(View.INVISIBLE);
            }else{
                holder.top_line.setVisibility(View.VISIBLE);
            }
            if(position == tasks.size()-1){
                holder.botton_line.setVisibility(View.INVISIBLE);
            }else{
                holder.botton_line.setVisibility(View.VISIBLE);
            }



        }else{

            // Builds the moment the task falls on the selected day by copying the hour, minute and
            // second of its getHour() onto the day's calendar; a task at 14:30:00 is tested as the
            // selected day at 14:30:00.
            Calendar selected_date = day.getCalendar();
            selected_date.set(Calendar.HOUR_OF_DAY, tasks.get(position).getHour().get(Calendar.HOUR_OF_DAY));
            selected_date.set(Calendar.MINUTE, tasks.get(position).getHour().get(Calendar.MINUTE));
            selected_date.set(Calendar.SECOND, tasks.get(position).getHour().get(Calendar.SECOND));



            holder.taskNameEntire.setActivated(false);
            holder.taskNameEntire.setVisibility(View.VISIBLE);
            holder.taskName.setVisibility(View.VISIBLE);
            holder.check.setVisibility(View.VISIBLE);
            holder.arrowTask.setVisibility(View.VISIBLE);
            holder.taskName.setText(tasks.get(position).getTitle());
            holder.hour.setText(tasks.get(position).getStart_timeShort());
            holder.hour.setTextColor(theContext.getResources().getColor(R.color.gray_delay2));
            // Numbers the subtasks from 1, one per line with a trailing newline, so subtasks A and
            // B give "1. A", newline, "2. B", newline; with no subtasks the text stays empty.
            String stlist = "";
            int id = 1;
            for (SubTask subTask : tasks.get(position).getSubTasks_set() ){
                stlist = stlist + String.valueOf(id) + ". " + subTask.getTitle() + "\n";
                id++;
            }
            holder.subTaskList.setText(stlist);

            // Past tasks get the check icon, the past background selector and blue title text;
            // upcoming ones get the blue icon, the normal selector and white text.
            if (CustomDate.yaPaso(selected_date)){
                holder.check.setImageResource(R.drawable.ic_check);
                holder.taskNameEntire.setBackgroundResource(R.drawable.button_day_task_past_selector);
                holder.taskName.setTextColor(theContext.getResources().getColor(R.color.blue_delay2));
            }else{
                holder.check.setImageResource(R.drawable.ic_icon_azul);
                holder.taskNameEntire.setBackgroundResource(R.drawable.button_day_task_selector);
                holder.taskName.setTextColor(theContext.getResources().getColor(R.color.white));
            }


            // The position is stored on the clickable views because the listeners below read it at
            // click time; every bind rewrites it, so it follows the holder's current row.
            holder.taskName.setTag(position);
            holder.arrowTask.setTag(position);

            if (tasks.get(position).isExpanded()){
                holder.subTaskList.setVisibility(View.VISIBLE);
            }else{
                holder.subTaskList.setVisibility(View.GONE);
            }

            holder.arrowTask.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (int) v.getTag();
                    // Flips the expanded flag on the Task itself, then notifyDataSetChanged
                    // rebinds every row, so the subtask list visibility and the arrow icon follow
                    // the new state.
                    tasks.get(position).setExpanded(!tasks.get(position).isExpanded());
                    notifyDataSetChanged();
                }
            });


            holder.taskName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position =  (int) v.getTag();
                    tasks.get(position).getStart_date();
                    tasks.get(position).getEnd_date();
                    tasks.get(position).getDays();
                    tasks.get(position).getRepeat();
                    Calendar hora = Calendar.getInstance();
                    hora.setTime(tasks.get(position).getHour_reference());

                    adapterInterface.onTaskDetailClick(tasks.get(position).getMyId());
                }
            });

            if(position == 0){
                holder.top_line.setVisibility(View.INVISIBLE);
            }else{
                holder.top_line.setVisibility(View.VISIBLE);
            }
            if(position == tasks.size()-1){
                holder.botton_line.setVisibility(View.INVISIBLE);
            }else{
                holder.botton_line.setVisibility(View.VISIBLE);
            }

            // The arrow uses the blue variants for past tasks, pointing up while the subtasks are
            // shown and down while they are hidden.
            if (CustomDate.yaPaso(selected_date)){
                if (tasks.get(position).isExpanded()){
                    holder.arrowTask.setImageResource(R.drawable.ic_up_arrow_2_blue);
                }else{
                    holder.arrowTask.setImageResource(R.drawable.ic_down_arrow_1_blue);
                }
            }else{
                if (tasks.get(position).isExpanded()){
                    holder.arrowTask.setImageResource(R.drawable.ic_up_arrow_2);
                }else{
                    holder.arrowTask.setImageResource(R.drawable.ic_down_arrow_1);
                }
            }

        }
    }

    @Override
    public int getItemCount() {
        // Counts placeholder rows as well as real tasks, since both sit in the same list.
        return tasks.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * Only swaps the data and the day; rows are not redrawn until the adapter is notified of the
     * change.
     */
    public void updateList(List<Task> taskList, CalendarDay day){
        this.day = day;
        this.tasks = taskList;
    }
}
