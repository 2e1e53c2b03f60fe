package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;

public class ComponentView extends JTabbedPane
{
	public JComponent component;
	public double zoom;
	public int gridX;
	public int gridY;
	public int cellSize;
	final ChartModel3 owner;
	public ComponentView(ChartModel3 chartModel3, JComponent component, double zoom)
	{
		owner = chartModel3;
		this.component = null;
		this.zoom = 100;
		this.zoom = Math.max(zoom, 2);
		this.component = component;

	}

	/** The view the menus show (CalibrationMenu, AnalysisMenu2, MainMenu2, MainMenu3): the open project's receiver and shot
	tables, with the columns the calibration computed, one tab each. */
	public ComponentView()
	{
		owner = null;
		try
		{
			AppContext c = AppContext.getInstance();
			addTab("", new JScrollPane(new JTable(AppContext.tableModel(c.receiverTable()))));
			addTab("", new JScrollPane(new JTable(AppContext.tableModel(c.shotTable()))));
		}
		catch (Exception e) { ExceptionMonitor.add(e); }
	}
}
