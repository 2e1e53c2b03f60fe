/*
 * Presents a read-only Swing table whose rows are a chosen subset of a com.DataTable: rowIndices
 * maps each view row to a row of tableData, while column names and counts come straight from
 * tableData. Both public fields must be set before the table asks for data; until then each getter
 * catches the failure, reports it to ExceptionMonitor and falls back to 0 or the first string
 * table entry.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

public class RowTableModel extends AbstractTableModel {
  public ArrayList<Integer> rowIndices;
  public com.DataTable tableData;
  final SurveyOwner SurveyOwner;
  
  protected RowTableModel(SurveyOwner home) {
      super();
      SurveyOwner = home;
  }
  
  @Override
    public boolean isCellEditable(int row,int col) {
        // Every cell is read-only, whatever row or column is asked for.
        boolean answer = false;
    return answer;
  }
 
  @Override
  public String getColumnName(int cin) {
        String answer = strings[0];

    try {
      answer = tableData.getColumnName(cin);
    }
    catch (Exception err) {
      ExceptionMonitor.add(err);
    }
   
    return answer;
  }
    
    @Override
    public int getRowCount() {
	int answer = 0;
        
	try {
            // The view has one row per entry in rowIndices, not one per row of tableData.
            answer = rowIndices.size();
	}
	catch (Exception errr) {
            ExceptionMonitor.add(errr);
	}

	return answer;
    } 

    @Override
    public int getColumnCount() {
        int answer = 0;
    
	try {
            answer = tableData.getColumnCount();
	}
	catch (Exception errr) {
            ExceptionMonitor.add(errr);
	}
    
	return answer;
    }
    
    @Override
    public Object getValueAt(int rowIndex,int colIndex) {
        Object answer = strings[0];
    
	try {
            // Translates the view row to the underlying row, e.g. rowIndices [4, 9] shows
            // tableData row 9 as view row 1; an index past the list end is caught and strings[0]
            // is returned.
            int r2 = (rowIndices.get(rowIndex)).intValue();
            answer = tableData.getValue(r2,colIndex);
        }
     
	catch (Exception err) {
            ExceptionMonitor.add(err);
	}
 
	return answer;
    }
    private static final String strings[] = _stringhelper();
    
    private static String[] _stringhelper() {
        String[] answer = new String[1];
        
        _decodestring("", answer, 0);
                
        return answer;
    }
    
    // XOR-decodes an obfuscated literal into the given table slot
    private static void _decodestring(String src, String[] table, int pos) {
        // XORs each char with a mask picked by its position modulo 5, repeating every five chars,
        // and stores the interned result at table[pos].
        char[] str = src.toCharArray();
        for (int i = 0; i < str.length; ++i) {
           int mask;
           switch (i % 5) {
               case 0:
                   mask = 62;
                   break;
               case 1:
                   mask = 112;
                   break;
               case 2:
                   mask = 13;
                   break;
               case 3:
                   mask = 10;
                   break;
               default:
                   mask = 126;
                   break;
           }
           str[i] = (char)(((int) str[i]) ^ mask);
        }
        table[pos] = new String(str).intern();
    }
}
