package com.BrasaLin;

/**
 * Mode and counter of the control flow read by the pick and ensemble classes; 0 unless set.
 */
public class AppConstants
{
    public static int mode = 0;
    public static int counter = 0;
}
