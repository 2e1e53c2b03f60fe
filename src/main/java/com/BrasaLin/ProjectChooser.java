package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Shared.SharedApplicationData;
import com.SoldeBex.Windows.Shared.GridLayoutWidget;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Arrays;

import javax.swing.JComboBox;

/**
 * Chooses one of the statics projects (the folders of the program's statics project folder) in a
 * titled grid; its listeners hear of each change of the choice.
 */
public class ProjectChooser extends GridLayoutWidget implements ActionListener
{
	protected JComboBox<String> projectBox = new JComboBox<String>();
	protected GenericObjectListener listeners = new GenericObjectListener();

	public ProjectChooser(int insets, String title)
	{
		super(insets, title);
		try
		{
			File[] folders = new File(SharedApplicationData.staticsProjectPath()).listFiles();
			if (folders != null)
			{
				Arrays.sort(folders);
				for (File folder : folders)
					if (folder.isDirectory()) projectBox.addItem(folder.getName());
			}
			addComponent(projectBox, 0, 0, 0.0, 10.0);
			projectBox.addActionListener(this);
		}
		catch (Exception e) { ExceptionMonitor.add(e); }
	}

	public GenericObjectListener listener() { return listeners; }

	/** The name of the chosen project ("" while there is none). */
	public String getSelection()
	{
		Object item = projectBox.getSelectedItem();
		return item == null ? "" : item.toString();
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		try { listeners.broadcast(this, getSelection()); }
		catch (Exception ex) { ExceptionMonitor.add(ex); }
	}
}
