package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

/** Edits one row of the open project's shot table as a form: the spinner picks the row, a field per column;
a field's value goes back to the table when the user presses Enter in it. */
public class EditorFormPanel extends JPanel
	{
	protected final Table_Abstract table = AppContext.getInstance().shotTable();
	protected final JSpinner rowSpinner;
	protected final JTextField[] fields;

	public EditorFormPanel()
		{
		super(new BorderLayout());
		int rows = table == null ? 0 : table.row_count();
		int columns = table == null ? 0 : table.column_count();
		rowSpinner = new JSpinner(new SpinnerNumberModel(0, 0, Math.max(0, rows - 1), 1));
		fields = new JTextField[columns];
		JPanel form = new JPanel(new GridLayout(0, 2));
		for (int c = 0; c < columns; c++)
			{
			final int column = c;
			fields[c] = new JTextField(12);
			fields[c].addActionListener(e -> store(column));
			form.add(new JLabel(table.column_name(c)));
			form.add(fields[c]);
			}
		add(rowSpinner, BorderLayout.NORTH);
		add(new JScrollPane(form), BorderLayout.CENTER);
		rowSpinner.addChangeListener(e -> load());
		load();
		}

	protected void load()
		{
		try
			{
			int row = (Integer) rowSpinner.getValue();
			for (int c = 0; c < fields.length; c++)
				fields[c].setText(table.getString(row, c));
			}
		catch (Exception e) { ExceptionMonitor.add(e); }
		}

	protected void store(int column)
		{
		try { table.putString((Integer) rowSpinner.getValue(), column, fields[column].getText()); }
		catch (Exception e) { ExceptionMonitor.add(e); }
		}
	}
