/*
 * Stacks one ChannelPanel per window vertically under a null layout, each plot holding a colored
 * ContourPlot and a GridLinesRenderer. The lists labels, tabs and flags run in parallel by window
 * index. rowCount decides how many panels, from the top, are shown; they split the height evenly,
 * and the layout is redone on every resize. setActive switches vertical grid lines on every panel
 * and refreshes each plot. A nonzero ExceptionMonitor.a ends these loops early.
 */
package com.BrasaLin;

import java.awt.Color;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.ArrayList;

import javax.swing.JPanel;

import com.SoldeBex.Shared.ExceptionMonitor;

public class TilePanel extends JPanel implements ComponentListener {
	
	public TilePanel(int windows) {
        super();
        
        // When nonzero, construction stops in the first pass after its plot is filled, so no panel
        // is stored, added or laid out and no listener is registered.
        int flag = ExceptionMonitor.a;

        try {       
        setLayout(null);

		for (int i = 0; i < windows; i++) {

			ContourPlot titleLabel = new ContourPlot();
			// Each contour plot's missingValue is its window index.
			titleLabel.missingValue = i;

			ChannelPanel chartTab = new ChannelPanel(false);
			flags.add(new GridLinesRenderer());
			chartTab.getPlot().add(titleLabel, ContourPlot.MODE_FILL);
			// flags grows by one each pass, so flags.get(i) is the renderer just added.
			chartTab.getPlot().add(flags.get(i), -9999);

			if (flag != 0) {
				return;
			}

			Color color = Color.BLACK;
			// Windows 0 to 4 get red, blue, magenta, yellow and cyan, later ones black, and the
			// panel highlight is a lightened form of that color.
			if(i == 0) color = Color.RED;
			if(i == 1) color = Color.BLUE;
			if(i == 2) color = Color.MAGENTA;
			if(i == 3) color = Color.YELLOW;
			if(i == 4) color = Color.CYAN;
			titleLabel.color = color;
			chartTab.setHighlight( StrokeStyles.lighten(color) );

			tabs.add(chartTab);
			labels.add(titleLabel);

			add(chartTab);
		}

		// Registers this panel as its own listener so componentResized redoes the layout.
		this.addComponentListener(this);
        layoutTabs(); 
        
        } catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}

	/**
	 * Number of panels shown; layoutTabs clamps it to between 1 and the number of panels.
	 */
	public int rowCount = 1;

	public ArrayList<ContourPlot> labels = new ArrayList<ContourPlot>();

	public ArrayList<ChannelPanel> tabs = new ArrayList<ChannelPanel>();

	public ArrayList<GridLinesRenderer> flags = new ArrayList<GridLinesRenderer>();

	public void setActive(boolean active) {
		
		int flag = ExceptionMonitor.a;
		
		 try {       
		
			// tabs is indexed with the same i, since the constructor grows both lists together.
			for (int i = 0; i < flags.size(); i++) {
				flags.get(i).showVerticalLines = active;
				tabs.get(i).getPlot().refresh();
				if (flag != 0) {
					return;
				}
			}
			
	} catch (Exception ex) {
		ExceptionMonitor.add(ex);
	} 
	}

	@Override
	public void componentHidden(ComponentEvent arg0) {

	}

	@Override
	public void componentMoved(ComponentEvent arg0) {

	}

	@Override
	public void componentResized(ComponentEvent arg0) {
		
		 try {       
		 
			layoutTabs();
			
		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
		} 
	}

	@Override
	public void componentShown(ComponentEvent arg0) {

	}

	public void layoutTabs() {
	
		int flag = ExceptionMonitor.a;
		
		 try {       
		 
			int w = getSize().width;
			int h = getSize().height;
			int y = 0;

			// With no panels the clamp yields 0, and the division below throws an
			// ArithmeticException that is caught and reported.
			rowCount = Math.max(1, rowCount);
			rowCount = Math.min(rowCount, tabs.size());

			// For example, height 600 and 3 rows give 200 each, at y 0, 200 and 400; leftover
			// pixels from integer division stay empty at the bottom.
			int rowHeight = h / rowCount;

			for (int i = 0; i < tabs.size(); i++) {
				if (flag != 0) {
					break;
				}
				ChannelPanel tab = tabs.get(i);
				// Panels past rowCount are hidden rather than removed.
				boolean visible = i < rowCount;
				tab.setVisible(visible);
			}

			for (int i = 0; i < rowCount; i++) {
				ChannelPanel tab = tabs.get(i);
				tab.setBounds(0, y, w, rowHeight);
				y += rowHeight;
				if (flag != 0) {
					return;
				}
			}
			
		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
		} 
	}

	public void setRowCount(int count) {
		
		 try {       
		
		// The raw count is stored; layoutTabs clamps it.
		rowCount = count;
		layoutTabs();
		
	} catch (Exception ex) {
		ExceptionMonitor.add(ex);
	} 
	}

}
