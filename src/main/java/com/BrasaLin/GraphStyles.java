/*
 * Shared static Stroke presets in solid and dashed widths, built once at class load, plus a helper
 * that lightens a color.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Stroke;

public class GraphStyles
{
	public static Stroke hairline;
	public static Stroke thin;
	public static Stroke medium;
	public static Stroke thick;
	public static Stroke heavy;
	
	public static Stroke dashedThin;
	public static Stroke dashedMedium;
	public static Stroke dashedThick;
	public static Stroke dashedWide;

	static
	{
		// Width 0 draws the thinnest line the output device supports.
		hairline = new BasicStroke(0);
		thin = new BasicStroke(1);
		medium = new BasicStroke(2);
		thick = new BasicStroke(3);
		heavy = new BasicStroke(4);
		
		dashedThin = new BasicStroke(1, BasicStroke.CAP_ROUND,
				BasicStroke.JOIN_MITER, 10, new float[]{10}, 0);
		dashedMedium = new BasicStroke(2f, BasicStroke.CAP_ROUND,
				BasicStroke.JOIN_MITER, 10, new float[]{10}, 0);
		// The dash array {10, 10} draws 10 units and then skips 10, starting 5 units into the
		// pattern, with a miter limit of 15.
		dashedThick = new BasicStroke(3f, BasicStroke.CAP_ROUND,
				BasicStroke.JOIN_MITER, 15, new float[]{10, 10}, 5);
		dashedWide = new BasicStroke(5f, BasicStroke.CAP_ROUND,
				BasicStroke.JOIN_MITER, 15, new float[]{10, 10}, 5);	
	}
	
	public static Color lighten(Color color)
	{
		try
		{
			// Each channel moves halfway toward 255 with integer division, so red 100 becomes
			// (255+100)/2 = 177.
			int red = (0xff + color.getRed()) / 2;
			int green = (0xff + color.getGreen()) / 2;
			int blue = (0xff + color.getBlue()) / 2;
			
			return new Color(red, green, blue);
		}
		catch(Exception exc) {
			ExceptionMonitor.add(exc);
		}

		return color;
	}
}
