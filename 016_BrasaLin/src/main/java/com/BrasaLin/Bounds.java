/*
 * Holds a rectangle's edges and whether it is square, computed once at construction.
 */
package com.BrasaLin;

public class Bounds
{
  public Bounds(final BoundsOwner owner, final int left, final int right, final int upper, final int lower)
  {
    super();
    this.owner = owner;
    this.square = false;
    this.x1 = left;
    this.x2 = right;
    this.y1 = upper;
    this.y2 = lower;
    // square when the width is positive and equals the height
    this.square = ((this.x1 >= this.x2) ? false : ((this.x2 - this.x1 == this.y2 - this.y1) ? true : false));
  }
  
  /**
   * The fields are public, and changing them afterwards does not update square.
   */
  public int x1;
  public int x2;
  public int y1;
  public int y2;
  public boolean square;
  final BoundsOwner owner;
}
