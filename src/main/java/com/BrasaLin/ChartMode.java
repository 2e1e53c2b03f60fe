package com.BrasaLin;

/** How a chart plot (ChartPlot) scales: Normal fits the plot to its layers' data. */
public enum ChartMode
	{
	Normal,
	Fixed
	}
