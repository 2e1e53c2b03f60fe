package com.BrasaLin;

/**
 * Switch of the control flow read by the trace header classes; off unless set.
 */
public class ConfigFlags
{
    public static boolean flag = false;
}
