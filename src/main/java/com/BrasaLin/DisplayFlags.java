package com.BrasaLin;

/**
 * Level of the control flow read by the status panels; 0 unless set.
 */
public class DisplayFlags
{
    public static int level = 0;
}
