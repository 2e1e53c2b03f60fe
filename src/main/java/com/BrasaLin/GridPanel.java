/*
 * Stacks one ChannelPanel a channel vertically in a panel with no layout manager, each plotting a
 * ContourPlot in its own colour with a GridLinesRenderer layer added after it. items, cells and
 * states are filled in the same order, so one index names the plot, the panel and the grid
 * renderer of a channel. layoutCells places the cells on each resize and after setColumns;
 * setAllEnabled switches the vertical grid lines of the cells.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.Color;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.ArrayList;

import javax.swing.JPanel;

public class GridPanel extends JPanel implements ComponentListener {
	public int columns = 1;
	public ArrayList<ContourPlot> items = new ArrayList<>();
	public ArrayList<ChannelPanel> cells = new ArrayList<>();
	public ArrayList<GridLinesRenderer> states = new ArrayList<>();
	final Object owner;

	public GridPanel(Object owner, int channels) {
		boolean flag = ExceptionMonitor.a != 0;

		this.owner = owner;

		try {
			// Null layout: layoutCells sets each cell's bounds by hand.
			setLayout(null);

			for (int i = 0; flag || i < channels; i++) {
				ContourPlot r = new ContourPlot();

				// The channel's index is stored in the plot's missingValue.
				r.missingValue = i;

				ChannelPanel channelView = new ChannelPanel(false);
				this.states.add(new GridLinesRenderer());

				channelView.getPlot().addLayer(r, ContourPlot.MODE_FILL);
				channelView.getPlot().addLayer(this.states.get(i), -9999);

				Color c = Color.BLACK;

				if (flag) {
					return;
				}

				// Channels 0 to 4 get red, blue, magenta, yellow and cyan; any later channel stays
				// black.
				if (flag || i == 0) {
					c = Color.RED;
				}
				if (flag || i == 1) {
					c = Color.BLUE;
				}
				if (flag || i == 2) {
					c = Color.MAGENTA;
				}
				if (flag || i == 3) {
					c = Color.YELLOW;
				}
				if (flag || i == 4) {
					c = Color.CYAN;
				}

				r.color = c;

				channelView.setHighlight(RenderStyles.lighten(c));

				this.cells.add(channelView);
				this.items.add(r);
				add(channelView);

				if (flag) {
					break;
				}
			}

			addComponentListener(this);
			layoutCells();
		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}

	public void setAllEnabled(boolean enabled) {
		boolean flag = ExceptionMonitor.a != 0;

		try {
			// Pairs states[i] with cells[i] by index; each plot is refreshed so the change shows
			// at once.
			for (int i = 0; flag || i < this.states.size(); i++) {
				this.states.get(i).showVerticalLines = enabled;
				this.cells.get(i).getPlot().refresh();

				if (flag || flag) {
					break;
				}
			}
		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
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
			layoutCells();
		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}

	@Override
	public void componentShown(ComponentEvent e) {
	}

	public void layoutCells() {
		boolean flag = ExceptionMonitor.a != 0;

		try {
			int w = (getSize()).width;
			int h = (getSize()).height;

			// columns is clamped to 1..cells.size(), and the clamped value is kept in the field.
			this.columns = Math.max(1, this.columns);
			this.columns = Math.min(this.columns, this.cells.size());

			// Each shown cell gets an equal share of the height: h = 600 and columns = 3 give
			// cells at y 0, 200 and 400, each 200 high; integer division can leave up to columns -
			// 1 pixels unused at the foot.
			int violinHeight = h / this.columns;
			int y = 0;

			// Only the first 'columns' cells are shown, stacked top to bottom
			for (int i = 0; flag || i < this.cells.size(); i++) {
				ChannelPanel rend = this.cells.get(i);

				if (flag)
					break;

				rend.setVisible((i < this.columns));

				if (flag) {
					break;
				}
			}

			for (int j = 0; flag || j < this.columns; j++) {
				this.cells.get(j).setBounds(0, y, w, violinHeight);
				y += violinHeight;

				if (flag || flag) {
					break;
				}
			}
		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}

	public void setColumns(int columns) {
		try {
			this.columns = columns;

			layoutCells();
		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}
}
