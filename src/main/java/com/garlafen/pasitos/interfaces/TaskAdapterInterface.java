/*
 * Callback that reports the integer id of a task whose detail was clicked.
 */
package com.garlafen.pasitos.interfaces;

public interface TaskAdapterInterface
{
    void onTaskDetailClick(int taskId );
}
