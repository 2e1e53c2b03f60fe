package com.BrasaLin;

/**
 * Switches of the control flow read by the curve and table classes; off unless set.
 */
public class CurveFactory
{
    public static boolean skipCheck = false;
    public static boolean bypass = false;
    public static boolean flag = false;
}
