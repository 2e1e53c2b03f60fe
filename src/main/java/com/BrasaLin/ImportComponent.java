/*
 * Embeds a multi-select file chooser; when the user approves, each selected file is copied under
 * its own name into the project folder and the views are refreshed.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.swing.JFileChooser;
import javax.swing.JPanel;

/** Copies the files the user chooses into the project's folder. */
public class ImportComponent extends JPanel implements ActionListener
{
	protected JFileChooser chooser = new JFileChooser();

	public ImportComponent()
	{
		super(new BorderLayout());
		try
		{
			chooser.setMultiSelectionEnabled(true);
			chooser.addActionListener(this);
			add(chooser, BorderLayout.CENTER);
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		try
		{
			// Cancel and other chooser commands are ignored.
			if (!JFileChooser.APPROVE_SELECTION.equals(e.getActionCommand())) return;
			importFiles(chooser.getSelectedFiles());
		}
		catch (Exception x)
		{
			ExceptionMonitor.add(x);
		}
	}

	public void importFiles(File[] files) throws Exception
	{
		String dir = AppContext.getInstance().projectPath();
		// REPLACE_EXISTING overwrites a project file of the same name; a failing copy throws and
		// stops the loop, leaving earlier files copied and the views not refreshed.
		for (File f : files)
			Files.copy(f.toPath(), new File(dir, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		AppContext.getInstance().refreshViews();
	}
}
