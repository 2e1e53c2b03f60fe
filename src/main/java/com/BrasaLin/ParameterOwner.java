package com.BrasaLin;

/** An object whose parameters a task or panel edits. */
public interface ParameterOwner
	{
	}
