/*
 * Builds an analysis menu on a given menu bar and sends clicks on its items to the shared
 * AppContext instance. The constructor adds the menu. Only when Config.mode is 0 does it create
 * items, with labels taken from the static strings table, and the report, stop and setup items
 * appear only when the context reports itself extended. Every item has this object as its
 * listener, and actionPerformed tells the items apart by comparing the event source with the
 * stored fields. Failures are passed to ExceptionMonitor instead of being thrown.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.SharedApplicationData;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class AnalysisMenu implements ActionListener {
	
	

	/**
	 * The title is read from strings while instance fields are initialised; this works because the
	 * static block filled strings when the class was loaded, before any constructor runs.
	 */
	protected JMenu menu = new JMenu(strings[12]);
	protected JMenuItem setupItem, reportItem, stopItem;
	protected JMenuItem startItem, closeItem;
	
	
	public AnalysisMenu(JMenuBar menuBar) {
		
		try {
			
		menuBar.add(menu);

		// With a non-zero mode the menu is added with no items, and every item field stays null.
		if (Config.mode == 0) {
			
			// A context that is not extended gets only start and close; reportItem, stopItem and
			// setupItem then stay null.
			if (AppContext.getInstance().isExtended()) {
				reportItem = createMenuItem(menu, strings[13]);
				stopItem = createMenuItem(menu, strings[9]);
				menu.addSeparator();
				setupItem = createMenuItem(menu, strings[5]);
				menu.addSeparator();
			}
			
			startItem = createMenuItem(menu, strings[11]);
			closeItem = createMenuItem(menu, strings[10]);
			menu.addSeparator();
			
		}
		
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
		
	}
	
	/**
	 * Adds one labelled item to the given menu and registers this listener on it, so the item's
	 * clicks reach actionPerformed; on any exception it logs it and returns null.
	 */
	protected JMenuItem createMenuItem(JMenu menu, String label) {
		
		try {
			JMenuItem menuItem = new JMenuItem(label);
			menu.add(menuItem);
			menuItem.addActionListener(this);
			return menuItem;
		} catch (Exception e) {
			ExceptionMonitor.add(e);
			return null;
		}
		
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {

		try { 
			SharedApplicationData.singleton().getComponentManager();

			// --- Setup ---

			if (Config.mode == 0 && e.getSource() == setupItem) {

				CalibrationDialog dlg = new CalibrationDialog(null, strings[5], strings[2],
						strings[8], strings[6], strings[1]);
				dlg.open(strings[0]);
				// Cancelling leaves the context's current parameters untouched.
				if (!dlg.accepted)
					return; // cancel
				
				// Parameters are built and handed to the context only after the dialog was
				// accepted, one dialog field per parameter, read by index 0 to 3.
				AnalysisParameters ap = new AnalysisParameters();
				ap.windowSize = dlg.getValue(0, 2000, 200, 12000);
				ap.stepSize = dlg.getValue(1, 100, 25, 2000);
				ap.rangeStart = dlg.getValue(2, 0, 0, 50000);
				ap.rangeEnd = dlg.getValue(3, 20000, 0, 50000);
				AppContext.getInstance().setParameters(ap);
				
			}
			
			else if (Config.mode == 0 && e.getSource() == stopItem) {
						
				AppContext.getInstance().stop();

			}
				
			else if (Config.mode == 0 && e.getSource() == closeItem) {
				
				AppContext.getInstance().close();
				
			}
			
			// --- Start ---
		
			else if (Config.mode == 0 && e.getSource() == startItem) {
				
				// A new ChunkOwner is installed on the context before every run.
				ChunkOwner co = new ChunkOwner(strings[4], null);
				AppContext.getInstance().setOwner(co);
				AppContext.getInstance().run();
				

				
			// with a non-zero mode the setup item leads here
			} else if (e.getSource() == (Config.mode == 0 ? reportItem : setupItem)) {
				
				// Differs from the start branch only in the two labels given to ChunkOwner.
				ChunkOwner co = new ChunkOwner(strings[3], strings[7]);
				AppContext.getInstance().setOwner(co);
				AppContext.getInstance().run();
			
			} 
			
		} catch (Exception ex) { ExceptionMonitor.add(ex); }
		

	}
	
	private static final String strings[];
	
	static {
		// Each entry is decoded once, when the class loads, and kept at the same index, which the
		// menu code uses to pick labels.
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
		strings = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++)
			strings[i] = decode(encoded[i]);
	}
	
	// XOR with a repeating five-value key
	private static String decode(String text) {
		// Each character is XORed with the key picked by its position mod 5; position 7, for
		// example, gives 7 % 5 = 2 and the key 80. Applying the same key twice gives back the
		// input.
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0: key = 88; break;
				case 1: key = 67; break;
				case 2: key = 80; break;
				case 3: key = 7; break;
				default: key = 74; break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		// intern returns the pooled canonical instance of the decoded text.
		return new String(chars).intern();
	}
	
}
