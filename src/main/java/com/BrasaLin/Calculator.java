package com.BrasaLin;

/** What a PiListener is handed when it is to handle a calculation. */
public interface Calculator
	{
	}
