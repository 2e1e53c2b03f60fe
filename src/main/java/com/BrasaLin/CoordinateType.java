package com.BrasaLin;

/** What identifies a shot in the view items: its FFID with its point number, its FFID alone, or its map coordinates. */
public enum CoordinateType
{
	FFIDPointNumber,
	FFID,
	Coords
}
