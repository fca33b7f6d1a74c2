/*
 * Schedules Android AlarmManager alarms for stored tasks, records each scheduled alarm as a task
 * event, and later cancels and deletes those alarms and events. Building an Alarm from a Task runs
 * three steps in a fixed order, each reading fields the step before it filled: preSet parses the
 * start date and time, initType works out the repetition from the comma-separated day tags, and
 * initSet builds the calendar, moves it into the future and calls activate. activate registers a
 * PendingIntent for AlarmReceiver and stores the event through TaskEventManager. A task with
 * several days is split into one weekly sub-alarm per day by the second constructor. The static
 * methods cancel alarms by request code, and they find a task's events by comparing myId values.
 */
package com.garlafen.pasitos.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.Log;

import com.garlafen.pasitos.data.db.contollers.TaskEventManager;
import com.garlafen.pasitos.data.db.contollers.TaskManager;
import com.garlafen.pasitos.data.db.models.Task;
import com.garlafen.pasitos.data.db.models.TaskEvent;
import com.garlafen.pasitos.receivers.AlarmReceiver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class Alarm {
    private static final String TAG = Alarm.class.getSimpleName();

    /**
     * These four strings are the only values initType and the sub-alarm constructor store in tipo.
     * activate, refactor and initSet switch on them, so any new repetition kind needs a case in
     * all three.
     */
    private static final String REPETICION_SEMANAL_MULTIPLE = "SEMANAL-MULTIPLE";
    private static final String REPETICION_NINGUNA = "SIN-REPETICI\u00d3N";
    private static final String REPETICION_DIARIA = "DIARIAMENTE";
    private static final String REPETICION_SEMANAL = "SEMANAL";
    /**
     * Weekday names kept in interval for weekly alarms. initSet maps them back to
     * Calendar.DAY_OF_WEEK values, and the sub-alarm constructor maps the three-letter tags to
     * them.
     */
    private static final String MARTES = "MARTES";
    private static final String LUNES = "LUNES";
    private static final String VIERNES = "VIERNES";
    private static final String MIERCOLES = "MIERCOLES";
    private static final String SABADO = "SABADO";
    private static final String JUEVES = "JUEVES";
    private static final String DOMINGO = "DOMINGO";

    /**
     * Modes for check: MODE_SIMPLE logs one line per event, and MODE_EXTENDED also logs the tasks
     * linked to each event.
     */
    public static final int MODE_SIMPLE = 0;
    public static final int MODE_EXTENDED = 1;
    /**
     * Holds one of the four REPETICION constants once initType has run. It is also null when
     * initType returned "" for a rejected task.
     */
    private String tipo;
    private int id;
    /**
     * Parsed from the task's start date and time. month is stored as 1 to 12, and initSet
     * subtracts one when it builds the calendar.
     */
    private int year, month, day, hour, min, sec;
    private String title;
    private Calendar alarmCalendar;
    /**
     * Holds a weekday name for weekly alarms, or the same constant as tipo for daily and one-time
     * alarms. It stays null for SEMANAL-MULTIPLE.
     */
    private String interval;//dia de repeticion
    private Context context;
    /**
     * Raw day tags from the task, such as " mon", which may still carry spaces. They are only set
     * for SEMANAL-MULTIPLE, and initSet turns each one into its own sub-alarm.
     */
    private String[] innerAlarms;//days


    /**
     * Scheduling happens as a side effect of construction, so callers such as setUpList just build
     * the object and drop it. id is the task's server id (myId), and activate later passes it to
     * TaskManager.findById and into the intent extras.
     */
    public Alarm(Task aTask, Context theContext) {
        Log.i(TAG + " Lumo", "NEW ALARM");

        this.id = aTask.getMyId();
        this.context = theContext;

        // preSet returns null for a rejected task. initType then returns "" and initSet stops
        // early, so no calendar is created and nothing is scheduled.
        Task validTask = preSet(aTask);//valido tarea
        String TIPO = initType(validTask);
        initSet(TIPO);

    }

    /**
     * Builds a single weekly alarm for one day of a SEMANAL-MULTIPLE parent. The parent's
     * alarmCalendar must already be set, because its time is copied below, so this constructor is
     * only called from initSet after that calendar is built.
     */
    public Alarm(Alarm rootAlarm, String TAG_Interval) {
        Log.i(TAG + " Lumo", "NEW SUB-ALARM");
        this.id = rootAlarm.getId();
        this.year = rootAlarm.getYear();
        this.month = rootAlarm.getMonth();
        this.day = rootAlarm.getDay();
        this.hour = rootAlarm.getHour();
        this.min = rootAlarm.getMin();
        this.sec = rootAlarm.getSec();
        this.title = rootAlarm.getTitle();
        this.context = rootAlarm.context;
        this.tipo = REPETICION_SEMANAL;
        int day_of_week;
        // Tags come from splitting text such as "mon, wed", so the second tag is " wed" until its
        // spaces are removed.
        TAG_Interval = TAG_Interval.replace(" ", "");
        switch (TAG_Interval) {
            case "mon": {
                interval = LUNES;
                day_of_week = Calendar.MONDAY;
                Log.i(TAG + " Lumo", "SEMANAL->LUNES");
                break;
            }
            case "tue": {
                interval = MARTES;
                day_of_week = Calendar.TUESDAY;
                Log.i(TAG + " Lumo", "SEMANAL->MARTES");
                break;
            }
            case "wed": {
                interval = MIERCOLES;
                day_of_week = Calendar.WEDNESDAY;
                Log.i(TAG + " Lumo", "SEMANAL->MIERCOLES");
                break;
            }
            case "thu": {
                interval = JUEVES;
                day_of_week = Calendar.THURSDAY;
                Log.i(TAG + " Lumo", "SEMANAL->JUEVES");
                break;
            }
            case "fri": {
                interval = VIERNES;
                day_of_week = Calendar.FRIDAY;
                Log.i(TAG + " Lumo", "SEMANAL->VIERNES");
                break;
            }
            case "sat": {
                interval = SABADO;
                day_of_week = Calendar.SATURDAY;
                Log.i(TAG + " Lumo", "SEMANAL->SABADO");
                break;
            }
            case "sun": {
                interval = DOMINGO;
                day_of_week = Calendar.SUNDAY;
                Log.i(TAG + " Lumo", "SEMANAL->DOMINGO");
                break;
            }
            // tipo is already SEMANAL at this point, but alarmCalendar stays null. initSet checks
            // for that and skips this sub-alarm.
            default: {
                Log.e(TAG + " Lumo", "SEMANAL->ERROR, día = " + TAG_Interval + "?");
                return;
            }
        }
        alarmCalendar = Calendar.getInstance();
        alarmCalendar.setTimeInMillis(rootAlarm.alarmCalendar.getTimeInMillis());
        Log.i(TAG + " Lumo", "refactor()->SEMANAL-MULTIPLE->SEMANAL->" + getInterval());
        // Walks forward one day at a time, at most six steps, until the weekday matches. For
        // example, if the parent falls on a Wednesday and the tag is "fri", it takes two steps,
        // and the time of day is kept.
        while (alarmCalendar.get(Calendar.DAY_OF_WEEK) != day_of_week) {
            //controlo el día
            alarmCalendar.setTimeInMillis(alarmCalendar.getTimeInMillis() + AlarmManager.INTERVAL_DAY);
            Log.i(TAG + " Lumo", "Refactored to -> " + CustomDate.dateToHumanString(alarmCalendar.getTime()) + "(" + alarmCalendar.get(Calendar.DAY_OF_WEEK) + ")");
        }

    }

    public int getId() {
        return id;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    public int getHour() {
        return hour;
    }

    public int getMin() {
        return min;
    }

    public int getSec() {
        return sec;
    }

    public String getTitle() {
        return title;
    }

    public Calendar getAlarmCalendar() {
        return alarmCalendar;
    }

    public String getInterval() {
        return interval;
    }

    public String getTipo() {
        return tipo;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public void setSec(int sec) {
        this.sec = sec;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setAlarmCalendar(Calendar alarmCalendar) {
        this.alarmCalendar = alarmCalendar;
    }

    public void setInterval(String interval) {
        this.interval = interval;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public void setInnerAlarms(String[] innerAlarms) {
        this.innerAlarms = innerAlarms;
    }

    //REGION privados
    @Nullable
    private Task preSet(Task aTask) {
        // Checks and parses the task's start date (yyyy-mm-dd) and start time (hh:mm:ss) into the
        // numeric fields and the title, returning the task on success and null on any rejection.
        Log.i(TAG + " Lumo", "preSet(Task)");
        // The literal text "null" is treated the same as an empty value, since stored tasks can
        // carry either.
        if (aTask.getStart_date().isEmpty() ||
                aTask.getStart_time().isEmpty() ||
                aTask.getStart_date().equals("null") ||
                aTask.getStart_time().equals("null")) {
            //ERROR
            Log.e(TAG + " Lumo", "Falló crear alarma para tarea id " + aTask.getId() + ",formato inválido: fecha = " + aTask.getStart_date() + "? hora = " + aTask.getStart_time() + "?");
            return null;
        } else {
            //DATA OK
            //fecha en formato = yyyy-mm-dd
            //hora en formato = hh:mm:ss
            String[] valores_fecha = AndroidUtilities.explode(aTask.getStart_date(), "-");
            String[] valores_hora = AndroidUtilities.explode(aTask.getStart_time(), ":");
            // Each of the two values must split into exactly three parts. For example, "10:30"
            // gives two parts and is rejected. A part that Integer.parseInt cannot read throws
            // NumberFormatException, which is not caught here.
            if (valores_fecha.length != 3 || valores_hora.length != 3) {
                //ERROR
                Log.e(TAG + " Lumo", "Falló crear alarma para tarea id " + aTask.getId() + ",formato inválido: fecha = " + Arrays.toString(valores_fecha) + " hora = " + Arrays.toString(valores_hora));
                return null;
            } else {
                //tarea válida
                setYear(Integer.parseInt(valores_fecha[0]));
                setMonth(Integer.parseInt(valores_fecha[1]));
                setDay(Integer.parseInt(valores_fecha[2]));
                //Calendar.MONTH cuenta desde 0_to_11, pero DatePicker
                //devuelve el mes normalmente, osea desde 1_to_12
                //ie: 1 significa el mes de Enero, Calendar cuenta Enero como 0
                //CONCLUSIÖN: mes (en Calendar) = mes(en Datepicker) -1
                setHour(Integer.parseInt(valores_hora[0]));
                setMin(Integer.parseInt(valores_hora[1]));
                setSec(Integer.parseInt(valores_hora[2]));
                setTitle(aTask.getTitle());//event title
                Log.i(TAG + " Lumo", "preset(Task)->" + aTask.getStart_date() + " @ " + aTask.getStart_time());
                return aTask;
            }
        }
    }

    /**
     * Classifies the repetition from the task's days field and fills tipo, and also fills interval
     * or innerAlarms.
     */
    @Nullable//devuelve ""(nada que hacer), null(error) or tipo(ok)
    private String initType(Task task) {
        Log.i(TAG + " Lumo", "initType(Task)");
        //Es nulo?
        if (task == null) {

            Log.i(TAG + " Lumo", "initType(task)->Nothing to do.");
            return "";
        }
        //tengo días?
        if (task.getDays().isEmpty() || task.getDays().equals("null")) {

            setTipo(REPETICION_NINGUNA);
            setInterval(REPETICION_NINGUNA);
            Log.i(TAG + " Lumo", "initType(Task)->SIN-REPETICIÓN");
            return tipo;
        } else {
            //DATA OK
            String[] valores_days = AndroidUtilities.explode(task.getDays(), ",");

            // Only the number of tags decides the type, not which days they are. One tag gives a
            // weekly alarm, exactly seven give a daily alarm, and any other count, for example
            // "mon,wed" with two, gives SEMANAL-MULTIPLE.
            switch (valores_days.length) {
                case 1: {
                    setTipo(REPETICION_SEMANAL);
                    //el único día es
                    valores_days[0] = valores_days[0].replace(" ", "");
                    // A tag other than the seven three-letter names makes the method return null,
                    // which initSet treats as nothing to schedule, even though tipo was already
                    // set to SEMANAL just above.
                    switch (valores_days[0]) {
                        case "mon": {
                            setInterval(LUNES);
                            Log.i(TAG + " Lumo", "initType(Task)->SEMANAL->" + LUNES);
                            break;
                        }
                        case "tue": {
                            setInterval(MARTES);
                            Log.i(TAG + " Lumo", "initType(Task)->SEMANAL->" + MARTES);
                            break;
                        }
                        case "wed": {
                            setInterval(MIERCOLES);
                            Log.i(TAG + " Lumo", "initType(Task)->SEMANAL->" + MIERCOLES);
                            break;
                        }
                        case "thu": {
                            setInterval(JUEVES);
                            Log.i(TAG + " Lumo", "initType(Task)->SEMANAL->" + JUEVES);
                            break;
                        }
                        case "fri": {
                            setInterval(VIERNES);
                            Log.i(TAG + " Lumo", "initType(Task)->SEMANAL->" + VIERNES);
                            break;
                        }
                        case "sat": {
                            setInterval(SABADO);
                            Log.i(TAG + " Lumo", "initType(Task)->SEMANAL->" + SABADO);
                            break;
                        }
                        case "sun": {
                            setInterval(DOMINGO);
                            Log.i(TAG + " Lumo", "initType(Task)->SEMANAL->" + DOMINGO);
                            break;
                        }
                        default: {
                            Log.e(TAG + " Lumo", "initType(Task)->SEMANAL->ERROR, dia = " + valores_days[0] + "?");
                            return null;
                        }
                    }
                    break;

                }
                // Seven tags count as daily even if some of them repeat.
                case 7: {
                    setTipo(REPETICION_DIARIA);
                    setInterval(REPETICION_DIARIA);
                    Log.i(TAG + " Lumo", "initType(Task)->DIARIAMENTE");
                    break;
                }
                // innerAlarms keeps the raw tags. Spaces are removed later, inside the sub-alarm
                // constructor.
                default: {
                    setTipo(REPETICION_SEMANAL_MULTIPLE);
                    setInnerAlarms(valores_days);
                    Log.i(TAG + " Lumo", "initType(Task)->SEMANAL-MULTIPLE-> " + Arrays.toString(innerAlarms));
                    break;
                }
            }
        }
        return tipo;
    }

    private void initSet(String tipo) {
        Log.i(TAG + " Lumo", "initSet(tipo)");
        // initType returns "" when preSet rejected the task and null for an unknown single day, so
        // no calendar is built and nothing is scheduled.
        if (tipo == null || tipo.isEmpty()) {
            Log.i(TAG + " Lumo", "initSet(tipo)->Nothing to set");
            return;
        }

        // The current time is set first, and set() below then overwrites the fields from year to
        // second but not MILLISECOND. The millisecond therefore comes from the moment of
        // construction, and activate uses it in its request code.
        setAlarmCalendar(Calendar.getInstance());
        getAlarmCalendar().setTimeInMillis(System.currentTimeMillis());
        // Calendar is lenient by default, so out-of-range values roll over, for example month 13
        // becomes month 0 of the following year.
        getAlarmCalendar().set(year, month - 1, day, hour, min, sec);
        Log.i(TAG + " Lumo", "initSet(tipo) alarmCalendar " + CustomDate.dateToHumanString(alarmCalendar.getTime()) + "(" + alarmCalendar.get(Calendar.DAY_OF_WEEK) + ")");
        int day_of_week;
        switch (getTipo()) {
            // The parent itself is never activated, since activate refuses SEMANAL-MULTIPLE. Each
            // inner alarm is moved on if yaPaso holds for it and is then activated with its own
            // request code. An unknown day leaves its inner alarm without a calendar and skipped.
            case REPETICION_SEMANAL_MULTIPLE: {
                // una alarma semanal por cada día
                for (String TAG_Interval : innerAlarms) {
                    // Each sub-alarm already has tipo SEMANAL, so refactor steps it forward a week
                    // at a time and activate registers a weekly repeating alarm for it.
                    Alarm innerAlarm = new Alarm(this, TAG_Interval);
                    if (innerAlarm.getAlarmCalendar() == null) {
                        continue;
                    }
                    if (CustomDate.yaPaso(innerAlarm.getAlarmCalendar())) {
                        innerAlarm.refactor();
                    }
                    innerAlarm.activate();
                }
                break;
            }
            case REPETICION_NINGUNA: {
                Log.i(TAG + " Lumo", "initSet(tipo)->" + REPETICION_NINGUNA);
                // A one-time alarm in the past is dropped, with no activation and no stored event,
                // because refactor has no way to move it.
                if (CustomDate.yaPaso(alarmCalendar)) {
                    Log.w(TAG + " Lumo", "Ignorada alarma vencida: " + CustomDate.dateToHumanString(alarmCalendar.getTime()) +
                            "(" + alarmCalendar.get(Calendar.DAY_OF_WEEK) + ")");
                    return;
                } else {
                    activate();
                }
                break;
            }
            case REPETICION_DIARIA: {
                // refactor adds one day at a time until the time is no longer past. For example, a
                // start three days ago at 08:00 moves to 08:00 today if that time has not yet
                // come, otherwise to 08:00 tomorrow.
                if (CustomDate.yaPaso(alarmCalendar)) {
                    refactor();
                }
                activate();
                break;
            }
            case REPETICION_SEMANAL: {
                Log.i(TAG + " Lumo", "initSet(tipo)->SEMANAL" + getInterval());
                switch (getInterval()) {
                    case LUNES: {
                        day_of_week = Calendar.MONDAY;
                        break;
                    }
                    case MARTES: {
                        day_of_week = Calendar.TUESDAY;
                        break;
                    }
                    case MIERCOLES: {
                        day_of_week = Calendar.WEDNESDAY;
                        break;
                    }
                    case JUEVES: {
                        day_of_week = Calendar.THURSDAY;
                        break;
                    }
                    case VIERNES: {
                        day_of_week = Calendar.FRIDAY;
                        break;
                    }
                    case SABADO: {
                        day_of_week = Calendar.SATURDAY;
                        break;
                    }
                    case DOMINGO: {
                        day_of_week = Calendar.SUNDAY;
                        break;
                    }
                    default: {
                        Log.e(TAG + " Lumo", "Repetición semanal->No existe ese día = " + getInterval());
                        return;
                    }
                }
                Log.i(TAG + " Lumo", "refactor()->SEMANAL->" + getInterval() + "(" + day_of_week + ")");

                // Aligns the start date to the requested weekday before any weekly stepping. For
                // example, a start date on a Thursday (5) with interval LUNES (2) takes four
                // steps: Friday 6, Saturday 7, Sunday 1, Monday 2.
                while (alarmCalendar.get(Calendar.DAY_OF_WEEK) != day_of_week) {
                    //controlo el día
                    alarmCalendar.setTimeInMillis(alarmCalendar.getTimeInMillis() + AlarmManager.INTERVAL_DAY);
                    Log.i(TAG + " Lumo", "Refactored to -> " + CustomDate.dateToHumanString(alarmCalendar.getTime()) + "(" + alarmCalendar.get(Calendar.DAY_OF_WEEK) + ")");
                }

                // The weekday is aligned first, so each 7-day step in refactor keeps it.
                if (CustomDate.yaPaso(alarmCalendar)) {
                    refactor();
                }

                activate();
                break;
            }
        }
    }

    /**
     * Registers the PendingIntent with AlarmManager according to tipo and then stores the event.
     * tipo and alarmCalendar must be set before this is called.
     */
    private void activate() {
        Log.i(TAG + " Lumo", "activate()");
        int id_alarmIntent;
        Log.w(TAG + " Lumo", "activate: HOUR_OF_DAY " + alarmCalendar.get(Calendar.HOUR_OF_DAY));
        Log.w(TAG + " Lumo", "activate: MINUTE " + alarmCalendar.get(Calendar.MINUTE));
        Log.w(TAG + " Lumo", "activate: SECOND " + alarmCalendar.get(Calendar.SECOND));
        Log.w(TAG + " Lumo", "activate: DAY_OF_WEEK " + alarmCalendar.get(Calendar.DAY_OF_WEEK));
        // The decimal digits of minute, second, millisecond and weekday are joined without
        // padding. For example, minute 30, second 0, millisecond 45 on a Monday gives
        // "30"+"0"+"45"+"2" = 300452. The longest possible value is 59599997, which still fits in
        // an int.
        id_alarmIntent = Integer.parseInt(
                String.format("%s%s%s%s",
                        alarmCalendar.get(Calendar.MINUTE),
                        alarmCalendar.get(Calendar.SECOND),
                        alarmCalendar.get(Calendar.MILLISECOND),
                        alarmCalendar.get(Calendar.DAY_OF_WEEK))
        );
        Log.w(TAG + " Lumo", "activate: id_alarmIntent" + id_alarmIntent);
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.putExtra("id_alarmIntent", id_alarmIntent);
        intent.putExtra("id_task", getId());
        intent.putExtra("title_task", getTitle());
        // The request code is what later identifies this alarm, because cancel(int) rebuilds a
        // PendingIntent with the same code and the same receiver. With flags 0, an existing
        // matching PendingIntent is returned, and setting an alarm for it replaces that earlier
        // alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id_alarmIntent, intent, 0);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Without an AlarmManager the method returns before persisting, so no event is stored for
        // an alarm that was never set.
        if (alarmManager == null) {
            return;
        }
        switch (tipo) {
            case REPETICION_NINGUNA: {
                // API 23+: setExactAndAllowWhileIdle también dispara en modo Doze
                // API 19+: setExact; antes, set ya era exacto
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, alarmCalendar.getTimeInMillis(), pendingIntent);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    alarmManager.setExact(AlarmManager.RTC_WAKEUP, alarmCalendar.getTimeInMillis(), pendingIntent);
                } else {
                    alarmManager.set(AlarmManager.RTC_WAKEUP, alarmCalendar.getTimeInMillis(), pendingIntent);
                }
                break;
            }
            case REPETICION_DIARIA: {
                // Repeating alarms use setInexactRepeating, so the system may shift when they
                // fire. Only the one-time case above asks for an exact time.
                alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, alarmCalendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
                break;
            }
            case REPETICION_SEMANAL: {
                alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, alarmCalendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY * 7, pendingIntent);
                break;
            }
            case REPETICION_SEMANAL_MULTIPLE: {
                // Reaching this case also skips persisting, because the parent of a multi-day task
                // never owns an event. Only its sub-alarms do.
                Log.e(TAG + " Lumo", "activate() de SEMANAL-MULTIPLE");
                Log.e(TAG + " Lumo", "Esto no debería estar pasando!!");
                return;
            }
        }
        Log.w(TAG + " Lumo", "Creada alarma id: " + id_alarmIntent + " -> " + CustomDate.dateToHumanString(alarmCalendar.getTime()) + "(" + alarmCalendar.get(Calendar.DAY_OF_WEEK) + ")");
        //persistir
        Task task = new TaskManager().findById(getId());
        new TaskEventManager().addOrUpdate(id_alarmIntent, task, getTitle(), alarmCalendar.getTime().getTime());
    }

    //Subo 1 o 7 días, yo no uso meses
    private void refactor() {
        // Moves alarmCalendar forward in whole steps of one day or seven days until
        // CustomDate.yaPaso is false. initSet only calls it when the time has already passed.
        Log.i(TAG + " Lumo", "refactor()");
        switch (tipo) {
            case REPETICION_NINGUNA: {
                Log.e(TAG + " Lumo", "refactor() de SIN-REPETICIÓN");
                Log.e(TAG + " Lumo", "Esto no debería estar pasando!!");
                break;
            }
            case REPETICION_DIARIA: {
                //se supone que para este punto, alarmCalendar,
                //tiene año mes, dia, hora, minutos y segundos corresponientes
                Log.i(TAG + " Lumo", "refactor()->DIARIAMENTE");
                // At least one step is always taken, because initSet only calls refactor after
                // yaPaso returned true.
                while (CustomDate.yaPaso(alarmCalendar)) {
                    alarmCalendar.setTimeInMillis(alarmCalendar.getTimeInMillis() + AlarmManager.INTERVAL_DAY);
                    Log.i(TAG + " Lumo", "Refactored to -> " + CustomDate.dateToHumanString(alarmCalendar.getTime()) + "(" + alarmCalendar.get(Calendar.DAY_OF_WEEK) + ")");
                }
                break;
            }
            case REPETICION_SEMANAL: {
                Log.i(TAG + " Lumo", "refactor()->SEMANAL");
                // For example, a weekly alarm aligned to a date 10 days ago moves two weeks
                // forward, to 4 days from now.
                while (CustomDate.yaPaso(alarmCalendar)) {
                    alarmCalendar.setTimeInMillis(alarmCalendar.getTimeInMillis() + AlarmManager.INTERVAL_DAY * 7);
                    Log.i(TAG + " Lumo", "Refactored to ->" + CustomDate.dateToHumanString(alarmCalendar.getTime()) + "(" + alarmCalendar.get(Calendar.DAY_OF_WEEK) + ")");
                }
                break;
            }
            case REPETICION_SEMANAL_MULTIPLE: {
                Log.e(TAG + " Lumo", "refactor() de SEMANAL-MULTIPLE");
                Log.e(TAG + " Lumo", "Esto no debería estar pasando!!");
                break;
            }
            default: {
                Log.e(TAG + " Lumo", "refactor()-> case default");
                Log.e(TAG + " Lumo", "Esto no debería estar pasando!! TIPO: " + tipo);
                break;
            }
        }
    }
    //END REGION privados

    // REGION public
    public static void cancel(int eventID, Context theContext) {
        // Matching uses the receiver and the request code. The "id" extra does not take part,
        // because PendingIntent matching ignores extras, so eventID must equal the id_alarmIntent
        // passed when the alarm was set.
        Intent anIntent = new Intent(theContext, AlarmReceiver.class);
        anIntent.putExtra("id", eventID);
        // FLAG_CANCEL_CURRENT cancels any existing PendingIntent with this code before a new one
        // is made. AlarmManager.cancel then removes the alarm registered for the matching intent.
        PendingIntent aPendingIntent = PendingIntent.getBroadcast(theContext, eventID, anIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager anAlarmManager = (AlarmManager) theContext.getSystemService(Context.ALARM_SERVICE);
        if (anAlarmManager == null) {
            return;
        }
        anAlarmManager.cancel(aPendingIntent);
        Log.w(TAG + " Lumo", "Cancelar->" + eventID);
    }

    /**
     * Uses the event's myId as the request code to cancel.
     */
    public static void cancel(TaskEvent event, Context theContext) {
        cancel(event.getMyId(), theContext);
    }

    /**
     * A null list cancels nothing, and an empty list does the same.
     */
    public static void cancelByEvents(@Nullable List<TaskEvent> taskEventList, Context theContext) {
        if (taskEventList != null) {
            for (TaskEvent event : taskEventList) {
                cancel(event, theContext);
            }
        }
    }

    /**
     * The stored events whose task is this task. Both sides are the task's server id (myid); an
     * event without a task matches none.
     */
    private static List<TaskEvent> eventsOf(Task task) {
        // Loads every stored event on each call and filters it in memory, so each cancel(Task) or
        // delete(Task) reads the whole event table.
        List<TaskEvent> events = new ArrayList<>();
        for (TaskEvent event : new TaskEventManager().showAll()) {
            if (event.getTask() != null && task.getMyId() == event.getTask().getMyId()) {
                events.add(event);
            }
        }
        return events;
    }

    //Cancela todos los eventos que coinciden con la tarea
    public static void cancel(Task taskForMultipleAlarms, Context theContext) {
        // A null task cancels nothing.
        if (taskForMultipleAlarms == null) {
            return;
        }
        cancelByEvents(eventsOf(taskForMultipleAlarms), theContext);
    }

    /**
     * Each task runs its own eventsOf, so the event table is loaded once per task.
     */
    public static void cancelByTasks(List<Task> allTasks, Context theContext) {
        for (Task task : allTasks) {
            cancel(task, theContext);
        }
    }

    /**
     * The event lookup runs twice, once inside cancel and once inside delete. Alarms are only
     * cancelled, never re-created, so the task's alarms stay off until setUpAll or setUpList runs
     * again.
     */
    public static void cancelAndDeleteByTasks(Task taskToDelandCancel, Context theContext) {
        // Cancels the task's events first, then deletes them.
        cancel(taskToDelandCancel, theContext);
        // Deletes through each event record's own delete method, not through TaskEventManager.
        delete(taskToDelandCancel);
    }

    public static void cancelAndDeleteByTasks(List<Task> allTasks, Context theContext) {
        for (Task task : allTasks) {
            cancelAndDeleteByTasks(task, theContext);
        }
    }

    /**
     * Removes only the stored event and leaves any registered alarm in place. cancelAndDelete does
     * both.
     */
    public static void delete(int eventID) {
        new TaskEventManager().delete(eventID);
    }

    /**
     * A task with no matching events deletes nothing.
     */
    public static void delete(Task task) {
        for (TaskEvent event : eventsOf(task)) {
            event.delete();
        }
    }

    public static void delete(List<Task> taskList) {

        for (Task task : taskList) {
            delete(task);
        }
    }

    /**
     * Removes the stored events only. cancelAndDeleteAll cancels their alarms first.
     */
    public static void deleteAll() {
        new TaskEventManager().deleteAll();
    }

    /**
     * The alarm is cancelled before its record is deleted, using the same id for both.
     */
    public static void cancelAndDelete(int eventID, Context theContext) {
        cancel(eventID, theContext);
        delete(eventID);
    }

    /**
     * Every stored event is cancelled by its myId before the table is cleared. Reversing the order
     * would leave nothing to look up.
     */
    public static void cancelAndDeleteAll(Context theContext) {
        cancelByEvents(new TaskEventManager().showAll(), theContext);
        deleteAll();
    }

    /**
     * Builds an Alarm for every stored task. Each one schedules itself and stores its events as it
     * is constructed.
     */
    public static void setUpAll(Context theContext) {
        setUpList(new TaskManager().showAll(), theContext);
    }

    /**
     * Constructing each Alarm runs preSet, initType and initSet, so a task with bad dates or days
     * is simply skipped. Running this twice for the same task stores a new event, because the
     * millisecond in the request code changes.
     */
    public static void setUpList(List<Task> taskList, Context theContext) {
        for (Task task : taskList) {
            new Alarm(task, theContext);
        }
    }

    /**
     * Only writes logs and changes nothing. mode is checked once per event, so with no events an
     * unknown mode logs nothing at all.
     */
    public static void check(int mode) {
        TaskManager taskManager = new TaskManager();
        TaskEventManager taskEventManager = new TaskEventManager();
        // Tasks
        List<Task> taskList = taskManager.showAll();
        // Events
        List<TaskEvent> eventList = taskEventManager.showAll();
        //Calendar
        Calendar theCalendar = Calendar.getInstance();
        theCalendar.setTimeInMillis(System.currentTimeMillis());

        Log.d(TAG + " Lumo", "***Tasks: " + taskList.size());
        Log.d(TAG + " Lumo", "***TaskEvents: " + eventList.size());
        // In simple mode, pending means yaPaso returned false for the event's stored time.
        for (TaskEvent event : eventList) {// Evento
            switch (mode) {
                case MODE_SIMPLE: {
                    Log.w(TAG + " Lumo", "Event id " + event.getId() + " @ " + CustomDate.dateToHumanString(new Date(event.getTime())) + " pending ? = " + String.valueOf(!CustomDate.yaPaso(event.getTime())));
                    break;
                }
                case MODE_EXTENDED: {
                    Log.w(TAG + "Lumo", "__________\n"
                            + "Event ID: " + event.getId() + "\n"
                            + "Task ID: " + event.getTask() + "\n"
                            + "Event Title: " + event.getTitle() + "\n"
                            + "Event Fire @ " + String.valueOf(!CustomDate.yaPaso(event.getTime())) + "\n"
                            + "------------" + "\n");//evento
                    for (Task t : taskList) {// Task
                        // Links the event to a task by comparing myId values, the same rule
                        // eventsOf uses.
                        if (t.getMyId() == event.getTask().getMyId()) {// vincular
                            //la tarea (n)ésima se relaciona con el evento
                            Log.i(TAG + "Lumo",
                                    "Task ID: " + t.getId() + "\n"
                                            + "Task Start Date: " + t.getStart_date() + "\n"
                                            + "Task Start Time: " + t.getStart_time() + "\n"
                                            + "Task created: " + t.getCreated() + "\n"
                                            + "Task Title: " + t.getTitle() + "\n"
                                            + "___________");
                        }
                    }//tarea
                    // Compares the current time with the event time directly with Date.after,
                    // while the line above uses yaPaso.
                    Log.w(TAG + "Lumo", "Event Passed ? = " + String.valueOf(theCalendar.getTime().after(new Date(event.getTime()))));
                    break;
                }
                // An unknown mode logs one error for each stored event.
                default: {
                    Log.e(TAG + "Lumo", "Error: Check mode ? = " + mode);
                    break;
                }
            }
        }//evento
    }
    //END REGION public
}
