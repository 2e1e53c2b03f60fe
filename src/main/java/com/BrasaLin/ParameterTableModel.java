package com.BrasaLin;

/**
 * Switches of the control flow read by the table models and their renderers; off unless set.
 */
public class ParameterTableModel
{
    public static boolean flag = false;
    public static boolean branchFlag = false;
}
