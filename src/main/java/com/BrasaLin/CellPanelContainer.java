/*
 * Builds a fixed set of stacked plot cells, each a ChannelPanel carrying a colored ContourPlot
 * fill layer and a GridLinesRenderer layer, and positions them by hand in a null layout. The
 * container listens to its own resize events so layoutCells() reruns and shows only the first
 * `columns` cells, each spanning the full width. setCellsEnabled() toggles vertical grid lines on
 * every cell.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.Color;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.ArrayList;

import javax.swing.JPanel;

public class CellPanelContainer
	extends JPanel
	implements ComponentListener
	{
	/**
	 * Number of visible cells stacked top to bottom; layoutCells() clamps it to between 1 and the
	 * panel count.
	 */
	public int columns = 1;

	/**
	 * After full construction, index i in all three lists refers to the same cell.
	 */
	public ArrayList<ContourPlot> cellModels;
	public ArrayList<ChannelPanel> cellPanels;
	public ArrayList<GridLinesRenderer> cellStates;

	public CellPanelContainer(int numberOfCells)
		{
		super();

		boolean done = RuntimeFlags.halted;

		this.cellModels = new ArrayList<ContourPlot>();
		this.cellPanels = new ArrayList<ChannelPanel>();
		this.cellStates = new ArrayList<GridLinesRenderer>();

		try {

		setLayout(null);

		for (int i = 0; i < numberOfCells; i++)
			{
			ContourPlot model = new ContourPlot();
			model.missingValue = i;

			ChannelPanel panel = new ChannelPanel(false);
			this.cellStates.add(new GridLinesRenderer());

			panel.getLayerStack().addLayer(model, ContourPlot.MODE_FILL);
			panel.getLayerStack().addLayer(this.cellStates.get(i), -9999);

			// When halted is set, construction returns here, after the first cell's layers are
			// built but before its panel is stored, skipping the listener and the first layout.
			if (done) return;

			// Cells 0-4 get red, blue, magenta, yellow and cyan, and any further cell stays black;
			// the highlight is a lightened form of the same color.
			Color background = Color.BLACK;
			if (i == 0) { background = Color.RED; }
			if (i == 1) { background = Color.BLUE; }
			if (i == 2) { background = Color.MAGENTA; }
			if (i == 3) { background = Color.YELLOW; }
			if (i == 4) { background = Color.CYAN; }
			model.color = background;
			panel.setHighlight(StrokeStyles.lighten(background));

			this.cellPanels.add(panel);
			this.cellModels.add(model);

			this.add(panel);
			}

		this.addComponentListener(this);

		this.layoutCells();

		} catch (Exception e) { ExceptionMonitor.add(e); }
		}

	public void componentHidden(ComponentEvent arg0) {}

	public void componentMoved(ComponentEvent arg0) {}

	public void componentResized(ComponentEvent arg0)
		{
		try {

		this.layoutCells();

		} catch (Exception e) { ExceptionMonitor.add(e); }
		}

	public void componentShown(ComponentEvent arg0) {}

	public void layoutCells()
		{
		boolean done = RuntimeFlags.halted;
		try {

		int width = this.getSize().width;
		int height = this.getSize().height;

		this.columns = Math.max(1, this.columns);
		this.columns = Math.min(this.columns, this.cellPanels.size());
		// Integer split: height 600 with 3 visible cells gives 200 each at y 0, 200, 400; any
		// remainder pixels stay uncovered at the bottom.
		int subHeight = height / this.columns;

		int y = 0;
		for (int i = 0; i < this.cellPanels.size(); i++)
			{
			if (done) break;
			ChannelPanel cp = this.cellPanels.get(i);
			// Cells past the visible count are hidden, not removed, so raising columns later shows
			// them again.
			cp.setVisible(i < this.columns);  
			}

		y = 0;
		for (int i = 0; i < this.columns; i++)
			{
			ChannelPanel cp = this.cellPanels.get(i);
			cp.setBounds(0, y, width, subHeight);
			y += subHeight;  
			if (done) return;
			}

		} catch (Exception e) { ExceptionMonitor.add(e); }
		}

	public void setColumns(int _columns)
		{
		try {

		this.columns = _columns; 
		this.layoutCells();

		} catch (Exception e) { ExceptionMonitor.add(e); }
		}

	public void setCellsEnabled(boolean enabled)
		{
		boolean done = RuntimeFlags.halted;
		try {

		// Refreshing each layer stack after the flag change makes the panel redraw with the new
		// grid-line setting.
		for (int i = 0; i < this.cellStates.size(); i++)
			{
			this.cellStates.get(i).showVerticalLines = enabled;
			ChannelPanel cp = this.cellPanels.get(i);
			cp.getLayerStack().refresh();
			if (done) return;
			}

		} catch (Exception e) { ExceptionMonitor.add(e); }
		}

	}
