package com.BrasaLin;

import java.awt.Color;

/**
 * Highlighted item for a chart
 */
public class HighlightState
	{
	final ChartOwner owner; // Owner
	public HighlightTarget target; // Highlighted item
 	public Color highlight;  	// Highlight color

	// Construct
	protected HighlightState(ChartOwner a_owner)
		{
		owner = a_owner;
		target = null;
		highlight = Color.RED;
		}
	}
