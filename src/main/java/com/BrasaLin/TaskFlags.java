package com.BrasaLin;

/**
 * Switches read by the trace tasks (TraceHeaderTask): set abort to stop a task's loop; all off unless set.
 */
public class TaskFlags
{
    public static boolean abort = false;
}
