package com.BrasaLin;

import java.awt.Color;

/**
 * Highlighted item for a chart
 */
public class HighlightState
	{
	final ExecutionFlags owner; // Owner
	public MarkerStyle target; // Highlighted item
 	public Color highlight;  	// Highlight color

	// Construct
	protected HighlightState(ExecutionFlags a_owner)
		{
		owner = a_owner;
		target = null;
		highlight = Color.RED;
		}
	}
