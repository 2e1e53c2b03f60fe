/*
 * Tabbed pane offered as a `ChartDataSource` that always reports itself available. It holds four
 * tabs: an options panel, two column-sized tables, and a scrolling list bound to the change-log
 * singleton's list model. Tab titles and the name, description and id all come from a six-entry
 * static table; description and id return the same entry, and entry 0 is used only by `name`.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ChangeLog_Flatirons;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

public class TabbedSettingsPane extends JTabbedPane implements ChartDataSource
{

	public TabbedSettingsPane()
	{
	
		// A failure is printed to standard error rather than thrown, so any tabs added before it
		// remain and construction still completes.
		try
		{
		  addTab(strings[5], new OptionsPanel());
		  addTab(strings[3], new ColumnSizedTable2());
			addTab(strings[2], new ColumnSizedTable() );
		    
			JList list = new JList<>();
		
			list.setModel(ChangeLog_Flatirons.singleton().getListModel());

    		JScrollPane scrollPane = new JScrollPane();
    		// The list becomes the viewport's view, so it scrolls inside the tab.
    		scrollPane.getViewport().setView(list);
    		
			addTab(strings[4], scrollPane);
				
		} catch (Exception ex)
	    {
			ex.printStackTrace();
	    }
	
	}	
	
	
	@Override
	public String name() { return strings[0]; }
	@Override
	public String description() { return strings[1]; }
	/**
	 * Returns the same entry as `description`, so the id and description always match.
	 */
	@Override
	public String id() { return strings[1]; }
	
	@Override
	public boolean isAvailable()
	{
		return true;
		
	}
    private static final String[] strings;
    // Decodes the XOR-masked string table.
    static {
        // Six passes fill indices 0 through 5 in order; each pass moves `from` and `to` up by one
        // until the pass with `to` equal to 4 stores index 5 and breaks.
        final String[] shared = new String[6];
        int from = 0; int to = -1;
        String encoded = "";
        while (true) {
            final char[] array = encoded.toCharArray();
            for (int i = 0, alen = array.length; alen > i; i++) {
                switch (i % 5) {
                        case 0: { array[i] = (char) (array[i] ^ 8);  break; }
                        case 1: { array[i] = (char) (array[i] ^ 66); break; }
                        case 2: { array[i] = (char) (array[i] ^ 117);   break; }
                        case 3: { array[i] = (char) (array[i] ^ 14);  break; }
                        default:{ array[i] = (char) (array[i] ^ 66); break; }
                }
            }
            final String decrypt = new String(array).intern();
            switch (to) {
                case 0: { shared[from] = decrypt; from = 2; encoded = ""; to = 1; continue; }
                case 1: { shared[from] = decrypt; from = 3; encoded = ""; to = 2; continue; }
                case 2: { shared[from] = decrypt; from = 4; encoded = ""; to = 3; continue; }
                case 3: { shared[from] = decrypt; from = 5; encoded = ""; to = 4; continue; }
                case 4: { shared[from] = decrypt;                                break; }
                default:{ shared[from] = decrypt; from = 1; encoded = ""; to = 0; continue; }
            }
          
            break;
        }
        strings = shared;
    }

}
