/*
 * Creates, updates, deletes and looks up SubTask records through the model's own save, delete and
 * find calls. Records are matched on the myid column, which add fills from the caller's id.
 * addOrUpdate checks whether that id exists with validate, then routes to update or to add.
 * Because add is package-private, callers outside this package create rows only through
 * addOrUpdate.
 */
package com.garlafen.pasitos.data.db.contollers;

import android.support.annotation.Nullable;
import android.util.Log;

import com.garlafen.pasitos.data.db.models.SubTask;
import com.garlafen.pasitos.data.db.models.Task;

import java.util.List;

public class SubTaskManager {

    //Tag de la clase para identificar errores
    private static final String TAG = SubTaskManager.class.getSimpleName();


    //metodo para agregar un nuevo subTask
    SubTask add(int id, Task task, String title, int duration, @Nullable String soundfilepath, @Nullable String pictogramfilepath, int numorder, boolean active, String created, String lastmodified, boolean timer, boolean repeat, boolean sound)
    {
        // add does no existence check of its own, so it relies on addOrUpdate to keep one row per
        // myid.
        SubTask subTask = new SubTask();
        subTask.setMyId(id);
        subTask.setTask(task);
        subTask.setTitle(title);
        subTask.setDuration(duration);
        subTask.setSound_file_path(soundfilepath);
        subTask.setPictogram_file_path(pictogramfilepath);
        subTask.setOrder(numorder);
        subTask.setActive(active);
        subTask.setCreated(created);
        subTask.setLast_modified(lastmodified);
        subTask.setTimer(timer);
        subTask.setRepeat(repeat);
        subTask.setSound(sound);
        subTask.save();
        return subTask;
    }

    //metodo para actualizar un subTask existente
    public SubTask update(int id, Task task, String title, int duration, @Nullable String soundfilepath, @Nullable String pictogramfilepath, int numorder,
                          boolean active, String created, String lastmodified, boolean timer, boolean repeat, boolean sound)
    {
        // A missing id is logged and returns null instead of creating a row, so callers must
        // handle a null result.
        if(!validate(id))
        {
            Log.e(TAG+" Nemo", "ERROR: SubTask code "+id+" not exist");
            return null;
        }
        // Every field, created included, is overwritten with the arguments, so a caller must pass
        // the old created value to keep it.
        SubTask subTask = findById(id);
        subTask.setMyId(id);
        subTask.setTitle(title);
        subTask.setTask(task);
        subTask.setDuration(duration);
        subTask.setSound_file_path(soundfilepath);
        subTask.setPictogram_file_path(pictogramfilepath);
        subTask.setOrder(numorder);
        subTask.setActive(active);
        subTask.setCreated(created);
        subTask.setLast_modified(lastmodified);
        subTask.setTimer(timer);
        subTask.setRepeat(repeat);
        subTask.setSound(sound);
        subTask.save();
        return subTask;
    }

    //metodo para eliminar un subTask por su id
    public boolean delete(int ID)
    {
        // A missing id returns false without the log entry that update writes.
        SubTask result = findById(ID);
        if(result == null){
            return false;
        }
        result.delete();
        return true;
    }

    //metodo para verificar si existe el subTask y agregarlo o actualizarlo con unos nuevos datos
    public SubTask addOrUpdate(int id, Task task, String title, int duration, @Nullable String soundfilepath, @Nullable String pictogramfilepath, int numorder,
                               boolean active, String created, String lastmodified, boolean timer, boolean repeat, boolean sound)
    {
        SubTask subTask;
        // With id 7 and no row yet, validate is false and add creates a row with myid 7; a second
        // call with id 7 finds that row and updates it in place.
        if(validate(id)){
            subTask = update(id, task, title, duration, soundfilepath, pictogramfilepath, numorder,
                    active, created, lastmodified, timer, repeat, sound);
        }else{
            subTask = add(id, task, title, duration, soundfilepath, pictogramfilepath, numorder,
                    active, created, lastmodified, timer,  repeat, sound);
        }
        return subTask;
    }
    
    //metodo para buscar un SubTask por su id
    private SubTask findById(int ID)
    {
        // The id is bound as a string parameter against myid; if several rows match, only the
        // first in the returned list is used.
        List<SubTask> subTasks = SubTask.find(SubTask.class, "myid=?", String.valueOf(ID));
        return (subTasks.size()>0)? subTasks.get(0) : null;
    }
    
    //Metodo para validar si el subTask existe
    public boolean validate(int ID)
    {
        // Each call runs a full query, so addOrUpdate on an existing id queries three times: here,
        // again in update's validate, and in update's findById.
        return findById(ID) != null;
    }
}
