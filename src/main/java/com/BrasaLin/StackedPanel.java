/*
 * Builds a vertical stack of chart panels, each drawing one ContourPlot and one GridLinesRenderer,
 * and places them by hand to fill this panel. The constructor fills three parallel lists in a
 * single loop, so index i in each list always refers to the same panel, plot and renderer;
 * setAllActive relies on this. layoutPanels shows only the first slotCount panels, at equal
 * heights. It runs at the end of construction, again on every resize, and on setSlotCount.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.Color;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.ArrayList;

import javax.swing.JPanel;

public class StackedPanel extends JPanel implements ComponentListener {
	
	public int slotCount;
	public ArrayList<ChannelPanel> panels;
	public ArrayList<GridLinesRenderer> states;
	public ArrayList<ContourPlot> entries;
		
	public StackedPanel(int numPanels) {
		
		super();
		
		try {
			
			slotCount = 1;
			entries = new ArrayList<ContourPlot>();
			panels = new ArrayList<ChannelPanel>();
			states = new ArrayList<GridLinesRenderer>();
			
			// With no layout manager, the setBounds calls in layoutPanels are the only thing that
			// positions the children.
			setLayout(null);
			
			for (int i = 0; i < numPanels; i++) {
				
				ContourPlot entry = new ContourPlot();
				entry.missingValue = i;
				
				ChannelPanel panel = new ChannelPanel(false);
								
				states.add(new GridLinesRenderer());
				
				panel.canvas().addLayer(entry, ContourPlot.MODE_FILL);
				panel.canvas().addLayer(states.get(i), -9999);
				
				Color color = Color.BLACK;
				
				// Colors follow the index: 0 red, 1 blue, 2 magenta, 3 yellow, 4 cyan; any later
				// panel keeps black.
				if (i == 0) color = Color.RED;
				
				if (i == 1) color = Color.BLUE; 
				if (i == 2) color = Color.MAGENTA; 
				if (i == 3) color = Color.YELLOW; 
				if (i == 4) color = Color.CYAN;
				
				entry.color = color;
				
				panel.setHighlight(StrokeStyles.lighten(color));
								
				panels.add(panel);
				entries.add(entry);
				
				add(panel);
			}
			
			addComponentListener(this);
			
			layoutPanels();
		}
		catch (Exception e) {
			ExceptionMonitor.add(e);
		}		
	}
	
	public void setAllActive(boolean flag) {
		
		try {
			
			for (int i = 0; i < states.size(); i++) {
				states.get(i).showVerticalLines = flag;
				// The canvas is refreshed so the changed grid-line flag is redrawn at once.
				panels.get(i).canvas().refresh();
			}
		}
		catch (Exception e) {
			ExceptionMonitor.add(e);
		}		
	}
	
	@Override
	public void componentHidden(ComponentEvent e) {
		
	}
	
	@Override
	public void componentMoved(ComponentEvent e) {
		
	}
	
	@Override
	public void componentResized(ComponentEvent e) {
		
		try {
			layoutPanels();
		}
		catch (Exception err) {
			ExceptionMonitor.add(err);
		}		
	}
	
	@Override
	public void componentShown(ComponentEvent e) {
		
	}
	
	public void layoutPanels() {
		
		try {
			
			int width = getSize().width;
			int tileHeight = 0;
			
			int height = getSize().height;
			
			// Clamps slotCount to 1..panels.size(). With no panels the upper clamp gives 0, the
			// division below throws, and the catch records it.
			slotCount = Math.max(1, slotCount);
			slotCount = Math.min(slotCount, panels.size());
			
			// Integer division: a height of 500 with 3 slots gives tiles of 166 at 0, 166 and 332,
			// which leaves the bottom 2 pixels uncovered.
			tileHeight = height / slotCount;
			
			int vpos = 0;
			
			// only the first slotCount panels are shown, stacked top to bottom
			for (int i = 0; i < panels.size(); i++) {
				panels.get(i).setVisible(i < slotCount);
			}
			
			for (int i = 0; i < slotCount; i++) {
				
				panels.get(i).setBounds(0, vpos, width, tileHeight);
				
				vpos += tileHeight;
			}
		}
		catch (Exception e) {
			ExceptionMonitor.add(e);
		}		
	}
	
	public void setSlotCount(int count) {
		
		try {
			
			slotCount = count;
			
			layoutPanels();
		}
		catch (Exception e) {
			ExceptionMonitor.add(e);
		}		
	}
}
