/*
 * Holds nine cell components in a null-layout panel and arranges the first rows×columns of them as
 * an equal grid, hiding the rest. The constructor creates all nine up front and appends them to
 * the caller's list. setGridSize only clamps the counts and reruns layoutCells, which also runs on
 * every resize. Exceptions in each entry point go to ExceptionMonitor instead of propagating.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.Dimension;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.ArrayList;

import javax.swing.JPanel;

public class CellGridPanel extends JPanel implements ComponentListener
{
	protected ArrayList <GridCell2> cells = new ArrayList <GridCell2> ();
	protected int rows = 2;
	protected int columns = 2;
	final CellGridHost owner;
	
	public CellGridPanel (CellGridHost owner, ArrayList cells)
	{
		this.owner = owner;
	
		try
		{	
			// The caller's list is kept as given, not copied, and layoutCells reads cells from
			// index 0, so any entries already in it are laid out before the nine added here.
			this.cells = cells;
		
			// Nine is the largest grid setGridSize allows (3×3), so every layout has enough cells.
			for (int i=0; i<9; i++)
			{	
				GridCell2 newCell = new GridCell2 (owner, i);
				add (newCell);
				this.cells.add (newCell);
				newCell.setVisible (false);
			}
										
			this.setLayout (null);	
			addComponentListener (this);
		}
		catch (Exception ex)
		{
			ExceptionMonitor.add (ex);
		}
	}
	
	public void setGridSize (int rows, int columns)
	{
		try
		{
			// Clamped to 1..3, e.g. setGridSize(0, 5) gives a 1×3 grid; this also keeps the
			// divisions in layoutCells away from zero.
			this.rows = Math.max (rows, 1);
			this.rows = Math.min (this.rows, 3);
			this.columns = Math.max (columns, 1);
			this.columns = Math.min (this.columns, 3);
		
			layoutCells ();
		}
		catch (Exception ex)
		{
			ExceptionMonitor.add (ex);
		}
	}	
	
	public void layoutCells ()
	{
		try
		{	
			Dimension dims = getSize ();
			// Integer division drops the remainder, e.g. a height of 205 with 2 rows gives
			// 102-pixel cells and one unused pixel.
			int cellHeight = dims.height / rows;
			int cellWidth = dims.width / columns;
		
			// too small to lay out
			if (cellHeight < 10)
				return;
			
			// positions
			int cellCount = 0;
			for (int row=0; row<rows; row++)
			{
				for (int column=0; column<columns; column++)
				{
					GridCell2 thisCell = cells.get (cellCount);
					thisCell.setVisible (true);
					thisCell.setBounds (column*cellWidth, row*cellHeight, cellWidth, cellHeight);
					thisCell.inLayout = true;
					cellCount++;
				}			
			}
			
			// remainder
			for (int i=cellCount; i< cells.size (); i++)
			{
				// Cells past rows×columns are hidden and marked out of layout, e.g. a 2×2 grid
				// hides indices 4 to 8.
				cells.get (i).setVisible (false);
				cells.get (i).inLayout = false;
			}
		
			// Hidden cells are refreshed too, after all bounds and inLayout flags are settled.
			for (GridCell2 cell : cells)
				cell.refresh ();
		}
		catch (Exception ex)
		{
			ExceptionMonitor.add (ex);
		}
	}
	
	@Override
	public void componentHidden(ComponentEvent e) {}		
	
	@Override
	public void componentMoved(ComponentEvent e) {}		
	
	/**
	 * Registered in the constructor, so each resize recomputes the cell bounds from the new size.
	 */
	@Override
	public void componentResized(ComponentEvent e) 
	{
		try
		{
			layoutCells ();
		}
		catch (Exception ex)
		{
			ExceptionMonitor.add (ex);
		}			
	}	
	
	@Override
	public void componentShown(ComponentEvent e) {}	
}
