package com.BrasaLin;

/**
 * Switches of the control flow read by the geometry classes; all off (0) unless set.
 */
public class ControlFlags
{
    public static int flowMode = 0;
    public static int state = 0;
    public static boolean skipChecks = false;
    public static boolean active = false;
}
