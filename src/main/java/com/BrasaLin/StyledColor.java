/*
 * Pairs a marker style, initially null, with a colour that defaults to red.
 */
package com.BrasaLin;

import java.awt.Color;

public class StyledColor {
	public MarkerStyle style;
	public Color color;
	final DebugFlags2 owner;

	protected StyledColor(DebugFlags2 owner){
		this.owner=owner;
		style=null;
		color=Color.RED;
	}
}
