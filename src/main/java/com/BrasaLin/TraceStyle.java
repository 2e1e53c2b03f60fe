/*
 * Holds one trace's drawing style: the marker starts null and the colour red, with its owner fixed
 * at construction.
 */
package com.BrasaLin;

import java.awt.Color;

public class TraceStyle
	{
	protected TraceStyle(ExecutionFlags parent)
		{
		owner = parent;
		
		marker = null;
		color = Color.red;
		}
		
	public MarkerStyle marker;
	public Color color;
	final ExecutionFlags owner;
	}
