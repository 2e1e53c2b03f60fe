/*
 * A Swing panel that edits the custom columns of one named table in the dictionary held by a
 * DictionaryHolder. The constructor builds an add button and a grid with a header line and a fixed
 * pool of 15 DictionaryRow lines, and some table names get pre-assigned columns that take the
 * first rows with deletion disabled. The add button prompts for a name, checks it against the
 * dictionary, the standard list and the assigned list, adds an entry and calls reset. A delete
 * button removes its row's entry and also calls reset. reset refills the pool: assigned columns
 * come first, then dictionary columns that are neither standard nor assigned, until the rows run
 * out.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Seismic.Segy.Segy_Dictionary;
import com.SoldeBex.Seismic.Segy.Segy_Dictionary.Entry;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Shared.GenericObjectListener.Listener;
import com.SoldeBex.Tools.Tools_FontChanger;
import com.SoldeBex.Windows.Shared.GridLayoutWidget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget.Direction;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

public class DictionaryPanel extends LinearLayoutWidget implements Refreshable, Listener, ActionListener {

	protected DictionaryHolder project;
	protected String tableName;
	
	/**
	 * Names that never get a row of their own; both the add handler and reset compare them
	 * case-insensitively.
	 */
	protected ArrayList<String> standardColumns = new ArrayList<>();
	
	protected JButton addButton;
	
	/**
	 * Fixed pool of rows created once in the constructor; nothing adds to it later, and reset only
	 * rebinds and re-enables these rows.
	 */
	protected ArrayList<DictionaryRow> rows = new ArrayList<>();
	
	/**
	 * Names pinned to the first rows in insertion order; its size is the next free row index for
	 * assignColumn and the first row reset fills from the dictionary.
	 */
	protected ArrayList<String> assignedColumns = new ArrayList<>();
	
	public DictionaryPanel(String v_tableName, DictionaryHolder v_project) {
		
		super(Direction.Vertical, 3, null);
		
		try {
		
			project = v_project;
			
			tableName = v_tableName;
			
			LinearLayoutWidget row = createHorizontal(0, null, 0);
			
			addButton = row.createButton(strings[18], this, 0);
			row.addStretch(10);
			
			createGapLabel(20);
			
			standardColumns.add((strings[6]));
			standardColumns.add((strings[8]));
			standardColumns.add((strings[13]));
			standardColumns.add((strings[3]));
			standardColumns.add((strings[15]));
			standardColumns.add((strings[12]));
			
			GridLayoutWidget grid = createGridLayoutWidget(0, 0);
			
			int irow = 0;
			
			grid.addComponent(new JLabel(" "), irow, 0, 1.0, 8.0);
			grid.addComponent(new JLabel(strings[1]), irow, 1, 1.0, 8.0);
			grid.addComponent(new JLabel(strings[9]), irow, 2, 1.0, 8.0);
			grid.addComponent(new JLabel(strings[4]), irow, 3, 1.0, 8.0);
			grid.addComponent(new JLabel(strings[5]), irow, 4, 1.0, 8.0);
			grid.addComponent(new JLabel(strings[2]), irow, 5, 1.0, 8.0);
			grid.addComponent(new JLabel(strings[10]), irow, 6, 1.0, 8.0);
			grid.addComponent(new JLabel(strings[11]), irow, 7, 1.0, 8.0);
			
			// Grid row 0 holds the header labels, so irow is incremented before placing, and data
			// row k lands on grid row k+1.
			for (int i = 0; i < 15; i++) {
				
				DictionaryRow columnRow = new DictionaryRow(this);
				
				rows.add(columnRow);
				
				irow++;
				
				// The panel listens to every delete button, and actionPerformed finds the clicked
				// row by comparing the event source against each row's button.
				columnRow.deleteButton.addActionListener(this);
				grid.addComponent(columnRow.deleteButton, irow, 0, 1.0, 8.0);
				grid.addComponent(columnRow.nameField, irow, 1, 1.0, 8.0);
				grid.addComponent(columnRow.gridCell2, irow, 2, 1.0, 8.0);
				grid.addComponent(columnRow.gridCell3, irow, 3, 1.0, 8.0);
				grid.addComponent(columnRow.gridCell4, irow, 4, 1.0, 8.0);
				grid.addComponent(columnRow.gridCell5, irow, 5, 1.0, 8.0);
				grid.addComponent(columnRow.gridCell6, irow, 6, 1.0, 8.0);
				grid.addComponent(columnRow.gridCell7, irow, 7, 1.0, 8.0);
			}
			
			addStretch(10);
			
			Tools_FontChanger.changeSizeOfFont(this, -2, null, true);
			
			// Assignment must follow row creation because assignColumn indexes into rows, and the
			// call order here fixes which row each pinned name occupies.
			if (tableName.equalsIgnoreCase((strings[19]))) {
			
				assignColumn(strings[17]);
				assignColumn(strings[7]);
			}
				
			if (tableName.equalsIgnoreCase((strings[16]))) {
				assignColumn(strings[14]);
			}
		}
		catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}
	
	@Override
	public void refresh() {
	}
	
	/**
	 * Sets the column name of the next free row, disables its button
	 * and adds the column name to assignedColumns.
	 * 
	 * @param columnName name shown in the row
	 */
	protected void assignColumn(String columnName) {
		
		try {
			
			// The count of names already assigned is the index of the next free row: after two
			// assignments the third goes to row 2. A sixteenth call makes rows.get throw, the
			// exception goes to ExceptionMonitor, and the name is not recorded.
			int i = assignedColumns.size();
			
			DictionaryRow columnRow = rows.get(i);
			
			// Pinned rows keep their delete button disabled, and reset disables it again after
			// re-enabling the row.
			columnRow.deleteButton.setEnabled(false);
			columnRow.nameField.setText(columnName);
			
			assignedColumns.add(columnName);
		}
		catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	@Override
	public void actionPerformed(ActionEvent event) {

		try {
				
			Segy_Dictionary dictionary =  project.dictionary;
			
			if (event.getSource() == addButton) {
				
				// Each row's clear runs before the prompt, so it happens even when the user then
				// cancels.
				for (DictionaryRow columnRow : rows) {
					
					columnRow.clear();
				}
				
				String newColumn = JOptionPane.showInputDialog(null, strings[0], strings[1], JOptionPane.PLAIN_MESSAGE);
				
				// showInputDialog returns null on cancel, and an empty entry is rejected by the
				// next check, so in both cases nothing is added.
				if (newColumn == null) {
					return;
				}
				
				if (newColumn.length() < 1) {
					return;
				}
				
				boolean found = dictionary.hasEntry(tableName,  newColumn);
				
				if (found) {
					
					return;
				}
				
				found = false;
				
				// Skip standard headers
				for (String standardColumn : standardColumns) {
					
					if (found) {
						break;
					}
					
					if (standardColumn.equalsIgnoreCase(newColumn)) {
						found = true;
					}
				}
				
				// Skip currently assigned headers
				for (String columnName : assignedColumns) {
					
					if (found) {
						break;
					}
					
					if (columnName.equalsIgnoreCase(newColumn)) {
						found = true;
					}
				}
				
				if (found) {
					return;
				}
				
				// The new column gets fixed default settings, and reset then shows it in the first
				// free row after the pinned ones.
				dictionary.addEntry(tableName, newColumn, DataType.Short, DataType.Double, 0, Segy_Dictionary.Modification.None, 1);
				
				reset();
				
				return;
			}
			
			// Any other event source is matched against the delete buttons, and only the first
			// matching row's column is removed from the table.
			boolean found = false;
			
			for (DictionaryRow columnRow : rows) {
				
				if (found) {
					break;
				}
				
				if (columnRow.deleteButton == event.getSource()) {
					
					found = true;
					
					dictionary.removeEntry(tableName, columnRow.entry.Column);
				}
			}
			
			// A source that matches neither the add button nor any delete button leaves rows and
			// dictionary untouched.
			if (!found) {
				return;
			}
			
			for (DictionaryRow columnRow : rows) {
				
				columnRow.clear();
			}
			
			reset();
		}
		catch (Exception e) {
			ExceptionMonitor.add(e);
		}		
	}

	@Override
	public void handleGenericObjectListener(Object source, Object type) {

		try {
			
			if (!validateInput()) {
				return;
			}
		}
		catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	@Override
	public GenericObjectListener getListener() {
		
		return null;
	}
	
	@Override
	public boolean validateInput() {
		
		return true;
	}

	@Override
	public void writeEntries() {
		
		try {
			
			for (DictionaryRow columnRow : rows) {
				
				columnRow.clear();
			}
		}
		catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	@Override
	public void reset() {
		
		try {
				
			Segy_Dictionary dictionary =  project.dictionary;
			
			// Entries are detached first, so rows that receive no column below keep no entry from
			// the previous layout.
			for (DictionaryRow columnRow : rows) {
				
				columnRow.entry = null;
			}
			
			ArrayList<String> headers = dictionary.columns(tableName);
			
			for (DictionaryRow columnRow : rows) {
				
				// Every row starts disabled, and only rows given an entry below are enabled again.
				columnRow.setRowEnabled(false);
			}
			
			int i = 0;
			
			for (; i < assignedColumns.size(); i++) {
				
				String columnName = assignedColumns.get(i);
				
				DictionaryRow columnRow = rows.get(i);
				
				columnRow.setRowEnabled(true);
				columnRow.deleteButton.setEnabled(false);
				
				// Pinned columns are fetched with getEntry_Create, while dictionary columns
				// further down use getEntry.
				Entry entry = dictionary.getEntry_Create(tableName, columnName);
				
				columnRow.setEntry(entry);
			}
			
			i = assignedColumns.size();
			
			// Dictionary columns fill rows in the order columns() returns them, skipping any name
			// that matches a standard or assigned one regardless of case.
			for (String columnName : headers) {
				
				boolean found = false;
				
				for (String standardColumn : standardColumns) {
					
					if (found) {
						break;
					}
					
					if (standardColumn.equalsIgnoreCase(columnName)) {
						found = true;
					}
				}
				
				for (String assignedColumn : assignedColumns) {
					
					if (found) {
						break;
					}
					
					if (assignedColumn.equalsIgnoreCase(columnName)) {
						found = true;
					}
				}
				
				if (found) {
					continue;
				}
				
				// Once the pool is full, every remaining header is skipped. For example, with 2
				// pinned names and 20 custom columns, rows 2 to 14 show the first 13 custom
				// columns and the other 7 are not shown.
				if (i >= rows.size()) {
					continue;
				}
				
				Entry entry = dictionary.getEntry(tableName, columnName);
				
				DictionaryRow columnRow = rows.get(i);
				
				columnRow.setRowEnabled(true);
				columnRow.setEntry(entry);
				
				i++;
			}
		}
		catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}
	
	/**
	 * Label table read by fixed index in the constructor and the add handler; it is filled once by
	 * the static initializer below, which runs before any instance exists.
	 */
	private static final String[] strings;
	
	// Decodes the string table with a repeating five-value XOR key
	static {
		
		String[] strings_Encrypted = new String[] {
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", ""
		};
		
		String[] strings_Decrypted = new String[strings_Encrypted.length];
		
		for (int istring = 0; istring < strings_Encrypted.length; istring++) {
			
			char[] characters = strings_Encrypted[istring].toCharArray();
			int length = characters.length;
			
			for (int ichar = 0; ichar < length; ichar++) {
				
				int key;
				
				switch (ichar % 5) {
				
				case 0:
					key = 11;
					break;
				
				case 1:
					key = 52;
					break;
				
				case 2:
					key = 69;
					break;
				
				case 3:
					key = 21;
					break;
				
				default:
					key = 103;
					break;
				}
				
				// XOR with the same key is its own inverse, so each character is restored by
				// applying the key for its position once.
				characters[ichar] = (char) (characters[ichar] ^ key);
			}
			
			// Interning makes equal results share one String instance.
			strings_Decrypted[istring] = new String(characters).intern();
		}
		
		strings = strings_Decrypted;
	}

}
