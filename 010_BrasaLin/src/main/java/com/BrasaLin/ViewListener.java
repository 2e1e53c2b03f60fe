/*
 * Declares the callbacks a view reports: record changes, column and row selection, item removal,
 * cell hover and click by row and column, and pointer press, drag, move and release by coordinate
 * pair.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;

public interface ViewListener
{
   public abstract void onRecordChanged(Ensemble record);   
   public abstract void onColumnSelected(int index);
   public abstract void onCellHovered(int row, int col);
   public abstract void onRowSelected(int i);   
   public abstract void onCellClicked(int row, int col);
   public abstract void onPointReleased(double worldX, double worldY);
   public abstract void onPointPressed(double x, double y);
   public abstract void onItemRemoved(int i);
   public abstract void onPointDragged(double x, double y);  
   public abstract void onPointMoved(double worldX, double worldY);
}
