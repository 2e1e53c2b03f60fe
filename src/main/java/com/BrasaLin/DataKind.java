package com.BrasaLin;

/** The kind of data a conflict view (ConflictTabbedPane) or a data panel shows. */
public enum DataKind
	{
	Geometry,
	Import,
	StackTraceTable
	}
