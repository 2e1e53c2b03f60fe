package com.BrasaLin;

import java.awt.Color;

public class ColorPalette
{	
	
	/**
	 * White
	 */
	public static final Color white = new Color(255,255,255);
	
	public static final Color lightGray = new Color(222,222,222);
	public static final Color shadowTint = new Color(0,0,0,100);
	public static final Color overlayTint = new Color(0,0,0,100);
	public static final Color panelColor = new Color(222,222,222);
	public static final Color errorColor = new Color(255,128,128);
	
	public static final Color borderColor = new Color(188,188,188);

	
}//eoc
