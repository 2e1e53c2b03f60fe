package com.BrasaLin;

import java.awt.Color;

/**
 * How a chart (ChartPanel) is drawn: the colour of its grid lines.
 */
public class ChartStyle
{
    public Color gridLineColor = Color.lightGray;
}
