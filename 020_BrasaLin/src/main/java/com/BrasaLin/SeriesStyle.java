/*
 * Holds the index, label, colour and visibility of one series for its owner; only the colour has a
 * default, black.
 */
package com.BrasaLin;

import java.awt.Color;

public class SeriesStyle {
	
	final OwnerView owner;
	
	public int index;
	public String label;
	public Color color;
	public boolean visible;

	protected SeriesStyle(OwnerView owner) {

		this.owner = owner;

		// Default assignments.
		this.color = Color.BLACK;
	}

}
