package com.BrasaLin;

/**
 * The holder of a table whose cells a BoldCellRenderer draws (the renderer keeps it as its owner).
 */
public class ParameterModel
{
}
