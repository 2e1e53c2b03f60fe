package com.BrasaLin;

/**
 * Switches of the control flow read by the panels and their mouse handlers; 0 unless set.
 */
public class BuildConstants
{
    public static int mode = 0;
    public static int branch = 0;
    public static int flag = 0;
}
