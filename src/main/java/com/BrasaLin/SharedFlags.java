package com.BrasaLin;

/**
 * Switch toggled by the filters as they run; off unless set.
 */
public class SharedFlags
{
    public static boolean toggled = false;
}
