package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import javax.swing.JFileChooser;

/** Asks for the folder of the project to open or start; path stays null when cancelled. */
public class NewProjectDialog
{
	public String path = null;

	public NewProjectDialog()
	{
		try
		{
			JFileChooser chooser = new JFileChooser(AppContext.getInstance().getDataDirectory());
			chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			if (chooser.showDialog(AppContext.getInstance().getMainFrame(), null) == JFileChooser.APPROVE_OPTION)
				path = chooser.getSelectedFile().getAbsolutePath();
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
}
