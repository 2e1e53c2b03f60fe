/*
 * A tabbed pane that also serves as a ChartDataSource, holding options, log and summary panels
 * plus a scrolling list of change-log entries. Tab titles and the source's name, id and
 * description all come from a string table built once when the class loads. If construction
 * throws, the stack trace is printed and any tabs already added stay in place.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ChangeLog_Flatirons;

import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

public class LogTabbedPane
	extends JTabbedPane
	implements ChartDataSource
{

	/**
	 * Six-entry text table, filled once by the static block below and read by index everywhere
	 * else.
	 */
	private static final String[] strings;

	// XOR-decodes the string table
	static
	{
		// The step runs from -1 to 4. Each pass XORs the characters with a five-key cycle picked
		// by position mod 5, interns the result and stores it in slot index. The switch then moves
		// to the next slot, so step -1 fills slot 0 and step 4 fills slot 5, publishes the array
		// and leaves the loop.
		String[] decoded = new String[6];
		String[] target = decoded;
		int index = 0;
		String encoded = "";
		int step = -1;
		while (true)
		{
			int current = step;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			char[] buffer = chars;
			for (int pos = 0; (length = length) > pos; pos++)
			{
				char[] work = buffer;
				int at = pos;
				char c = work[at];
				int key;
				switch (pos % 5)
				{
					case 0:
						key = 55;
						break;
					case 1:
						key = 124;
						break;
					case 2:
						key = 95;
						break;
					case 3:
						key = 48;
						break;
					default:
						key = 90;
						break;
				}
				work[at] = (char) (c ^ key);
			}
			String value = new String(buffer).intern();
			int decodedLength = length;
			switch (current)
			{
				case 0:
					target[index] = value;
					target = decoded;
					index = 2;
					encoded = "";
					step = 1;
					continue;
				case 1:
					target[index] = value;
					target = decoded;
					index = 3;
					encoded = "";
					step = 2;
					continue;
				case 2:
					target[index] = value;
					target = decoded;
					index = 4;
					encoded = "";
					step = 3;
					continue;
				case 3:
					target[index] = value;
					target = decoded;
					index = 5;
					encoded = "";
					step = 4;
					continue;
				case 4:
					target[index] = value;
					strings = decoded;
					break;
				default:
					target[index] = value;
					target = decoded;
					index = 1;
					encoded = "";
					step = 0;
					continue;
			}
			break;
		}
	}


	@Override
	public String name() { return strings[5]; }

	@Override
	public String description() { return strings[0]; }

	/**
	 * The id returns the same entry as the description.
	 */
	@Override
	public String id() { return strings[0]; }

	@Override
	public boolean isAvailable() { return true; }

	public LogTabbedPane()
	{
		try
		{
			addTab(strings[4], new OptionsPanel());
			addTab(strings[2], new LogPanel());
			addTab(strings[1], new SummaryPanel2());
			JList logList = new JList();
			// Sharing the singleton's list model means the list shows that model's entries rather
			// than a copy.
			logList.setModel(ChangeLog_Flatirons.singleton().getListModel());
			JScrollPane logPane = new JScrollPane();
			logPane.getViewport().setView(logList);
			addTab(strings[3], logPane);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

}
