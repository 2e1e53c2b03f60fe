package com.BrasaLin;

/** How a DetailsPanel shows its rows (ResultTabsPanel: the logged stack traces). */
public enum PanelType
{
	/** Rows of stack traces: the selected row's whole trace is shown below the table. */
	StackTraceTable
}
