/*
 * Tabbed pane with options, table-column, log and change-log tabs, which also reports itself as a
 * chart data source that is always available. Its name and description come from a fixed text
 * table filled when the class loads.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ChangeLog_Flatirons;

import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

public class InfoTabbedPane extends JTabbedPane
				implements ChartDataSource
{
    private static final String[] strings;

    // -- decode the string table
    static {
	String[] encoded={"","","","","",""};
	strings=new String[encoded.length];
	for(int n=0;n<encoded.length;++n)
	{
	    char[] cs=encoded[n].toCharArray();
	    for(int i=0;i<cs.length;++i)
	    {
		int key;
		switch(i%5)
		{
		case 0: key=67; break;
		case 1: key=124; break;
		case 2: key=37; break;
		case 3: key=120; break;
		default: key=126; break;
		}
		cs[i]=(char)(cs[i]^key);
	    }
	    strings[n]=new String(cs).intern();
	}
    }

    //-- ChartDataSource ------------------------------------------

    @Override
    public String description(){return strings[1];}
    @Override
    public String name(){return strings[0];}
    /**
     * id() and name() return the same text, strings[0].
     */
    @Override
    public String id(){return strings[0];}
    @Override
    public boolean isAvailable(){return true;}


    public InfoTabbedPane()
    {
    
	// Tabs are added in a fixed order; an exception stops the remaining tabs and is printed to
	// standard error instead of going to ExceptionMonitor.
	try
	{
		    addTab(strings[3], new OptionsPanel());
		    addTab(strings[2], new TableColumnWidget());
		    addTab(strings[5], new LogPanel());
	
		    //------------------------------------------------------------
		    // -- show the change log in a tab.
		    JList changeListDisplay=new JList();
		    // The list shows the change log's shared singleton list model directly, so it follows
		    // that model's contents.
		    changeListDisplay.setModel(ChangeLog_Flatirons.singleton().getListModel());
		    JScrollPane pane = new JScrollPane();
		    // The list sits in the scroll pane's viewport so a long change log can be scrolled.
		    pane.getViewport().setView(changeListDisplay);
	
		    addTab(strings[4], pane);
		    //------------------------------------------------------------
	}catch(Exception er1){
	    er1.printStackTrace();
	}
    }
}
