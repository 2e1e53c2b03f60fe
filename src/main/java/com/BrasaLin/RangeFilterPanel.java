/*
 * Builds a vertical panel with a bevelled header, a three-row grid in which each row shows one
 * HeaderEditor's byte field and type combo, and a status label. writeEntries fetches three entries
 * from the shared Segy_Dictionary, all under the group labels[0], and binds one to each editor.
 * refresh only calls applyEdits on the three editors. Exceptions in either method are logged
 * through ExceptionMonitor instead of being thrown.
 */
package com.BrasaLin;

import com.SoldeBex.Seismic.Segy.Segy_Dictionary;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Windows.Shared.GridLayoutWidget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget.Direction;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

public class RangeFilterPanel extends LinearLayoutWidget implements Refreshable, GenericObjectListener.Listener
{
	public RangeFilterPanel(DictionaryHolder context)
	{
		super(Direction.Vertical, 3, null);
		try
		{
			this.context = context;
			Segy_Dictionary dictionary = this.context.dictionary;
			JLabel header = new JLabel(labels[9]);
			header.setBorder(BorderFactory.createRaisedBevelBorder());
			addComponent(header, 0);
			createGapLabel(30);
			// The editors start with a null entry, and writeEntries attaches their dictionary
			// entries later.
			firstRange = new HeaderEditor(null);
			secondRange = new HeaderEditor(null);
			thirdRange = new HeaderEditor(null);
			GridLayoutWidget grid = createGridLayoutWidget(0, 0);
			int row = 0;
			// The heading row fills only columns 1 and 2, above the byte fields and type combos,
			// and leaves column 0 empty above the row labels.
			grid.addComponent(new JLabel(labels[8]), row, 1, 1.0, 8.0);
			grid.addComponent(new JLabel(labels[4]), row++, 2, 1.0, 8.0);
			grid.addComponent(new JLabel(labels[5]), row, 0, 1.0, 1.0);
			grid.addComponent(firstRange.byteField, row, 1, 1.0, 8.0);
			grid.addComponent(firstRange.typeCombo, row++, 2, 1.0, 8.0);
			grid.addComponent(new JLabel(labels[6]), row, 0, 1.0, 1.0);
			grid.addComponent(secondRange.byteField, row, 1, 1.0, 8.0);
			grid.addComponent(secondRange.typeCombo, row++, 2, 1.0, 8.0);
			grid.addComponent(new JLabel(labels[7]), row, 0, 1.0, 1.0);
			grid.addComponent(thirdRange.byteField, row, 1, 1.0, 8.0);
			grid.addComponent(thirdRange.typeCombo, row, 2, 1.0, 8.0);
			addComponent(statusLabel, 0);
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
		return null;
	}

	@Override
	public boolean validateInput()
	{
		// This accepts every input, so the validateInput calls in writeEntries and in the listener
		// never stop anything.
		return true;
	}

	@Override
	public void refresh()
	{
		try
		{
			firstRange.applyEdits();
			secondRange.applyEdits();
			thirdRange.applyEdits();
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}

	@Override
	public void reset()
	{
		
	}

	@Override
	public void writeEntries()
	{
		try
		{
			validateInput();
			Segy_Dictionary dictionary = context.dictionary;
			// The editors take labels[3], labels[2] and labels[1] in that order, the reverse of
			// their order in the array.
			firstRange.setEntry(dictionary.getEntry_Create(labels[0], labels[3]));
			secondRange.setEntry(dictionary.getEntry_Create(labels[0], labels[2]));
			thirdRange.setEntry(dictionary.getEntry_Create(labels[0], labels[1]));
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}

	@Override
	public void handleGenericObjectListener(Object sender, Object eventName)
	{
		try
		{
			validateInput();
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}

	protected DictionaryHolder context;
	/**
	 * The single space gives the label a line of height before any message is set, because an
	 * empty JLabel has no text height.
	 */
	protected JLabel statusLabel = new JLabel(" ");
	protected HeaderEditor firstRange,secondRange,thirdRange;
	private static final String[] labels;
	static
	{
		String encoded[] = { "", "", "", "", "", "", "", "", "", "" };
		labels = new String[encoded.length];
		for(int n = 0; n < encoded.length; n++)
		{
			char chars[] = encoded[n].toCharArray();
			for(int i = 0; i < chars.length; i++)
				chars[i] ^= i % 5 == 0 ? 28 : i % 5 == 1 ? 101 : i % 5 == 2 ? 66 : i % 5 == 3 ? 58 : 47;
			labels[n] = new String(chars).intern();
		}
	}
}
