package com.BrasaLin;

public interface GridCellVisitor
{
  void visit( GridCell inputCell, int columnNumber, double datumX, double datumY );
}
