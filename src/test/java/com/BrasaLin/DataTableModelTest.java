package com.BrasaLin;

import static org.junit.Assert.assertEquals;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Memory;

import org.junit.Test;

/** The table models over a data table write a value typed into an editable cell, short ones too. */
public class DataTableModelTest
{
    private static Table_Memory layers() throws Exception
    {
        Table_Memory table = new Table_Memory();
        table.column_append("thickness", DataType.Double);
        table.putDouble(table.row_increment(), 0, 100.0);
        return table;
    }

    @Test
    public void shortValuesAreWritten() throws Exception
    {
        Table_Memory table = layers();
        DataTableModel model = new DataTableModel(table);
        model.setCellEditable(0, 0, true);
        model.setValueAt("12", 0, 0);
        assertEquals(12.0, table.getDouble(0, 0), 0);

        table = layers();
        EditableTableModel editable = new EditableTableModel(table);
        editable.setCellEditable(0, 0, true);
        editable.setValueAt("5", 0, 0);
        assertEquals(5.0, table.getDouble(0, 0), 0);
    }
}
