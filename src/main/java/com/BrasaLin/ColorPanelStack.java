/*
 * Stacks a fixed set of channel panels top to bottom inside a panel with no layout manager,
 * placing each one by hand. The constructor creates a ContourPlot, a ChannelPanel and a
 * GridLinesRenderer for each index and keeps them at the same position in channels, panels and
 * states, so later loops pair them by index. Resizes and setColumnCount both go through
 * layoutPanels, which shows the first columnCount panels and splits the height evenly among them.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.Color;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.ArrayList;

import javax.swing.JPanel;

/// Vertical stack of color-coded channel panels
public class ColorPanelStack extends JPanel implements ComponentListener {
	/**
	 * Number of panels shown; layoutPanels clamps it to between 1 and the number of panels.
	 */
	public int columnCount;
	public ArrayList<ContourPlot> channels;
	public ArrayList<ChannelPanel> panels;
	public ArrayList<GridLinesRenderer> states;

	public ColorPanelStack(int count) {
		super();
		columnCount = 1;
		channels = new ArrayList<ContourPlot>();
		panels = new ArrayList<ChannelPanel>();
		states = new ArrayList<GridLinesRenderer>();
		
		try {
			// With no layout manager the panels get their bounds only from layoutPanels, which is
			// why a resize listener is registered below.
			setLayout(null);
			
			for (int i = 0; i < count; i++) {
				ContourPlot channel = new ContourPlot();
				channel.missingValue = i;
	
				ChannelPanel panel = new ChannelPanel(false);
				states.add(new GridLinesRenderer());
				panel.canvas().addLayer(channel, ContourPlot.MODE_FILL);
				panel.canvas().addLayer(states.get(i), -9999);				
	
	        	// Indexes 0 to 4 get red, blue, magenta, yellow and cyan; every later index stays
	        	// black.
	        	Color channelColor = Color.BLACK;
	        	if (0 == i) {
	        		channelColor = Color.RED;
	        	} else if (1 == i) {
	        		channelColor = Color.BLUE;
	        	} else if (2 == i) {
	        		channelColor = Color.MAGENTA;
	        	} else if (3 == i) {
	        		channelColor = Color.YELLOW;
	        	} else if (4 == i) {		
	        		channelColor = Color.CYAN;
	        	}
				channel.color = channelColor;
				
				panel.setHighlight(StrokeStyles.lighten(channel.color));
				
				panels.add(panel);
				channels.add(channel);
				
				add(panel);
			}
			
			addComponentListener(this);
			layoutPanels();
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}
	public void setActive(boolean active) {
		try{
		// Relies on states and panels sharing index order: each overlay's vertical lines are
		// toggled and then its own panel's canvas is redrawn.
		for (int i = 0; i < states.size(); i++) {
			GridLinesRenderer overlay = states.get(i);
			overlay.showVerticalLines = active;
			panels.get(i).canvas().redraw();
		}
	} catch(Exception ex) {
		ExceptionMonitor.add(ex);
	}
	}

	@Override
	public void componentHidden(ComponentEvent event) { }

	@Override
	public void componentMoved(ComponentEvent event) { }

	@Override
	public void componentResized(ComponentEvent event) {
		try{
		layoutPanels();
	} catch (Exception ex) {
		ExceptionMonitor.add(ex);
	}
	}

	@Override
	public void componentShown(ComponentEvent event) { }

	public void layoutPanels() {
		try {
		int w = getSize().width;
		int h = getSize().height;
		this.columnCount = Math.max(1, this.columnCount);
		this.columnCount = Math.min(this.columnCount, panels.size());
		// Integer division: with height 601 and three visible panels each is 200 high, so the
		// bottom pixel row stays uncovered.
		int vh = (h/columnCount);
		int vt = 0;
	
		// Panels past columnCount are hidden rather than removed, so raising the count later shows
		// them again; five panels, columnCount 3 and height 600 put panels 0 to 2 at y 0, 200 and
		// 400 and hide panels 3 and 4.
		for (int i = 0; i < panels.size(); i++) {
			ChannelPanel panel = panels.get(i);
			panel.setVisible(i < columnCount);
		}
	
		for (int i = 0; i < columnCount; i++) {
			ChannelPanel panel = panels.get(i);
			panel.setBounds(0, vt, w, vh);
			vt += vh;
		}
		} catch(Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}
	
	public void setColumnCount(int count) {
		try{
		this.columnCount = count;
		layoutPanels();
	} catch (Exception ex) {
		ExceptionMonitor.add(ex);
	}
	}
}
