package com.BrasaLin.Echos;

/** The Echos item a project entry (ProjectEntry) comes from and goes to: its source and target. */
public interface EchoItem
	{
	}
