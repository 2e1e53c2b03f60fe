package com.BrasaLin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Memory;

import javax.swing.JTable;

import org.junit.Test;

/** The table models over a data table write a value typed into an editable cell, short ones too, and take rows loaded after them. */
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

    @Test
    public void rowsLoadedLaterCanBeClicked() throws Exception
    {
        // as the survey and line lists do: the model is made on the empty table, the rows come later
        Table_Memory table = new Table_Memory();
        table.column_append("name", DataType.Text);
        DataTableModel model = new DataTableModel(table);
        JTable view = new JTable(model);
        table.putString(table.row_increment(), 0, "line");
        model.fireTableDataChanged();
        // a mouse press on the row first asks the table to edit the cell
        assertFalse(view.editCellAt(0, 0));
    }
}
