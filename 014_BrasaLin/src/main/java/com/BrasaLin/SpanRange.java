/*
 * Records integer x and y bounds of a span for its owner; degenerate marks spans whose x and y
 * extents are equal.
 */
package com.BrasaLin;

public class SpanRange {
  public SpanRange(final GeometryTable pThis, final int xa, final int xb, final int ya, final int yb) {
    owner=pThis; degenerate=false; x0=xa; x1=xb; y0=ya; y1=yb;
    // An empty or reversed x range is never degenerate; otherwise x 2..5 with y 7..10 is
    // degenerate.
    if(x0 >= x1) { degenerate=false; return; }
    degenerate = (x1-x0) == (y1-y0);
  }
  final GeometryTable owner;
  public int x0, x1, y0, y1;
  public boolean degenerate;
}
