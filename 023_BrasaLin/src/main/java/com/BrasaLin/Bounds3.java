/*
 * Holds a rectangle's left, top, right and bottom edges as public doubles, tied to a final owner.
 */
package com.BrasaLin;

public class Bounds3
{
  public double left;
  public double top;
  public double right;
  public double bottom;
  final BoundsOwner owner;

  public Bounds3(BoundsOwner owner,double left,double top,double right,double bottom)
  {
    this.owner = owner;
    this.left = left;
    this.top = top;
    this.right = right;
    this.bottom = bottom;
  }
}
