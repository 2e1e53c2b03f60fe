package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Lists the shots of the open project by what identifies them (the CoordinateType): their number (the shot
 * table's first column) with their FFID and point number, their FFID, or their x and y. When editable the
 * values can be changed, and OK writes them back into the shot table.
 */
public class ComponentDialog extends JDialog implements ActionListener
{
	// labels and column names, empty like the rest of the program's labels
	private static final String[] LABELS = new String[] { "", "", "", "", "" };

	protected final boolean editable;
	protected final CoordinateType type;
	protected int[] columns;
	protected DefaultTableModel model;
	protected JTable table;
	protected JButton okButton = new JButton("OK");
	protected JButton cancelButton = new JButton("Cancel");

	public ComponentDialog(boolean editable, CoordinateType type)
	{
		super(AppContext.getInstance().getMainFrame(), LABELS[0], false);
		this.editable = editable;
		this.type = type;
	}

	/** The shot table's columns the type shows, after the shot number. */
	protected String[] columnNames()
	{
		switch (type)
		{
			case FFIDPointNumber:
				return new String[] { LABELS[1], LABELS[2] };
			case FFID:
				return new String[] { LABELS[1] };
			default:
				return new String[] { LABELS[3], LABELS[4] };
		}
	}

	/** Fills the list from the shot table and shows the dialog. */
	public void open()
	{
		try
		{
			Table_Abstract shots = AppContext.getInstance().shotTable();
			ArrayList<Integer> shown = new ArrayList<Integer>();
			shown.add(0);
			for (String name : columnNames())
			{
				int column = shots == null ? -1 : shots.column_indexOfColumn(name);
				if (column >= 0 && !shown.contains(column))
					shown.add(column);
			}
			columns = new int[shown.size()];
			model = new DefaultTableModel()
			{
				@Override
				public boolean isCellEditable(int row, int column)
				{
					return editable && column > 0;
				}
			};
			for (int c = 0; c < columns.length; c++)
			{
				columns[c] = shown.get(c);
				model.addColumn(shots == null ? "" : shots.column_name(columns[c]));
			}
			for (int row = 0; shots != null && row < shots.row_count(); row++)
			{
				Object[] values = new Object[columns.length];
				for (int c = 0; c < columns.length; c++)
					values[c] = shots.getString(row, columns[c]);
				model.addRow(values);
			}

			table = new JTable(model);
			JPanel buttons = new JPanel();
			buttons.add(okButton);
			okButton.addActionListener(this);
			if (editable)
			{
				buttons.add(cancelButton);
				cancelButton.addActionListener(this);
			}
			getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
			getContentPane().add(buttons, BorderLayout.SOUTH);
			pack();
			setLocationRelativeTo(getOwner());
			setVisible(true);
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}

	@Override
	public void actionPerformed(ActionEvent event)
	{
		try
		{
			if (editable && event.getSource() == okButton)
			{
				if (table.isEditing())
					table.getCellEditor().stopCellEditing();
				Table_Abstract shots = AppContext.getInstance().shotTable();
				for (int row = 0; row < model.getRowCount(); row++)
					for (int c = 1; c < columns.length; c++)
						shots.putString(row, columns[c], String.valueOf(model.getValueAt(row, c)));
				AppContext.getInstance().refreshViews();
			}
			dispose();
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
}
