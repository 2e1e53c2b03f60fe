package com.BrasaLin;

/**
 * The holder of a task (WorkerTask.owner keeps it by a weak reference).
 */
public interface TaskOwner
{
}
