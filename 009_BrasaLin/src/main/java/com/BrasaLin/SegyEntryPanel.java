/*
 * Builds a vertical editor: a bevelled title, a gap, a grid of two column headers and three
 * labelled rows, then a status label. Each grid row shows the left and right components of an
 * EntryRow, and the panel passes itself to each row. reload takes three entries from the
 * DataSession's Segy_Dictionary through getEntry_Create and loads one into each row, and apply
 * asks the rows to write back in order. As a GenericObjectListener.Listener it runs validateInput
 * on each notification, and every public method logs exceptions to ExceptionMonitor.
 */
package com.BrasaLin;

import com.SoldeBex.Seismic.Segy.Segy_Dictionary;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Windows.Shared.GridLayoutWidget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

/**
 * Purpose: Panel to edit SEG-Y dictionary entries.
 *
 **/
public class SegyEntryPanel extends LinearLayoutWidget implements EditorWidget, GenericObjectListener.Listener
{
	/**
	 * Set once in the constructor; reload reads its dictionary again on every call.
	 */
	protected DataSession context;

	/**
	 * Starts as a single space so the label keeps a line's height before any status text.
	 */
	protected JLabel statusLabel = new JLabel(" ");

	/**
	 * Each row edits one dictionary entry; reload loads them from keys 6, 7 and 8 of strings.
	 */
	protected EntryRow firstRow;
	protected EntryRow secondRow;
	protected EntryRow thirdRow;

	/**
	 * Decoded once at class load: 1 is the title, 3 and 4 are the column headers, 0, 2 and 5 are
	 * the row labels, and 9 with 6 to 8 are the lookup keys in reload.
	 */
	private static final String[] strings = {decode(new char[] {}), decode(new char[] {}), decode(new char[] {}), 
			decode(new char[] {}), decode(new char[] {}), decode(new char[] {}), decode(new char[] {}), 
			decode(new char[] {}), decode(new char[] {}), decode(new char[] {})};

	/**
	 * Constructor
	 */
	public SegyEntryPanel(DataSession inContext)
	{
		super(LinearLayoutWidget.Direction.Vertical, 3, null);

		try
		{	
			this.context = inContext;
		
			// A null context throws on this read, and the exception is logged, leaving the rows
			// null, so later apply and reload calls fail and are logged too.
			@SuppressWarnings("unused")
			Segy_Dictionary dictionary = this.context.dictionary;
	
			//Title
			int strIndex = 1;
			String label = null;
			label = strings[strIndex];
			JLabel tempLabel = new JLabel(label);
			tempLabel.setBorder(BorderFactory.createRaisedBevelBorder());
			addComponent(tempLabel, 0);
	
			createGapLabel(30);
	
			// The rows must exist before the grid is filled, because their components are placed
			// in it below.
			this.firstRow = new EntryRow(this);
			this.secondRow = new EntryRow(this);
			this.thirdRow = new EntryRow(this);
	
			//Header
			GridLayoutWidget gridWidget = createGridLayoutWidget(0, 0);
			// Grid row 0 holds only the headers, in columns 1 and 2; rows 1 to 3 put a label in
			// column 0 beside each EntryRow's two components.
			int row = 0;
			gridWidget.addComponent(new JLabel(strings[3]), row, 1, 1, 8);
			gridWidget.addComponent(new JLabel(strings[4]), row, 2, 1, 8);
			row++;
			gridWidget.addComponent(new JLabel(strings[0]), row, 0, 1, 1);
			gridWidget.addComponent(this.firstRow.leftComponent, row, 1, 1, 8);
			gridWidget.addComponent(this.firstRow.rightComponent, row, 2, 1, 8);
			row++;
			gridWidget.addComponent(new JLabel(strings[2]), row, 0, 1, 1);
			gridWidget.addComponent(this.secondRow.leftComponent, row, 1, 1, 8);
			gridWidget.addComponent(this.secondRow.rightComponent, row, 2, 1, 8);
			row++;
			gridWidget.addComponent(new JLabel(strings[5]), row, 0, 1, 1);
			gridWidget.addComponent(this.thirdRow.leftComponent, row, 1, 1, 8); 
			gridWidget.addComponent(this.thirdRow.rightComponent, row, 2, 1, 8);
	
			addComponent(this.statusLabel, 0);
	
			addStretch(10);
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}

	@Override
	public GenericObjectListener getListener()
	{
		//Not Implemented
		return null;
	}

	@Override
	public void handleGenericObjectListener(Object sender, Object status)
	{
		try
		{
			// Notifications only trigger a validation pass, and its result is discarded.
			validateInput();
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}

	@Override
	public boolean validateInput()
	{
		return true;
	}

	@Override
	public void apply()
	{
		try
		{
			// Rows apply in order; if one throws, the rows after it are skipped and the error is
			// logged.
			this.firstRow.apply();
			this.secondRow.apply();
			this.thirdRow.apply();
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}

	@Override
	public void refresh()
	{
		//Do Nothing
	}

	@Override
	public void reload()
	{
		try
		{
			// The validation result is ignored, so loading goes ahead either way.
			validateInput();
	
			Segy_Dictionary dictionary = this.context.dictionary;
			// The first key is shared and the second key differs, so each row gets its own entry.
			this.firstRow.load(dictionary.getEntry_Create(strings[9], strings[6]));
			this.secondRow.load(dictionary.getEntry_Create(strings[9], strings[7]));
			this.thirdRow.load(dictionary.getEntry_Create(strings[9], strings[8]));
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}

	/**
	 * Same five-key XOR as the other panels but with different keys; it overwrites the given array
	 * and returns an interned string.
	 */
	private static String decode(final char[] cs) {
		char[] charArray = cs;
		for (int length = cs.length, i = 0; length > i; ++i) {
			switch(i%5) {
			case 0: { charArray[i] ^= ']'; break; }
			case 1: { charArray[i] ^= 'n'; break; }
			case 2: { charArray[i] ^= 'Q'; break; }
			case 3: { charArray[i] ^= 18; break; }
			default: { charArray[i] ^= 'H'; }
			}
		}
		return new String(charArray).intern();
	}
}
