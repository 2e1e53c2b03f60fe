/*
 * Pairs up source-table rows that share the same (key, id, parent) triple. The constructor does
 * all the work: it resolves column indexes and checks the required columns, setting error and
 * returning early if one is missing. It then indexes the first source row for each triple and
 * writes every later duplicate into an in-memory result table. Afterwards findValue maps a source
 * row number to an indexed source row through ranges held in input rows. Callers should check
 * isReady and getError before relying on the result table or the index.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Map.HashMap_Integers;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.util.ArrayList;

public class TableJoiner {
	protected boolean ready = false;
	protected String error = "";
	protected Table_Abstract sourceTable;
	protected Table_Abstract inputTable;
	protected Table_Abstract resultTable;
	
	/**
	 * -9999 marks an absent column, and every optional-column read is guarded by a >= 0 test. The
	 * same value is what findValue returns when it finds nothing.
	 */
	protected int sourceKeyColumn = -9999;
	protected int sourceIdColumn = -9999;
	protected int sourceParentColumn = -9999;
	protected int inputParentColumn = -9999;
	protected int inputIdColumn = -9999;
	protected int inputNameColumn = -9999;
	protected int inputLinkColumn = -9999;
	protected int inputRowColumn = -9999;
	protected int inputKeyColumn = -9999;
	protected int inputTypeColumn = -9999;
	
	/**
	 * Maps each (key, id, parent) triple to the first source row that holds it. Only the
	 * constructor fills it.
	 */
	protected HashMap_Integers<Integer> indexMap = new HashMap_Integers<Integer>();
	protected HashMap_Integers<String> textLookup;
	
	public boolean isReady() { return ready; }
	public String getError() { return error; }
	public Table_Abstract getResultTable() { return resultTable; }
	
	/**
	 * Uses the first listed input row whose range [row, key] contains source_row and whose type is
	 * at most 1. The id is offset by the distance into the range: for a range of 10..14 with id
	 * 100, a source_row of 12 gives 102. That id, together with the row's parent and link values,
	 * is then looked up in indexMap. Returns -9999 if no row matches, if the triple is not
	 * indexed, or if an exception occurs.
	 */
	public int findValue(ArrayList<Integer> result_rows, int source_row) {
		try {
			for(int i : result_rows) {
				int rowNumber,rowKey,rowType;
				int parentId = 0,linkId = 0;
				
				// read the range and type of this input row
				rowNumber = inputTable.getInt(i, inputRowColumn);
				rowKey = inputTable.getInt(i, inputKeyColumn);
				rowType = inputTable.getInt(i, inputTypeColumn);
				
				// When an optional column is absent, its value stays 0, matching the 0 the
				// constructor stores for the paired source column.
				if(inputParentColumn >= 0)
					parentId = inputTable.getInt(i,inputParentColumn);
				if(inputLinkColumn >= 0)
					linkId = inputTable.getInt(i,inputLinkColumn);
				
				if(source_row >= rowNumber && source_row <= rowKey && rowType <= 1) {
					int idvalue = inputTable.getInt(i, inputIdColumn);
					
					// offset of the source row within the range
					idvalue +=  source_row - rowNumber;
					
					if(indexMap.containsKey(parentId,idvalue,linkId)) {
						return indexMap.get(parentId, idvalue, linkId);
					} else {
						return -9999;
					}
				}
			}
		} catch(Exception e) {
			ExceptionMonitor.add(e);
		}
		return -9999;
	}
	
	
	public TableJoiner(Table_Abstract sourceTable, Table_Abstract inputTable, HashMap_Integers<String> textLookup) {
		try {		
			// remember the mapping
			this.textLookup = textLookup;
			this.sourceTable = sourceTable;
			this.inputTable = inputTable;
			
			// get the index of the row, key and type column in the input table
			inputRowColumn = inputTable.column_indexOfColumn(_s(14));
			inputKeyColumn = inputTable.column_indexOfColumn(_s(9));
			inputTypeColumn = inputTable.column_indexOfColumn(_s(20));
			
			// create the result table
			resultTable = new Table_Memory();
			resultTable.setName(_s(11));
			int ixResultKey = resultTable.column_append(_s(3), DataType.Int);
			int ixResultId = resultTable.column_append(_s(15), DataType.Int);
			int ixResultParentId = resultTable.column_append(_s(18), DataType.Int);
			int ixResultName = resultTable.column_append(_s(1), DataType.Text);
			int ixResultRowId = resultTable.column_append(_s(19), DataType.Int);
			int ixResultType = resultTable.column_append(_s(4), DataType.Text);
			int ixResultStatus = resultTable.column_append(_s(8), DataType.Int);
			
			// check for required columns
			if(!sourceTable.column_exists(_s(15)))	{ error = _s(17); return; }
			if(!inputTable.column_exists(_s(7))) 	{ error = _s(16); return; }
			if(!inputTable.column_exists(_s(0))) 	{ error = _s(13); return; }
				
			// get the column indexes
			sourceIdColumn = sourceTable.column_indexOfColumn(_s(15));
			inputNameColumn = inputTable.column_indexOfColumn(_s(7));
			inputIdColumn = inputTable.column_indexOfColumn(_s(0));
			
			// check if the common optional columns exist
			if(sourceTable.column_exists(_s(18))) {
				if(!inputTable.column_exists(_s(5)))
					{ error = _s(21); return; }
				
				sourceParentColumn = sourceTable.column_indexOfColumn(_s(18));
				inputLinkColumn = inputTable.column_indexOfColumn(_s(5));
			} else {
				sourceParentColumn = -9999;
				inputLinkColumn = -9999;
			}
				
			// index the optional columns
			if(sourceTable.column_exists(_s(3))) {
				if(!inputTable.column_exists(_s(6)))
					{ error = _s(12); return; }
				
				sourceKeyColumn = sourceTable.column_indexOfColumn(_s(3));
				inputParentColumn = inputTable.column_indexOfColumn(_s(6));
			} else {
				sourceKeyColumn = -9999;
				inputParentColumn = -9999;
			}
			
			// now index the keys of the source table
			int ixText = sourceTable.column_indexOfColumn(_s(2));
			int nameColumn = sourceTable.column_indexOfColumn(_s(10));
			
			// iterate over all rows
			for(int i = 0; i < sourceTable.row_count(); i++) {

				int id = sourceTable.getInt(i, sourceIdColumn);
				int parent = 0,key = 0;
				
				if(sourceParentColumn >= 0)
					parent = sourceTable.getInt(i, sourceParentColumn);
				if(sourceKeyColumn >= 0)
					key = sourceTable.getInt(i, sourceKeyColumn);
				
				// index the key values
				if(indexMap.containsKey(key, id, parent)) {
					
					// get the two objects
					int reference_row = indexMap.get(key,id, parent);
					int left = sourceTable.getInt(reference_row, nameColumn);
					int sleft = sourceTable.getInt(reference_row, ixText);
					String txtleft = textLookup.get(left);
					
					int right = sourceTable.getInt(i, nameColumn);
					int sright = sourceTable.getInt(i, ixText);
					String txtright = textLookup.get(right);
					
					// create the record
					int ixRow = resultTable.row_increment();
					resultTable.putInt(ixRow, ixResultKey, key);
					resultTable.putInt(ixRow, ixResultId, id);
					resultTable.putInt(ixRow, ixResultParentId, parent);
					resultTable.putString(ixRow, ixResultName, txtright);
					resultTable.putInt(ixRow, ixResultRowId, sright);
					resultTable.putString(ixRow, ixResultType, txtleft);
					resultTable.putInt(ixRow, ixResultStatus, sleft);
					
				} else {
					// Only the first row of each triple is stored, so with three equal rows both
					// later ones are paired against the first.
					indexMap.put(new Integer(i), key, id, parent);
				}
			}
			
			// success
			ready = true;
		} catch(Exception e) {
			// An exception leaves ready false.
			ExceptionMonitor.add(e);
		}
	}
	
	private final static String[] es = new String[] {"","","","","","","","","","","","","","","","","","","","","",""};
	// decodes an obfuscated string constant
	private final static String _s(int i) {
		char[] chars=es[i].toCharArray();
		for(int pos=0,len=chars.length,key;pos<len;++pos)
		{
			switch(pos%5) {
				case 0: key=35; break;
				case 1: key=66; break;
				case 2: key=31; break;
				case 3: key=97; break;
				default: key=39; break;
			}
			chars[pos]=(char)(chars[pos]^key);
		}
		return (new String(chars)).intern();}
}
