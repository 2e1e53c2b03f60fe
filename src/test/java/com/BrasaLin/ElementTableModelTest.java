/*
 * Builds a list of two refracting surfaces and a base, wraps it in the model and a JTable, and
 * sets column 2 (start free) and column 3 (end free) through the model to check which changes the
 * model accepts.
 */
package com.BrasaLin;

import static org.junit.Assert.*;

import javax.swing.JTable;

import org.junit.Test;

/** 016's surface editor table (RecordTablePanel's model): its rules for a surface's free start and end. */
public class ElementTableModelTest {

    @Test
    public void belowARefractingSurfaceTheStartMayOnlyBeFixedAndTheEndOnlyFreed() {
        ElementList surfaces = new ElementList();
        ElementTableModel model = new ElementTableModel(surfaces);
        JTable table = new JTable(model);
        // The rows are added after the JTable is made; the count of 3 shows the table sees them.
        surfaces.add("top", ElementType.Refracting);
        surfaces.add("second", ElementType.Refracting);
        surfaces.add("base", ElementType.Base);
        assertEquals(3, table.getRowCount());

        model.setValueAt(true, 0, 2);
        assertTrue(surfaces.get(0).isStartFree());
        model.setValueAt(true, 1, 2);
        assertFalse(surfaces.get(1).isStartFree());

        // Row 1's end stays free after true and then false, since below a refracting surface the
        // end may only be freed.
        model.setValueAt(true, 1, 3);
        model.setValueAt(false, 1, 3);
        assertTrue(surfaces.get(1).isEndFree());

        assertFalse(model.isCellEditable(2, 2));
        assertEquals(true, model.getValueAt(2, 3));
    }
}
