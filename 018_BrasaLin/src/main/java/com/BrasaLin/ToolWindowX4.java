package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.SharedApplicationData;

import java.awt.BorderLayout;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.WindowConstants;
import javax.swing.table.DefaultTableModel;

/** The information window of the main menu: the program's memory (MemoryMonitorWidget) above, and below it the machine, the Java
runtime and the folders the program uses. */
public class ToolWindowX4 extends JDialog
	{
	protected JTable table = new JTable();

	public ToolWindowX4()
		{
		super(AppContext.getInstance().getFrame());
		try
			{
			table.setModel(information());
			getContentPane().setLayout(new BorderLayout());
			getContentPane().add(new MemoryMonitorWidget(3), BorderLayout.NORTH);
			getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
			setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
			setSize(600, 400);
			setLocationRelativeTo(getOwner());
			setVisible(true);
			}
		catch (Exception e) { ExceptionMonitor.add(e); }
		}

	/** The name and value of each fact the window shows. */
	public static DefaultTableModel information()
		{
		DefaultTableModel model = new DefaultTableModel(new Object[] { "", "" }, 0);
		for (String key : new String[] { "os.name", "os.arch", "os.version", "java.version", "java.vendor", "java.home", "java.library.path", "user.name" })
			model.addRow(new Object[] { key, System.getProperty(key, "") });
		Runtime runtime = Runtime.getRuntime();
		model.addRow(new Object[] { "availableProcessors", runtime.availableProcessors() });
		model.addRow(new Object[] { "maxMemory", runtime.maxMemory() });
		model.addRow(new Object[] { "seismic.home", SharedApplicationData.singleton().homeDirectory() });
		model.addRow(new Object[] { "seismic.project", AppContext.getInstance().projectPath() });
		return model;
		}
	}
