/*
 * Builds and shows the about dialog: the change log's current version and date on top, its entries
 * in a scrolling list, and Environment.print() at the bottom.
 */
package com.BrasaLin;

import com.SoldeBex.Application.Environment;
import com.SoldeBex.Shared.ChangeLog_Flatirons;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.BorderLayout;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;

/** The about dialog: the program's version and date, the environment it runs in, and the change log. */
public class AboutDialog2 extends JDialog
	{
	public AboutDialog2(Object parent, String title, JFrame frame, boolean modal)
		{
		super(frame, title, modal);
		try
			{
			ChangeLog_Flatirons log = ChangeLog_Flatirons.singleton();
			getContentPane().add(new JLabel(log.currentVersion() + " " + log.currentDate()), BorderLayout.NORTH);
			getContentPane().add(new JScrollPane(new JList<String>(log.getListModel())), BorderLayout.CENTER);
			getContentPane().add(new JLabel(Environment.print()), BorderLayout.SOUTH);
			// pack sizes the dialog before setLocationRelativeTo centres it over the frame;
			// setVisible comes last, and for a modal dialog it returns only when the dialog
			// closes.
			pack();
			setLocationRelativeTo(frame);
			setVisible(true);
			}
		catch (Exception e) { ExceptionMonitor.add(e); }
		}
	}
