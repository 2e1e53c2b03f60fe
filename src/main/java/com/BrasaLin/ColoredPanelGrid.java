/*
 * Stacks ChannelPanel views top to bottom in a panel with no layout manager. The constructor
 * builds one view per requested count, each holding a colored ContourPlot and a GridLinesRenderer
 * layer. Entry n of markers, panels and states always belongs to the same view. The field columns
 * sets how many views are shown, as full-width rows of equal height. layoutPanels runs again on
 * every resize and from setColumns.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.Color;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.ArrayList;

import javax.swing.JPanel;

public
class ColoredPanelGrid extends JPanel
	implements ComponentListener
{
	public int columns = 1;
	public
	ArrayList<ContourPlot> markers =
		new ArrayList<ContourPlot>();

	public
	ArrayList<ChannelPanel> panels =
		new ArrayList<ChannelPanel>();

	public
	ArrayList<GridLinesRenderer> states =
		new ArrayList<GridLinesRenderer>();

	public
	ColoredPanelGrid(int totalViews)
	{
		try
		{
			// A null layout lets the setBounds calls in layoutPanels place each child directly.
			setLayout(null);

			for(int n = 0; n < totalViews; n++)
			{
				ContourPlot marker = new ContourPlot();
				// Each marker's missingValue is set to its own view index.
				marker.missingValue = n;

				// create and add display panel
				ChannelPanel panel = new ChannelPanel(false);

				states.add(new GridLinesRenderer());

				panel.getView().addLayer(marker, ContourPlot.MODE_FILL);
				// states.get(n) finds the renderer added just above, because states grows by
				// exactly one entry per pass.
				panel.getView().addLayer(states.get(n), -9999);

				// choose marker color.
				Color markerColor = Color.BLACK;

				// Only the first five views get distinct colors; a sixth view or later stays
				// black.
				if (n == 0) markerColor = Color.RED;
				if (n == 1) markerColor = Color.BLUE;
				if (n == 2) markerColor = Color.MAGENTA;
				if (n == 3) markerColor = Color.YELLOW;
				if (n == 4) markerColor = Color.CYAN;

				marker.color = markerColor;
				panel.setHighlight(StrokeStyles.lighten(markerColor));

				//---------------------------------------------
				panels.add(panel);
				markers.add(marker);
				add(panel);
			}

			addComponentListener(this);
			layoutPanels();
		}
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
	}

	public void setEnabledAll(boolean enabled)
	{
		try
		{
			// Indexing panels with the states count works because the constructor grows both lists
			// together.
			for(int n = 0; n < states.size(); n++)
			{
				states.get(n).showVerticalLines = enabled;
				panels.get(n).getView().refresh();
			}
		}
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
	}

	@Override
	public void componentHidden(ComponentEvent e)
	{
	}
	@Override
	public void componentMoved(ComponentEvent e)
	{
	}
	@Override
	public void componentResized(ComponentEvent e)
	{
		try
		{
			layoutPanels();
		}
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
	}
	@Override
	public void componentShown(ComponentEvent e)
	{
	}

	public void layoutPanels()
	{
		try
		{
			int width = getSize().width;
			int height = getSize().height;
			// Clamped to 1..panels.size() and written back: columns 0 becomes 1, and 8 with three
			// panels becomes 3.
			columns = Math.max(1, columns);
			columns = Math.min(columns, panels.size());
			// Integer division leaves the remainder unused at the bottom: a height of 301 with 2
			// rows gives two 150-pixel rows.
			int rowHeight = height / columns;
			int top = 0;

			// set visibility
			for(int n = 0; n < panels.size(); n++)
			{
				ChannelPanel panel = panels.get(n);
				// Views at or beyond the column count are hidden rather than removed, so raising
				// columns shows them again.
				boolean visible = n < columns;
				panel.setVisible(visible);
			}

			for(int row = 0; row < columns; row++)
			{
				panels.get(row).setBounds(0, top, width, rowHeight);
				top += rowHeight;
			}
		}
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
	}

	public void setColumns(int columns)
	{
		try
		{
			// No bounds check here, because layoutPanels clamps the value and stores it back.
			this.columns = columns;
			layoutPanels();
		}
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
	}
}
