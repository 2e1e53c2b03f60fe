/*
 * Splits the tab vertically, with the open project's shot table above and its receiver table
 * below, each in a scrolling JTable. The workspace, name and kind given are only kept in fields
 * here.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;

/** The tab of a conflict view (ConflictTabbedPane) that shows the open project's geometry: its shots above, its receivers below. */
public class SummaryTab extends JSplitPane
	{
	protected DataSource2 workspace;
	protected String name;
	protected DataKind kind;
	protected JTable shots = new JTable();
	protected JTable receivers = new JTable();

	public SummaryTab(DataSource2 workspace, String name, DataKind kind)
		{
		super(JSplitPane.VERTICAL_SPLIT);
		this.workspace = workspace;
		this.name = name;
		this.kind = kind;
		try
			{
			AppContext context = AppContext.getInstance();
			shots.setModel(AppContext.tableModel(context.shotTable()));
			receivers.setModel(AppContext.tableModel(context.receiverTable()));
			setTopComponent(new JScrollPane(shots));
			setBottomComponent(new JScrollPane(receivers));
			// A weight of 0.5 gives each half an equal share of any extra height when the pane
			// grows.
			setResizeWeight(0.5);
			}
		catch (Exception e) { ExceptionMonitor.add(e); }
		}
	}
