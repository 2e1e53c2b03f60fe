package com.BrasaLin;

/**
 * Mode of the control flow read by the pick and ensemble classes; 0 unless set.
 */
public class AppConstants
{
    public static int mode = 0;
}
