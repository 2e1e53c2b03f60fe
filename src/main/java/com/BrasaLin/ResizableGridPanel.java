/*
 * Stacks a fixed set of channel panels vertically by absolute positioning, each panel holding a
 * contour plot layer and a grid-lines layer. The constructor builds the panels, colours the first
 * five plots, registers the panel as its own component listener and lays the panels out once.
 * Later resizes and setVisibleCount both re-run layoutPanels. Only the first visibleCount panels
 * are shown, each taking an equal share of the height. setActive toggles vertical lines on every
 * grid renderer and refreshes each panel's model.
 */
package com.BrasaLin;

import java.awt.Color;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.ArrayList;

import javax.swing.JPanel;

import com.SoldeBex.Shared.ExceptionMonitor;

public class ResizableGridPanel extends JPanel implements ComponentListener {
	public int visibleCount;
	public ArrayList<ContourPlot> channels = new ArrayList<>();
	public ArrayList<ChannelPanel> panels = new ArrayList<>();
	public ArrayList<GridLinesRenderer> indicators = new ArrayList<>();
	final Object owner;

	public ResizableGridPanel(Object owner, int count) {
		super();
		this.owner = owner;
		this.visibleCount = 1;
		boolean flag = ExceptionMonitor.a != 0;

		try {
			// With no layout manager, layoutPanels must set every child's bounds itself.
			this.setLayout(null);
			int index = 0;
			while (index < count) {
				ContourPlot channel = new ContourPlot();
				channel.missingValue = index;
				ChannelPanel panel = new ChannelPanel(false);
				this.indicators.add(new GridLinesRenderer());
				panel.getModel().addLayer(channel, ContourPlot.MODE_FILL);
				// The grid layer is fetched back by index, so indicators, panels and channels must
				// stay aligned one-to-one.
				panel.getModel().addLayer(this.indicators.get(index), -9999);
				// Panels past the fifth keep black; for example, index 2 ends up magenta.
				Color color = Color.BLACK;
				if (flag) {
					return;
				}

				if (index == 0) {
					color = Color.RED;
				}

				if (index == 1) {
					color = Color.BLUE;
				}

				if (index == 2) {
					color = Color.MAGENTA;
				}

				if (index == 3) {
					color = Color.YELLOW;
				}

				if (index == 4) {
					color = Color.CYAN;
				}

				channel.color = color;
				panel.setHighlight(Strokes.lighten(color));
				this.panels.add(panel);
				this.channels.add(channel);
				this.add(panel);
				++index;
				if (flag) {
					break;
				}
			}

			this.addComponentListener(this);
			this.layoutPanels();
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	public void setActive(boolean active) {
		boolean flag = ExceptionMonitor.a != 0;

		try {
			int index = 0;
			// Loops over indicators but also indexes panels, so it relies on both lists having the
			// same length.
			while (index < this.indicators.size()) {
				this.indicators.get(index).showVerticalLines = active;
				this.panels.get(index).getModel().update();
				++index;
				if (flag) {
					return;
				}
			}
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	@Override
	public void componentHidden(ComponentEvent event) {
	}

	@Override
	public void componentMoved(ComponentEvent event) {
	}

	@Override
	public void componentResized(ComponentEvent event) {
		try {
			this.layoutPanels();
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}

	}

	@Override
	public void componentShown(ComponentEvent event) {
	}

	public void layoutPanels() {
		boolean flag = ExceptionMonitor.a != 0;

		try {
			int width = this.getSize().width;
			int height = this.getSize().height;
			// Clamps the count into 1..panels.size(); for example, 0 becomes 1, and 9 with five
			// panels becomes 5.
			this.visibleCount = Math.max(1, this.visibleCount);
			this.visibleCount = Math.min(this.visibleCount, this.panels.size());
			// Integer division drops the remainder: a height of 500 over 3 panels gives 166 each,
			// leaving 2 pixels unused at the bottom.
			int rowHeight = height / this.visibleCount;

			// only the leading panels are shown
			for (int index = 0; index < this.panels.size(); index++) {
				if (flag) {
					break;
				}
				// Trailing panels are hidden rather than removed, so raising the count later shows
				// them again.
				this.panels.get(index).setVisible(index < this.visibleCount);
			}

			int top = 0;
			for (int index = 0; index < this.visibleCount; index++) {
				this.panels.get(index).setBounds(0, top, width, rowHeight);
				top += rowHeight;
				if (flag) {
					return;
				}
			}
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	public void setVisibleCount(int visibleCount) {
		try {
			// Stored unclamped; layoutPanels clamps it straight away.
			this.visibleCount = visibleCount;
			this.layoutPanels();
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}

	}
}
