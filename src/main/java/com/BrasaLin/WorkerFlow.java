package com.BrasaLin;

/**
 * Switch of the control flow read by the worker classes (ComputeAzimuthWorker); off (0) unless set.
 */
public class WorkerFlow
{
    public static int mode = 0;
}
