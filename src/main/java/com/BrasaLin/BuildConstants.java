package com.BrasaLin;

/**
 * Switch of the control flow read by the mouse handlers of the panels; 0 unless set.
 */
public class BuildConstants
{
    public static int mode = 0;
}
