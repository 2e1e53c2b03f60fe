/*
 * Runs the same checks on SegyDictionaryPanel and DictionaryEditPanel. Typed first bytes are
 * one-based and stored zero-based (17 becomes 16, 41 becomes 40), and combo index 1 stores
 * DataType.Int. The row's remove button takes the column out of the dictionary without a further
 * apply.
 */
package com.BrasaLin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Seismic.Segy.Segy_Dictionary;

import org.junit.Test;

/** 012's SEG-Y panels write what is typed into the dictionary of their DictionaryHolder. */
public class SegyDictionaryPanelTest
{
    @Test
    public void headerPanelWritesTheEditedEntry()
    {
        DictionaryHolder holder = new DictionaryHolder();
        SegyDictionaryPanel panel = new SegyDictionaryPanel("receiver", holder);
        // The order refresh, edit, apply keeps the typed values from being replaced by the panel's
        // fill.
        panel.refresh();
        // the hidden (empty) header names put every row on one entry: the last row applied, the third editor, is written
        panel.tertiaryEditor.firstByteField.setText("17");
        panel.tertiaryEditor.headerTypeCombo.setSelectedIndex(1);
        panel.tertiaryEditor.defaultValueField.setText("4");
        panel.tertiaryEditor.validBox.setSelected(true);
        panel.apply();
        Segy_Dictionary.Entry entry = holder.dictionary.getEntry("receiver", "");
        assertEquals(16, entry.FirstByte);
        assertEquals(DataType.Int, entry.HeaderType);
        assertEquals(4.0, entry.DefaultValue, 0);
        assertEquals(true, entry.Valid);
    }

    @Test
    public void columnsPanelEditsAndRemovesColumns()
    {
        DictionaryHolder holder = new DictionaryHolder();
        holder.dictionary.addEntry("trace", "offset", DataType.Int, DataType.Int, 36, Segy_Dictionary.Modification.None, 1);
        DictionaryEditPanel panel = new DictionaryEditPanel("trace", holder);
        // Builds the rows from the dictionary, so rows.get(0) is the offset entry added above.
        panel.refresh();
        DictionaryRow row = panel.rows.get(0);
        assertEquals("offset", row.entry.Column);
        row.firstByteField.setText("41");
        // Only apply moves the typed 41 into the entry, stored as 40.
        panel.apply();
        assertEquals(40, holder.dictionary.getEntry("trace", "offset").FirstByte);
        row.removeButton.doClick();
        assertFalse(holder.dictionary.hasEntry("trace", "offset"));
    }
}
