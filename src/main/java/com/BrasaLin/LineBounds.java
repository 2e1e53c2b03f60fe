/*
 * Holds one chart line's first and last indexes, its end points and its label position, together
 * with the Chart that owns it.
 */
package com.BrasaLin;

public class LineBounds {
final Chart owner;
public int firstIndex;
public int lastIndex;
public double startX;
public double startY;
public double endX;
public double endY;
public double labelX;
public double labelY;

protected LineBounds(Chart owner) {
	this.owner=owner;
}
}
