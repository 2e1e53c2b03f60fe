/*
 * Shows three header entries from the Segy_Dictionary held by a DictionaryDocument, in a grid
 * between a bevelled title label and a status line. The constructor builds the layout once and
 * places each HeaderRow's label and value components in their own grid row. start() clears the
 * three rows and stop() fills them with entries fetched from the document's dictionary, so entries
 * appear only after stop() runs and are cleared again at the next start(). Exceptions in these
 * steps go to ExceptionMonitor instead of propagating.
 */
package com.BrasaLin;

import com.SoldeBex.Seismic.Segy.Segy_Dictionary;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Windows.Shared.GridLayoutWidget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

public class SegyHeaderWidget extends LinearLayoutWidget implements Listenable, GenericObjectListener.Listener {

	/**
	 * Held instead of the dictionary itself, so stop() reads the document's current dictionary
	 * each time it runs.
	 */
	protected DictionaryDocument dictionaryHolder;
	/**
	 * A single space rather than empty text keeps the label one line high before any status is
	 * shown, since an empty JLabel has no height.
	 */
	protected JLabel statusLabel = new JLabel(" ");
	protected HeaderRow row1;
	protected HeaderRow row2;
	protected HeaderRow row3;

	@Override
	public GenericObjectListener getListener() {
		return null;
	}

	@Override
	public boolean isRunning() {
		return true;
	}

	// Construction
	public SegyHeaderWidget(DictionaryDocument doc) {
		// Vertical stack with spacing 3; components added below appear top to bottom in call
		// order.
		super(Direction.Vertical, 3, null);
		try {
			dictionaryHolder = doc;
			Segy_Dictionary dict = dictionaryHolder.dictionary;

			String s = strings[3];
			JLabel label = new JLabel(s);
			label.setBorder(BorderFactory.createRaisedBevelBorder());
			addComponent(label, 0);

			createGapLabel(30);

			// The rows must exist before the grid is filled, because their components are placed
			// into it.
			row1 = new HeaderRow(this);
			row2 = new HeaderRow(this);
			row3 = new HeaderRow(this);

			// Grid row 0 holds column captions in columns 1 and 2; each later row puts a caption
			// in column 0, the HeaderRow's label component in column 1 and its value component in
			// column 2.
			GridLayoutWidget gw = createGridLayoutWidget(0, 0);
			int row = 0;
			gw.addComponent(new JLabel(strings[0]), row, 1, 1, 8);
			gw.addComponent(new JLabel(strings[2]), row, 2, 1, 8);

			++row;
			gw.addComponent(new JLabel(strings[1]), row, 0, 1, 1);
			gw.addComponent(row1.labelComponent, row, 1, 1, 8);
			gw.addComponent(row1.valueComponent, row, 2, 1, 8);

			++row;
			gw.addComponent(new JLabel(strings[5]), row, 0, 1, 1);
			gw.addComponent(row2.labelComponent, row, 1, 1, 8);
			gw.addComponent(row2.valueComponent, row, 2, 1, 8);

			++row;
			gw.addComponent(new JLabel(strings[4]), row, 0, 1, 1);
			gw.addComponent(row3.labelComponent, row, 1, 1, 8);
			gw.addComponent(row3.valueComponent, row, 2, 1, 8);

			addComponent(statusLabel, 0);

			addStretch(10);
		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}

	public void handleGenericObjectListener(Object object, Object arg) {
		try {
			isRunning();
		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}

	@Override
	public void refresh() {
	}

	@Override
	public void start() {
		try {
			// All three rows are cleared together, so no entry from an earlier stop() stays
			// visible.
			row1.reset();
			row2.reset();
			row3.reset();
		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}

	@Override
	public void stop() {
		try {
			isRunning();
			Segy_Dictionary dict = dictionaryHolder.dictionary;

			// Set the appropriate entries
			row1.setEntry(dict.getEntry_Create(strings[9], strings[8]));

			// All three lookups use strings[9] as the first key and differ only in the second, so
			// each row shows a different entry from the same group.
			row2.setEntry(dict.getEntry_Create(strings[9], strings[6]));

			row3.setEntry(dict.getEntry_Create(strings[9], strings[7]));

		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}

	}
	
	// -------------------------------------------------------------------------
	// Class string deobfuscation ...
	// -------------------------------------------------------------------------
	private static final int[] STRING_KEY = {
		0, 0, 0, 0, 0
	};
	
	/**
	 * Depends on STRING_KEY above it: static fields initialize in textual order, so moving this
	 * field above the key would run the decode before the key array is set.
	 */
	private static final String[] strings = 
		decodeStrings();
	
	private static String[] decodeStrings() 
	{
		// A small state machine fills the array: state -1 writes slot 0, states 0 to 7 write slots
		// 1 to 8, and state 8 writes slot 9 and returns, so each of the ten slots is written once,
		// in index order.
		String[] decoded = new String[10]; int slot = 0; int state = -1; String encoded = "";
		while(true)
		{
			char[] chars = encoded.toCharArray();
			// XOR each character with the rotating key
			for(int pos = 0; pos < chars.length; pos++)
			{
				chars[pos] = (char) (STRING_KEY[pos % STRING_KEY.length] ^ chars[pos]);
			}
			// Interned so equal strings share one instance.
			String text = new String(chars).intern();
			switch(state) 
			{
				case 0: decoded[slot] = text; slot = 2; encoded = ""; state = 1; break;
				case 1: decoded[slot] = text; slot = 3; encoded = ""; state = 2; break;
				case 2: decoded[slot] = text; slot = 4; encoded = ""; state = 3; break;
				case 3: decoded[slot] = text; slot = 5; encoded = ""; state = 4; break;
				case 4: decoded[slot] = text; slot = 6; encoded = ""; state = 5; break;
				case 5: decoded[slot] = text; slot = 7; encoded = ""; state = 6; break;
				case 6: decoded[slot] = text; slot = 8; encoded = ""; state = 7; break;
				case 7: decoded[slot] = text; slot = 9; encoded = ""; state = 8; break;
				case 8: decoded[slot] = text; return decoded;
				default: decoded[slot] = text; slot = 1; encoded = ""; state = 0; break;
			}
		}
	}
}
