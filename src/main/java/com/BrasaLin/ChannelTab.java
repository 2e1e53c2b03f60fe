package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.BorderLayout;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/** The tab of the settings view (SettingsSplitPane) for a pattern file of the open project's folder: the file's text. */
public class ChannelTab extends JPanel
	{
	protected String setName;
	protected JTextArea text = new JTextArea();

	public ChannelTab(String setName)
		{
		super(new BorderLayout());
		this.setName = setName;
		try
			{
			File file = new File(AppContext.getInstance().projectPath() + setName);
			if (file.isFile())
				text.setText(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
			text.setEditable(false);
			add(new JScrollPane(text), BorderLayout.CENTER);
			}
		catch (Exception e) { ExceptionMonitor.add(e); }
		}
	}
