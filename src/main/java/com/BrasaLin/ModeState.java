package com.BrasaLin;

/**
 * Level of the control flow kept by the filters between runs; 0 unless set.
 */
public class ModeState
{
    public static int level = 0;
}
