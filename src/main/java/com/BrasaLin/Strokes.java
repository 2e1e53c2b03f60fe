/*
 * Shared stroke constants for solid and dashed lines, plus a helper that pales a colour.
 */
package com.BrasaLin;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Stroke;

public class Strokes {
	/**
	 * Width 0 makes BasicStroke draw the thinnest line the device allows.
	 */
	public static Stroke noStroke = new BasicStroke(0f);
	public static Stroke stroke1 = new BasicStroke(1f);
	public static Stroke stroke2 = new BasicStroke(2f);
	public static Stroke stroke3 = new BasicStroke(3f);
	public static Stroke stroke4 = new BasicStroke(4f);

	/**
	 * A one-element dash array repeats, giving 10 units drawn and 10 skipped.
	 */
	public static Stroke dashed1 = new BasicStroke(1f, BasicStroke.CAP_ROUND,
			BasicStroke.JOIN_MITER, 10.0f, new float[] { 10.0f }, 0.0f);
	public static Stroke dashed2 = new BasicStroke(2f, BasicStroke.CAP_ROUND,
			BasicStroke.JOIN_MITER, 10.0f, new float[] { 10.0f }, 0.0f);
	/**
	 * Phase 5 starts the 10-on, 10-off pattern halfway through the first dash.
	 */
	public static Stroke dashed3 = new BasicStroke(3f, BasicStroke.CAP_ROUND,
			BasicStroke.JOIN_MITER, 15.0f, new float[] { 10.0f, 10.0f }, 5.0f);
	public static Stroke dashed5 = new BasicStroke(5f, BasicStroke.CAP_ROUND,
			BasicStroke.JOIN_MITER, 15.0f, new float[] { 10.0f, 10.0f }, 5.0f);

	/**
	 * Averages each channel with 255, so 100 becomes 177 and 255 stays 255; a null source throws,
	 * is reported, and comes back as null.
	 */
	public static Color lighten(Color source) {
		try {
			int r = (source.getRed() + 255) / 2;
			int g = (source.getGreen() + 255) / 2;
			int b = (source.getBlue() + 255) / 2;
			return new Color(r, g, b);
		} catch (Exception e) {
			com.SoldeBex.Shared.ExceptionMonitor.add(e);
			return source;
		}
	}

}
