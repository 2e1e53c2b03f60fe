/*
 * Builds a panel holding a read-only, scrollable text area with Environment.XT_VERSION on the
 * first line and Environment.print() below it.
 */
package com.BrasaLin;

import com.SoldeBex.Application.Environment;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/** Shows the program's version and the machine it runs on. */
public class AboutComponent extends JPanel
{
	public AboutComponent()
	{
		super(new BorderLayout());
		try
		{
			JTextArea text = new JTextArea(Environment.XT_VERSION + "\n" + Environment.print());
			text.setEditable(false);
			add(new JScrollPane(text), BorderLayout.CENTER);
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
}
