package com.garlafen.pasitos.data.db.contollers;

import android.util.Log;

import com.garlafen.pasitos.data.db.models.AlarmEvent;

import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Reads and writes AlarmEvent rows through the ORM, keyed by the app's own myid value rather than
 * the row id.
 */
public class AlarmEventManager
{    //Tag de la clase para identificar errores
    private static final String TAG = AlarmEventManager.class.getSimpleName();
    public static final int ORDER_BY_ID = 0;
    public static final int ORDER_BY_DATE = 1;
    public static final int ORDER_BY_HOUR = 2;

    //metodo para agregar un nuevo AlarmEvent
    AlarmEvent add(AlarmEvent alarmEvent)
    {
        // Copies every field of the given event into a brand-new record, so the object passed in
        // is not the one saved.
        return add(alarmEvent.getMyId(),//id
                alarmEvent.getIdTask(),//idTask
                alarmEvent.getDate(),//date
                alarmEvent.getTasktitle(),//title of the task
                alarmEvent.isWasSet(),//wasSet
                alarmEvent.isWasExecuted(),//wasExecuted
                alarmEvent.isViewed(),//isViewed
                alarmEvent.isLost());//isLost
    }

    //metodo para agregar un nuevo AlarmEvent
    AlarmEvent add(int id, int idTask, Date date, String task_title, boolean wasSet, boolean wasExecuted, boolean isViewed, boolean isLost)
    {
        // No existence check here: a repeated id stores a second row, and findById later returns
        // only the first match.
        AlarmEvent alarmEvent = new  AlarmEvent();
        alarmEvent.setMyId(id);
        alarmEvent.setIdTask(idTask);
        alarmEvent.setDate(date);
        alarmEvent.setTasktitle(task_title);
        alarmEvent.setWasSet(wasSet);
        alarmEvent.setWasExecuted(wasExecuted);
        alarmEvent.setViewed(isViewed);
        alarmEvent.setLost(isLost);
        alarmEvent.save();
        return alarmEvent;
    }

    //metodo para actualizar un AlarmEvent existente
    public AlarmEvent update(AlarmEvent alarmEvent)
    {
         return update(
                alarmEvent.getMyId(),//id
                alarmEvent.getIdTask(),//idTask
                alarmEvent.getDate(),//date
                 alarmEvent.getTasktitle(),//title of the task
                 alarmEvent.isWasSet(),//wasSet
                 alarmEvent.isWasExecuted(),//wasExecuted
                 alarmEvent.isViewed(),//isViewed
                 alarmEvent.isLost());//isLost
    }

    //metodo para actualizar un AlarmEvent existente
    public AlarmEvent update(int id, int idTask, Date date, String task_title, boolean wasSet, boolean wasExecuted, boolean isViewed, boolean isLost)
    {
        // A missing id gives null instead of inserting, so callers must check the result or use
        // addOrUpdate.
        if(!validate(id))
        {
            Log.e(TAG+" Nemo", "ERROR: AlarmEvent code "+id+" not exist");
            return null;
        }

        // Not null here, because validate has just found the same id.
        AlarmEvent alarmEvent = findById(id);
        // Rewrites the id it was looked up by, so the key never changes on update.
        alarmEvent.setMyId(id);
        alarmEvent.setIdTask(idTask);
        alarmEvent.setDate(date);
        alarmEvent.setTasktitle(task_title);
        alarmEvent.setWasSet(wasSet);
        alarmEvent.setWasExecuted(wasExecuted);
        alarmEvent.setViewed(isViewed);
        alarmEvent.setLost(isLost);
        // Saving the loaded record writes over its existing row instead of adding one.
        alarmEvent.save();
        return alarmEvent;
    }

    //Metodo para eliminar un AlarmEvent
    public boolean delete(AlarmEvent alarmEvent)
    {
        return delete(alarmEvent.getMyId());
    }

    //metodo para eliminar un AlarmEvent por su id
    public boolean delete(int ID)
    {
        if(!validate(ID))
        {
            Log.e(TAG+" Nemo", "ERROR: AlarmEvent code "+ID+" not exist.");
            return false;
        }
        AlarmEvent result = findById(ID);
        // If several rows share the id, only the first match is removed.
        result.delete();
        return true;
    }

    //metodo para verificar si existe el AlarmEvent y agregarlo o actualizarlo con unos nuevos datos
    public AlarmEvent addOrUpdate(AlarmEvent alarmEvent)
    {
        return addOrUpdate(
                alarmEvent.getMyId(),//id
                alarmEvent.getIdTask(),//idTask
                alarmEvent.getDate(),//date
                alarmEvent.getTasktitle(),//title of the task
                alarmEvent.isWasSet(),//wasSet
                alarmEvent.isWasExecuted(),//wasExecuted
                alarmEvent.isViewed(),//isViewed
                alarmEvent.isLost());//isLost
    }

    //metodo para verificar si existe el AlarmEvent y agregarlo o actualizarlo con unos nuevos datos
    public AlarmEvent addOrUpdate(int id, int idTask, Date date, String task_title, boolean wasSet, boolean wasExecuted, boolean isViewed, boolean isLost)
    {
        AlarmEvent alarmEvent;
        // update repeats the lookup that validate just did, so an existing id costs two queries.
        if(validate(id)){
            alarmEvent = update(id, idTask, date, task_title, wasSet, wasExecuted, isViewed, isLost);
        }else{
            alarmEvent = add(id, idTask, date, task_title, wasSet, wasExecuted, isViewed, isLost);
        }
        return alarmEvent;
    }

    //metodo para buscar una AlarmEvent por su id
    public AlarmEvent findById(int ID)
    {
        // The id is bound as a string argument to the myid column; an empty list means no match.
        List<AlarmEvent> alarmEvents = AlarmEvent.find(AlarmEvent.class, "myid=?", String.valueOf(ID));
        return (alarmEvents.size()>0)? alarmEvents.get(0) : null;
    }

    //Metodo para validar si el AlarmEvent existe
    public boolean validate(int ID)
    {
        return findById(ID) != null;
    }

    //ordena la lista por fecha
    public static void sortBy( List<AlarmEvent> alarmEvents )
    {
        // Sorts the caller's list in place, oldest date first.
        Collections.sort(alarmEvents, new Comparator<AlarmEvent>() {
            @Override
            public int compare( AlarmEvent lhs, AlarmEvent rhs )
            {
                // Events without a date go last.
                if( lhs.getDate() != null && rhs.getDate() != null)
                {
                    return lhs.getDate().compareTo(rhs.getDate());
                }
                return Boolean.compare(lhs.getDate() == null, rhs.getDate() == null);
            }
        });
    }
}
