package com.garlafen.pasitos.data.db.contollers;

import android.util.Log;

import com.garlafen.pasitos.data.db.models.Task;
import com.garlafen.pasitos.data.db.models.TaskEvent;
import com.orm.query.Select;

import java.util.List;

/**
 * Reads and writes TaskEvent rows through the ORM, keyed by myid.
 */
public class TaskEventManager
{
    //Tag de la clase para identificar errores
    private static final String TAG = TaskEventManager.class.getSimpleName();

    //metodo para agregar un nuevo EvenTask
    TaskEvent add(int id, Task task, String title, long time)
    {
        // No existence check: a repeated id stores another row.
        TaskEvent eventTask = new TaskEvent();
        eventTask.setMyId(id);
        eventTask.setTask(task);
        eventTask.setTitle(title);
        eventTask.setTime(time);
        eventTask.save();
        return eventTask;
    }

    //metodo para actualizar un EvenTask existente
    public TaskEvent update(int id, Task task, String title, long time)
    {
        if(!validate(id))
        {
            Log.e(TAG+" Nemo", "ERROR: EvenTask code "+id+" not exist");
            return null;
        }
        // Only task, title and time change; myId stays as found.
        TaskEvent eventTask = findById(id);
        eventTask.setTitle(title);
        eventTask.setTask(task);
        eventTask.setTime(time);
        eventTask.save();
        return eventTask;
    }
    
    //metodo para eliminar un EvenTask por su id
    public boolean delete(int ID)
    {
        TaskEvent result = findById(ID);
        if(result == null)
        {
            Log.e(TAG+" Nemo", "ERROR: EvenTask code "+ID+" not exist.");
            return false;
        }

        // Passes on the ORM's own delete result instead of always returning true.
        return result.delete();
    }
    
    //metodo para eliminar todos los EvenTasks
    public void deleteAll()
    {
        // Loads every row first, then deletes each by myid; an empty table does nothing.
        List<TaskEvent> eventTaskList = showAll();
        for (TaskEvent eventTask: eventTaskList) {
            delete(eventTask.getMyId());
        }
    }

    //metodo para verificar si existe el EvenTask y agregarlo o actualizarlo con unos nuevos datos
    public TaskEvent addOrUpdate(int id, Task task, String title, long time)
    {
        TaskEvent eventTask;
        if(validate(id)){
            eventTask = update(id, task, title, time);
        }else{
            eventTask = add(id, task, title, time);
        }
        return eventTask;
    }

    //metodo para buscar una EvenTask por su id
    private TaskEvent findById(int ID)
    {
        List<TaskEvent> taskEvents = TaskEvent.find(TaskEvent.class, "myid=?", String.valueOf(ID));
        return (taskEvents.size()>0)? taskEvents.get(0) : null;
    }

    //Metodo para validar si la eventTask existe
    public boolean validate(int ID)
    {
        return findById( ID) != null;
    }
    
    //Devuelve todos los EvenTasks
    public List<TaskEvent> showAll()
    {
        // All rows, in no set order.
        return Select.from(TaskEvent.class).list();
    }
}
