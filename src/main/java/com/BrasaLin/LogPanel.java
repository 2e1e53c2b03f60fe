/*
 * Lists the files of the Logs subfolder that SharedApplicationData names, sorted by name, in a
 * combo box and shows the chosen file's text, read as UTF-8, in a read-only text area below it.
 * The constructor fills the box and then shows the first selection. Each later choice in the box
 * runs the same reload through actionPerformed.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.SharedApplicationData;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/** Shows the program's logs: the files of the Logs folder in the user's folder, one at a time. */
public class LogPanel extends JPanel implements ActionListener
{
	protected JComboBox<String> fileBox = new JComboBox<String>();
	protected JTextArea textArea = new JTextArea(25, 80);
	protected File folder;

	public LogPanel()
	{
		super(new BorderLayout());
		try
		{
			folder = new File(SharedApplicationData.singleton().homeSubDirectory("Logs"));
			String[] names = folder.list();
			// folder.list() returns null when the folder is missing or cannot be listed; the box
			// then stays empty and the text area stays blank.
			if (names != null)
			{
				java.util.Arrays.sort(names);
				for (String name : names)
					fileBox.addItem(name);
			}
			textArea.setEditable(false);
			// The listener is added only after the items, so filling the box starts no reload; the
			// call at the end of the constructor does the first one.
			fileBox.addActionListener(this);
			add(fileBox, BorderLayout.NORTH);
			add(new JScrollPane(textArea), BorderLayout.CENTER);
			showSelected();
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}

	/** Shows the text of the chosen log file. */
	protected void showSelected() throws Exception
	{
		Object name = fileBox.getSelectedItem();
		// A null selection, or a name that is no longer a regular file, shows empty text instead
		// of throwing.
		File file = name == null ? null : new File(folder, name.toString());
		textArea.setText(file != null && file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "");
	}

	@Override
	public void actionPerformed(ActionEvent event)
	{
		try
		{
			showSelected();
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
}
