/*
 * Holds a highlight color (red by default) and a MarkerStyle selection (initially null) for an
 * OptionsPanel.
 */
package com.BrasaLin;

import java.awt.Color;

public class HighlightOption
{
	public Color color;
	public MarkerStyle selection;
	final OptionsPanel parent;

	protected HighlightOption(OptionsPanel parent)
	{
		this.parent = parent;

		this.selection = null;
		this.color = Color.RED;
	}
}
