/*
 * Stacks channel panels vertically and shows only the first columns of them, each spanning the
 * full width and an equal share of the height. Each panel gets a contour plot layer, tagged with
 * its index and given a colour, plus a grid-lines layer whose vertical lines setActive switches on
 * or off across all panels. Resizing this component reruns the layout.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.Color;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.ArrayList;

import javax.swing.JPanel;

public class StripPanel extends JPanel implements ComponentListener {
	public ArrayList<ContourPlot> models = new ArrayList<ContourPlot>();
	public ArrayList<ChannelPanel> panels = new ArrayList<ChannelPanel>();
	public ArrayList<GridLinesRenderer> states = new ArrayList<GridLinesRenderer>();
	public int columns = 1;

	public StripPanel(final int panelsNum) {
		try {
			// With no layout manager, positions come only from layoutPanels, so it must run after
			// each size or column change.
			this.setLayout(null);

			for (int i = 0; i < panelsNum; ++i) {
				// Create panel
				final ContourPlot model = new ContourPlot();
				model.missingValue = i;
				final ChannelPanel panel = new ChannelPanel(false);

				// Create state
				this.states.add(new GridLinesRenderer());

				// Connect panel with model and state
				panel.getPlot().addLayer(model, ContourPlot.MODE_FILL);
				// states.get(i) is the renderer added just above, since states and panels grow in
				// step; -9999 is passed as its mode.
				panel.getPlot().addLayer(this.states.get(i), -9999);

				// Set color
				Color color = Color.BLACK;
				// Indices 0 to 4 get red, blue, magenta, yellow and cyan; any later panel stays
				// black.
				if (i == 0)
					color = Color.RED;
				if (i == 1)
					color = Color.BLUE;
				if (i == 2)
					color = Color.MAGENTA;
				if (i == 3)
					color = Color.YELLOW;
				if (i == 4)
					color = Color.CYAN;
				model.color = color;
				panel.setHighlight(RenderStyles.lighten(color));

				// Add to the collections
				this.panels.add(panel);
				this.models.add(model);
				this.add(panel);
			}

			// Listen to size changes of this panel and update panels
			this.addComponentListener(this);
			this.layoutPanels();
		} catch (final Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}

	public void setActive(final boolean state) {
		try {
			for (int i = 0; i < this.states.size(); ++i) {
				this.states.get(i).showVerticalLines = state;
				this.panels.get(i).getPlot().refresh();
			}
		} catch (final Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}

	@Override
	public void componentHidden(final ComponentEvent e) {
	}

	@Override
	public void componentMoved(final ComponentEvent e) {
	}

	@Override
	public void componentResized(final ComponentEvent e) {
		try {
			this.layoutPanels();
		} catch (final Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}

	@Override
	public void componentShown(final ComponentEvent e) {
	}

	public void layoutPanels() {
		try {
			// Get bounds of the panel
			final int x = 0;
			int y = 0;
			final int width = this.getSize().width;
			final int height = this.getSize().height;
			// Keep the number of shown panels between one and the panel count
			this.columns = Math.max(1, this.columns);
			this.columns = Math.min(this.columns, this.panels.size());
			// Integer division: a height of 100 over 3 shown panels gives 33 each, leaving 1 pixel
			// unused at the bottom.
			final int columnHeight = height / this.columns;

			// Display visble panels and hide unvisible
			for (int i = 0; i < this.panels.size(); ++i) {
				final ChannelPanel panel = this.panels.get(i);
				// Panels beyond the shown count are hidden but keep their old bounds.
				panel.setVisible(i < this.columns);
			}

			// Layout panels
			for (int i = 0; i < this.columns; ++i) {
				this.panels.get(i).setBounds(x, y, width, columnHeight);
				y += columnHeight;
			}
		} catch (final Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}

	public void setColumns(final int columnsNewNum) {
		try {
			// Any value is accepted here; layoutPanels clamps it into range and stores the clamped
			// value back.
			this.columns = columnsNewNum;
			this.layoutPanels();
		} catch (final Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}
}
