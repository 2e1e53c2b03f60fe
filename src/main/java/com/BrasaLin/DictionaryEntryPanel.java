/*
 * Builds a vertical editor for the dictionary columns of one group: a button row, then a grid with
 * a header row and 15 fixed DictionaryRow slots. Names in columnNames are pinned to the first
 * slots with removal disabled, and reset() fills the remaining slots from the group's dictionary
 * columns, skipping reserved and pinned names. actionPerformed adds an entry through an input
 * dialog or removes the clicked row's entry, then calls reset() to rebuild the slots. Labels and
 * names come from the strings table built by the static initializer, and exceptions go to
 * ExceptionMonitor instead of propagating.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Seismic.Segy.Segy_Dictionary;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Tools.Tools_FontChanger;
import com.SoldeBex.Windows.Shared.GridLayoutWidget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

/**
 * Vertical panel with an "Add" button and a grid of rows used to edit the dictionary columns of one group.
 */
public class DictionaryEntryPanel extends LinearLayoutWidget implements Refreshable, GenericObjectListener.Listener, ActionListener {

	/**
	 * Supplies the Segy_Dictionary, through its dictionary field, that actionPerformed changes and
	 * reset reads.
	 */
	protected DictionaryHolder project;
	/**
	 * Key for every dictionary call; the constructor also compares it, ignoring case, to choose
	 * which names to pin.
	 */
	protected String groupName;
	
	protected JButton addButton;
	/**
	 * Names that never get a slot and are refused when adding; all comparisons ignore case.
	 */
	protected ArrayList<String> reservedNames = new ArrayList<String>();
	/**
	 * Slot i sits at grid row i+1, because grid row 0 holds the header labels.
	 */
	protected ArrayList<DictionaryRow> rows = new ArrayList<DictionaryRow>();
	/**
	 * Its size is the next free slot for fillNextRow and the first unpinned slot in reset; with
	 * two pinned names, dictionary columns start at slot 2.
	 */
	protected ArrayList<String> columnNames = new ArrayList<String>();
	
