/*
 * Edits the dictionary entries kept under one setting name in the owner's Segy_Dictionary, shown
 * as a vertical stack of titled grids. Three SegyEntryEditor sections (main, boot, run) each fill
 * one grid row with firstByteField, headerTypeBox, modMethodBox and factorField; three EntryRow
 * rows (length, enabled, value) also add defaultValueField and validBox. stop() fetches each entry
 * from the dictionary and shows it in its editor, adding the value entry when it is absent;
 * start() has each editor apply its entry. The constructor shows no entry, so entries reach the
 * editors only through stop().
 */
package com.BrasaLin;

import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;
import com.SoldeBex.Data.DataType;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_FontChanger;
import com.SoldeBex.Windows.Shared.GridLayoutWidget;
import com.SoldeBex.Seismic.Segy.Segy_Dictionary;

public class ParameterPanel extends LinearLayoutWidget implements Session, GenericObjectListener.Listener {
	/**
	 * Each index serves as both a label and an entry name: strings[8] titles lengthRow in the
	 * constructor and is the name stop() looks up for that row, and strings[1], [5] and [7] do the
	 * same for the main, boot and run sections.
	 */
	private static final String[] strings;

	static {
		String[] encoded = new String[] { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
		strings = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			strings[index] = decode(encoded[index]);
		}
	}

	/**
	 * The editors are created before the try block, so these fields are set even when building the
	 * layout throws part way.
	 */
	protected SegyEntryEditor bootSection;
	protected SegyEntryEditor runSection;
	protected SegyEntryEditor mainSection;
	protected EntryRow enabledRow;
	protected EntryRow lengthRow;
	protected EntryRow valueRow;
	/**
	 * The order of this list sets both the row order in the parameter grid and the order in which
	 * start() applies the rows.
	 */
	protected ArrayList<EntryRow> rows;
	/**
	 * The constructor and stop() both read owner.dictionary, so a null owner throws inside the try
	 * and only the exception monitor records it.
	 */
	protected DictionaryHolder owner;
	protected JLabel statusLabel;
	/**
	 * Every entry this panel shows is looked up under this one name.
	 */
	protected String settingName;

