package com.BrasaLin;

/** The kinds of data a log viewer lists. */
public enum ComponentKind
	{
	Picks,
	Traces
	}
