/*
 * Builds an in-memory table of duplicate source rows and groups target rows by one of their
 * columns, using a composite integer key made of a required column plus optional secondary and
 * tertiary columns. The constructor does all the work. It checks that the key columns exist in
 * both tables and records their indices. It then scans the source rows, remembering the first row
 * for each key in firstLookup. Finally it scans the target rows, which must come second because it
 * reads firstLookup to link each target group to a matching source row. On success ready is true;
 * on a missing column error is set instead.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Map.HashMap_Integers;
import com.SoldeBex.Shared.ExceptionMonitor;

public class ReceiverShotJoin{
	
	/**
	 * Filled once when the class loads. Each entry is used by index as a column name, the table
	 * name or an error message.
	 */
	private static final String[] strings;
	
	static {
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
		strings = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			strings[index] = decode(encoded[index]);
		}
	}
	
	// Reverses the rotating XOR applied to the stored strings
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int pos = 0; pos < chars.length; pos++) {
			int key;
			switch (pos % 5) {
				case 0:
					key = 10;
					break;
				case 1:
					key = 115;
					break;
				case 2:
					key = 96;
					break;
				case 3:
					key = 117;
					break;
				default:
					key = 72;
					break;
			}
			chars[pos] = (char) (chars[pos] ^ key);
		}
		return new String(chars).intern();
	}
	
	/**
	 * Set only as the constructor's last step. It stays false after an early return for a missing
	 * column or after a caught exception.
	 */
	protected boolean ready = false;
	protected String error = "";
	public boolean isReady() { return this.ready; }
	public String getError() { return this.error; }
	
	protected Table_Abstract sourceTable;
	protected Table_Abstract targetTable;
	protected Table_Abstract resultTable;
	
	/**
	 * -9999 marks a column that is absent. The scans test for an index of zero or more and use 0
	 * as that key part otherwise.
	 */
	protected int sourceTertiaryIndex = -9999;
	protected int sourceKeyIndex = -9999;
	protected int sourceSecondaryIndex = -9999;
	protected int targetTertiaryIndex = -9999;
	protected int targetKeyIndex = -9999;
	protected int targetSecondaryIndex = -9999;
	
	/**
	 * Maps a (tertiary, key, secondary) triple to the index of the first source row that has it.
	 */
	protected HashMap_Integers<Integer> firstLookup = new HashMap_Integers<>();
	/**
	 * Keyed by the target's grouping-column value. Each entry collects the target rows in that
	 * group whose key matched a source row.
	 */
	protected HashMap_Integers<JoinEntry> entryMap = new HashMap_Integers<>();
	protected HashMap_Integers<String> nameMap;
	
	public Table_Abstract getResultTable(){ 
		return this.resultTable; 
	}
	
	public HashMap_Integers<JoinEntry> getEntries(){
		return this.entryMap;
	}
	
	public ReceiverShotJoin(Table_Abstract sourceTable, Table_Abstract targetTable, HashMap_Integers<String> nameMap){
		
		try {
			this.nameMap = nameMap;
			this.sourceTable = sourceTable;
			this.targetTable = targetTable;
			
			// Seven columns are appended: the three key parts, then a name and a value for the
			// duplicate row, then a name and a value for the first row that had the same key.
			this.resultTable = new Table_Memory();
			this.resultTable.setName(strings[12]);
			
			{ 
				int sourceReceiverTertiaryIndex = this.resultTable.column_append(strings[15], DataType.Int);
				int receiverKeyIndex = this.resultTable.column_append(strings[11], DataType.Int);
				int shotTertiaryIndex = this.resultTable.column_append(strings[10], DataType.Int);
				
				int sourceNameIndex = this.resultTable.column_append(strings[0], DataType.Text);
				int sourceIndexIndex = this.resultTable.column_append(strings[6], DataType.Int);
				int targetNameIndex = this.resultTable.column_append(strings[7], DataType.Text);
				int targetIndexindex = this.resultTable.column_append(strings[9], DataType.Int);
				
				// The primary key column is required in both tables. If either is missing, error
				// is set and construction stops with ready false.
				if (this.sourceTable.column_exists(strings[11])) {
					if (this.targetTable.column_exists(strings[1])) {
						this.sourceKeyIndex = this.sourceTable.column_indexOfColumn(strings[11]);
						this.targetKeyIndex = this.targetTable.column_indexOfColumn(strings[1]);
					} else {
						this.error = strings[14];
						return;
					}
				} else {
					this.error = strings[13];
					return;
				}
				
				// The secondary column is optional in the source. But if the source has it, the
				// target must have its counterpart or construction fails.
				this.sourceSecondaryIndex = -9999;
				this.targetSecondaryIndex = -9999;
				if (this.sourceTable.column_exists(strings[10])){
					if (this.targetTable.column_exists(strings[3])) {
						this.sourceSecondaryIndex = this.sourceTable.column_indexOfColumn(strings[10]);
						this.targetSecondaryIndex = this.targetTable.column_indexOfColumn(strings[3]);
					} else {
						this.error = strings[16];
						return;
					}
				}
				
				this.sourceTertiaryIndex = -9999;
				this.targetTertiaryIndex = -9999;
				// Same rule for the tertiary column: if the source has it, the target must have
				// its counterpart.
				if (this.sourceTable.column_exists(strings[15])){
					if(!this.targetTable.column_exists(strings[17])) {
						this.error = strings[4];
						return;
					}
					this.sourceTertiaryIndex = this.sourceTable.column_indexOfColumn(strings[15]);
					this.targetTertiaryIndex = this.targetTable.column_indexOfColumn(strings[17]);
				}
				
				int sourceValueIndex = this.sourceTable.column_indexOfColumn(strings[5]);
				int sourceNameKeyIndex = this.sourceTable.column_indexOfColumn(strings[8]);
				// Example: source keys (0,5,7), (0,5,7), (0,6,7). Row 0 is stored. Row 1 finds row
				// 0 and emits one result row pairing row 1 with row 0. Row 2 is stored. A third
				// copy of a key would also pair with row 0, never with row 1.
				for(int a=0;a<this.sourceTable.row_count();a++){
					int sourceTertiaryValue = 0;
					int sourceKeyValue = sourceTable.getInt(a, this.sourceKeyIndex);
					int sourceSecondaryValue = 0;
					if(this.sourceSecondaryIndex>=0) {
						sourceSecondaryValue = sourceTable.getInt(a, this.sourceSecondaryIndex);
					}
					if(this.sourceTertiaryIndex>=0) {
						sourceTertiaryValue =  sourceTable.getInt(a, this.sourceTertiaryIndex);
					}
					if(this.firstLookup.containsKey(sourceTertiaryValue, sourceKeyValue, sourceSecondaryValue)) {
						int sourceReferenceRow = this.firstLookup.get(sourceTertiaryValue, sourceKeyValue, sourceSecondaryValue);
						int sourceReferenceNameIndex = sourceTable.getInt(sourceReferenceRow, sourceNameKeyIndex);
						int sourceReferenceValueIndex = sourceTable.getInt(sourceReferenceRow, sourceValueIndex);
						// Names are stored in the source as integer codes and resolved through
						// nameMap.
						String sourceReferenceNameValue = this.nameMap.get(sourceReferenceNameIndex);
						int sourceNameIndexIndex = sourceTable.getInt(a, sourceNameKeyIndex);
						int sourceIndexIndexIndex = sourceTable.getInt(a, sourceValueIndex);
						String sourceNameIndexValue = this.nameMap.get(sourceNameIndexIndex);
						int resultRow = this.resultTable.row_increment();
						this.resultTable.putInt(resultRow, sourceReceiverTertiaryIndex, sourceTertiaryValue);
						this.resultTable.putInt(resultRow, receiverKeyIndex, sourceKeyValue);
						this.resultTable.putInt(resultRow, shotTertiaryIndex, sourceSecondaryValue);
						this.resultTable.putString(resultRow, sourceNameIndex, sourceNameIndexValue);
						this.resultTable.putInt(resultRow, sourceIndexIndex, sourceIndexIndexIndex);
						this.resultTable.putString(resultRow, targetNameIndex, sourceReferenceNameValue);
						this.resultTable.putInt(resultRow, targetIndexindex, sourceReferenceValueIndex);
					} else {
						this.firstLookup.put(new Integer(a), sourceTertiaryValue, sourceKeyValue, sourceSecondaryValue);
					}
				}
				
				int sourceKeyValue = 0;
				int targetNameIndex2 = this.targetTable.column_indexOfColumn(strings[2]);
				// Every distinct grouping value gets a JoinEntry, even if none of its rows match a
				// source key.
				for(int a=0;a<this.targetTable.row_count();a++){
					int targetValue = this.targetTable.getInt(a, targetNameIndex2);
					if(!this.entryMap.containsKey(targetValue)) {
						JoinEntry entry = new JoinEntry(targetValue);
						this.entryMap.put(entry, targetValue);
					}
					int targetKeyValue = this.targetTable.getInt(a, this.targetKeyIndex);
					int targetSecondaryValue = 0;
					if(this.targetSecondaryIndex>=0) {
						targetSecondaryValue = this.targetTable.getInt(a, this.targetSecondaryIndex);
					}
					int targetTertiaryValue = 0;
					if(this.targetTertiaryIndex>=0) {
						targetTertiaryValue =  this.targetTable.getInt(a, this.targetTertiaryIndex);
					}
					
					if(this.firstLookup.containsKey(targetTertiaryValue, targetKeyValue, targetSecondaryValue)) {
						JoinEntry entry = this.entryMap.get(targetValue);
						entry.rowIndices.add(a);
						// matchRow is overwritten by each matching row of the group, so it holds
						// the source row found for the last such target row.
						entry.matchRow = this.firstLookup.get(targetTertiaryValue, targetKeyValue, targetSecondaryValue);
					} else {
						sourceKeyValue++;
					}
					
				}
				
				this.ready=true;
			}
			
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}
}
