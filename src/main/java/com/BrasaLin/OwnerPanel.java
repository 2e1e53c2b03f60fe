/*
 * A vertical panel that edits three entries of the Segy_Dictionary held by its DictionaryHolder
 * source, with a title, a grid of three rows (a label, a HeaderEntryEditor's text field and its
 * type combo) and a status label. stop loads the rows from the dictionary, start applies them
 * back, and refresh reloads them when the panel has a source. Its labels and entry names come from
 * the strings table built when the class loads.
 */
package com.BrasaLin;

import com.SoldeBex.Seismic.Segy.Segy_Dictionary;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Windows.Shared.GridLayoutWidget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

public class OwnerPanel extends LinearLayoutWidget implements ProcessControl, GenericObjectListener.Listener {
	//Members
	//Source to gather entries from
	protected DictionaryHolder source;
	
	protected JLabel statusLabel = new JLabel(" ");
	
	protected HeaderEntryEditor firstRow;
	protected HeaderEntryEditor secondRow;
	protected HeaderEntryEditor thirdRow;
	
	public OwnerPanel(DictionaryHolder source) {
		super(Direction.Vertical, 3, null);
		this.owner = null;

		try {
			this.source = source;
			
			Segy_Dictionary owner = this.source.dictionary;
			
			//Title label at top
			{
				String text = strings[2];
				JLabel label = new JLabel(text);
				label.setBorder(BorderFactory.createRaisedBevelBorder());
				addComponent(label, 0);
				
				createGapLabel(30);
			}
			
			// The three editors take this panel as their owner and must exist before the grid
			// below places their text fields and combos.
			firstRow = new HeaderEntryEditor(this);
			secondRow = new HeaderEntryEditor(this);
			thirdRow = new HeaderEntryEditor(this);
			{
				GridLayoutWidget grid = createGridLayoutWidget(0, 0);
				// Row 0 holds only the headings over columns 1 and 2; rows 1 to 3 each put a label
				// in column 0 and one editor's field and combo beside it.
				int row = 0;
				grid.addComponent(new JLabel(strings[4]), row, 1, 1.0, 8.0);
				grid.addComponent(new JLabel(strings[3]), row, 2, 1.0, 8.0);
				row++;
				grid.addComponent(new JLabel(strings[1]), row, 0, 1.0, 1.0);
				grid.addComponent(firstRow.textField, row, 1, 1.0, 8.0);
				grid.addComponent(firstRow.typeCombo, row, 2, 1.0, 8.0);
				row++;
				grid.addComponent(new JLabel(strings[5]), row, 0, 1.0, 1.0);
				grid.addComponent(secondRow.textField, row, 1, 1.0, 8.0);
				grid.addComponent(secondRow.typeCombo, row, 2, 1.0, 8.0);
				row++;
				grid.addComponent(new JLabel(strings[0]), row, 0, 1.0, 1.0);
				grid.addComponent(thirdRow.textField, row, 1, 1.0, 8.0);
				grid.addComponent(thirdRow.typeCombo, row, 2, 1.0, 8.0);
			}
			//Status log on bottom
			{
				addComponent(statusLabel, 0);
			}
			
			addStretch(10);
		}
		catch(Exception e) {
			ExceptionMonitor.add(e);
		}
	}
	
	
	/** Owner of class: the panel this panel belongs to (a trace filter panel or an ensemble settings panel). */
	final LinearLayoutWidget owner;

	/** A panel belonging to a trace filter panel or an ensemble settings panel. */
	protected OwnerPanel(LinearLayoutWidget owner) {
		// A panel made this way gets no source and no row editors, so refresh leaves its rows
		// alone.
		super(Direction.Vertical, 3, null);

		this.owner = owner;
	}

	/** Refresh of a panel when one of its parts changes (OwnerChangeListener): its rows show the dictionary's entries again. */
	static void refresh(OwnerPanel panel) {
		try {
			// Only a panel with a source has rows to reload; stop refills them from the dictionary
			// before the panel is laid out and painted again.
			if(panel.source != null)
				panel.stop();
			panel.revalidate();
			panel.repaint();
		}
		catch(Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	public void handleGenericObjectListener(Object sender, Object message) {
		try {
			isActive();
		}
		catch(Exception e) {
			ExceptionMonitor.add(e);
		}
		
	}
	
	//*****Implement ProcessControl
	@Override
	public GenericObjectListener getListener() {
		//No single listener
		return null;
	}
	
	@Override
	public boolean isActive() {
		//Always active
		return true;
	}
		
	@Override
	public void start() {
		// Writes the rows in the order first, second, third; an exception at one row stops the
		// rest from being applied.
		try {
			//Apply all rows
			firstRow.apply();
			secondRow.apply();
			thirdRow.apply();
		}
		catch(Exception e) {
			ExceptionMonitor.add(e);
		}
	}
	
	@Override
	public void reset() {
		
	}
	
	@Override
	public void stop() {
		try {
			isActive();
			
			Segy_Dictionary container = source.dictionary;
			
			// All three entries share strings[8] as the first key and differ in the second
			// (strings[6], strings[7], strings[9]).
			firstRow.populate(container.getEntry_Create(strings[8], strings[6]));
			secondRow.populate(container.getEntry_Create(strings[8], strings[7]));
			thirdRow.populate(container.getEntry_Create(strings[8], strings[9]));
		}
		catch(Exception e) {
			ExceptionMonitor.add(e);
		}
	}
	
	private static final String[] strings;
	 //Decode string table
	 static
	 {
		 // Ten slots are filled in order: i starts at -1, so the first string lands in slot 0
		 // through default, each case k then fills slot k + 1, and case 8 ends the loop with slot
		 // 9.
		 String[] strs = new String[10];
		 String cur = "";
		 int i = -1;
		 decode:
		 while(true)
		 {
			 char[] chars = cur.toCharArray();
			 for(int j = 0, mod = 5, data[] = { 78, 56, 30, 90, 1 }; j < chars.length; j++)
				 chars[j] ^= data[j % mod];
			 String s = new String(chars).intern();
			 switch(i)
			 {
			case 0:
				strs[1] = s;
				cur = "";
				i++;
				continue;
			case 1:
				strs[2] = s;
				cur = "";
				i++;
				continue;
			case 2:
				strs[3] = s;
				cur = "";
				i++;
				continue;
			case 3:
				strs[4] = s;
				cur = "";
				i++;
				continue;
			case 4:
				strs[5] = s;
				cur = "";
				i++;
				continue;
			case 5:
				strs[6] = s;
				cur = "";
				i++;
				continue;
			case 6:
				strs[7] = s;
				cur = "";
				i++;
				continue;
			case 7:
				strs[8] = s;
				cur = "";
				i++;
				continue;
			case 8:
				strs[9] = s;
				break decode;
			default:
				strs[0] = s;
				cur = "";
				i++;
				continue;
			 } 
		 }
		 strings = strs;
	 }
}
