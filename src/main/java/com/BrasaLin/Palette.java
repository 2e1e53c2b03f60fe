/*
 * Shared AWT colours. translucentBlack and shadow use alpha 100 of 255, about 39 percent opaque,
 * and lightGray and paleGray hold the same value.
 */
package com.BrasaLin;

import java.awt.Color;

public class  Palette
{
	// UI colors	
	public static final Color white = new Color(255, 255, 255);
	public static final Color lightGray = new Color(222, 222, 222);
	public static final Color translucentBlack = new Color(0, 0, 0, 100);
	public static final Color shadow = new Color(0, 0, 0, 100);
	public static final Color paleGray = new Color(222, 222, 222);
	public static final Color lightRed = new Color(255, 128, 128);
	public static final Color gray = new Color(188, 188, 188);
}
