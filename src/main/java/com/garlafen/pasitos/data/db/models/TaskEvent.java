package com.garlafen.pasitos.data.db.models;

import com.orm.SugarRecord;

/**
 * One scheduled alarm of a task: myid is the alarm's request code and time its trigger instant in
 * milliseconds.
 */
public class TaskEvent extends SugarRecord {
    int myid;
    Task task;
    String title;
    long time;

    public TaskEvent() {
    }

    public int getMyId() {
        return myid;
    }

    public void setMyId(int myid) {
        this.myid = myid;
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

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
