/*
 * Builds a tabbed pane holding options, log and about panels plus a scrolling list of change-log
 * entries. It also acts as a ChartDataSource whose name, description and id come from the same
 * title array, and it always reports itself available. Tabs are added using titles[0], [1], [3]
 * and then [2], so the change-log tab comes last. If construction fails, a stack trace is printed
 * and the tabs added up to that point remain.
 */
package com.BrasaLin;

import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.ListModel;

import com.SoldeBex.Shared.ChangeLog_Flatirons;

public class TabbedPanel extends JTabbedPane implements ChartDataSource {

	@Override
	public String name() {
		return titles[5];
	}

	@Override
	public String description() {
		return titles[4];
	}

	@Override
	public String id() {
		// Returns the same string as description().
		return titles[4];
	}


	@Override
	public boolean isAvailable() {
		return true;
	}

	private static final String[] titles = new String[] { 
		decode(""),
		decode(""),
		
		decode(""),
		
		decode(""),
		decode(""),
		decode(""),
	};

	public TabbedPanel() {
		try {
			this.addTab(titles[0], new OptionsPanel());
			this.addTab(titles[1], new LogPanel());
			this.addTab(titles[3], new AboutTab());

			JList list = new JList();
            ListModel listModel = ChangeLog_Flatirons.singleton().getListModel();
            // The JList uses the singleton's own model object, not a copy of its entries.
            list.setModel(listModel);
                        
            JScrollPane scrollPane = new JScrollPane();
			scrollPane.getViewport().setView(list);

			this.addTab(titles[2], scrollPane);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// XOR-decodes a title with a repeating five-value key
	private static String decode(String s) {
		char[] cs = s.toCharArray();
		for (int i = 0; i < cs.length; i++) {
			int key;
			switch (i % 5) {
				case 0: key = 50; break;
				case 1: key = 8; break;
				case 2: key = 47; break;
				case 3: key = 111; break;
				default: key = 63; break;
			}
			// Index 8 takes 8 % 5 = 3, so key 111.
			cs[i] = (char) (cs[i] ^ key);
		}
		return new String(cs).intern();
	}
}
