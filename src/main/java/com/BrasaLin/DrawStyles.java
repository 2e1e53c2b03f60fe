/*
 * Shared stroke presets and a colour helper. Every BasicStroke here uses cap 1, round ends, and
 * join 0, miter joins; the dashed ones add a dash array and phase.
 */
package com.BrasaLin;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Stroke;

import com.SoldeBex.Shared.ExceptionMonitor;

public class DrawStyles {

	/**
	 * A width of 0 draws the thinnest line the device can render.
	 */
	static public Stroke hairline = new BasicStroke(0.0F);
	
	static public Stroke thin = new BasicStroke(1.0F);
	
	static public Stroke medium = new BasicStroke(2.0F);
	
	static public Stroke thick = new BasicStroke(3.0F);
	
	static public Stroke heavy = new BasicStroke(4.0F);
	
	/**
	 * A single-entry dash array {10} means 10 units drawn, then 10 skipped.
	 */
	static public Stroke thinDashed = new BasicStroke(1.0F, 1, 0, 10.0F, new float[] { 10.0F }, 0.0F);
	
	static public Stroke mediumDashed = new BasicStroke(2.0F, 1, 0, 10.0F, new float[] { 10.0F }, 0.0F);
	
	/**
	 * Phase 5 starts the pattern halfway through the first dash.
	 */
	static public Stroke thickDashed = new BasicStroke(3.0F, 1, 0, 15.0F, new float[] { 10.0F, 10.0F }, 5.0F);
	
	static public Stroke heavyDashed = new BasicStroke(5.0F, 1, 0, 15.0F, new float[] { 10.0F, 10.0F }, 5.0F);

	public static Color lighten(Color src)
	{

		try
		{
			int r0 = src.getRed();
			int g0 = src.getGreen();
			int b0 = src.getBlue();

			// Each channel moves halfway to 255, so (100, 0, 200) becomes (177, 127, 227); the
			// result is opaque.
			int r1 = (255 + r0) / 2;
			int g1 = (255 + g0) / 2;
			int b1 = (255 + b0) / 2;

			Color result = new Color(r1, g1, b1);
			return result;

		}
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
		// On failure, such as a null src, the error is reported and src comes back unchanged.
		return src;
	}

}
