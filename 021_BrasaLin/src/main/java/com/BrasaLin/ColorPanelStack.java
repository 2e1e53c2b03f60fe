package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.Color;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.ArrayList;

import javax.swing.JPanel;

/// Vertical stack of color-coded channel panels
public class ColorPanelStack extends JPanel implements ComponentListener {
	public int columnCount;
	public ArrayList<Channel> channels;
	public ArrayList<ChannelPanel> panels;
	public ArrayList<GridPainter> states;

	public ColorPanelStack(int count) {
		super();
		columnCount = 1;
		channels = new ArrayList<Channel>();
		panels = new ArrayList<ChannelPanel>();
		states = new ArrayList<GridPainter>();
		
		try {
			setLayout(null);
			
			for (int i = 0; i < count; i++) {
				Channel channel = new Channel();
				channel.index = i;
	
				ChannelPanel panel = new ChannelPanel(false);
				states.add(new GridPainter());
				panel.canvas().addLayer(channel, Channel.DEFAULT_LAYER);
				panel.canvas().addLayer(states.get(i), -9999);				
	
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
				
				panel.setColor(StrokeStyles.lighten(channel.color));
				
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
		for (int i = 0; i < states.size(); i++) {
			GridPainter overlay = states.get(i);
			overlay.active = active;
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
		int vh = (int)(h/columnCount);
		int vt = 0;
	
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
