/*
 * Types values into SegyEntryPanel and DictionaryEditorPanel and checks the entries they write
 * into a new DictionaryHolder's Segy_Dictionary. The fields show first bytes counted from one,
 * while the dictionary stores them counted from zero. Typing 9 stores 8, and an entry stored at 20
 * shows as 21.
 */
package com.BrasaLin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Seismic.Segy.Segy_Dictionary;

import org.junit.Test;

/** The SEG-Y dictionary editors write what is typed into the dictionary of their DictionaryHolder. */
public class SegyDictionaryEditorsTest {

	@Test
	public void headerPanelWritesEditedEntries() {
		DictionaryHolder holder = new DictionaryHolder();
		SegyEntryPanel panel = new SegyEntryPanel("shot", holder);
		// Runs before the fields are set, so that the panel's own fill does not replace the typed
		// values before apply.
		panel.refresh();
		// the hidden (empty) header names put every row on one entry: the last row applied is written
		panel.tertiaryField.firstByteField.setText("9");
		// Combo index 0 stores DataType.Short, as the assertion on HeaderType shows.
		panel.tertiaryField.headerTypeCombo.setSelectedIndex(0);
		panel.tertiaryField.defaultValueField.setText("2.5");
		panel.tertiaryField.validBox.setSelected(false);
		panel.apply();
		Segy_Dictionary.Entry entry = holder.dictionary.getEntry("shot", "");
		assertEquals(8, entry.FirstByte);
		assertEquals(DataType.Short, entry.HeaderType);
		assertEquals(2.5, entry.DefaultValue, 0);
		assertFalse(entry.Valid);
	}

	@Test
	public void dictionaryPanelEditsAndRemovesColumns() {
		DictionaryHolder holder = new DictionaryHolder();
		holder.dictionary.addEntry("trace", "cdp", DataType.Int, DataType.Int, 20, Segy_Dictionary.Modification.None, 1);
		DictionaryEditorPanel panel = new DictionaryEditorPanel("trace", holder);
		// In this panel, stop builds the rows and start writes them back. The typed 25 reaches the
		// dictionary as 24 only after start.
		panel.stop();
		DictionaryRow row = panel.rows.get(0);
		assertEquals("cdp", row.entry.Column);
		assertEquals("21", row.firstByteField.getText());
		row.firstByteField.setText("25");
		panel.start();
		assertEquals(24, holder.dictionary.getEntry("trace", "cdp").FirstByte);
		// The delete button removes the entry at once, with no further start call.
		row.deleteButton.doClick();
		assertFalse(holder.dictionary.hasEntry("trace", "cdp"));
	}
}
