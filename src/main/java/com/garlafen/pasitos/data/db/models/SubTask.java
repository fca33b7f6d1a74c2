/*
 * Stores one step of a Task as a Sugar ORM record, holding its title, duration, optional sound and
 * pictogram paths, position and flags. The task field links the step to its parent. Task's queries
 * find a task's steps by matching that column against the parent's record id, not its myid.
 * Several accessors use names that differ from their fields, such as getOrder for numorder and
 * getLast_modified for lastmodified.
 */
package com.garlafen.pasitos.data.db.models;

import android.support.annotation.Nullable;

import com.orm.SugarRecord;
import com.orm.dsl.Ignore;

public class SubTask extends SugarRecord{
    @Ignore private static final String TAG = SubTask.class.getSimpleName();

    /**
     * Numeric id kept separately from the record id that SugarRecord manages; Task's subtask
     * queries do not use it.
     */
    int myid;
    Task task;
    String title;
    int duration;
    String soundfilepath;
    String pictogramfilepath;
    /**
     * Position of the step, read and written through getOrder and setOrder.
     */
    int numorder;
    boolean active;
    String created;
    String lastmodified;
    boolean timer;
    boolean repeat;
    boolean sound;

    public SubTask(){

    }

    /**
     * Copies every argument as given, with no checks; the sound and pictogram paths may be null.
     */
    public SubTask(int id, Task task, String title, int duration, @Nullable String soundfilepath, @Nullable String pictogramfilepath, int numorder, boolean active, String created, String lastmodified, boolean timer, boolean repeat, boolean sound){
        this.myid = id;
        this.task = task;
        this.title = title;
        this.duration = duration;
        this.soundfilepath = soundfilepath;
        this.pictogramfilepath = pictogramfilepath;
        this.numorder = numorder;
        this.active = active;
        this.created = created;
        this.lastmodified = lastmodified;
        this.timer = timer;
        this.repeat = repeat;
        this.sound = sound;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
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

    public int getOrder() {
        return numorder;
    }

    public void setOrder(int order) {
        this.numorder = order;
    }

    public String getPictogram_file_path() {
        return pictogramfilepath;
    }

    public void setPictogram_file_path(String pictogram_file_path) {
        this.pictogramfilepath = pictogram_file_path;
    }

    public String getSound_file_path() {
        return soundfilepath;
    }

    public void setSound_file_path(String sound_file_path) {
        this.soundfilepath = sound_file_path;
    }

    /**
     * Looks only at soundfilepath, not the sound flag. It is true for a path such as 'a.mp3' and
     * false for null or an empty string. A path made only of spaces counts as present.
     */
    public boolean hasSound(){
        return !(soundfilepath == null || soundfilepath.isEmpty());
    }

    public Task getTask() {
        return task;
    }

    public void setTask(Task task) {
        this.task = task;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isTimer() {
        return timer;
    }

    public void setTimer(boolean timer) {
        this.timer = timer;
    }

    public boolean isRepeat() {
        return repeat;
    }

    public void setRepeat(boolean repeat) {
        this.repeat = repeat;
    }

    public boolean isSound() {
        return sound;
    }

    public void setSound(boolean sound) {
        this.sound = sound;
    }

}
