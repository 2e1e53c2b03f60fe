/*
 * Shared stroke constants for drawing, from hairline to 4 units wide plus several dashed patterns,
 * and a helper that lightens a color by averaging it with white.
 */
package com.BrasaLin;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Stroke;

import com.SoldeBex.Shared.ExceptionMonitor;

/** Utility functions for basic stroke patterns. */
public class Styles
{
	/**
	 * A width of 0 asks for the thinnest line the output device can draw.
	 */
	public static Stroke hairlineStroke = new BasicStroke(0);
	public static Stroke stroke1 = new BasicStroke(1);
	public static Stroke stroke2 = new BasicStroke(2);
	public static Stroke stroke3 = new BasicStroke(3);
	public static Stroke stroke4 = new BasicStroke(4);
	public static Stroke dashedStroke1=new BasicStroke(1,BasicStroke.CAP_ROUND,BasicStroke.JOIN_MITER,10,new float[]{10},0);
	public static Stroke dashedStroke2=new BasicStroke(2,BasicStroke.CAP_ROUND,BasicStroke.JOIN_MITER,10,new float[]{10},0);
	/**
	 * The dash array {10,10} alternates 10 units drawn and 10 skipped. Phase 5 starts the pattern
	 * halfway into the first dash.
	 */
	public static Stroke dashedStroke3=new BasicStroke(3,BasicStroke.CAP_ROUND,BasicStroke.JOIN_MITER,15,new float[]{10,10},5);
	public static Stroke dashedStroke5=new BasicStroke(5,BasicStroke.CAP_ROUND,BasicStroke.JOIN_MITER,15,new float[]{10,10},5);

	/** Returns the color halfway between the given color and white. */
	public static Color lighten(Color c)
	{
		try
		{
			// Integer averaging with 255: red 100 becomes (255+100)/2 = 177, and 255 stays 255, so
			// white maps to itself.
			int iRed = (255+c.getRed())/2;
			int iGreen = (255+c.getGreen())/2;
			int iBlue = (255+c.getBlue())/2;
			return new Color(iRed,iGreen,iBlue);
		}
		catch (Exception e)
		{
			// On a failure such as a null color, the error is logged and the input is returned
			// unchanged.
			ExceptionMonitor.add(e);
			return c;
		}
	}
}
