/*
 * Builds a vertical form of three grids for editing entries of a Segy_Dictionary under one key: a
 * header grid with one HeaderFieldEditor row, a data grid with two, and a third grid with one
 * EntryRow per item in entries. stop() fetches each named entry for that key from the dictionary,
 * creating it when absent, and passes it to its row, while start() asks every row to save or apply
 * its values. Each STRINGS element used as a row label is also the dictionary entry name for that
 * row, so the two stay tied together.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Seismic.Segy.Segy_Dictionary;
import com.SoldeBex.Seismic.Segy.Segy_Dictionary.Entry;
import com.SoldeBex.Seismic.Segy.Segy_Dictionary.Modification;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Shared.GenericObjectListener.Listener;
import com.SoldeBex.Tools.Tools_FontChanger;
import com.SoldeBex.Windows.Shared.GridLayoutWidget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget.Direction;

import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

public class SegyEditor extends LinearLayoutWidget implements ProcessControl, Listener 
{
	/**
	 * Indexed throughout the class; an index fixes a label text and, for 0, 4, 7, 10, 12 and 15,
	 * also the dictionary entry name used in stop().
	 */
	private static final String[] STRINGS;

	// strings are stored XOR-masked and decoded once when the class loads
	static 
	{
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
		STRINGS = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++) 
		{
			char[] chars = encoded[n].toCharArray();
			for (int i = 0; i < chars.length; i++) 
			{
				int mask;
				switch (i % 5) 
				{
					case 0: mask = 93; break;
					case 1: mask = 117; break;
					case 2: mask = 98; break;
					case 3: mask = 58; break;
					default: mask = 51; break;
				}
				chars[i] = (char) (chars[i] ^ mask);
			}
			// Interned so every use of the same decoded text shares one String instance.
			STRINGS[n] = new String(chars).intern();
		}
	}

	protected DictionaryHolder model;
	protected String key;

	protected HeaderFieldEditor firstRow = new HeaderFieldEditor(this);
	protected HeaderFieldEditor secondRow = new HeaderFieldEditor(this);
	protected HeaderFieldEditor headerRow = new HeaderFieldEditor(this);

	/**
	 * STRINGS is filled in the static block before any instance exists, so these field
	 * initializers can index it.
	 */
	protected EntryRow primaryEntry = new EntryRow(this, STRINGS[10]);
	protected EntryRow secondaryEntry = new EntryRow(this, STRINGS[12]);
	protected EntryRow flagEntry = new EntryRow(this, STRINGS[4]);

	protected ArrayList<EntryRow> entries = new ArrayList<EntryRow>();

	protected JLabel spacer = new JLabel(" ");

	public SegyEditor(String modelKey, DictionaryHolder segyModel) 
	{
		super(Direction.Vertical, 3, null);
		try 
		{
			model = segyModel;
			key = modelKey;

			Segy_Dictionary dictionary = model.dictionary;

			/* HEADER ROW */
			JLabel headerTitle = new JLabel(STRINGS[2]);
			headerTitle.setBorder(BorderFactory.createRaisedBevelBorder());
			addComponent(headerTitle, 0);

			// The same four column headings are repeated in each grid, so each row's four controls
			// sit under the same titles in all three grids.
			GridLayoutWidget headerRow_GridWidget = createGridLayoutWidget(0, STRINGS[15], 0);
			headerRow_GridWidget.addComponent(new JLabel(STRINGS[1]), 0, 1, 1.0, 8.0);
			headerRow_GridWidget.addComponent(new JLabel(STRINGS[8]), 0, 2, 1.0, 8.0);
			headerRow_GridWidget.addComponent(new JLabel(STRINGS[3]), 0, 3, 1.0, 8.0);
			headerRow_GridWidget.addComponent(new JLabel(STRINGS[9]), 0, 4, 1.0, 8.0);
			headerRow_GridWidget.addComponent(new JLabel(STRINGS[15]), 1, 0, 1.0, 1.0);
			headerRow_GridWidget.addComponent(headerRow.firstByteField, 1, 1, 1.0, 8.0);
			headerRow_GridWidget.addComponent(headerRow.typeCombo, 1, 2, 1.0, 8.0);
			headerRow_GridWidget.addComponent(headerRow.modCombo, 1, 3, 1.0, 8.0);
			headerRow_GridWidget.addComponent(headerRow.factorField, 1, 4, 1.0, 8.0);

			/* DATA ROW */
			GridLayoutWidget dataRow_GridWidget = createGridLayoutWidget(0, STRINGS[14], 0);
			dataRow_GridWidget.addComponent(new JLabel(STRINGS[1]), 0, 1, 1.0, 8.0);
			dataRow_GridWidget.addComponent(new JLabel(STRINGS[8]), 0, 2, 1.0, 8.0);
			dataRow_GridWidget.addComponent(new JLabel(STRINGS[3]), 0, 3, 1.0, 8.0);
			dataRow_GridWidget.addComponent(new JLabel(STRINGS[9]), 0, 4, 1.0, 8.0);
			dataRow_GridWidget.addComponent(new JLabel(STRINGS[0]), 1, 0, 1.0, 1.0);
			dataRow_GridWidget.addComponent(firstRow.firstByteField, 1, 1, 1.0, 8.0);
			dataRow_GridWidget.addComponent(firstRow.typeCombo, 1, 2, 1.0, 8.0);
			dataRow_GridWidget.addComponent(firstRow.modCombo, 1, 3, 1.0, 8.0);
			dataRow_GridWidget.addComponent(firstRow.factorField, 1, 4, 1.0, 8.0);
			dataRow_GridWidget.addComponent(new JLabel(STRINGS[7]), 2, 0, 1.0, 1.0);
			dataRow_GridWidget.addComponent(secondRow.firstByteField, 2, 1, 1.0, 8.0);
			dataRow_GridWidget.addComponent(secondRow.typeCombo, 2, 2, 1.0, 8.0);
			dataRow_GridWidget.addComponent(secondRow.modCombo, 2, 3, 1.0, 8.0);
			dataRow_GridWidget.addComponent(secondRow.factorField, 2, 4, 1.0, 8.0);

			// Insertion order sets the grid rows below (secondary on row 1, primary on row 2, flag
			// on row 3), and start() applies them in the same order.
			entries.add(secondaryEntry);
			entries.add(primaryEntry);
			entries.add(flagEntry);

			createGapLabel(30);

			JLabel segyTitle = new JLabel(STRINGS[11]);
			segyTitle.setBorder(BorderFactory.createRaisedBevelBorder());
			addComponent(segyTitle, 0);

			/* GRID DATA */
			GridLayoutWidget segyRow_GridWidget = createGridLayoutWidget(0, STRINGS[6], 0);
			segyRow_GridWidget.addComponent(new JLabel(STRINGS[1]), 0, 1, 1.0, 8.0);
			segyRow_GridWidget.addComponent(new JLabel(STRINGS[8]), 0, 2, 1.0, 8.0);
			segyRow_GridWidget.addComponent(new JLabel(STRINGS[3]), 0, 3, 1.0, 8.0);
			segyRow_GridWidget.addComponent(new JLabel(STRINGS[9]), 0, 4, 1.0, 8.0);
			// Only this grid has columns 5 and 6, holding each EntryRow's fifthField and
			// sixthField.
			segyRow_GridWidget.addComponent(new JLabel(STRINGS[13]), 0, 5, 1.0, 8.0);
			segyRow_GridWidget.addComponent(new JLabel(STRINGS[5]), 0, 6, 1.0, 8.0);

			int rowNumber = 1;
			for (EntryRow field : entries) 
			{
				segyRow_GridWidget.addComponent(new JLabel(field.title), rowNumber, 0, 1.0, 8.0);
				segyRow_GridWidget.addComponent(field.firstByteField, rowNumber, 1, 1.0, 8.0);
				segyRow_GridWidget.addComponent(field.headerTypeCombo, rowNumber, 2, 1.0, 8.0);
				segyRow_GridWidget.addComponent(field.modMethodCombo, rowNumber, 3, 1.0, 8.0);
				segyRow_GridWidget.addComponent(field.factorField, rowNumber, 4, 1.0, 8.0);
				segyRow_GridWidget.addComponent(field.fifthField, rowNumber, 5, 1.0, 8.0);
				segyRow_GridWidget.addComponent(field.sixthField, rowNumber, 6, 1.0, 8.0);
				rowNumber++;
			}

			addComponent(spacer, 0);
			addStretch(10);
			// Called last so the font change reaches every component added above.
			Tools_FontChanger.changeSizeOfFont(this, -2, null, true);
		}
		catch (Exception e) { ExceptionMonitor.add(e); }

	}

	@Override
	public void handleGenericObjectListener(Object object, Object message) 
	{
		try 
		{
			isActive();
		}
		catch (Exception e) { ExceptionMonitor.add(e); }
	}

	@Override
	public void reset() {}

	@Override
	public GenericObjectListener getListener() { return null; }

	@Override
	public boolean isActive() { return true; }

	@Override
	public void start() 
	{
		try 
		{

			// Header and data rows are saved before the entry rows are applied; because one catch
			// covers the whole sequence, an exception in any call skips the calls after it.
			headerRow.saveEntry();
			firstRow.saveEntry();
			secondRow.saveEntry();

			for (EntryRow field : entries)
				field.applyEntry();
		}
		catch (Exception e) { ExceptionMonitor.add(e); }
	}

	@Override
	public void stop() 
	{
		try 
		{

			isActive();

			// Every lookup below uses the key given to the constructor.
			Segy_Dictionary dictionary = model.dictionary;

			// getEntry_Create is used for every entry except the flag, which is handled separately
			// below.
			secondaryEntry.showEntry(dictionary.getEntry_Create(key, STRINGS[12]));
			primaryEntry.showEntry(dictionary.getEntry_Create(key, STRINGS[10]));

			/* FLAG EXISTS CHECK */
			if (dictionary.hasEntry(key, STRINGS[4])) {
				flagEntry.showEntry(dictionary.getEntry(key, STRINGS[4]));
			} else {
				// A missing flag entry is added explicitly rather than through getEntry_Create, so
				// it can start with Valid false and DefaultValue 1.0 before being shown.
				Entry flagEntry_Value = dictionary.addEntry(key, STRINGS[4], DataType.Int, DataType.Int, 1, Modification.None, 1);
				flagEntry_Value.Valid = false;
				flagEntry_Value.DefaultValue = 1.0;
				flagEntry.showEntry(flagEntry_Value);
			}

			// The HeaderFieldEditor rows are loaded after the EntryRows, each from the entry whose
			// name matches its grid label.
			headerRow.loadEntry(dictionary.getEntry_Create(key, STRINGS[15]));
			firstRow.loadEntry(dictionary.getEntry_Create(key, STRINGS[0]));
			secondRow.loadEntry(dictionary.getEntry_Create(key, STRINGS[7]));

		}
		catch (Exception e) { ExceptionMonitor.add(e); }

	}

}
