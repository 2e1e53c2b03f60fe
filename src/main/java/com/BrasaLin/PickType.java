package com.BrasaLin;

/** What a PickDialog lists. */
public enum PickType
{
	Traces,
	Picks
}
