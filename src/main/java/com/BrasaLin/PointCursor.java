package com.BrasaLin;

/**
 * The point the layer views of the near-surface layer model stand on: a row of the project's
 * shot table (primary) or of its receiver table; index -1 while none is chosen. The surface
 * list (ElementList) holds it; the layer tree's items (TableValueReader, ValueFormatter) show
 * their values at it. Written from those callers; no part declares it.
 */
public class PointCursor
{
	public boolean primary = true;
	public int index = -1;
}
