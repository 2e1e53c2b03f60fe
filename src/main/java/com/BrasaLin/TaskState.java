package com.BrasaLin;

/** The states a work task passes through: waiting to run, running, and how it finished. */
public enum TaskState
{
	Pending,
	Working,
	FinishedSuccess,
	FinishedFailure,
	FinishedHalted
}
