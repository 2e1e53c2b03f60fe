package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.SharedApplicationData;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/** Shows the log of one kind (picks, traces) kept in the Logs folder of the user's folder, in a dialog of its own. */
public class LogViewer extends JDialog
	{
	protected JTextArea textArea = new JTextArea(25, 80);

	public LogViewer(ComponentKind kind, boolean modal)
		{
		super(SharedApplicationData.singleton().appFrame(), kind.name(), modal);
		try
			{
			File file = new File(SharedApplicationData.singleton().homeSubDirectory("Logs"), kind.name() + ".log");
			if (file.isFile())
				textArea.setText(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
			textArea.setEditable(false);
			getContentPane().add(new JScrollPane(textArea));
			pack();
			setLocationRelativeTo(getOwner());
			setVisible(true);
			}
		catch (Exception e) { ExceptionMonitor.add(e); }
		}
	}
