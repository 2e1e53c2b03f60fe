/*
 * Presents a Swing table view of a Table_Abstract source that shows only the source rows listed in
 * rowIndices, in that order. Column names and counts come straight from the source, while each
 * view row is mapped through rowIndices before its value is fetched. Both public fields must be
 * set before the table queries the model. Until then, each query logs its failure to
 * ExceptionMonitor and returns an empty default.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

public class RecordTableModel extends AbstractTableModel
{
    // Properties
    public com.SoldeBex.Data.Table_Abstract source;
    public ArrayList<Integer> rowIndices;
    
    final LogPanel owner;

    // Constructors
    protected RecordTableModel(LogPanel owner)
    {      
         this.owner = owner;
    }
    
    // Properties
    @Override
    public boolean isCellEditable(int row, int column)
    {
        return false;
    }

    @Override
    public String getColumnName(int column)
    {
        String name = "";
        
        try
        {
            name = source.getColumnName(column);
        }
        catch (Exception error)
        {
            ExceptionMonitor.add(error);
        }
        
        return name;
    }

    @Override
    public int getRowCount()
    {
        int rowCount = 0;
        
        try
        {
            rowCount = rowIndices.size();
        }
        catch (Exception error)
        {
            ExceptionMonitor.add(error);
        }
        
        return rowCount;
    }

    @Override
    public int getColumnCount()
    {
        int columnCount = 0;
        
        try
        {
            columnCount = source.getColumnCount();
        }
        catch (Exception error)
        {
            ExceptionMonitor.add(error);
        }
        
        return columnCount;
    }

    @Override
    public Object getValueAt(int row, int column)
    {
        Object value = "";
        
        try
        {
            // Example: with rowIndices [4, 9], view row 1 reads source row 9. An out-of-range row
            // is logged and shows an empty string.
            int rowIndex = rowIndices.get(row);
            
            value = source.getValue(rowIndex, column);
        }
        catch (Exception error)
        {
            ExceptionMonitor.add(error);
        }
        
        return value;
    }	
}
