/*
 * Declares one visit callback taking a RangeScrollBar cell, a column number, and datum X and Y.
 */
package com.BrasaLin;

public interface GridCellVisitor
{
  void visit( RangeScrollBar inputCell, int columnNumber, double datumX, double datumY );
}
