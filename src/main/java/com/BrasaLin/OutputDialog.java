package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.io.File;
import java.util.Arrays;
import java.util.Date;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * The output of the open project: the files in its folder and in the folders below it
 * (what the project's saves and exports wrote), with size and time of change.
 */
public class OutputDialog extends JDialog
{
	protected JTable table;

	public OutputDialog()
	{
		super(AppContext.getInstance().getMainFrame(), "", false);
		try
		{
			table = new JTable(outputModel(new File(AppContext.getInstance().projectPath())));
			getContentPane().add(new JScrollPane(table));
			pack();
			setLocationRelativeTo(getOwner());
			setVisible(true);
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}

	/** One row a file below [folder]: path relative to it, bytes, time of change; sorted by path. */
	public static DefaultTableModel outputModel(File folder)
	{
		DefaultTableModel model = new DefaultTableModel(new Object[] { "", "", "" }, 0);
		addFiles(model, folder, "");
		return model;
	}

	protected static void addFiles(DefaultTableModel model, File folder, String prefix)
	{
		File[] files = folder.listFiles();
		if (files == null) return;
		Arrays.sort(files);
		for (File file : files)
		{
			if (file.isDirectory())
				addFiles(model, file, prefix + file.getName() + File.separator);
			else
				model.addRow(new Object[] { prefix + file.getName(), file.length(), new Date(file.lastModified()) });
		}
	}
}
