package com.BrasaLin;

/**
 * Switches of the control flow read by the trace header and ensemble file classes; off unless set.
 */
public class ConfigFlags
{
    public static boolean flag = false;
    public static boolean debug = false;
}