	public DictionaryEntryPanel(String groupName, DictionaryHolder project) {
		super(LinearLayoutWidget.Direction.Vertical, 3, null);
		try {
			this.project = project;
			this.groupName = groupName;
			LinearLayoutWidget buttonPanel = createHorizontal(0, null, 0);
			addButton = buttonPanel.createButton(strings[10], this, 0);
			buttonPanel.addStretch(10);
			createGapLabel(20);
			reservedNames.add(strings[5]);
			reservedNames.add(strings[9]);
			reservedNames.add(strings[19]);
			reservedNames.add(strings[16]);
			reservedNames.add(strings[11]);
			reservedNames.add(strings[17]);
			
			GridLayoutWidget gridLayout = createGridLayoutWidget(0, 0);
			int row = 0;
			gridLayout.addComponent(new JLabel(" "), row, 0, 1.0, 8.0);
			gridLayout.addComponent(new JLabel(strings[0]), row, 1, 1.0, 8.0);
			gridLayout.addComponent(new JLabel(strings[15]), row, 2, 1.0, 8.0);
			gridLayout.addComponent(new JLabel(strings[7]), row, 3, 1.0, 8.0);
			gridLayout.addComponent(new JLabel(strings[18]), row, 4, 1.0, 8.0);
			gridLayout.addComponent(new JLabel(strings[13]), row, 5, 1.0, 8.0);
			gridLayout.addComponent(new JLabel(strings[4]), row, 6, 1.0, 8.0);
			gridLayout.addComponent(new JLabel(strings[14]), row, 7, 1.0, 8.0);
			// The slot count is fixed, so reset stops placing columns once all 15 slots are used.
			for (int i = 0; i < 15; i++) {
				DictionaryRow columnRow = new DictionaryRow(this);
				rows.add(columnRow);
				row++;
				
				// One listener serves every remove button, so actionPerformed finds the row by
				// comparing the event source with each button.
				columnRow.removeButton.addActionListener(this);
				gridLayout.addComponent(columnRow.removeButton, row, 0, 1.0, 8.0);
				gridLayout.addComponent(columnRow.nameField, row, 1, 1.0, 8.0);
				gridLayout.addComponent(columnRow.gridCell2, row, 2, 1.0, 8.0);
				gridLayout.addComponent(columnRow.gridCell3, row, 3, 1.0, 8.0);
				gridLayout.addComponent(columnRow.gridCell4, row, 4, 1.0, 8.0);
				gridLayout.addComponent(columnRow.gridCell5, row, 5, 1.0, 8.0);
				gridLayout.addComponent(columnRow.gridCell6, row, 6, 1.0, 8.0);
				gridLayout.addComponent(columnRow.gridCell7, row, 7, 1.0, 8.0);
			}
			
			addStretch(10);
			Tools_FontChanger.changeSizeOfFont(this, -2, null, true);
			
			// For the groups matched here, the pinned names take slots 0 and 1, or slot 0 alone.
			if (this.groupName.equalsIgnoreCase(strings[2])) {
				fillNextRow(strings[6]);
				fillNextRow(strings[3]);
			}
			if (this.groupName.equalsIgnoreCase(strings[12])) {
				fillNextRow(strings[8]);
			}
		}
		catch(Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	@Override
	public void refresh() {}

	/**
	 * Calls must run in order, since each one takes the slot at columnNames.size(); a sixteenth
	 * call makes rows.get throw before the name is added, and the catch reports it.
	 */
	protected void fillNextRow(String name) {
		try {
			int nextIndex = columnNames.size();
			DictionaryRow columnRow = rows.get(nextIndex);
			// Turning off the remove button keeps a pinned name from being removed through its
			// row.
			columnRow.removeButton.setEnabled(false);
			columnRow.nameField.setText(name);
			columnNames.add(name);
		}
		catch(Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			boolean proceed;
			Segy_Dictionary dictionary = project.dictionary;
			if (e.getSource() == addButton) {
				for (DictionaryRow columnRow : rows) {
					columnRow.clear();
				}
				String columnName = JOptionPane.showInputDialog(null, strings[1], strings[0], JOptionPane.PLAIN_MESSAGE);
				// A cancelled dialog returns null, and empty text ends here too, with no change.
				if ((columnName == null) || (columnName.length() < 1)) return;
				proceed = dictionary.hasEntry(this.groupName, columnName);
				if (proceed) return;
				proceed = false;
				// Names are matched ignoring case, so a name that differs from a reserved or
				// pinned one only in letter case is refused.
				for (String name : reservedNames) {
					proceed |= name.equalsIgnoreCase(columnName);
					if (proceed) break;
				}
				for (String name : columnNames) {
					proceed |= name.equalsIgnoreCase(columnName);
					if (proceed) break;
				}
				if (proceed) return;
				// Adds the entry with the defaults passed here, then reset rebuilds the slots so
				// the new entry shows.
				dictionary.addEntry(this.groupName, columnName, DataType.Short, DataType.Double, 0, Segy_Dictionary.Modification.None, 1);
				reset();
				return;
			}

			proceed = false;
			// The first row whose button fired gives the Column to remove; if no row matches, the
			// method returns without calling reset.
			for (DictionaryRow columnRow : rows) {
				if (columnRow.removeButton == e.getSource()) {
					dictionary.removeEntry(this.groupName, columnRow.entry.Column);
					proceed = true;
					break;
				}
			}
			if (!proceed) return;
			for (DictionaryRow columnRow : rows) columnRow.clear();
			reset();
		}
		catch(Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}

	@Override
	public void handleGenericObjectListener(Object sender, Object arguments) {
		try {
			// The boolean that validateInput returns is not used here.
			validateInput();
		}
		catch(Exception e) {
			ExceptionMonitor.add(e);
		}
	}
	
	@Override
	public GenericObjectListener getListener() {
		return null;
	}

	@Override
	public boolean validateInput() {
		// Always reports valid input.
		boolean result = true;
		return result;
	}

	@Override
	public void writeEntries() {
		try {
			// Only clears each row; the dictionary is left unchanged.
			for (DictionaryRow columnRow : rows) columnRow.clear();
		}
		catch(Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	@Override
	public void reset() {
		try {
			// CLEAR EXISTING
			Segy_Dictionary dictionary = project.dictionary;
			// Dropping every entry first means a slot that receives no name keeps no entry from a
			// previous pass.
			for (DictionaryRow columnRow : rows) {
				columnRow.entry = null;
			}
			ArrayList<String> names = dictionary.columns(this.groupName);
			// Every slot starts disabled, and only slots that receive a name are turned back on
			// below.
			for (DictionaryRow columnRow : rows) columnRow.setRowEnabled(false);
			int index = 0;
			for (index = 0; index < columnNames.size(); index++) {
				String name = columnNames.get(index);
				DictionaryRow row = rows.get(index);
				row.setRowEnabled(true);
				// This runs after setRowEnabled(true), so a pinned row's remove button ends up off
				// whatever that call sets.
				row.removeButton.setEnabled(false);
				Segy_Dictionary.Entry entry = dictionary.getEntry_Create(this.groupName, name);
				row.setEntry(entry);
			}
			index = columnNames.size();
			// Unpinned columns fill slots in list order. For example, with two pinned names and 20
			// other columns, slots 2 to 14 take the first 13 columns and the loop then breaks.
			for (String name : names) {
				boolean ignore = false;
				for (String name2 : reservedNames) {
					ignore |= name2.equalsIgnoreCase(name);
					if (ignore) break;
				}
				for (String name2 : columnNames) {
					ignore |= name2.equalsIgnoreCase(name);
					if (ignore) break;
				}
				if (ignore) continue;
				
				if (index < rows.size()) {
					Segy_Dictionary.Entry entry = dictionary.getEntry(this.groupName, name);
					DictionaryRow row = rows.get(index);
					row.setRowEnabled(true);
					row.setEntry(entry);
					index++;
				}
				else break;
			}
		}
		catch(Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	/**
	 * Character i of each literal is XORed with xorKey[i % 5], so the five values repeat along the
	 * string.
	 */
	private static final int[] xorKey = new int[] { 6, 125, 34, 21, 98 };
	private static final String[] strings;
	static {
		// index0 starts at -1, and each pass stores the processed text in result[index0 + 1], so
		// passes -1 through 18 fill all 20 entries.
		int index0 = -1;
		final String[] result = new String[20];
		String string = new String();
		String[] array = result;
		for (;;) {
			char[] chars = string.toCharArray();
			int count = chars.length;
			for (int i = 0; count > i; i++) {
				chars[i] ^= xorKey[i % 5];
			}
			switch (index0) {
			case -1:
				array[0] = new String(chars).intern();
				string = "";
				break;
			case 0:
				array[1] = new String(chars).intern();
				string = "";
				break;
			case 1:
				array[2] = new String(chars).intern();
				string = "";
				break;
			case 2:
				array[3] = new String(chars).intern();
				string = "";
				break;
			case 3:
				array[4] = new String(chars).intern();
				string = "";
				break;
			case 4:
				array[5] = new String(chars).intern();
				string = "";
				break;
			case 5:
				array[6] = new String(chars).intern();
				string = "";
				break;
			case 6:
				array[7] = new String(chars).intern();
				string = "";
				break;
			case 7:
				array[8] = new String(chars).intern();
				string = "";
				break;
			case 8:
				array[9] = new String(chars).intern();
				string = "";
				break;
			case 9:
				array[10] = new String(chars).intern();
				string = "";
				break;
			case 10:
				array[11] = new String(chars).intern();
				string = "";
				break;
			case 11:
				array[12] = new String(chars).intern();
				string = "";
				break;
			case 12:
				array[13] = new String(chars).intern();
				string = "";
				break;
			case 13:
				array[14] = new String(chars).intern();
				string = "";
				break;
			case 14:
				array[15] = new String(chars).intern();
				string = "";
				break;
			case 15:
				array[16] = new String(chars).intern();
				string = "";
				break;
			case 16:
				array[17] = new String(chars).intern();
				string = "";
				break;
			case 17:
				array[18] = new String(chars).intern();
				string = "";
				break;
			case 18:
				array[19] = new String(chars).intern();
				break;
			}
			// Stops after the pass that fills result[19], before index0 could reach a value with
			// no matching case.
			if (index0 >= 18) {
				break;
			}
			index0++;
			array = result;
		}
		strings = result;
	}
}
