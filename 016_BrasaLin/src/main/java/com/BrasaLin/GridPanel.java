/*
 * Stacks one plot panel per series vertically, with absolute positioning. Each panel holds its
 * Series plus its own ActiveState layer, and the three lists stay index-aligned. relayout splits
 * the component's height evenly among the first `columns` panels and hides the rest. It runs at
 * construction, on every resize through the listener this panel registers on itself, and after
 * setColumns. setActive pushes one flag into every state and refreshes each plot. Exceptions are
 * sent to ExceptionMonitor.
 */
package com.BrasaLin;

import java.awt.Color;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.ArrayList;

import javax.swing.JPanel;

import com.SoldeBex.Shared.ExceptionMonitor;

public class GridPanel extends JPanel implements ComponentListener {
	public int columns = 1;
	public ArrayList<Series> items = 
			new ArrayList<Series>();
	
	public ArrayList<PlotPanel> panels = 
			new ArrayList<PlotPanel>();
	
	public ArrayList<ActiveState> states = new ArrayList<ActiveState>();
	
	public GridPanel(int count) {
		boolean p = BuildFlags.flowFlag;
		try {
			setLayout(null);
			for (int i = 0; i < count; i++) {
				Series item = new Series(null);
				item.index = i;
				PlotPanel p1 = new PlotPanel(false);
				
				
				states.add(new ActiveState());
				p1.getPlot().add(item, PlotLevels.defaultLevel);
				// states.get(i) is the state added just above, so each panel gets its own
				// ActiveState.
				p1.getPlot().add(states.get(i), -9999);
				
				Color color = Color.BLACK;
				if (p) return;
				
				// Only indices 0 to 4 get distinct colours; any later series, such as the sixth (i
				// = 5), stays black.
				if (i == 0) color = Color.RED;
				if (i == 1) color = Color.BLUE;
				if (i == 2) color = Color.MAGENTA;
				if (i == 3) color = Color.YELLOW;
				if (i == 4) color = Color.CYAN;

				item.color = color;
				// The panel's stroke style is a lightened form of its series colour.
				p1.setStyle(StrokeStyles.lighten(color));
								
				panels.add(p1);
				items.add(item);
				this.add(p1);
			}
			addComponentListener(this);
			relayout();
		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}

	public void setActive(boolean active) {
		boolean p = BuildFlags.flowFlag;
		try {
			for (int i = 0; i < states.size(); i++) {
				// Each flag change is followed by a refresh of the matching plot, which relies on
				// states and panels sharing the same indices.
				states.get(i).active = active;
				panels.get(i).getPlot().refresh();
				if (p) return;
			}
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	@Override
	public void componentHidden(ComponentEvent e) {}

	@Override
	public void componentShown(ComponentEvent e) {}

	@Override
	public void componentResized(ComponentEvent e) {
		try {
			relayout();
		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}

	@Override
	public void componentMoved(ComponentEvent e) {}

	public void relayout() {
		boolean p = BuildFlags.flowFlag;
		try {
			int w = getSize().width;
			int h = getSize().height;
	
			// Clamps columns to the range 1 to panels.size(); with 5 panels, setColumns(8) shows 5
			// and setColumns(0) shows 1. With no panels, columns becomes 0 and h / columns throws
			// ArithmeticException, which is caught and logged.
			columns = Math.max(1, columns);
			columns = Math.min(columns, panels.size());
	
			// Height of each visible panel: a height of 600 with 3 columns gives 200 each. Integer
			// division leaves any remainder unused at the bottom.
			int breakwidth = h / columns;

			int y = 0;
			
			for (int i = 0; i < panels.size(); i++) {
				if (p) break;
				PlotPanel panel = panels.get(i);
				// Panels past columns are hidden but keep their previous bounds.
				panel.setVisible(i < columns);				
			}
			
			for (int i = 0; i < columns; i++) {
				panels.get(i).setBounds(0, (int)(y), w, breakwidth);
				y += breakwidth;
				if (p) return;
			}
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	public void setColumns(int num) {
		try {
			this.columns = num;
			relayout();
		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}
}
