/*
 * Holds a task as a Sugar ORM record. The record keeps its schedule as date, time and day-list
 * strings, plus sound and pictogram paths, and derives calendars, repetition checks and subtask
 * media URLs from them. The full constructor and setStart_date pass start_date and start_time to
 * CustomDate.almisaStringToCalendar to fill date_reference and hour_reference. hour_reference is
 * pinned to one fixed day, so only the time of day differs between tasks. Repetition is read from
 * the days string in two encodings: digit entries for isWeekRepeatableAt and three-letter names
 * for seRepiteEsteDia.
 */
package com.garlafen.pasitos.data.db.models;

import android.support.annotation.Nullable;
import android.util.Log;

import com.garlafen.pasitos.utils.AndroidUtilities;
import com.garlafen.pasitos.utils.CustomDate;
import com.orm.SugarRecord;
import com.orm.dsl.Ignore;
import com.orm.query.Condition;
import com.orm.query.Select;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import com.garlafen.pasitos.utils.Constants;

public class Task extends SugarRecord{
    @Ignore private static final String TAG = Task.class.getSimpleName();

    /**
     * Numeric id separate from SugarRecord's id. isEqual compares this value, while the subtask
     * queries use getId.
     */
    int myid;
    String patientID;
    String caretaker;
    String title;
    String start_date;
    String start_time;
    String end_date;
    /**
     * Comma-separated repetition days. An empty value or the literal text 'null' means the task
     * does not repeat.
     */
    String days;
    int repeat;
    String soundfilepath;
    String pictogramfilepath;
    String created;
    String lastmodified;
    int template_task;

    @Ignore private boolean expanded;

    public Task(){
    }

    public Task( int myid,
                 String patientID,
                 String caretaker,
                 String title,
                 String start_date,
                 String start_time,
                 String end_date,
                 String days,
                 int repeat,
                 @Nullable String soundfilepath,
                 @Nullable String pictogramfilepath,
                 String created,
                 String lastmodified,
                 int template_task){

        this.myid = myid;
        this.patientID = patientID;
        this.caretaker = caretaker;
        this.title = title;
        this.start_date = start_date;
        this.start_time = start_time;
        this.end_date = end_date;
        this.days = days;
        this.repeat = repeat;
        this.soundfilepath = soundfilepath;
        this.pictogramfilepath = pictogramfilepath;
        this.created = created;
        this.lastmodified = lastmodified;
        this.template_task = template_task;
        // Both references are derived from start_date and start_time, so these calls must stay
        // after those fields are assigned.
        setHourForReference();
        setDateForReference();
    }

    /**
     * Builds an hour-slot task with myid -1 and only a time. Hour 7 gives start_time '7:00:00' and
     * an hour_reference of 07:00:00 on the fixed reference day. date_reference and the remaining
     * fields stay null.
     */
    public Task(int hourOfDay){
        this.myid = -1;
        this.start_time = String.valueOf(hourOfDay)+":00:00";
        expanded = false;
        setHourForReference(hourOfDay);
    }

    public String getCaretaker() {
        return caretaker;
    }

