/*
 * Holds start, end and step values, an anchor point and hover and press flags; anchors start at
 * -9999.
 */
package com.BrasaLin;

public class Marker {
	public double startValue;

	public double endValue;

	public double stepValue;

	public int anchorX;

	public int anchorY;

	public boolean hovered;

	public boolean pressed;

	final AxisHost owner;

	protected Marker(AxisHost owner) {
		this.owner = owner;
		this.anchorX = -9999;
		this.anchorY = -9999;
		this.hovered = false;
		this.pressed = false;
	}
}
