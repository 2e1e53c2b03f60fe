/*
 * Holds a marker item and its highlight colour for the owning host; the item starts null and the
 * colour starts red.
 */
package com.BrasaLin;

import java.awt.Color;

public class MarkerStyle {

	final MarkerHost owner;
	
	public MarkerItem item;
	public Color highlightColor;

	protected MarkerStyle(MarkerHost owner) {

		this.owner = owner;

		// Default assignments.
		item = null;
		this.highlightColor = Color.RED;

	}
}
