/*
 * Holds display settings for one layer: visibility, order, label and a color that starts black,
 * tied to its StyleOwner.
 */
package com.BrasaLin;

import java.awt.Color;

public class LayerStyle
{
	final StyleOwner owner;
	public boolean visible;
	public int order;
	public String label;
	public Color color;
	
	protected LayerStyle(final StyleOwner owner) {
		this.owner = owner;
		this.color = Color.BLACK;
	}
}
