package com.BrasaLin;

import com.RecordSet;

public class SharedState
{
	public RecordSet owner;	// keep a pointer to the owner.
	public static int counter = 0;
}
