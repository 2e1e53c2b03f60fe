package com.BrasaLin;

/*
 * What a tool panel shows of the traces.
 */
public enum TraceType
{
	TraceHeader
}