    public void setCaretaker(String caretaker) {
        this.caretaker = caretaker;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getDays() {
        return days;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public String getEnd_date() {
        return end_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public int getMyId() {
        return myid;
    }

    public void setMyId(int myid) {
        this.myid = myid;
    }

    public String getLast_modified() {
        return lastmodified;
    }

    public void setLast_modified(String last_modified) {
        this.lastmodified = last_modified;
    }

    public String getPatientID() {
        return patientID;
    }

    public void setPatientID(String patientID) {
        this.patientID = patientID;
    }

    public String getPictogram_file_path() {
        return pictogramfilepath;
    }

    public void setPictogram_file_path(String pictogram_file_path) {
        this.pictogramfilepath = pictogram_file_path;
    }

    public int getRepeat() {
        return repeat;
    }

    public void setRepeat(int repeat) {
        this.repeat = repeat;
    }

    public String getSound_file_path() {
        return soundfilepath;
    }

    public void setSound_file_path(String sound_file_path) {
        this.soundfilepath = sound_file_path;
    }

    public String getStart_date() {
        return start_date;
    }

    /**
     * Recomputes both references. setStart_time does not, so changing only the time leaves
     * hour_reference and date_reference as they were.
     */
    public void setStart_date(String start_date) {
        this.start_date = start_date;
        setHourForReference();
        setDateForReference();
    }

    public String getStart_time() {
        return start_time;
    }

    /**
     * Drops the seconds from start_time when exploding on ':' yields exactly three pieces: pieces
     * 09, 15 and 00 give '09:15'. A null or empty time, or any other piece count, gives an empty
     * string.
     */
    public String getStart_timeShort() {
        if (this.start_time != null && !this.start_time.isEmpty()){
            String[] aux = AndroidUtilities.explode(this.start_time,":");
            if (aux.length != 3){
                return "";
            }else{
                return (aux[0]+":"+aux[1]);
            }
        }else{
            return "";
        }
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public static String getTAG() {
        return TAG;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTemplate_task() {
        return template_task;
    }

    public void setTemplate_task(int template_task) {
        this.template_task = template_task;
    }

    //Custom Methods
    public Calendar getStartDate(){
        // Combines start_date with start_time; getEndDate pairs end_date with the same start_time.
        return CustomDate.almisaStringToCalendar(getStart_date(),getStart_time());
    }

    /**
     * Derived values, not set by the default constructor. date_reference is the full start moment,
     * and hour_reference is the start time on a fixed day.
     */
    Date date_reference, hour_reference;

    public Date getDate_reference() {
        return date_reference;
    }

    public void setDate_reference(Date date_reference) {
        this.date_reference = date_reference;
    }

    public Date getHour_reference() {
        return hour_reference;
    }

    public void setHour_reference(Date hour_reference) {
        this.hour_reference = hour_reference;
    }

    public Calendar getEndDate(){
        return CustomDate.almisaStringToCalendar(getEnd_date(), getStart_time());
    }

    /**
     * Returns a calendar with the actual date but the given time from this task
     * @return Calendar
     */
    public Calendar getHour(){
        Calendar systemCalendar = Calendar.getInstance();
        Calendar taskCalendar = getStartDate();

        // Reads the time of day from the stored start before the calendar is reset to now;
        // swapping these steps would lose it. A start of 14:30:05 gives today at 14:30:05, with
        // the milliseconds left from the current time.
        int hora = taskCalendar.get(Calendar.HOUR_OF_DAY);
        int min = taskCalendar.get(Calendar.MINUTE);
        int seg = taskCalendar.get(Calendar.SECOND);

        systemCalendar.setTimeInMillis(System.currentTimeMillis());//System current time milis
        taskCalendar.setTimeInMillis(System.currentTimeMillis());//scheduled task hour milis

        taskCalendar.set(Calendar.HOUR_OF_DAY,hora);
        taskCalendar.set(Calendar.MINUTE,min);
        taskCalendar.set(Calendar.SECOND,seg);

        return taskCalendar;
    }

    public boolean isPast(){
        // True when CustomDate.yaPaso reports today's occurrence of the start time, taken from
        // getHour, as passed. The start date itself plays no part.
        return CustomDate.yaPaso(getHour());
    }

    public boolean isRepeatable(){
        // Precondition: days must be non-null. An empty value or the text 'null' counts as not
        // repeating.
        if (this.getDays().isEmpty() || this.getDays().equals("null")){
            return false;
        }

        String[] valores_days = AndroidUtilities.explode(this.getDays(),",");
        // Any non-empty explode result counts as repeatable, whatever its entries are.
        if (valores_days.length > 0) {
            Log.i(TAG +" Dars","isRepeatable: task id " + this.getMyId() + "is repeatable -> "+ this.getDays());
            return true;
        }else{
            Log.wtf(TAG +" Dars","isRepeatable: "+valores_days.length);
            return false;
        }
    }

    public boolean isDayRepeatable(){
        // Seven entries mean every day. isRepeatable runs first, so the null that
        // getReapeatingDaysString gives for empty or 'null' days is never dereferenced here or in
        // isWeekRepeteable.
        return isRepeatable() && getReapeatingDaysString().length == 7;
    }

    public boolean isWeekRepeteable(){
        return isRepeatable() && getReapeatingDaysString().length != 7;
    }

    /**
     * Maps digit entries to weekdays, from '0' for Calendar.MONDAY through '6' for
     * Calendar.SUNDAY. Days '0,2' with Calendar.WEDNESDAY match on the second entry. An entry
     * outside '0' to '6' ends the search with false, even if a later entry would match.
     */
    public boolean isWeekRepeatableAt(int weekday){
        if (isRepeatable()){
            String[] values = getReapeatingDaysString();
            for (int x = 0; x < values.length; x++){
                switch (values[x]){
                    case "0":
                        if (weekday == Calendar.MONDAY) {Log.i(TAG +"Dars","isWeekRepeatableAt: LUNES");return true;}
                        break;
                    case "1":
                        if (weekday == Calendar.TUESDAY) {Log.i(TAG +"Dars","isWeekRepeatableAt: MARTES");return true;}
                        break;
                    case "2":
                        if (weekday == Calendar.WEDNESDAY) {Log.i(TAG +"Dars","isWeekRepeatableAt: MIERCOLES");return true;}
                        break;
                    case "3":
                        if (weekday == Calendar.THURSDAY) {Log.i(TAG +"Dars","isWeekRepeatableAt: JUEVES");return true;}
                        break;
                    case "4":
                        if (weekday == Calendar.FRIDAY) {Log.i(TAG +"Dars","isWeekRepeatableAt: VIERNES");return true;}
                        break;
                    case "5":
                        if (weekday == Calendar.SATURDAY) {Log.i(TAG +"Dars","isWeekRepeatableAt: SABADO");return true;}
                        break;
                    case "6":
                        if (weekday == Calendar.SUNDAY) {Log.i(TAG +"Dars","isWeekRepeatableAt: DOMINGO");return true;}
                        break;
                    default:
                        Log.e(TAG +" Dars","isWeekRepeatableAt: Weekday ? = "+values[x]);
                        return false;
                }
            }
            return false;
        }else return false;
    }

    /**
     * Returns null, not an empty array, for empty or 'null' days.
     */
    public String[] getReapeatingDaysString(){
        if (!this.getDays().isEmpty() && !this.getDays().equals("null")) {
            return AndroidUtilities.explode(this.getDays(), ",");
        }else{
            return null;
        }
    }

    public int[] getRepeatingDaysInt(){
        // Converts the same pieces with AndroidUtilities.toIntValues, passing on null when days is
        // empty or 'null'.
        return AndroidUtilities.toIntValues(getReapeatingDaysString());
    }

    public void setExpanded(boolean expanded){this.expanded = expanded;}

    public boolean isExpanded() {
        return expanded;
    }

    private void setHourForReference(){
        Calendar referenceCalendar = getStartDate();
        // Only the calendar date is replaced, so the hour, minute and second from the start
        // survive. The hour_reference values of two tasks therefore differ only by time of day.
        referenceCalendar.set(1991, Calendar.MAY, 7); // Any old date will do
        hour_reference = referenceCalendar.getTime();
        Log.w(TAG +"Dars","setHourForReference: "+referenceCalendar.getTime().getTime());
    }


    public void setHourForReference(int hourOfDay){
        // Hours outside 0 to 23 are logged and leave hour_reference unchanged. An in-range hour
        // such as 9 gives 09:00:00 on the fixed day.
        if (hourOfDay >= 0 && hourOfDay <= 23) {
            Calendar referenceCalendar = Calendar.getInstance();
            referenceCalendar.set(1991, Calendar.MAY, 7, hourOfDay, 0, 0); // Any old date will do
            hour_reference = referenceCalendar.getTime();
        }else{
            Log.e(TAG, "setHourForReference: Unknown hourOfDay ? = "+hourOfDay );
        }
    }

    private void setDateForReference(){
        date_reference = getStartDate().getTime();
    }

    /**
     * Returns the days in which the task is repeated using the individual
     * notion in the Android calendar of every seven days in a week
     * @return int[] values correspond to Calendar.YOUR_DAY
     */
    public int[] getDiasQueSeRepiteFormatoAndroid(){
        // Spaces in entries are stripped, so days 'mon, wed' gives [Calendar.MONDAY,
        // Calendar.WEDNESDAY].
        String[] aux = AndroidUtilities.explode(getDays(),",");
        int[] fixed = new int[aux.length];

        for(int i = 0; i < aux.length; i++){
            aux[i] = aux[i].replace(" ","");
            // An unknown name is logged and leaves 0 in its slot. That 0 matches no Calendar
            // weekday constant, since those run from 1 to 7.
            if      (aux[i].equals("mon")){ fixed[i] = Calendar.MONDAY;}
            else if (aux[i].equals("tue")){ fixed[i] = Calendar.TUESDAY;}
            else if (aux[i].equals("wed")){ fixed[i] = Calendar.WEDNESDAY;}
            else if (aux[i].equals("thu")){ fixed[i] = Calendar.THURSDAY;}
            else if (aux[i].equals("fri")){ fixed[i] = Calendar.FRIDAY;}
            else if (aux[i].equals("sat")){ fixed[i] = Calendar.SATURDAY;}
            else if (aux[i].equals("sun")){ fixed[i] = Calendar.SUNDAY;}
            else{ Log.e(TAG+" Dars","setDays: Unknown day ? = " + aux[i]);}
        }
        return fixed;
    }

    /**
     * This method is for checking a specific day as repeating input
     * with Android calendar.YOUR_DAY format
     * @param DAY_OF_WEEK
     * @see Calendar#DAY_OF_WEEK
     * @return Is this day repeated in this task?
     */
    public boolean seRepiteEsteDia(int DAY_OF_WEEK){
        // A day matches when any converted entry equals it, so seRepiteEsteDia(Calendar.WEDNESDAY)
        // is true for days 'mon, wed'.
        int[] dias = getDiasQueSeRepiteFormatoAndroid();
        if (dias == null){
            return false;
        }
        for(int dia : dias){
            if (dia == DAY_OF_WEEK) {
                return true;
            }
        }
        return false;
    }

    public boolean isEqual(Task toThis){
        // Compares myid only, so two objects with equal myid count as equal here even when their
        // Sugar record ids differ.
        return (toThis.getMyId() == this.getMyId());
    }

    public List<String> getSubTaskURLPics(){
        SubTask.listAll(SubTask.class);
        // Keyed on getId, the record id that SugarRecord assigns, rather than on myid.
        List<SubTask> subs = Select.from(SubTask.class).where(Condition.prop("task").eq(this.getId())).list();
        if (subs != null){
            ArrayList<String> urlsPisc = new ArrayList<>();
            // Adds one URL per subtask in query order. A path such as '/img/a.png' loses its
            // leading slash and becomes Constants.URL_BASE_API plus 'img/a.png'. A null, empty or
            // 'null' path adds a fixed literal URL instead.
            for(SubTask sub: subs){
                String url = sub.getPictogram_file_path();
                if (url != null && !url.isEmpty() && !url.equals("null")){
                    if (url.startsWith("/")) url = url.substring(1);
                    url = Constants.URL_BASE_API + url;
                    urlsPisc.add(url);
                }else{
                    urlsPisc.add("http://vignette3.wikia.nocookie.net/simpsons/images/6/60/No_Image_Available.png");
                }
            }
            return urlsPisc;
        }else{
            return null;
        }
    }

    public List<String> getSubTaskURLSound(){
        List<SubTask> subs = Select.from(SubTask.class).where(Condition.prop("task").eq(this.getId())).list();
        if (subs != null){
            ArrayList<String> urlsSound = new ArrayList<>();
            // Follows the same pattern as getSubTaskURLPics, except that a null or empty path adds
            // an empty string, so there is still one entry per subtask.
            for(SubTask sub: subs){
                String url = sub.getSound_file_path();
                if (url != null && !url.isEmpty()){
                    if (url.startsWith("/")) url = url.substring(1);
                    url = Constants.URL_BASE_API + url;
                }else{
                    url = "";
                }
                urlsSound.add(url);
            }
            return urlsSound;
        }else{
            return null;
        }
    }

    public List<SubTask> getSubTasks_set(){
        // Runs the same query as the URL methods and returns the records themselves.
        return Select.from(SubTask.class).where(Condition.prop("task").eq(this.getId())).list();
    }
}
