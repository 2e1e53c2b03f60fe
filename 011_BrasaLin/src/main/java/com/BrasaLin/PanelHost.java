package com.BrasaLin;

/**
 * The host of an ensemble plot (PlotPanel's owner): how many footer lines its plots show
 * (none hides PlotPanel's footer), and the count EnsembleView reads before it shows its panels.
 */
public class PanelHost
{
	public int footerCount = 1;
	public static int visibilityCount;
}
