package com.BrasaLin;

import java.awt.GridLayout;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/** A chart of plots (ChartPlot) stacked one above the other; it holds a given number of plots and shows the first rowCount. */
public class AxisPanelStack extends JPanel
	{
	protected ArrayList<ChartPlot> plots = new ArrayList<ChartPlot>();
	protected int rowCount;
	protected boolean interactive = true;

	public AxisPanelStack(int plotCount)
		{
		for (int i = 0; i < plotCount; i++)
			{
			ChartPlot plot = new ChartPlot();
			plot.setBorder(BorderFactory.createEtchedBorder());
			plots.add(plot);
			}
		setRowCount(plotCount);
		}

	public ChartPlot getPlot(int index) { return plots.get(index); }

	public int getRowCount() { return rowCount; }

	/** Shows the first count plots. */
	public void setRowCount(int count)
		{
		rowCount = Math.max(1, Math.min(count, plots.size()));
		removeAll();
		setLayout(new GridLayout(rowCount, 1));
		for (int i = 0; i < rowCount; i++)
			add(plots.get(i));
		revalidate();
		repaint();
		}

	/** Whether the user may zoom and pan the plots. */
	public void setInteractive(boolean interactive)
		{
		this.interactive = interactive;
		for (ChartPlot plot : plots)
			plot.interactive = interactive;
		}

	/** Draws the plots anew. */
	public void refresh()
		{
		for (ChartPlot plot : plots)
			plot.repaint();
		}
	}
