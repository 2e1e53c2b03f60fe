/*
 * Builds a vertical widget holding a tabbed pane with two tabs: a DataPanel bound to a
 * SurveySession, and a ConflictTabbedPane that shows the session's column manager as a stack-trace
 * table. The session is opened for the database name of the current AppContext. Field
 * initializers, including tabs, run after the super call but before the rest of the constructor
 * body, so tabs exists when it is added.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import javax.swing.JTabbedPane;

public class DataTabsWidget extends LinearLayoutWidget
{	
	protected SurveySession session;
	
	public DataTabsWidget()
	{
		super(LinearLayoutWidget.Direction.Vertical, 0, null);
		
		try
		{
			String host = AppContext.current().getDatabaseName();
			session = new SurveySession(host);
		
			addComponent(tabs, 10);
			
			DataSource2 dataSource = session.getColumnManager();
			
			traceTablePanel = new ConflictTabbedPane(
					dataSource,
					strings[0],
					DataKind.StackTraceTable);
			
			// If an earlier step throws, the remaining panels and tabs are skipped and the
			// exception goes to ExceptionMonitor, leaving the tab pane absent or partly filled.
			dataPanel = new DataPanel(session);
			
			tabs.addTab(strings[1], dataPanel);
			tabs.addTab(strings[2], traceTablePanel);
		}
		catch (Exception exception)
		{
			ExceptionMonitor.add(exception);
		}

	}
	
	protected JTabbedPane tabs = new JTabbedPane();
	
	protected ConflictTabbedPane traceTablePanel;
	
	protected DataPanel dataPanel;
	
	private static final String[] strings =
	{
		decode(""),
		decode(""),
		decode("")
	};
	
	/**
	 * Reverses the XOR masking applied to the string constants.
	 */
	private static String decode(String text)
	{
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int mask;
			switch (i % 5)
			{
				case 0:
					mask = 110;
					break;
				case 1:
					mask = 71;
					break;
				case 2:
					mask = 71;
					break;
				case 3:
					mask = 89;
					break;
				default:
					mask = 126;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}
}
