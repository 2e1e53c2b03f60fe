/*
 * Declares one callback that receives a Canvas to act on.
 */
package com.BrasaLin;

public abstract interface ChartVisitor
{
  public abstract void visit(Canvas paramCanvas);
}
