package com.BrasaLin;

/** Which flag icon a FlagLabel shows: none, or a flag of one of four colours. */
public enum FlagType
{
	None,
	RedFlag,
	GreenFlag,
	YellowFlag,
	BlueFlag
}
