package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.ExceptionMonitor;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;

/**
 * The records of the open project: the rows of its shot table and of its receiver table, one tab each.
 */
public class RecordDialog extends JDialog
{
	protected JTabbedPane tabs = new JTabbedPane();

	public RecordDialog()
	{
		super(AppContext.getInstance().getMainFrame(), "", false);
		try
		{
			AppContext context = AppContext.getInstance();
			addTable(context.shotTable());
			addTable(context.receiverTable());
			getContentPane().add(tabs);
			pack();
			setLocationRelativeTo(getOwner());
			setVisible(true);
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}

	protected void addTable(Table_Abstract data) throws Exception
	{
		tabs.addTab(data == null ? "" : data.name(), new JScrollPane(new JTable(AppContext.tableModel(data))));
	}
}
