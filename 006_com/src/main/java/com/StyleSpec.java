package com;

import java.awt.Color;

public class StyleSpec
{
	public String label = "";
	public Color color = Color.RED;
	public int size = 9;
	public Shape type = Shape.X;
}
