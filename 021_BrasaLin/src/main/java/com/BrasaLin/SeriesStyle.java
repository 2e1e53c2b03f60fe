package com.BrasaLin;

import java.awt.Color;

public class SeriesStyle {

	public EnsembleSet	data;
	public Color		color;
	final Config4	owner;

	protected SeriesStyle( Config4 owner )
	{
		this.owner = owner;
		data = null;
		color = Color.red;
	}
}
