/*
 * Collects runtime, memory, Echos library and folder checks into a two-column table model and
 * shows it in a dialog over the main frame. The constructor builds the model and displays the
 * window at once; any failure goes to the exception monitor, not the caller.
 */
package com.BrasaLin;

import com.BrasaLin.Echos.EchosLauncher;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.SharedApplicationData;

import java.io.File;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * What the program runs on: the Java runtime and system, its memory, the state of the Echos
 * library, and the folders of the program and of the open project (whether they exist).
 */
public class DiagnosticsDialog extends JDialog
{
	protected JTable table;

	public DiagnosticsDialog()
	{
		// The main frame owns the dialog, and the false flag makes it modeless, so the rest of the
		// program stays usable.
		super(AppContext.getInstance().getMainFrame(), "", false);
		try
		{
			table = new JTable(diagnosticsModel());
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

	/** Two columns: what was checked, what was found. */
	public static DefaultTableModel diagnosticsModel()
	{
		// Rows go in a fixed order: five system properties, four runtime figures, three Echos
		// library states, then the home and project folders.
		DefaultTableModel model = new DefaultTableModel(new Object[] { "", "" }, 0);
		for (String key : new String[] { "java.version", "java.vendor", "os.name", "os.arch", "java.library.path" })
			model.addRow(new Object[] { key, System.getProperty(key) });
		Runtime runtime = Runtime.getRuntime();
		model.addRow(new Object[] { "maxMemory", runtime.maxMemory() });
		model.addRow(new Object[] { "totalMemory", runtime.totalMemory() });
		model.addRow(new Object[] { "freeMemory", runtime.freeMemory() });
		model.addRow(new Object[] { "availableProcessors", runtime.availableProcessors() });
		model.addRow(new Object[] { "EchosLauncher.isLoaded", EchosLauncher.isLoaded() });
		model.addRow(new Object[] { "EchosLauncher.isReady", EchosLauncher.isReady() });
		Exception loadException = EchosLauncher.getLoadException();
		// A null load exception shows as an empty cell instead of failing on getMessage.
		model.addRow(new Object[] { "EchosLauncher.getLoadException", loadException == null ? "" : loadException.getMessage() });
		String home = SharedApplicationData.singleton().homeDirectory();
		// The path itself labels the row; the cell is true only for an existing directory.
		model.addRow(new Object[] { home, new File(home).isDirectory() });
		String project = AppContext.getInstance().projectPath();
		model.addRow(new Object[] { project, new File(project).isDirectory() });
		return model;
	}
}
