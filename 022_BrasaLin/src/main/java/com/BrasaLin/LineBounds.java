package com.BrasaLin;

public class LineBounds {
final GridViewer owner;
public int firstIndex;
public int lastIndex;
public double startX;
public double startY;
public double endX;
public double endY;
public double labelX;
public double labelY;

protected LineBounds(GridViewer owner) {
	this.owner=owner;
}
}
