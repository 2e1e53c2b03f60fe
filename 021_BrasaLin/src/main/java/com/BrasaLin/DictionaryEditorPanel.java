/*
 * Shows the entries of one named dictionary from dictionaryHost in a fixed grid of fifteen rows,
 * each with a remove button and fields. The constructor builds the add button, a header row and
 * the rows, then for certain dictionary names pre-fills locked rows through fillRow, which records
 * each name in enteredValues. Add and remove clicks reach actionPerformed, which changes the
 * dictionary and then calls reset to rebind every row. The i-th entry of enteredValues always
 * occupies row i, and reset relies on that order. Exceptions are passed to ExceptionMonitor
 * instead of being thrown.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Seismic.Segy.Segy_Dictionary;
import com.SoldeBex.Seismic.Segy.Segy_Dictionary.Modification;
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

public class DictionaryEditorPanel extends LinearLayoutWidget implements Refreshable, GenericObjectListener.Listener, ActionListener
{
	protected DictionaryHolder dictionaryHost;
	
	protected String dictionaryName;
	/**
	 * Names that cannot be added through the add button and that reset never lists as ordinary
	 * rows; both checks ignore case.
	 */
	protected ArrayList<String> requiredKeys = new ArrayList<String>();
	
	protected JButton addButton;
	protected ArrayList<DictionaryRow> rows = new ArrayList<DictionaryRow>();
	
	/**
	 * Names pinned to the first rows in insertion order; they stay locked and their remove buttons
	 * disabled.
	 */
	protected ArrayList<String> enteredValues = new ArrayList<String>();
	
	public DictionaryEditorPanel(String dictionaryName, DictionaryHolder dictionaryHost)
	{
		super(Direction.Vertical, 3, null);
		
		try
		{
			this.dictionaryHost = dictionaryHost;
			this.dictionaryName = dictionaryName;

			{
				LinearLayoutWidget lineLayout = this.createHorizontal(0, null, 0);
				this.addButton = lineLayout.createButton(strings[12], this, 0);
				lineLayout.addStretch(10);
			}
			
			this.createGapLabel(20);
			
			this.requiredKeys.add(strings[2]);
			this.requiredKeys.add(strings[14]); 
			this.requiredKeys.add(strings[13]); 
			this.requiredKeys.add(strings[4]);
			this.requiredKeys.add(strings[17]);
			this.requiredKeys.add(strings[19]);
			
			{
				GridLayoutWidget gridLayout = this.createGridLayoutWidget(0, 0);
				
				// Row 0 holds the header labels, so y is incremented before each data row and the
				// fifteen data rows land at y 1 to 15.
				int y = 0;
				
				gridLayout.addComponent(new JLabel(" "), y, 0, 1.0, 8.0);
				gridLayout.addComponent(new JLabel(strings[1]), y, 1, 1.0, 8.0);
				gridLayout.addComponent(new JLabel(strings[11]), y, 2, 1.0, 8.0);
				gridLayout.addComponent(new JLabel(strings[8]), y, 3, 1.0, 8.0);
				gridLayout.addComponent(new JLabel(strings[6]), y, 4, 1.0, 8.0);
				gridLayout.addComponent(new JLabel(strings[10]), y, 5, 1.0, 8.0);
				gridLayout.addComponent(new JLabel(strings[5]), y, 6, 1.0, 8.0);
				gridLayout.addComponent(new JLabel(strings[9]), y, 7, 1.0, 8.0);
				for (int x = 0; x < 15; ++x)
				{
					DictionaryRow dictionaryGridRow = new DictionaryRow(this);
					this.rows.add(dictionaryGridRow);
					y++;
					
					// Each remove button reports to this panel, and actionPerformed finds the
					// clicked row by comparing the event source with each button.
					dictionaryGridRow.removeButton.addActionListener(this);
					gridLayout.addComponent(dictionaryGridRow.removeButton, y, 0, 1.0, 8.0);
					gridLayout.addComponent(dictionaryGridRow.nameLabel, y, 1, 1.0, 8.0);
					gridLayout.addComponent(dictionaryGridRow.typeField, y, 2, 1.0, 8.0);
					gridLayout.addComponent(dictionaryGridRow.lengthField, y, 3, 1.0, 8.0);
					gridLayout.addComponent(dictionaryGridRow.formatField, y, 4, 1.0, 8.0);
					gridLayout.addComponent(dictionaryGridRow.minField, y, 5, 1.0, 8.0);
					gridLayout.addComponent(dictionaryGridRow.maxField, y, 6, 1.0, 8.0);
					gridLayout.addComponent(dictionaryGridRow.defaultField, y, 7, 1.0, 8.0);
				}
			}
			
			this.addStretch(10);
			Tools_FontChanger.changeSizeOfFont(this, -2, null, true);
			
			// Pre-filled rows are taken before any dictionary columns, so they keep the top
			// positions after every reset.
			if (this.dictionaryName.equalsIgnoreCase(strings[18]))
			{
				this.fillRow(strings[15]);
				this.fillRow(strings[7]);
			}
			
			if (this.dictionaryName.equalsIgnoreCase(strings[16]))
			{
				this.fillRow(strings[3]);
			}
		}
		
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
	}
	
	@Override
	public void refresh() {}
	
	protected void fillRow(String value)
	{
		try
		{
			// The next free row is the count of values already entered, so the nth call fills row
			// n; a sixteenth call would fail in rows.get and be reported to ExceptionMonitor.
			int rowIndex = this.enteredValues.size();
			DictionaryRow row = this.rows.get(rowIndex);
			row.removeButton.setEnabled(false);
			row.nameLabel.setText(value);
			this.enteredValues.add(value);
		}
		
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
	}

	@Override
	public void actionPerformed(ActionEvent actionEvent)
	{
		try
		{
			Segy_Dictionary dictionary = this.dictionaryHost.dictionary;
			
			if (actionEvent.getSource() == this.addButton)
			{
				// Rows are cleared before the dialog opens, so they stay cleared even if the
				// dialog is cancelled.
				for (DictionaryRow row : this.rows) row.clear();
				
				String keyName = JOptionPane.showInputDialog(null, strings[0], strings[1], JOptionPane.PLAIN_MESSAGE);
				
				// A cancelled dialog returns null and an empty answer has length 0; both leave the
				// dictionary unchanged.
				if (keyName == null || keyName.length() < 1) return;
				
				// An existing entry is rejected before the case-insensitive checks against
				// required keys and entered values.
				boolean hasDefinedKey = dictionary.hasEntry(this.dictionaryName, keyName);
				if (hasDefinedKey) return;
				
				hasDefinedKey = false;
				for (String key : this.requiredKeys) //not allowed to manipulate these
				{
					if (hasDefinedKey) break;
					
					hasDefinedKey = key.equalsIgnoreCase(keyName);
					if (hasDefinedKey) break;
				}
				
				for (String key : this.enteredValues) //not allowed to manipulate these
				{
					if (hasDefinedKey) break;
					
					hasDefinedKey = key.equalsIgnoreCase(keyName);
					if (hasDefinedKey) break;
				}
				
				if (hasDefinedKey) return;
				
				// The new entry starts with fixed type, modification and numeric settings; reset
				// then rebinds the rows so it appears in the grid.
				dictionary.addEntry(this.dictionaryName, keyName, DataType.Short, DataType.Double, 0, Modification.None, 1);
				
				this.reset();
			}
			
			else
			{
				boolean refresh = false;
				// The labelled break stops at the first row whose button matches, so at most one
				// entry is removed per click.
				LOOP: for (DictionaryRow row : this.rows)
				{
					if (row.removeButton == actionEvent.getSource())
					{
						refresh = true;
						dictionary.removeEntry(this.dictionaryName, row.entry.Column);
						break LOOP;
					}
				}
				
				if (refresh)
				{
					for (DictionaryRow row : this.rows) row.clear();
					this.reset();
				}
			}
		}
		
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
	}
	
	@Override
	public void handleGenericObjectListener(Object source, Object action)
	{
		try
		{
			// The result is discarded, so a listener notification changes nothing on the panel.
			this.isInputValid();
		}
		
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
	}

	@Override
	public GenericObjectListener getListener()
	{
		return null;
	}

	@Override
	public boolean isInputValid()
	{
		return true;
	}

	@Override
	public void writeEntries()
	{
		try
		{
			for (DictionaryRow row : this.rows)
			{
				row.clear();
			}
		}
		
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
	}

	@Override
	public void reset()
	{
		try
		{
			Segy_Dictionary dictionary = this.dictionaryHost.dictionary;
			
			// Unbinding every row first means rows left over after binding hold no entry.
			for (DictionaryRow row : this.rows) row.entry = null;
			
			ArrayList<String> columns = dictionary.columns(this.dictionaryName);
			
			for (DictionaryRow row : this.rows) row.setLocked(false);
			
			int currentIndex = 0;
			// Entered values are bound through getEntry_Create rather than getEntry, and
			// currentIndex ends at their count, so listed columns start on the following row.
			for (int i = 0, l = this.enteredValues.size(); i < l; ++i)
			{
				String name = this.enteredValues.get(i);
				DictionaryRow row = this.rows.get(i);
				
				row.setLocked(true);
				row.removeButton.setEnabled(false);
				
				Segy_Dictionary.Entry entry = dictionary.getEntry_Create(this.dictionaryName, name);
				
				row.bindEntry(entry);
				
				currentIndex++;
			}
			
			for (String column : columns)
			{
				//columns matching a required key or an entered value are not listed again
				boolean coveredByRequiredKey = false;
				for (String requiredKey : this.requiredKeys)
				{
					if (coveredByRequiredKey) break;
					coveredByRequiredKey = requiredKey.equalsIgnoreCase(column);
				}
				
				for (String enteredValue : this.enteredValues)
				{
					if (coveredByRequiredKey) break;
					coveredByRequiredKey = enteredValue.equalsIgnoreCase(column);
				}
				
				// Columns beyond the grid are silently skipped: with 3 entered values and 20
				// uncovered columns, rows 3 to 14 take the first 12 columns and the other 8 are
				// not shown.
				if (!coveredByRequiredKey && currentIndex < this.rows.size()) //display this entry
				{
					Segy_Dictionary.Entry entry = dictionary.getEntry(this.dictionaryName, column);
					DictionaryRow row = this.rows.get(currentIndex);
					row.setLocked(true);
					row.bindEntry(entry);
					currentIndex++;
				}
			}
		}
		
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
	}
	
	static private final String[] strings;
	static
	{
		// Each character is XORed with a key chosen by its position modulo 5, so the five keys
		// repeat every five characters; applying the same sequence twice gives back the input.
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
		String[] decoded = new String[encoded.length];
		
		for (int index = 0; index < encoded.length; index++)
		{
			char[] chars = encoded[index].toCharArray();
			for (int position = 0; position < chars.length; position++)
			{
				int key;
				switch (position % 5)
				{
					case 0: key = 101; break;
					case 1: key = 9; break;
					case 2: key = 120; break;
					case 3: key = 84; break;
					default: key = 54; break;
				}
				chars[position] = (char) (chars[position] ^ key);
			}
			// Interned so the decoded text is shared with any equal literal.
			decoded[index] = new String(chars).intern();
		}
		
		strings = decoded;
	}
}
