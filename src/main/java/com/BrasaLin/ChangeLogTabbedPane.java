/*
 * Tabbed pane that also serves as a ChartDataSource and shows four tabs: an OptionsPanel, a
 * LogPanel, an AboutTab and a list backed by the ChangeLog_Flatirons list model. Its name,
 * description and id come from the decoded string table, with description and id returning the
 * same entry, and isAvailable always reports true.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ChangeLog_Flatirons;

import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

public class ChangeLogTabbedPane extends JTabbedPane implements ChartDataSource {
    private static final String[] strings;
	@Override
	public String name()
	{
		return ChangeLogTabbedPane.strings[4];
	}
	@Override
	public String description()
	{
		return ChangeLogTabbedPane.strings[5];
	}
	@Override
	public String id()
	{
		return ChangeLogTabbedPane.strings[5];
	}
	@Override
	public boolean isAvailable() 
	{
		return true;
	}
	public ChangeLogTabbedPane() {
        super();
        try {
            // Tabs get indexes 0 through 3 in this order; a failure while building one is only
            // printed, keeping the tabs added before it.
            this.addTab(ChangeLogTabbedPane.strings[3], new OptionsPanel());
            this.addTab(ChangeLogTabbedPane.strings[1], new LogPanel());
            this.addTab(ChangeLogTabbedPane.strings[0], new AboutTab());
            JList list = new JList();
            // The list shows whatever model the ChangeLog_Flatirons singleton returns from
            // getListModel.
            list.setModel(ChangeLog_Flatirons.singleton().getListModel());
            JScrollPane scrollPane = new JScrollPane();
            scrollPane.getViewport().setView(list);
            this.addTab(ChangeLogTabbedPane.strings[2], scrollPane);
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
	}
	
	// Decodes the XOR-masked string table.
	static {
        // Each entry is decoded by XORing its characters with a five-key cycle restarted per
        // entry, and the results are interned.
        String[] encoded = { "", "", "", "", "", "" };
        String[] decoded = new String[6];
        for (int index = 0; index < decoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int key;
                switch (pos % 5) {
                    case 0:
                        key = 29;
                        break;
                    case 1:
                        key = 83;
                        break;
                    case 2:
                        key = 39;
                        break;
                    case 3:
                        key = 12;
                        break;
                    default:
                        key = 76;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
            }
            decoded[index] = new String(chars).intern();
        }
        strings = decoded;
   }
}
