/*
 * Read-only Swing table model that shows a chosen subset of rows from a Table_Abstract: rowIndices
 * maps each displayed row to a table row, while column names and count come straight from the
 * table. Every accessor catches exceptions, logs them, and falls back to zero or the stored
 * default text, so a model whose fields are still unset shows as empty.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

public class QueryResultTableModel extends AbstractTableModel
{
    public Table_Abstract table;
    public ArrayList<Integer> rowIndices;
    
    final SummaryTab          owner;

    protected QueryResultTableModel(SummaryTab owner)
    {
        super();
        this.owner = owner;
    }
    
    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex)
    {
        return false;
    }
    
    @Override
    public String getColumnName(int columnIndex)
    {
        try
        {
            return table.column_name(columnIndex);      
        } catch (Exception E)
        {
            ExceptionMonitor.add(E);
        }
        
        return strings;
    }

    @Override
    public int getRowCount()
    {
        try
        {
            // The row count follows rowIndices, not the table, so a repeated index shows the same
            // table row twice.
            return rowIndices.size();  
        } catch (Exception E)
        {
            ExceptionMonitor.add(E);
        }
        
        return 0;
    }

    @Override
    public int getColumnCount()
    {
        try
        {
            return table.column_count();
        } catch (Exception E)
        {
            ExceptionMonitor.add(E);
        }
        
        return 0;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex)
    {
        try
        {
            // The view row is translated through rowIndices before reading; with rowIndices [4,
            // 9], view row 1 reads table row 9.
            int realRowIndex=rowIndices.get(rowIndex);
            
            return table.getString(realRowIndex, columnIndex);
        }   
        catch (Exception E)
        {
            ExceptionMonitor.add(E);
        }
        
        return strings;
    }
    
    
    private static final String strings = decode("");

    // Stored strings are XOR-encoded with a repeating five-value key.
    private static String decode(String encoded)
    {
        char[] chars=encoded.toCharArray();
        for (int i=0;i<chars.length;i++)
        {
            int key;
            switch (i%5)
            {
                case 0: key=96; break;
                case 1: key=19; break;
                case 2: key=69; break;
                case 3: key=22; break;
                default: key=39; break;
            }
            chars[i]=(char)(chars[i]^key);
        }
        return new String(chars).intern();
    }
}
