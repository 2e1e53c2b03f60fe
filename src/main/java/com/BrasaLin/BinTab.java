/*
 * Shows the open project's bin grid, read from AppContext's grid conversion, as a two-column table
 * of label and value inside a scroll pane; the workspace, name and kind passed in are kept in
 * fields.
 */
package com.BrasaLin;

import com.SoldeBex.Math.Grid3D_Conversion;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/** The tab of a conflict view (ConflictTabbedPane) that shows the open project's bin grid: its origin, increments, bin sizes and angle. */
public class BinTab extends JPanel
	{
	protected DataSource2 workspace;
	protected String name;
	protected DataKind kind;
	protected JTable table = new JTable();

	public BinTab(DataSource2 workspace, String name, DataKind kind)
		{
		super(new BorderLayout());
		this.workspace = workspace;
		this.name = name;
		this.kind = kind;
		try
			{
			Grid3D_Conversion grid = AppContext.getInstance().gridConversion();
			// Both column headers are empty and the model starts with no rows; each addRow below
			// adds one labelled setting of the grid, in a fixed order.
			DefaultTableModel model = new DefaultTableModel(new Object[] { "", "" }, 0);
			model.addRow(new Object[] { Grid3D_Conversion.OriginX, grid.m_worldCoordAtOriginX });
			model.addRow(new Object[] { Grid3D_Conversion.OriginY, grid.m_worldCoordAtOriginY });
			model.addRow(new Object[] { Grid3D_Conversion.OriginInline, grid.m_inlineAtOrigin });
			model.addRow(new Object[] { Grid3D_Conversion.OriginCrossline, grid.m_crosslineAtOrigin });
			model.addRow(new Object[] { Grid3D_Conversion.InlineIncrement, grid.m_inlineIncrement });
			model.addRow(new Object[] { Grid3D_Conversion.CrosslineIncrement, grid.m_crosslineIncrement });
			model.addRow(new Object[] { Grid3D_Conversion.InlineSize, grid.m_inlineBinSize });
			model.addRow(new Object[] { Grid3D_Conversion.CrosslineSize, grid.m_crosslineBinSize });
			// Math.toDegrees treats inlineAngle() as radians, so the angle is shown in degrees.
			model.addRow(new Object[] { Grid3D_Conversion.Angle, Math.toDegrees(grid.inlineAngle()) });
			table.setModel(model);
			// The scroll pane is added only after every row is filled; if reading the grid throws,
			// the exception goes to ExceptionMonitor and the tab stays blank.
			add(new JScrollPane(table), BorderLayout.CENTER);
			}
		catch (Exception e) { ExceptionMonitor.add(e); }
		}
	}
