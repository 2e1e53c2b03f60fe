package com.BrasaLin;

import com.SoldeBex.Application.Environment;
import com.SoldeBex.Shared.ChangeLog_Flatirons;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

/** The about tab of the help pane (HelpTabbedPane): the program's version and date, and the environment it runs in. */
public class AboutTab extends JPanel
	{
	public AboutTab()
		{
		super(new BorderLayout());
		try
			{
			ChangeLog_Flatirons log = ChangeLog_Flatirons.singleton();
			add(new JLabel(log.currentVersion() + " " + log.currentDate()), BorderLayout.NORTH);
			add(new JLabel(Environment.print()), BorderLayout.CENTER);
			}
		catch (Exception e) { ExceptionMonitor.add(e); }
		}
	}
