/*
 * Builds an analysis menu on the given menu bar and routes clicks on its items to the shared
 * application context. The constructor always attaches the menu. It adds items only when the
 * restricted flag is off, and adds the load, reset and parameters items only in advanced mode, so
 * items not built stay null. Every item registers this object as its listener, and actionPerformed
 * tells the items apart by comparing the event source with the stored fields.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.SharedApplicationData;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class AnalysisMenu implements ActionListener
{
	/**
	 * The title comes from the static string table, which is filled when the class loads and so is
	 * ready before this instance field is set.
	 */
	protected JMenu m_menu = new JMenu(strings[4]);
	protected JMenuItem m_parametersItem;
	protected JMenuItem m_loadItem;
	protected JMenuItem m_resetItem;
	protected JMenuItem m_printItem;
	protected JMenuItem m_closeItem;

	public AnalysisMenu(JMenuBar menuBar)
	{
		try
		{
			menuBar.add(m_menu);

			if (ApplicationFlags.restricted == false)
			{
				if (AppContext.instance().isAdvancedMode())
					{
					m_loadItem = createItem(m_menu, strings[3]);
					m_resetItem = createItem(m_menu, strings[2]);
					m_menu.addSeparator();
					m_parametersItem = createItem(m_menu, strings[5]);

					m_menu.addSeparator();
					}
				m_printItem = createItem(m_menu, strings[1]);
				m_closeItem = createItem(m_menu, strings[0]);
				m_menu.addSeparator();
			}

		}
		catch  (Exception e) {ExceptionMonitor.add(e);}
	}
	protected JMenuItem createItem(JMenu rootMenu, String name)
	{
		// Stays null if building or adding the item throws; the exception goes to
		// ExceptionMonitor, and the caller stores the null.
		JMenuItem retval = null;
		try
		{
			retval = new JMenuItem(name);
			rootMenu.add(retval);
			// Binding this object as listener is what lets actionPerformed receive the click and
			// match it against the stored item fields.
			retval.addActionListener(this);
		}
		catch  (Exception e) {ExceptionMonitor.add(e);}
		return retval;
	}
	private static final String[] strings = new String[]
	{
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
	};

	// XOR-decodes an embedded string with a repeating five-value key
	private static String decode(String encoded)
	{
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			// Each character is XORed with one of five values chosen by its position modulo 5; for
			// example, index 7 gives 7 % 5 = 2 and so key 109.
			switch (i % 5)
			{
				case 0:
					key = 95;
					break;
				case 1:
					key = 14;
					break;
				case 2:
					key = 109;
					break;
				case 3:
					key = 10;
					break;
				default:
					key = 100;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		// Interning makes equal decoded strings share one canonical instance.
		return new String(chars).intern();
	}

	public void actionPerformed(ActionEvent event)
	{
		try
		{
			SharedApplicationData.singleton().getComponentManager();
			// Uses reference identity; an item that was never created is null, so no event source
			// can match it.
			if (event.getSource() == m_parametersItem)
			{
				CalibrationDialog dialog = new CalibrationDialog(null, strings[5], strings[11], strings[12], strings[13], strings[8]);
				dialog.setDescription(strings[9]);
				// A dismissed dialog returns here, so no settings object is built and the current
				// settings stay unchanged.
				if (!dialog.accepted) return;
				// A fresh settings object is filled from the four dialog fields at indexes 0 to 3
				// before it is handed to the context in one call.
				SimulationSettings settings = new SimulationSettings();
				settings.velocityConstant = dialog.getValue(0, 2000, 200, 12000);
				settings.stretch = dialog.getValue(1, 100, 25, 2000);
				settings.timeShift = dialog.getValue(2, 0, 0, 50000.0);
				settings.ceiling = dialog.getValue(3, 20000.0, 0, 50000.0);
				AppContext.instance().applySettings(settings);
			}
			else if (event.getSource() == m_resetItem)
				AppContext.instance().reset();
			else if (event.getSource() == m_closeItem)
				AppContext.instance().close();
			else if (event.getSource() == m_printItem)
			{
				// The task is queued before start is called, so start sees it; the load branch
				// differs only in the two strings given to the task.
				TraceSortTask task = new TraceSortTask(strings[7], null);
				AppContext.instance().addTask(task);
				AppContext.instance().start();
			}
			else if (event.getSource() == m_loadItem)
			{
				TraceSortTask task = new TraceSortTask(strings[6], strings[10]);
				AppContext.instance().addTask(task);
				AppContext.instance().start();
			}
		}
		catch (Exception e) {ExceptionMonitor.add(e);}
	}
}
