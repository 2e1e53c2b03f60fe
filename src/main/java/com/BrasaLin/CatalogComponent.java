/*
 * Shows, in a scrolling list, the sorted names of the entries in the project folder given by
 * AppContext; refresh rebuilds the list from scratch, and the constructor calls it once.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.BorderLayout;
import java.io.File;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/** Lists the files of the project's folder. */
public class CatalogComponent extends JPanel
{
	protected DefaultListModel<String> files = new DefaultListModel<String>();

	public CatalogComponent()
	{
		super(new BorderLayout());
		try
		{
			add(new JScrollPane(new JList<String>(files)), BorderLayout.CENTER);
			refresh();
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}

	public void refresh()
	{
		files.clear();
		File[] list = new File(AppContext.getInstance().projectPath()).listFiles();
		// listFiles gives null when the path is not a folder or cannot be read, so the list is
		// left empty.
		if (list == null) return;
		java.util.Arrays.sort(list);
		for (File f : list)
			files.addElement(f.getName());
	}
}
