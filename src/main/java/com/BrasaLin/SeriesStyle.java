/*
 * Pairs a series' ensemble set with its colour, red until set, under the owning flags.
 */
package com.BrasaLin;

import java.awt.Color;

public class SeriesStyle {

	public EnsembleSet	data;
	public Color		color;
	final ExecutionFlags	owner;

	protected SeriesStyle( ExecutionFlags owner )
	{
		this.owner = owner;
		data = null;
		color = Color.red;
	}
}
