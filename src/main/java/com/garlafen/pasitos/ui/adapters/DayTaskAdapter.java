/*
 * Shows one day's tasks as a timeline list, with one item_task_day row per Task. A task whose
 * getMyId() is -1 shows as a grey placeholder row with only its time. Other tasks show their
 * title, time, a numbered subtask list that the arrow expands, and past or upcoming styling. The
 * expanded flag is stored on each Task, so it survives rebinding. Tapping the title reports the
 * task's id to TaskAdapterInterface.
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

import java.util.Calendar;
import java.util.List;

public class DayTaskAdapter extends RecyclerView.Adapter<DayTaskAdapter.TaskViewHolder> {

    private static final String TAG = DayTaskAdapter.class.getSimpleName();
    /**
     * Held by reference, so toggling expansion changes the caller's Task objects.
     */
    List<Task> tasks;
    Context theContext;
    TaskAdapterInterface adapterInterface;

    public DayTaskAdapter(Context theContext, List<Task> TaskList, TaskAdapterInterface adapterInterface) {
        this.tasks = TaskList;
        this.theContext = theContext;
        this.adapterInterface = adapterInterface;
    }

    @Override
    public TaskViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.item_task_day, parent, false);
        return new TaskViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final TaskViewHolder holder, final int position) {

        if (tasks.get(position).getMyId() == -1) {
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

            // The first row hides its top connector and the last row hides its bottom one, so the
            // line starts and ends at the list edges. Example: with 3 tasks, row 0 has no top
            // line, row 2 has no bottom line and row 1 has both.
            if (position == 0) {
                holder.top_line.setVisibility(View.INVISIBLE);
            } else {
                holder.top_line.setVisibility(View.VISIBLE);
            }
            if (position == tasks.size() - 1) {
                holder.botton_line.setVisibility(View.INVISIBLE);
            } else {
                holder.botton_line.setVisibility(View.VISIBLE);
            }

        } else {
            holder.taskNameEntire.setActivated(false);
            holder.taskNameEntire.setVisibility(View.VISIBLE);
            holder.taskName.setVisibility(View.VISIBLE);
            holder.check.setVisibility(View.VISIBLE);
            holder.arrowTask.setVisibility(View.VISIBLE);

            holder.taskName.setText(tasks.get(position).getTitle());
            holder.hour.setText(tasks.get(position).getStart_timeShort());
            holder.hour.setTextColor(theContext.getResources().getColor(R.color.gray_delay2));

            // Numbers subtasks from 1, as in "1. A\n2. B\n"; an empty subtask set gives "".
            String stlist = "";
            int id = 1;
            for (SubTask subTask : tasks.get(position).getSubTasks_set()) {
                stlist += String.valueOf(id) + ". " + subTask.getTitle() + "\n";
                id++;
            }
            holder.subTaskList.setText(stlist);

            // Past tasks get the check icon, the past selector background and a blue title;
            // upcoming tasks get the blue icon and a white title.
            if (tasks.get(position).isPast()) {
                holder.check.setImageResource(R.drawable.ic_check);
                holder.taskNameEntire.setBackgroundResource(R.drawable.button_day_task_past_selector);
                holder.taskName.setTextColor(theContext.getResources().getColor(R.color.blue_delay2));
            } else {
                holder.check.setImageResource(R.drawable.ic_icon_azul);
                holder.taskNameEntire.setBackgroundResource(R.drawable.button_day_task_selector);
                holder.taskName.setTextColor(theContext.getResources().getColor(R.color.white));
            }

            // The tags are reset on every bind, so after a view is recycled the listeners read the
            // position it was last bound to.
            holder.taskName.setTag(position);
            holder.arrowTask.setTag(position);

            if (tasks.get(position).isExpanded()) {
                holder.subTaskList.setVisibility(View.VISIBLE);
            } else {
                holder.subTaskList.setVisibility(View.GONE);
            }

            holder.arrowTask.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (int) v.getTag();
                    tasks.get(position).setExpanded(!tasks.get(position).isExpanded());
                    // A full refresh rebinds every row, which shows or hides the subtasks and
                    // swaps the arrow icon.
                    DayTaskAdapter.this.notifyDataSetChanged();
                }
            });

            holder.taskName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    int position = (int) v.getTag();

                    tasks.get(position).getStart_date();
                    tasks.get(position).getEnd_date();
                    tasks.get(position).getDays();
                    tasks.get(position).getRepeat();

                    Calendar hora = Calendar.getInstance();
                    hora.setTime(tasks.get(position).getHour_reference());


                    // Reports the task's own id, not its list position.
                    adapterInterface.onTaskDetailClick(tasks.get(position).getMyId());
                }
            });

            if (position == 0) {
                holder.top_line.setVisibility(View.INVISIBLE);
            } else {
                holder.top_line.setVisibility(View.VISIBLE);
            }

            if (position == tasks.size() - 1) {
                holder.botton_line.setVisibility(View.INVISIBLE);
            } else {
                holder.botton_line.setVisibility(View.VISIBLE);
            }

            // The arrow points up when the task is expanded and down when collapsed, with a blue
            // variant for past tasks.
            if (tasks.get(position).isPast()) {
                if (tasks.get(position).isExpanded()) {
                    holder.arrowTask.setImageResource(R.drawable.ic_up_arrow_2_blue);
                } else {
                    holder.arrowTask.setImageResource(R.drawable.ic_down_arrow_1_blue);
                }
            } else {
                if (tasks.get(position).isExpanded()) {
                    holder.arrowTask.setImageResource(R.drawable.ic_up_arrow_2);
                } else {
                    holder.arrowTask.setImageResource(R.drawable.ic_down_arrow_1);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return tasks.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    public static class TaskViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.btn_day_task_name)
        Button taskName;
        @BindView(R.id.ll_btn_day_task_entire)
        LinearLayout taskNameEntire;
        @BindView(R.id.tv_sub_tasks)
        TextView subTaskList;
        @BindView(R.id.tv_hour)
        TextView hour;
        @BindView(R.id.iv_task_check)
        ImageView check;
        @BindView(R.id.v_task_top)
        View top_line;
        @BindView(R.id.v_task_botton)
        View botton_line;
        @BindView(R.id.iv_task_arrow)
        ImageView arrowTask;

        public TaskViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }

    public interface DayTaskAdapterInterface {
        void onTaskDetailClick(int id);
    }

    /**
     * Does not notify the RecyclerView, so the caller must trigger a refresh before the new list
     * shows.
     */
    public void updateList(List<Task> tasks) {
        this.tasks = tasks;
    }
}
