/*
 * Stacks channel views vertically; each is a ChannelPanel whose canvas carries a colored
 * ContourPlot and a GridLinesRenderer. The channels, views and states lists are filled in step, so
 * index i in each refers to the same channel. Only the first count views are shown: relayout
 * splits the panel's height evenly among them and reruns on every resize and every setCount call.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.Color;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.ArrayList;

import javax.swing.JPanel;

public class ChannelGridPanel extends JPanel implements ComponentListener 
{
	/**
	 * Number of views shown, clamped by relayout to between 1 and views.size(); the constructor's
	 * argument does not set it, so it stays 1 until setCount is called.
	 */
	public int count = 1;
	public ArrayList<ContourPlot> channels = new ArrayList<>();
	public ArrayList<ChannelPanel> views = new ArrayList<>();
	public ArrayList<GridLinesRenderer> states = new ArrayList<>();

	final Object owner;

	public ChannelGridPanel(Object owner, int count) 
	{
		this.owner = owner;
		try 
		{

			// With no layout manager, child bounds come only from relayout.
			setLayout(null);

			for (int i = 0; i < count; i++) 
			{
				ContourPlot renderer = new ContourPlot();
				renderer.missingValue = i;

				ChannelPanel panel = new ChannelPanel(false);
				states.add(new GridLinesRenderer());

				panel.getCanvas().addLayer(renderer, ContourPlot.MODE_FILL);
				panel.getCanvas().addLayer(states.get(i), -9999);

				// Channels 0 to 4 get distinct colors; any later channel stays black.
				Color color = Color.black;
				if (i == 0) { color = Color.RED; }
				if (i == 1) { color = Color.BLUE; }
				if (i == 2) { color = Color.MAGENTA; }
				if (i == 3) { color = Color.YELLOW; }
				if (i == 4) { color = Color.CYAN; }

				renderer.color = color;
				panel.setHighlight(StrokeStyles.lighten(color));
				views.add(panel);

				channels.add(renderer);
				add(panel);
			}

			addComponentListener(this);
			relayout();
		}
		catch (Exception e) { ExceptionMonitor.add(e); }
	}

	public void setActive(boolean state) 
	{
		try {

			for (int i = 0; i < states.size(); i++) 
			{
				states.get(i).showVerticalLines = state;
				views.get(i).getCanvas().refresh();
			}
		}
		catch (Exception e) { ExceptionMonitor.add(e); }
	}

	@Override
	public void componentHidden(ComponentEvent e) {}

	@Override
	public void componentMoved(ComponentEvent e) {}

	@Override
	public void componentResized(ComponentEvent e) 
	{
		try { relayout(); }
		catch (Exception ex) { ExceptionMonitor.add(ex); }
	}

	@Override
	public void componentShown(ComponentEvent e) {}

	public void relayout() 
	{
		try 
		{

			int w = getSize().width;
			int h = getSize().height;
			int startY = 0;

			count = Math.max(1, count);
			count = Math.min(count, views.size());

			// Example: h = 100 and count = 3 give height 33, so panels start at 0, 33 and 66 and
			// the last pixel row stays empty.
			int height = h / count;

			/* SHOW / HIDE COMPONENTS */
			for (int i = 0; i < views.size(); i++) 
			{
				ChannelPanel panel = views.get(i);
				// Views past count are hidden rather than removed, so a later larger count can
				// show them again.
				panel.setVisible(i < count ? true : false);
			}

			/* UPDATE BOUNDS */
			for (int i = 0; i < count; i++) 
			{
				views.get(i).setBounds(0, startY, w, height);
				startY += height;
			}
		}
		catch (Exception e) { ExceptionMonitor.add(e); }
	}

	public void setCount(int value) 
	{
		try {
			count = value;
			relayout();
		}
		catch (Exception e) { ExceptionMonitor.add(e); }
	}

}
