package com.BrasaLin;

/** What a ValueListener2 is told a value changed on: the source it hands on with the change. */
public interface ValueSource
	{
	}
