package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableModel;

/**
 * A titled table of rows (ResultTabsPanel: the logged exceptions); as a stack-trace table it shows
 * the selected row's whole trace below it.
 */
public class DetailsPanel extends JPanel
{
	protected final JTable table;
	protected final JTextArea details = new JTextArea(10, 60);
	protected final PanelType type;

	public DetailsPanel(TableModel model, String title, PanelType type)
	{
		super(new BorderLayout());
		this.type = type;
		table = new JTable(model);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		setBorder(BorderFactory.createTitledBorder(title));
		details.setEditable(false);
		if (type == PanelType.StackTraceTable)
		{
			// the last column (the whole trace) is shown below the table, not in it
			table.removeColumn(table.getColumnModel().getColumn(model.getColumnCount() - 1));
			add(new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(table), new JScrollPane(details)), BorderLayout.CENTER);
			table.getSelectionModel().addListSelectionListener(e -> showDetails());
		}
		else
		{
			add(new JScrollPane(table), BorderLayout.CENTER);
		}
	}

	/** The selected row's whole trace (the model's last column). */
	protected void showDetails()
	{
		try
		{
			int row = table.getSelectedRow();
			TableModel model = table.getModel();
			details.setText(row < 0 ? "" : String.valueOf(model.getValueAt(table.convertRowIndexToModel(row), model.getColumnCount() - 1)));
			details.setCaretPosition(0);
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
}