	// XOR-decodes an embedded string with a five-step rotating key
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int pos = 0; pos < chars.length; pos++) {
			int key;
			// The key repeats every five characters; for example, pos 7 gives 7 % 5 = 2, so that
			// character is XORed with 105.
			switch (pos % 5) {
				case 0:
					key = 108;
					break;
				case 1:
					key = 77;
					break;
				case 2:
					key = 105;
					break;
				case 3:
					key = 98;
					break;
				default:
					key = 46;
					break;
			}
			// XORing with the same key a second time restores the character, so running this
			// method on its own output gives back its input.
			chars[pos] = (char) (chars[pos] ^ key);
		}
		// intern returns the pooled instance, so equal decoded strings share one object.
		return new String(chars).intern();
	}

	public ParameterPanel(String settingName, DictionaryHolder owner) {
		super(LinearLayoutWidget.Direction.Vertical, 3, null);
		this.bootSection = new SegyEntryEditor(this);
		this.runSection = new SegyEntryEditor(this);
		this.mainSection = new SegyEntryEditor(this);
		this.enabledRow = new EntryRow(this, strings[4]);
		this.lengthRow = new EntryRow(this, strings[8]);
		this.valueRow = new EntryRow(this, strings[0]);
		this.rows = new ArrayList<>();
		this.statusLabel = new JLabel(" ");

		try {
			boolean flag = ExceptionMonitor.a != 0;
			this.owner = owner;
			this.settingName = settingName;
			Segy_Dictionary values = this.owner.dictionary;
			JLabel fileTitle = new JLabel(strings[15]);
			fileTitle.setBorder(BorderFactory.createRaisedBevelBorder());
			this.addComponent(fileTitle, 0);
			// Row 0 holds the column headings in columns 1 to 4; each later row puts its title
			// label in column 0 and the editor's components under those headings.
			GridLayoutWidget descriptionGroup = this.createGridLayoutWidget(0, strings[1], 0);
			int descriptionRow = 0;
			descriptionGroup.addComponent(new JLabel(strings[12]), descriptionRow, 1, 1.0D, 8.0D);
			descriptionGroup.addComponent(new JLabel(strings[14]), descriptionRow, 2, 1.0D, 8.0D);
			descriptionGroup.addComponent(new JLabel(strings[10]), descriptionRow, 3, 1.0D, 8.0D);
			descriptionGroup.addComponent(new JLabel(strings[6]), descriptionRow, 4, 1.0D, 8.0D);
			++descriptionRow;
			descriptionGroup.addComponent(new JLabel(strings[1]), descriptionRow, 0, 1.0D, 1.0D);
			descriptionGroup.addComponent(this.mainSection.firstByteField, descriptionRow, 1, 1.0D, 8.0D);
			descriptionGroup.addComponent(this.mainSection.headerTypeBox, descriptionRow, 2, 1.0D, 8.0D);
			descriptionGroup.addComponent(this.mainSection.modMethodBox, descriptionRow, 3, 1.0D, 8.0D);
			descriptionGroup.addComponent(this.mainSection.factorField, descriptionRow, 4, 1.0D, 8.0D);
			// Holds two rows under the same four headings, boot first and then run.
			GridLayoutWidget headerGroup = this.createGridLayoutWidget(0, strings[2], 0);
			int headerRow = 0;
			headerGroup.addComponent(new JLabel(strings[12]), headerRow, 1, 1.0D, 8.0D);
			headerGroup.addComponent(new JLabel(strings[14]), headerRow, 2, 1.0D, 8.0D);
			headerGroup.addComponent(new JLabel(strings[10]), headerRow, 3, 1.0D, 8.0D);
			headerGroup.addComponent(new JLabel(strings[6]), headerRow, 4, 1.0D, 8.0D);
			++headerRow;
			headerGroup.addComponent(new JLabel(strings[5]), headerRow, 0, 1.0D, 1.0D);
			headerGroup.addComponent(this.bootSection.firstByteField, headerRow, 1, 1.0D, 8.0D);
			headerGroup.addComponent(this.bootSection.headerTypeBox, headerRow, 2, 1.0D, 8.0D);
			headerGroup.addComponent(this.bootSection.modMethodBox, headerRow, 3, 1.0D, 8.0D);
			headerGroup.addComponent(this.bootSection.factorField, headerRow, 4, 1.0D, 8.0D);
			++headerRow;
			headerGroup.addComponent(new JLabel(strings[7]), headerRow, 0, 1.0D, 1.0D);
			headerGroup.addComponent(this.runSection.firstByteField, headerRow, 1, 1.0D, 8.0D);
			headerGroup.addComponent(this.runSection.headerTypeBox, headerRow, 2, 1.0D, 8.0D);
			headerGroup.addComponent(this.runSection.modMethodBox, headerRow, 3, 1.0D, 8.0D);
			headerGroup.addComponent(this.runSection.factorField, headerRow, 4, 1.0D, 8.0D);
			this.rows.add(this.lengthRow);
			this.rows.add(this.enabledRow);
			this.rows.add(this.valueRow);
			this.addSpacer(30);
			JLabel loaderTitle = new JLabel(strings[9]);
			loaderTitle.setBorder(BorderFactory.createRaisedBevelBorder());
			this.addComponent(loaderTitle, 0);
			// Has six headings instead of four, because each EntryRow also shows a default value
			// and a valid box in columns 5 and 6.
			GridLayoutWidget parameterGroup = this.createGridLayoutWidget(0, strings[13], 0);
			int parameterRow = 0;
			parameterGroup.addComponent(new JLabel(strings[12]), parameterRow, 1, 1.0D, 8.0D);
			parameterGroup.addComponent(new JLabel(strings[14]), parameterRow, 2, 1.0D, 8.0D);
			parameterGroup.addComponent(new JLabel(strings[10]), parameterRow, 3, 1.0D, 8.0D);
			parameterGroup.addComponent(new JLabel(strings[6]), parameterRow, 4, 1.0D, 8.0D);
			parameterGroup.addComponent(new JLabel(strings[3]), parameterRow, 5, 1.0D, 8.0D);
			parameterGroup.addComponent(new JLabel(strings[11]), parameterRow, 6, 1.0D, 8.0D);
			++parameterRow;

			for (EntryRow editor : this.rows) {
				parameterGroup.addComponent(new JLabel(editor.title), parameterRow, 0, 1.0D, 8.0D);
				parameterGroup.addComponent(editor.firstByteField, parameterRow, 1, 1.0D, 8.0D);
				parameterGroup.addComponent(editor.headerTypeBox, parameterRow, 2, 1.0D, 8.0D);
				parameterGroup.addComponent(editor.modMethodBox, parameterRow, 3, 1.0D, 8.0D);
				parameterGroup.addComponent(editor.factorField, parameterRow, 4, 1.0D, 8.0D);
				parameterGroup.addComponent(editor.defaultValueField, parameterRow, 5, 1.0D, 8.0D);
				parameterGroup.addComponent(editor.validBox, parameterRow, 6, 1.0D, 8.0D);
				++parameterRow;
				if (flag) {
					return;
				}
			}

			this.addComponent(this.statusLabel, 0);
			this.addStretch(10);
			// Runs after every component has been added, so the font change reaches the whole
			// panel.
			Tools_FontChanger.changeSizeOfFont(this, -2, null, true);
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}

	}

	public void handleGenericObjectListener(Object source, Object value) {
		try {
			this.isActive();
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}

	}

	@Override
	public void refresh() {
	}

	@Override
	public GenericObjectListener getModel() {
		return null;
	}

	@Override
	public boolean isActive() {
		return true;
	}

	/**
	 * Applies the sections first (main, boot, run), then the rows in list order.
	 */
	@Override
	public void start() {
		boolean flag = ExceptionMonitor.a != 0;

		try {
			this.mainSection.applyEntry();
			this.bootSection.applyEntry();
			this.runSection.applyEntry();

			for (EntryRow editor : this.rows) {
				editor.applyEntry();
				if (flag) {
					return;
				}
			}
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}

	}

	@Override
	public void stop() {
		boolean flag = ExceptionMonitor.a != 0;

		try {
			this.isActive();
			Segy_Dictionary values = this.owner.dictionary;
			this.lengthRow.showEntry(values.getEntry_Create(this.settingName, strings[8]));
			this.enabledRow.showEntry(values.getEntry_Create(this.settingName, strings[4]));
			// When the dictionary has no value entry under the setting name, one is added as Int
			// to Int with the arguments 1, Modification.None and 1, then marked not valid with a
			// default of 1.0 before it is shown.
			if (flag || !values.hasEntry(this.settingName, strings[0])) {
				Segy_Dictionary.Entry spec = values.addEntry(this.settingName, strings[0], DataType.Int, DataType.Int, 1, Segy_Dictionary.Modification.None, 1);
				spec.Valid = false;
				spec.DefaultValue = 1.0D;
				this.valueRow.showEntry(spec);
			} else {
				this.valueRow.showEntry(values.getEntry(this.settingName, strings[0]));
			}

			// The names used to fetch these entries match the labels used for the sections' grid
			// rows in the constructor.
			this.mainSection.showEntry(values.getEntry_Create(this.settingName, strings[1]));
			this.bootSection.showEntry(values.getEntry_Create(this.settingName, strings[5]));
			this.runSection.showEntry(values.getEntry_Create(this.settingName, strings[7]));
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}

	}
}
