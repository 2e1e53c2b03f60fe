package com.BrasaLin;

import java.awt.Color;

public class SeriesStyle
{
	//make this constructor only accessible to the owner class
	final SeriesOwner owner;
	protected SeriesStyle(SeriesOwner owner)
	{
		this.owner = owner;
		this.color = Color.BLACK;
	}
	
	//series display order
	public int order;
	
	//is series visible?
	public boolean visible;
	
	//label
	public String label;
	
	//color
	public Color color;
}
