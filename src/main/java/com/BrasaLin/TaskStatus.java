package com.BrasaLin;

/**
 * The state of a task (WorkerTask.status): waiting, running, or finished in one of three ways.
 */
public enum TaskStatus
{
    Pending,
    Working,
    FinishedSuccess,
    FinishedFailure,
    FinishedHalted
}
