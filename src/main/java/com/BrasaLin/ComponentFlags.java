package com.BrasaLin;

/**
 * Switch of the control flow read by the widgets (RangeInputWidget); off (0) unless set.
 */
public class ComponentFlags
{
    public static int mode = 0;
}
