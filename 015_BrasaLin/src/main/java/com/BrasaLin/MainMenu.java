package com.BrasaLin;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

import com.DataTable2;
import com.ErrorHandler;
import com.Navigator;
import com.OutputFolder;
import com.RenderContext;
import com.Workbench;

/**
 * The main menu
 */
public class MainMenu implements ActionListener {
	/**
	 * The menu added to the main menu bar
	 */
	protected JMenu menu = new JMenu(strings[3]);

	protected JMenuItem openItem;

	protected JMenuItem saveItem;

	protected JMenuItem printItem;

	protected JMenuItem exportItem;

	protected JMenuItem helpItem;

	protected JMenuItem runItem;

	protected JMenuItem exitItem;

	protected JMenuItem aboutItem;
	
	protected JMenuItem source;

	
	public MainMenu(JMenuBar menuBar) {
		try {
			// Define the initial menu structure
			menuBar.add(menu);

			// Define the menu items and add them
			openItem = createItem(menu, strings[0]);
			saveItem = createItem(menu, strings[2]);
			menu.addSeparator();
			exitItem = createItem(menu,strings[1]);
		}
		catch (Exception e) {
			ErrorHandler.report(e);
		}
	}
	
	/**
	 * Convenience method to create JMenuItem with provided text and
	 * add to the provided menure.  Also, adds the newly created menu
	 * items to this as an ActionListener
	 * @param menure The menure containing the new Item.
	 * @param text The text to include in the Item.
	 * @return The newly created JMenuItem.
	 */
	protected JMenuItem createItem(JMenu menure, String text) {
		try {
			JMenuItem item = new JMenuItem(text);
			menure.add(item);
			item.addActionListener(this);
			return item;
		}
		catch (Exception e) {
			ErrorHandler.report(e);
		}
		return null;
	}

	protected void raiseError() throws Exception {
		try {
			throw new Exception(strings[10]);
		}
		catch (Exception e) {
			ErrorHandler.report(e);
		}
	}
	
	
	/**
	 * Extract data to a file.
	 */
	protected void exportData() {
		try {
			// Determine the folder to receive the exported data.
			String exportPath = OutputFolder.choose();
			
			// Load the first record to obtain the point count.
			DataTable2 testDescriptions = AppContext2.getInstance().getTestTable();
			int testIndexFile = testDescriptions.findColumn(strings[12]);
			int testRecordIndex = testDescriptions.getInt(0,testIndexFile);
			RenderContext inputContext = new RenderContext();
			AppContext2.getInstance().loadRecord(inputContext,testRecordIndex,true);
			int testPointCount = inputContext.getRow(0).getHeader().getPointCount();
			
			// Export at most 100 records.
			int rowCount = Math.min(100,testDescriptions.getRowCount());
			
			// Initialize the export file, beginning with the header.
			ExportWriter writer = new ExportWriter(exportPath,testPointCount);
			writer.writeHeader(strings[11],strings[12],rowCount);
			
			// Write the records to the export file
			for (int rowIndex=0; rowIndex<rowCount; rowIndex++) {
				int record = testDescriptions.getInt(rowIndex,testIndexFile);
				try {
					AppContext2.getInstance().loadRecord(inputContext,record,true);
					writer.writeRecord(inputContext,record,-9999,-9999);
					System.out.println(String.format(strings[13], rowIndex, testDescriptions.getRowCount()));
				}
				catch (Exception e) {
					throw e;
				}
			}
			
			// Finish the export.
			writer.finish();
		}
		catch (Exception e) {
			ErrorHandler.report(e);
		}
	}
	
	
	protected void onCancel() {
		// Do nothing.
	}
	
	/**
	 * Describes the action method on an ActionEvent e
	 * @param e The triggering ActionEvent
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			Navigator controller = Workbench.getInstance().getNavigator();
			// Specify the action method for each menu item
			if (this.source == e.getSource()) {
				onCancel();
			}
			else if (aboutItem==e.getSource()) {
				exportData();
			}
			else if (runItem==e.getSource()) {
				controller.openPanel(RunPanel.class.getName(), strings[8],strings[8],true);
			}
			else if (helpItem==e.getSource()) {
				controller.openPanel(HelpPanel.class.getName(), strings[9],strings[9],true);
			}
			else if (exitItem==e.getSource()) {
				controller.openPanel(ExitPanel.class.getName(), strings[7],strings[7],true);
			}
			else if (saveItem==e.getSource()) {
				controller.openPanel(SavePanel.class.getName(), strings[4],strings[4],true);
			}
			else if (openItem==e.getSource()) {
				controller.openPanel(OpenPanel.class.getName(), strings[6],strings[6],true);
			}
			else if (this.exportItem==e.getSource()) {
				controller.openPanel(ExportPanel.class.getName(), strings[5],strings[5],true);
			}
		}
		catch (Exception ex) {
			ErrorHandler.report(ex);
		}
	}
	
	/**
	 * String table for protection
	 */
	private static final String[] strings;
	static {
		String[] es = new String[14];
		int q=0;
		int m=-1;
		String s = "";
		while (true) {
		char[] cs = s.toCharArray();
		int x=cs.length;
		for (int p=0;x>p;p++) {
		int i =0;
		switch(p%5) {
		case 0:
			i=34;
			break;
		case 1:
			i=37;
			break;
		case 2:
			i=58;
			break;
		case 3:
			i=57;
			break;
		default:
			i=113;
		}
		cs[p] =(char)(cs[p]^i);
		}

		String t= new String(cs);
		t=t.intern();
		switch (m) {
		case 0:
			es[q]=t;s="";
			m=1;q=2;
			continue;
		case 1:
			es[q]=t;s="";
			m=2;q=3;
			continue;
		case 2:
			es[q]=t;s="";
			m=3;q=4;
			continue;
		case 3:
			es[q]=t;s="";
			m=4;q=5;
			continue;
		case 4:
			es[q]=t;s="";
			m=5;q=6;
			continue;
		case 5:
			es[q]=t;s="";
			m=6;q=7;
			continue;
		case 6:
			es[q]=t;s="";
			m=7;q=8;
			continue;
		case 7:
			es[q]=t;s="";
			m=8;q=9;
			continue;
		case 8:
			es[q]=t;s="";
			m=9;q=10;
			continue;
		case 9:
			es[q]=t;s="";
			m=10;q=11;
			continue;
		case 10:
			es[q]=t;s="";
			m=11;q=12;
			continue;
		case 11:
			es[q]=t;s="";
			m=12;q=13;
			continue;
		case 12:
			es[q]=t;  strings=es;
			break;
		default:
			es[q]=t;s="";
			m=0;q=1;
			continue;
		}
		break;
		}
	}
}
