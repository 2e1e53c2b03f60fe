/*
 * Builds a vertical form of editor rows for one named group in the model's Segy_Dictionary and
 * ties each row to a dictionary entry. The constructor only lays out widgets; reset() binds the
 * standalone row, the two paired rows and the three entry rows to entries looked up under
 * dictionaryName, and writeEntries() asks every row to refresh. Each of these steps snapshots
 * SegyModel.state first, and a non-zero value cuts loops short or changes which branch reset
 * takes. Exceptions go to ExceptionMonitor instead of propagating.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Seismic.Segy.Segy_Dictionary;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Tools.Tools_FontChanger;
import com.SoldeBex.Windows.Shared.GridLayoutWidget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

public class SegyEntryPanel
	extends LinearLayoutWidget
	implements Refreshable, GenericObjectListener.Listener
	{
	/**
	 * Source of the dictionary that reset() binds rows against; set once in the constructor.
	 */
	protected SegyModel model;
	/**
	 * Group name passed as the first argument to every dictionary lookup and addEntry call.
	 */
	protected String dictionaryName;

	protected PairedEntryRow firstPairedRow = new PairedEntryRow(this);
	protected PairedEntryRow secondPairedRow = new PairedEntryRow(this);
	protected StandaloneEntryRow standaloneRow = new StandaloneEntryRow(this);
	/**
	 * Each EntryRow is built with the same label that reset() later uses as its dictionary key.
	 */
	protected EntryRow firstEntry = new EntryRow(this, Labels[2]);
	protected EntryRow secondEntry = new EntryRow(this, Labels[1]);
	protected EntryRow optionalEntry = new EntryRow(this, Labels[5]);
	/**
	 * Filled in the constructor in the order secondEntry, firstEntry, optionalEntry; that order
	 * sets both the grid rows and the refresh order in writeEntries().
	 */
	protected ArrayList<EntryRow> entries = new ArrayList<>();
	/**
	 * A single space keeps the label's line height in the layout.
	 */
	protected JLabel statusLabel = new JLabel(" ");

	public SegyEntryPanel(String dictionaryName, SegyModel model)
		{
		super(LinearLayoutWidget.Direction.Vertical, 3, null);

		// Read once up front: when non-zero, the entry-grid loop returns after its first row, so
		// the status label, stretch and font change are skipped.
		int state = SegyModel.state;

		try {

		this.model = model;
		this.dictionaryName = dictionaryName;

		Segy_Dictionary dictionary = this.model.dictionary;

		JLabel firstTitle = new JLabel(Labels[9]);
		firstTitle.setBorder(BorderFactory.createRaisedBevelBorder());
		this.addComponent(firstTitle, 0);

		// Header row 0 leaves column 0 empty and puts four column titles over columns 1-4; row 1
		// holds the row label and its four editors. The paired grid below repeats this header and
		// adds two editor rows.
		GridLayoutWidget standaloneGrid = this.createGridLayoutWidget(0, Labels[3], 0);
		int row = 0;
		standaloneGrid.addComponent(new JLabel(Labels[7]), row, 1, 1.0, 8.0);
		standaloneGrid.addComponent(new JLabel(Labels[12]), row, 2, 1.0, 8.0);
		standaloneGrid.addComponent(new JLabel(Labels[15]), row, 3, 1.0, 8.0);
		standaloneGrid.addComponent(new JLabel(Labels[10]), row, 4, 1.0, 8.0);
		row++;
		standaloneGrid.addComponent(new JLabel(Labels[3]), row, 0, 1.0, 1.0);
		standaloneGrid.addComponent(this.standaloneRow.firstEditor, row, 1, 1.0, 8.0);
		standaloneGrid.addComponent(this.standaloneRow.secondEditor, row, 2, 1.0, 8.0);
		standaloneGrid.addComponent(this.standaloneRow.thirdEditor, row, 3, 1.0, 8.0);
		standaloneGrid.addComponent(this.standaloneRow.fourthEditor, row, 4, 1.0, 8.0);

		GridLayoutWidget pairedGrid = this.createGridLayoutWidget(0, Labels[6], 0);
		row = 0;
		pairedGrid.addComponent(new JLabel(Labels[7]), row, 1, 1.0, 8.0);
		pairedGrid.addComponent(new JLabel(Labels[12]), row, 2, 1.0, 8.0);
		pairedGrid.addComponent(new JLabel(Labels[15]), row, 3, 1.0, 8.0);
		pairedGrid.addComponent(new JLabel(Labels[10]), row, 4, 1.0, 8.0);
		row++;
		pairedGrid.addComponent(new JLabel(Labels[4]), row, 0, 1.0, 1.0);
		pairedGrid.addComponent(this.firstPairedRow.firstEditor, row, 1, 1.0, 8.0);
		pairedGrid.addComponent(this.firstPairedRow.secondEditor, row, 2, 1.0, 8.0);
		pairedGrid.addComponent(this.firstPairedRow.thirdEditor, row, 3, 1.0, 8.0);
		pairedGrid.addComponent(this.firstPairedRow.fourthEditor, row, 4, 1.0, 8.0);

		row++;
		pairedGrid.addComponent(new JLabel(Labels[0]), row, 0, 1.0, 1.0);
		pairedGrid.addComponent(this.secondPairedRow.firstEditor, row, 1, 1.0, 8.0);
		pairedGrid.addComponent(this.secondPairedRow.secondEditor, row, 2, 1.0, 8.0);
		pairedGrid.addComponent(this.secondPairedRow.thirdEditor, row, 3, 1.0, 8.0);
		pairedGrid.addComponent(this.secondPairedRow.fourthEditor, row, 4, 1.0, 8.0);

		// Insertion order fixes the grid rows: the Labels[1] row first, then Labels[2], then the
		// Labels[5] row.
		this.entries.add(this.secondEntry);
		this.entries.add(this.firstEntry);
		this.entries.add(this.optionalEntry);
		this.createGapLabel(30);
		JLabel secondTitle = new JLabel(Labels[14]);
		secondTitle.setBorder(BorderFactory.createRaisedBevelBorder());
		this.addComponent(secondTitle, 0);
		GridLayoutWidget entryBox = this.createGridLayoutWidget(0, Labels[13], 0);
		row = 0;
		entryBox.addComponent(new JLabel(Labels[7]), row, 1, 1.0, 8.0);
		entryBox.addComponent(new JLabel(Labels[12]), row, 2, 1.0, 8.0);
		entryBox.addComponent(new JLabel(Labels[15]), row, 3, 1.0, 8.0);
		entryBox.addComponent(new JLabel(Labels[10]), row, 4, 1.0, 8.0);
		// Only this grid has fifth and sixth columns, matching the two extra editors each EntryRow
		// places there.
		entryBox.addComponent(new JLabel(Labels[8]), row, 5, 1.0, 8.0);
		entryBox.addComponent(new JLabel(Labels[11]), row, 6, 1.0, 8.0);
		row++;
		for (EntryRow i : this.entries)
			{
			entryBox.addComponent(new JLabel(i.title), row, 0, 1.0, 8.0);
			entryBox.addComponent(i.firstEditor, row, 1, 1.0, 8.0);
			entryBox.addComponent(i.secondEditor, row, 2, 1.0, 8.0);
			entryBox.addComponent(i.thirdEditor, row, 3, 1.0, 8.0);
			entryBox.addComponent(i.fourthEditor, row, 4, 1.0, 8.0);
			entryBox.addComponent(i.fifthEditor, row, 5, 1.0, 8.0);
			entryBox.addComponent(i.sixthEditor, row, 6, 1.0, 8.0);

			row++;
			if (state != 0) return;
			}

		this.addComponent(this.statusLabel, 0);
		this.addStretch(10);

		Tools_FontChanger.changeSizeOfFont(this, -2, null, true);
			// Applied after all components have been added

		} catch (Exception e) { ExceptionMonitor.add(e); }
		}

	public void handleGenericObjectListener(Object sender, Object eventArgs)
		{
		try {

		// Listener callback: each event reruns validateInput().
		this.validateInput();

		} catch (Exception e) { ExceptionMonitor.add(e); }
		}

	@Override
	public void refresh()
		{
		}

	@Override
	public GenericObjectListener getListener()
		{
		return null;
		}

	@Override
	public boolean validateInput()
		{
		return true;
		}

	@Override
	public void writeEntries()
		{
		// Refreshes the three fixed rows, then the entry rows in list order; a non-zero state
		// stops after the first entry row.
		int state = SegyModel.state;
		try {

		this.standaloneRow.refresh();
		this.firstPairedRow.refresh();
		this.secondPairedRow.refresh();
		for (EntryRow i : this.entries)
			{
			i.refresh();
			if (state != 0) return;
			}

		} catch (Exception e) { ExceptionMonitor.add(e); }
		}

	@Override
	public void reset()
		{
		int state = SegyModel.state;
		try {

		this.validateInput();

		Segy_Dictionary dictionary = this.model.dictionary;

		// Rows bind in the same order as the grid, each through getEntry_Create under
		// dictionaryName with its own label as key.
		this.secondEntry.bind(dictionary.getEntry_Create(this.dictionaryName, Labels[1]));
		this.firstEntry.bind(dictionary.getEntry_Create(this.dictionaryName, Labels[2]));
		// The optional row reuses an existing entry only when state is 0 and the key is present;
		// otherwise, including a non-zero state with the key present, addEntry makes a new Int
		// entry.
		if (state == 0 && dictionary.hasEntry(this.dictionaryName, Labels[5]))
			{
			this.optionalEntry.bind(dictionary.getEntry(this.dictionaryName, Labels[5]));
			}
		else
			{
			Segy_Dictionary.Entry entry = dictionary.addEntry(
				this.dictionaryName, Labels[5], DataType.Int, DataType.Int, 1, Segy_Dictionary.Modification.None, 1);
			// The newly added entry is marked not valid with DefaultValue 1.0 before the row is
			// bound to it.
			entry.Valid = false;
			entry.DefaultValue = 1.0;

			this.optionalEntry.bind(entry);
			}

		// Fixed rows bind last: standalone to Labels[3], the paired rows to Labels[4] and
		// Labels[0], the same labels shown beside them in the grids.
		this.standaloneRow.bind(dictionary.getEntry_Create(this.dictionaryName, Labels[3]));
		this.firstPairedRow.bind(dictionary.getEntry_Create(this.dictionaryName, Labels[4]));
		this.secondPairedRow.bind(dictionary.getEntry_Create(this.dictionaryName, Labels[0]));

		} catch (Exception e) { ExceptionMonitor.add(e); }
		}

	/**
	 * Sixteen labels unmasked at class load; several serve both as on-screen captions and as
	 * dictionary keys (indices 0 to 5).
	 */
	private static final String[] Labels = new String[]
		{
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode("")
		}
	;

	// Reverses the XOR masking applied to the label strings
	private static String decode(String masked)
		{
		char[] chars = masked.toCharArray();
		// The XOR key cycles through five values by position, so character 7 uses key 97 (7 % 5 =
		// 2); decoding a decoded string gives back the input, and interning lets equal labels
		// share one instance.
		for (int i = 0; i < chars.length; i++)
			{
			int key;
			switch (i % 5)
				{
				case 0: key = 33; break;
				case 1: key = 9; break;
				case 2: key = 97; break;
				case 3: key = 100; break;
				default: key = 25; break;
				}
			chars[i] = (char) (chars[i] ^ key);
			}
		return new String(chars).intern();
		}

	}
