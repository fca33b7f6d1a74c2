package com.garlafen.pasitos.data.db.contollers;

import android.database.sqlite.SQLiteException;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.Pair;
import android.util.Log;

import com.garlafen.pasitos.data.db.models.Task;
import com.garlafen.pasitos.utils.CustomDate;
import com.garlafen.pasitos.utils.WeekDay;
import com.orm.query.Select;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TaskManager{

    private static final String TAG = TaskManager.class.getSimpleName();
    public static final int ORDER_BY_ID = 0;
    public static final int ORDER_BY_DATE = 1;
    public static final int ORDER_BY_HOUR = 2;

    //INSERTA
    Task add(Task aTask){
        return add(aTask.getMyId(), aTask.getPatientID(), aTask.getCaretaker(), aTask.getTitle(), aTask.getStart_date(), aTask.getStart_time(), aTask.getEnd_date(), aTask.getDays(), aTask.getRepeat(), aTask.getSound_file_path(), aTask.getPictogram_file_path(), aTask.getCreated(), aTask.getLast_modified(), aTask.getTemplate_task());
    }

    //INSERTA
    Task add(int id, String patientID, String caretaker, String title,
                                   String start_date, String start_time, String end_date,
                                   String days, int repeat,
                                   @Nullable String soundfilepath,
                                   @Nullable String pictogramfilepath,
                                   String created, String lastmodified, int template_task){

        // Always builds a new object, so save() inserts a new row even if this myId already
        // exists. Use addOrUpdate to avoid duplicates.
        Task task = new Task();
        task.setMyId(id);
        task.setPatientID(patientID);
        task.setCaretaker(caretaker);
        task.setTitle(title);
        task.setStart_time(start_time);
        task.setStart_date(start_date);
        task.setEnd_date(end_date);
        task.setDays(days);
        task.setRepeat(repeat);
        task.setSound_file_path(soundfilepath);
        task.setPictogram_file_path(pictogramfilepath);
        task.setCreated(created);
        task.setLast_modified(lastmodified);
        task.setTemplate_task(template_task);
        task.save();


        return task;
    }

    //ACTUALIZA
    public Task update(Task aTask){

        return update(aTask.getMyId(), aTask.getPatientID(), aTask.getCaretaker(), aTask.getTitle(), aTask.getStart_date(), aTask.getStart_time(), aTask.getEnd_date(), aTask.getDays(), aTask.getRepeat(), aTask.getSound_file_path(), aTask.getPictogram_file_path(), aTask.getCreated(), aTask.getLast_modified(), aTask.getTemplate_task());
    }
    //ACTUALIZA
    public Task update(int id, String patientID, String caretaker, String title,
                       String start_date, String start_time, String end_date,
                       String days, int repeat,
                       @Nullable String soundfilepath,
                       @Nullable String pictogramfilepath,
                       String created, String lastmodified, int template_task){
        // el metodo busca el objeto existente en la bd con id "id" y lo actualiza con la informacion
        //de los otros parametros.
        //encuentra el id en la bd
        if (!validate(id)){
            Log.e(TAG + " Dars", "ERROR: Task code " + id + " not exist");
            // Callers must handle null when no row has this myId; nothing is written in that case.
            return null;
        }
        // Reuses the stored record so save() updates that row. Every field is overwritten,
        // including created.
        Task task = findById(id);

        task.setPatientID(patientID);
        task.setCaretaker(caretaker);
        task.setTitle(title);
        // The time goes first: only setStart_date refreshes the date and hour references.
        task.setStart_time(start_time);
        task.setStart_date(start_date);
        task.setEnd_date(end_date);
        task.setDays(days);
        task.setRepeat(repeat);
        task.setSound_file_path(soundfilepath);
        task.setPictogram_file_path(pictogramfilepath);
        task.setCreated(created);
        task.setLast_modified(lastmodified);
        task.setTemplate_task(template_task);
        // actualiza solo si encontro al objeto con ese id en la bd

        task.save();// lo encontro lo actualiza.

        return task;
    }

    //ELIMINA
    public boolean delete(Task aTask){

        return delete(aTask.getMyId());
    }
    //ELIMINA
    public boolean delete(int codigo){

        // Returns false when nothing matches. Only the first row with this myId is removed.
        Task result = findById(codigo);
        if (result == null)
            return false;
        else
            result.delete();
        return true;
    }

    //AGREGA O ACUALIZA
    public Task addOrUpdate(Task aTask){

        return addOrUpdate(aTask.getMyId(), aTask.getPatientID(), aTask.getCaretaker(), aTask.getTitle(), aTask.getStart_date(), aTask.getStart_time(), aTask.getEnd_date(), aTask.getDays(), aTask.getRepeat(), aTask.getSound_file_path(), aTask.getPictogram_file_path(), aTask.getCreated(), aTask.getLast_modified(), aTask.getTemplate_task());
    }
    //AGREGA O ACUALIZA
    public Task addOrUpdate(int id, String patientID, String caretaker, String title,
                            String start_date, String start_time, String end_date,
                            String days, int repeat,
                            @Nullable String soundfilepath,
                            @Nullable String pictogramfilepath,
                            String created, String lastmodified, int template_task){

        Task task;
        //1.- verifica si existe ese id en la bd
        if (validate(id)){
            //llama a actualizar
            task = update(id, patientID, caretaker, title, start_date, start_time, end_date, days, repeat, soundfilepath, pictogramfilepath, created, lastmodified, template_task);
        }else{
            //llama a insertar
            task = add(id, patientID, caretaker, title, start_date, start_time, end_date, days, repeat, soundfilepath, pictogramfilepath, created, lastmodified, template_task);
        }
        return task;
    }


    //MOSTRAR UNO
    public Task findById(int id){
        Task task = null;
        List<Task> tasks = null;
        // A SQLite error here is printed and then treated as "not found", so callers get null, the
        // same as for a missing myId.
        try {
            // Looks up by the myid column, not by the ORM row id. If several rows share a myId,
            // the first one returned wins.
            tasks = Task.find(Task.class, "myid=?", String.valueOf(id));
        }catch (SQLiteException e){e.printStackTrace();}
        //Si no existe en la lista retorna null
        if (tasks != null)
            if (tasks.size() > 0)
                task = tasks.get(0);
            else
                task = null;
        return task;

    }

    //VALIDAR
    public boolean validate(int id){
        return (findById(id)!=null);//existe if is not null
    }

    //MOSTRAR TODOS
    public List<Task> showAll(){
        // Orders by the ORM row id, not by myId.
        return Select.from(Task.class).orderBy("id ASC").list();
    }

    //MOSTRAR TODOS DE ESTE AÑO
    public static List<Task> showTaskByYear(@Nullable List<Task> taskList, int year){

        if (taskList == null) return null;

        List<Task> yearTasks = new ArrayList<>();
        for (Task task : taskList){
            //---EXTRAEMOS LA INFORMACION
            //--comprobamos si esta dentro de los años

            if (task.getStartDate().get(Calendar.YEAR) <= year && task.getEndDate().get(Calendar.YEAR) >= year){

                yearTasks.add(task);
            }

        }
        return yearTasks;

    }
    //MOSTRAR TODOS DE ESTE AÑO
    public static List<Task> showTaskByYear(Calendar thisYearCalendar){

        TaskManager tm = new TaskManager();
        int year = thisYearCalendar.get(Calendar.YEAR);
        return showTaskByYear(tm.showAll(), year);

    }

    /**
     * Months counted with their year, so that months of different years compare in order.
     */
    private static int monthCount(Calendar calendar) {
        return calendar.get(Calendar.YEAR) * 12 + calendar.get(Calendar.MONTH);
    }

    //recibe los tasks del año y los filtra por este mes
    public static List<Task> showTasksByMonth(@Nullable List<Task> yearTasks, int year, int month){
        if (yearTasks == null) return null;

        List<Task> monthTasks = new ArrayList<>();

        for (Task task : yearTasks){


            //--comprobamos si esta dentro de los meses, contados con su año
            Calendar start = task.getStartDate();
            Calendar end = task.getEndDate();
            int thisMonth = year * 12 + month;
            if (monthCount(start) <= thisMonth && monthCount(end) >= thisMonth){
                monthTasks.add(task);
            }
        }
        Log.i(TAG + " Dars", "showTasksByMonth: ---  testing v2.0.2 ---\nlistaTest elments = " + monthTasks.size());

        for (Task task : monthTasks){
            Log.i(TAG + " Dars", "showTasksByMonth: " + monthTasks.indexOf(task) + " id: " + task.getMyId() + "\n name: " + task.getTitle()
                    + " starts: " + task.getStart_date()
                    + " ends: " + task.getEnd_date()
                    + " days: " + task.getDays());
            Log.i(TAG + " Dars", "showTasksByDate: s/d: " + CustomDate.dateToHumanString(task.getStartDate().getTime())
                    + "e/d: " + CustomDate.dateToHumanString(task.getEndDate().getTime()));

        }

        return monthTasks;
    }

    //MUESTRA TODOS LOS TASK DEL MES que recibe en el calendar
    public static List<Task> showTaskByMonth(Calendar selectedMonthCalendar){
        TaskManager tm = new TaskManager();
        int year = selectedMonthCalendar.get(Calendar.YEAR);
        int month = selectedMonthCalendar.get(Calendar.MONTH);
        return showTasksByMonth(showTaskByYear(tm.showAll(), year), year, month);
    }

    public static List<Task> showTasksByWeek(List<Task> monthTasks, int year, int month, int week){
        if (monthTasks == null) return null;

        List<Task> weekTasks = new ArrayList<>();
        int thisMonth = year * 12 + month;
        for (Task task : monthTasks){
            //--comprobamos si esta dentro de las semanas del mes
            // A start before this month or an end after it does not limit the week.
            Calendar start = task.getStartDate();
            Calendar end = task.getEndDate();
            if ((monthCount(start) < thisMonth || start.get(Calendar.WEEK_OF_MONTH) <= week)
                    && (monthCount(end) > thisMonth || end.get(Calendar.WEEK_OF_MONTH) >= week)){
                weekTasks.add(task);
            }
        }
        return weekTasks;
    }

    public static List<Task> showTasksByWeek(int year, int month, int weekOfMonth){
        TaskManager tm = new TaskManager();
        return showTasksByWeek(showTasksByMonth(showTaskByYear(tm.showAll(), year), year, month), year, month, weekOfMonth);
    }

    public static List<Task> showTasksByWeek(@NonNull Calendar calendarToday){

        int year = calendarToday.get(Calendar.YEAR);
        int month = calendarToday.get(Calendar.MONTH);
        int week = calendarToday.get(Calendar.WEEK_OF_MONTH);

        return showTasksByWeek(year, month, week);
    }

    @Deprecated
    public static List<Task> showTasksByDay(@Nullable List<Task> monthTasks, int day){
        if (monthTasks == null) return null;

        List<Task> dayTasks = new ArrayList<>();
        for (Task task : monthTasks){
            //--comprobamos si esta dentro de los dias

            if (task.getStartDate().get(Calendar.DAY_OF_MONTH) <= day && task.getEndDate().get(Calendar.DAY_OF_MONTH) >= day){
                dayTasks.add(task);
            }
        }
        Log.d(TAG, "showTasksByDay: TASK TODAY-> " + day + " are " + dayTasks.size());
        return dayTasks;
    }

    //Obtened todos los dias activos(orientadas al usuario)
    public static List<Task> showTasksByDate(int year, int month, int day){
        TaskManager tm = new TaskManager();
        Calendar esteDia = Calendar.getInstance();
        // The month is 0-based, and the time of day is left from now; verDia only uses the date.
        esteDia.set(year, month, day);

        // Narrows by year, then by month, then by the exact day including its weekday repetition.
        return verDia(showTasksByMonth(showTaskByYear(tm.showAll(), year), year, month), esteDia);
    }
    //Obtened todos los dias activos(orientadas al usuario)
    public static List<Task> showTasksByDate(int year, int month){
        TaskManager tm = new TaskManager();
        return showTasksByMonth(showTaskByYear(tm.showAll(), year), year, month);
    }
    //Obtened todos los dias activos(orientadas al usuario)
    public static List<Task> showTasksByDate(int year){
        TaskManager tm = new TaskManager();
        return showTaskByYear(tm.showAll(), year);
    }

    public static List<Task> showTasksByDate(@NonNull Calendar calendarToday){

        int year = calendarToday.get(Calendar.YEAR);
        int month = calendarToday.get(Calendar.MONTH);
        int day = calendarToday.get(Calendar.DATE);
        Log.i(TAG, "showTasksByDate: year/month/day " + year + "/" + month + "/" + day);

        return showTasksByDate(year, month, day);
    }

    public static List<WeekDay> getWeekDaysList(@Nullable List<Task> certainWeekTasks){
        if (certainWeekTasks == null) return null;

        List<WeekDay> weekDayList = new ArrayList<>();

        //creamos en orden del 1 al 7
        for (int day_of_week = Calendar.SUNDAY; day_of_week <= Calendar.SATURDAY; day_of_week ++){
            Log.w(TAG + " Dars", "getWeekDaysList:____ DAY " + day_of_week);
            WeekDay weekDay = new WeekDay(day_of_week);
            for (Task task : certainWeekTasks){
                //si se repite en este dia
                if (task.isWeekRepeatableAt(day_of_week))
                    weekDay.addTask(task);

            }
            weekDayList.add(weekDay);
            Log.w(TAG + " Dars", "getWeekDaysList: added days = " + weekDay.getDayTasksList().size() +" for day " + day_of_week);
        }
        return weekDayList;
    }

    // devuelve en una lista ordenada de WeekDones, cada WeekDay contiene los task ordenados segun el dia de la semana
    // que es ese dia para esa semana
    public static  List<WeekDay> getWeekDaysList(@NonNull Calendar calendarThisWeek){

        return getWeekDaysList(showTasksByWeek(calendarThisWeek));
    }


    /**
     * Sorts in place. Collections.sort is stable, so entries whose references compare equal, or
     * are null, keep their relative order.
     */
    public static void sortBy(List<Task> taskList, int orderBy){
        switch (orderBy){
            // ORDER_BY_ID does not sort. It keeps whatever order the list already has, such as the
            // row-id order from showAll.
            case ORDER_BY_ID:
                //do nothing
                break;
            case ORDER_BY_DATE:
                Collections.sort(taskList, new Comparator<Task>() {
                    @Override
                    public int compare(Task lhs, Task rhs) {
                        if (lhs.getDate_reference() != null && rhs.getDate_reference() != null){
                            return lhs.getDate_reference().compareTo(rhs.getDate_reference());
                        }else
                            return 0;
                    }
                });
                break;
            case ORDER_BY_HOUR:
                //ordenar de menor a mayor para la representacion de 1 a 24 en el calendario
                Collections.sort(taskList, new Comparator<Task>() {
                    @Override
                    public int compare(Task lhs, Task rhs) {
                        if (lhs.getHour_reference() != null && rhs.getHour_reference() != null){
                            return lhs.getHour_reference().compareTo(rhs.getHour_reference());
                        } else
                            return 0;
                    }
                });
            break;

            // An unknown orderBy is logged and treated as ORDER_BY_ID, so the list is left
            // unchanged.
            default:
                Log.e(TAG + " Dars", "sortBy: Unknow orderBy ? =" + orderBy);
                sortBy(taskList, ORDER_BY_ID);
        }
    }



    /**
     * Pads the list so every hour from 0 to 23 has an entry, sorts it by hour, then trims the
     * placeholder entries before the first and after the last real task. With an empty list, all
     * 24 placeholders are added and all are trimmed again, so the list ends up empty.
     */
    public static void refactorToUI(List<Task> tasklist){
        //encontrar las horas que necesita un Task para llenar la UI;
        Calendar hourCalendar = Calendar.getInstance();
        //creando las tareas que faltan
        List <Task> placeholders = new ArrayList<>();
        int x;
        for (int hora= 0; hora < 24; hora++) {
            boolean needsPlaceholder = true;
            for (Task task : tasklist){
                // An hour counts as covered only by a task at exactly hh:00:00. A task at 09:30
                // does not cover hour 9, so a placeholder for 9 is still added. Placeholders are
                // collected in a separate list, so this scan only ever sees the caller's tasks.
                hourCalendar.setTime(task.getHour_reference());

                int task_hora = hourCalendar.get(Calendar.HOUR_OF_DAY);
                int task_min = hourCalendar.get(Calendar.MINUTE);
                int task_sec = hourCalendar.get(Calendar.SECOND);

                if (task_hora == hora && task_min == 0 && task_sec == 0){
                    needsPlaceholder = false;

                }
            }

            if (needsPlaceholder){
                //si no aparece un Tas en ese horario se agrega un dumb Task en ese hora
                placeholders.add(new Task(hora));
            }
        }
        for (Task placeholder : placeholders){
            tasklist.add(placeholder);
        }
        sortBy(tasklist, ORDER_BY_HOUR);//ordenado de a 0 a 23;

        //se eliminan los Task de id -1 (neutros) al inicio y al final de la lista
        List <Task> eliminate = new ArrayList<>();
        // Trimming relies on placeholders having myId -1, and any real task stored with -1 is
        // trimmed the same way. This loop stops before the last index; the backward loop below can
        // still reach it.
        for (x = 0; x < tasklist.size() - 1 && tasklist.get(x).getMyId() == -1; x++){
            eliminate.add(tasklist.get(x));
        }
        for (x = tasklist.size() - 1; x > -1 && tasklist.get(x).getMyId() == -1; x--){
            eliminate.add(tasklist.get(x));
        }


        for (Task e : eliminate){
            tasklist.remove(e);
        }
    }

    //verifica las tareas en un margen de 7 dias
    public static List<WeekDay> verSemana(List<Task> tareasMultiples, Calendar estaSemana, boolean none){
        //obteniendo tareas("estaSemanas" + tareasMultiples) de entre las tareas en tareasMultiples de
        //desde el primer dia en una semana (domingo) hasta el ultimo (sabado)
        Calendar iteratorDay = (Calendar) estaSemana.clone();
        // With Sunday as the first day of week, setting DAY_OF_WEEK to 1 moves to the Sunday of
        // the given week, not the previous one. The week is taken from estaSemana.
        iteratorDay.setFirstDayOfWeek(Calendar.SUNDAY);
        // verDia rebuilds the day bounds from the date alone, so the time left here does not
        // change which tasks match.
        iteratorDay.set(Calendar.HOUR, 0);
        iteratorDay.set(Calendar.MINUTE, 0);
        iteratorDay.set(Calendar.SECOND, 0);
        iteratorDay.set(Calendar.MILLISECOND, 0);
        iteratorDay.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        //ciclar por cada dia de de la semana y
        List<WeekDay> tareasEstaSemana = new ArrayList<>();
        // Produces seven WeekDay entries in order from Sunday to Saturday, one per day, each
        // holding that day's matching tasks.
        for (int i = 0; i < 7; i++){
            List<Task> tasks = verDia(tareasMultiples, iteratorDay);
            WeekDay weekDay = new WeekDay(iteratorDay.get(Calendar.DAY_OF_WEEK));
            weekDay.setDayTasksList(tasks);
            tareasEstaSemana.add(weekDay);
            //cambiar al siguiente dia de la semana.
            iteratorDay.add(Calendar.DAY_OF_WEEK,1);//next day
        }

        return tareasEstaSemana;
    }

    //verifica las tareas de un solo dia
    public static List<Task> verDia(List<Task> tareasMultiples, Calendar esteDia){
        //obteniendo tareas("esteDia" + tareasMultiples) de entre las tareas en tareasMultiples de
        //desde las 12:00:00 am hasta las 23:59:59 pm
        Calendar esteDiaInicio = Calendar.getInstance();
        Calendar esteDiaFinal = Calendar.getInstance();

        // Works on copies so the caller's Calendar keeps its own time of day.
        esteDiaInicio.setTimeInMillis(esteDia.getTimeInMillis());
        esteDiaFinal .setTimeInMillis(esteDia.getTimeInMillis());

        esteDiaInicio.set(Calendar.HOUR_OF_DAY,0);
        esteDiaInicio.set(Calendar.MINUTE, 0);
        esteDiaInicio.set(Calendar.SECOND, 0);
        esteDiaInicio.set(Calendar.MILLISECOND, 0);

        esteDiaFinal.set(Calendar.HOUR_OF_DAY, 23);
        esteDiaFinal.set(Calendar.MINUTE, 59);
        esteDiaFinal.set(Calendar.SECOND, 59);
        esteDiaFinal.set(Calendar.MILLISECOND, 999);



        List<Task> tareasEsteDia = new ArrayList<>();
        for (Task tarea : tareasMultiples){
            Calendar esteDiaInicioTemp = Calendar.getInstance();
            Calendar esteDiaFinalTemp = Calendar.getInstance();
            Calendar tareaInicio = tarea.getStartDate();
            Calendar tareaFinal = tarea.getEndDate();

            //veamos si la TAREA much ei ahora o si su inicio fue anterior y se puede repetir.
            if (   !(tareaInicio.compareTo(esteDiaFinal) == -1 || tareaInicio.compareTo(esteDiaFinal) == 0) //si inicio de tarea es mayor que  final de este dia
                    ||
                    !(tareaFinal.compareTo(esteDiaInicio) == 0 || tareaFinal.compareTo(esteDiaInicio) == 1)) //y inicio de este dia es mayor que final de la tarea
                { //aun no comienza la tarea para este dia o ya finalizo
                    continue;
            }
            // Even within the range, the task must also repeat on this weekday. DAY_OF_WEEK runs 1
            // (Sunday) to 7 (Saturday).
            if (tarea.seRepiteEsteDia(esteDia.get(Calendar.DAY_OF_WEEK))) {
                //anadir esta tarea de esta semana
                Log.i(TAG + " Dars", "verDia: válida para el día " + esteDia.get(Calendar.DAY_OF_WEEK));
                tareasEsteDia.add(tarea);
            }
        }
        return tareasEsteDia;
    }

    public void deleteAll(){
        // Removes every Task row, not just one patient's tasks.
        Task.deleteAll(Task.class);
    }

    public ArrayList<Pair<Integer, Boolean>> getPairTask() {
        List<Task> tasks = Select.from(Task.class).orderBy("id ASC").list();
        ArrayList<Pair<Integer, Boolean>> result = new ArrayList<>();

        for (Task task : tasks){
            // Pairs every stored myId with true, in row-id order.
            result.add(new Pair<>(task.getMyId(), true));
        }
        return result;
    }
}
