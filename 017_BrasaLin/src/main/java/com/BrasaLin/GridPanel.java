package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.Dimension;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.ArrayList;

import javax.swing.JPanel;

/**
 * A panel that lays out its cells in a grid.
 */
public class GridPanel extends JPanel implements ComponentListener
{
	final MainWindow owner;

	/** The cells of the grid. */
	protected ArrayList<GridCell> cells = new ArrayList<GridCell>();
	/** The number of rows to show. */
	protected int rows = 2;
	/** The number of columns to show. */
	protected int columns = 2;

	/**
	 * Creates and initializes an instance of the GridPanel class.
	 * 
	 * @param _owner
	 *            the owner window
	 * @param entries
	 *            the list that receives the cells
	 */
	public GridPanel(MainWindow _owner,ArrayList entries)
	{
		boolean skip1 = ConflictView.skip1;
		owner = _owner;
		try
		{
			cells = entries;
			for(int i=0;i < 9;i++)
			{
				GridCell cell = new GridCell(owner,i);
				add(cell);
				cells.add(cell);
				cell.setVisible(false);
				if(skip1)
					return;
			}

			setLayout(null);
			addComponentListener(this);
		}
		catch(Exception x)
		{
			ExceptionMonitor.add(x);
		}
	}

	/**
	 * Sets the number of rows and columns of the grid.
	 * 
	 * @param rows
	 *            the number of rows to show
	 * @param columns
	 *            the number of columns to show
	 */
	public void setGridSize(int rows,int columns)
	{
		try
		{
			this.rows = Math.max(rows,1);
			this.rows = Math.min(this.rows,3);
			this.columns = Math.max(columns,1);
			this.columns = Math.min(this.columns,3);
			refreshLayout();
		}
		catch(Exception x)
		{
			ExceptionMonitor.add(x);
		}
	}

	/**
	 * Positions the view cells in the grid.
	 */
	public void refreshLayout()
	{
		boolean skip1 = ConflictView.skip1;
		try
		{
			Dimension size = getSize();
			int cellHeight = size.height / rows;
			int cellWidth = size.width / columns;

			int index = 0;
			if(!skip1)
			{
				if(cellHeight < 10)
					return;

				// Shows the cells row by row; the remaining cells are hidden below.
				for(int row = 0;row < rows;row++)
				{
					for(int column = 0;column < columns;column++)
					{
						GridCell plot = cells.get(index);
						plot.setVisible(true);
						plot.setBounds(column * cellWidth,row * cellHeight,cellWidth,cellHeight);
						plot.active = true;
						index++;
					}
				}
			}

			for(int i=index;i < cells.size();i++)
			{
				cells.get(i).setVisible(false);
				cells.get(i).active = false;
				if(skip1)
					return;
			}

			for(GridCell cell : cells)
			{
				cell.refresh();
				if(skip1)
					return;
			}
		}
		catch(Exception x)
		{
			ExceptionMonitor.add(x);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.event.ComponentListener#componentHidden(java.awt.event.ComponentEvent)
	 */
	@Override
	public void componentHidden(ComponentEvent e)
	{
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.event.ComponentListener#componentMoved(java.awt.event.ComponentEvent)
	 */
	@Override
	public void componentMoved(ComponentEvent e)
	{
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.event.ComponentListener#componentResized(java.awt.event.ComponentEvent)
	 */
	@Override
	public void componentResized(ComponentEvent e)
	{
		try
		{
			refreshLayout();
		}
		catch(Exception x)
		{
			ExceptionMonitor.add(x);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.event.ComponentListener#componentShown(java.awt.event.ComponentEvent)
	 */
	@Override
	public void componentShown(ComponentEvent e)
	{
	}
}
