/*
 * Holds a fixed set of channel panels and stacks the first few of them top to bottom, each as wide
 * as this panel. Each panel gets a filled contour layer coloured by its index and a grid-lines
 * layer. The lists are filled in step, so one index refers to the same tab, plot and renderer.
 * Resizing and setColumns both rerun layoutTabs; setAllEnabled switches the vertical grid lines on
 * every tab.
 */
package com.BrasaLin;

import java.awt.Color;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.ArrayList;

import javax.swing.JPanel;

import com.SoldeBex.Shared.ExceptionMonitor;

@SuppressWarnings("serial")
public class TabGridPanel extends JPanel implements ComponentListener
{
	final Object owner;
	
	/**
	 * Number of tabs shown. layoutTabs clamps it to between 1 and tabs.size() and writes the
	 * clamped value back here.
	 */
	public int columns = 1;
	public ArrayList<ContourPlot> rowInfos = new ArrayList<ContourPlot>();
	public ArrayList<ChannelPanel> tabs = new ArrayList<ChannelPanel>();
	public ArrayList<GridLinesRenderer> stateFlags = new ArrayList<GridLinesRenderer>();
	
	public TabGridPanel(Object owner, int tabCount)
	{
		this.owner = owner;
		
		try{
			this.setLayout(null);
			
			for(int a = 0; a < tabCount; a++)
			{
				ContourPlot row = new ContourPlot();
				// The plot's missingValue is set to the tab's index.
				row.missingValue = a;
				ChannelPanel tab = new ChannelPanel(false);
				stateFlags.add(new GridLinesRenderer());
				tab.getCanvas().addLayer(row, ContourPlot.MODE_FILL);
				// The grid-lines renderer is added with -9999 as its second argument, while the
				// contour plot gets MODE_FILL.
				tab.getCanvas().addLayer(stateFlags.get(a), -9999);
				// Indexes 0 to 4 get distinct colours. Index 5 and later stay black.
				Color rowColor = Color.BLACK;
				if(a == 0) rowColor = Color.RED;
				if(a == 1) rowColor = Color.BLUE;
				if(a == 2) rowColor = Color.MAGENTA;
				if(a == 3) rowColor = Color.YELLOW;
				if(a == 4) rowColor = Color.CYAN;
				
				row.color = rowColor;
				tab.setHighlight(Strokes.lighten(rowColor));
				tabs.add(tab);
				rowInfos.add(row);
				add(tab);
			}
			
			this.addComponentListener(this);
			// Runs at the current size, which may still be zero. The listener registered above
			// redoes the layout on each resize.
			layoutTabs();
		}
		catch(Exception ex){ ExceptionMonitor.add(ex); }
	}
	
	public void setAllEnabled(boolean enabled){
		try{
			// Walks stateFlags by index and uses the same index in tabs, relying on both lists
			// being filled together.
			for(int a = 0; a < stateFlags.size(); a++){
				stateFlags.get(a).showVerticalLines = enabled;
				tabs.get(a).getCanvas().refresh();
			}
		}
		catch(Exception ex){ ExceptionMonitor.add(ex); }
	}
	
	@Override
	public void componentHidden(ComponentEvent event) {}
	@Override
	public void componentMoved(ComponentEvent event) {}
	@Override
	public void componentResized(ComponentEvent event) 
	{
		try{
			this.layoutTabs();
		}
		catch(Exception ex){ ExceptionMonitor.add(ex); }		
	}
	@Override
	public void componentShown(ComponentEvent event) {}
	
	public void layoutTabs()
	{
		try{
			int width = this.getSize().width;
			int height = this.getSize().height;
			
			int currentY = 0;
			// Example: with 4 tabs, a height of 600 and columns set to 3, each shown tab is 200
			// high at y 0, 200 and 400, and tab 3 is hidden.
			columns = Math.max(1, columns);
			columns = Math.min(columns, tabs.size());
			// Integer division drops the remainder, so with a height of 601 and 3 shown tabs the
			// bottom pixel stays uncovered.
			int columnWidth = height / columns;
			
			for(int a = 0; a < tabs.size(); a++){
				ChannelPanel tab = tabs.get(a);
				boolean visible = a < columns;
				tab.setVisible(visible);
				
			}
			
			for(int a = 0; a < columns; a++){
				ChannelPanel tab = tabs.get(a);
				tab.setBounds(0, currentY, width, columnWidth);
				currentY += columnWidth;
			}
		}
		catch(Exception ex){ ExceptionMonitor.add(ex); }
	}
	
	public void setColumns(int columns)
	{
		try{
			this.columns = columns;
			this.layoutTabs();
		}
		catch(Exception ex){ ExceptionMonitor.add(ex); }
	}
	
}
