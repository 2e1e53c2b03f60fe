package com.BrasaLin;

/** The state of an analysis task. */
public enum ItemState
	{
	Pending
	}
