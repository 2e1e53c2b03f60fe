package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Map.HashMap_Integers;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.util.ArrayList;

/*###
	TableJoin organizes methods for doing a join between a source table and a data table.
	###*/
public class TableJoin {
	
	/* VALUES */
	
	protected boolean valid = false; //joining might not be possible, so this indicates whether this is complete
	protected String errorMessage = ""; //when invalid, this error message might explain what caused the problem
	
	protected Table_Abstract sourceTable; //the source table to join
	protected Table_Abstract dataTable; //the data table to join it to
	protected Table_Abstract resultTable; //the resulting table data from the join is stored here
	
	protected int startColumn = -9999; //optional column in the source table to match with sourceLimitColumn
	protected int sourceKeyColumn = -9999; //integer column in the source table to match with data table
	protected int sourceSecondColumn = -9999; //optional integer column in the source table to go with sourceKeyColumn when matching to data table
	protected int sourceLimitColumn = -9999; //optional column in the data table to match with startColumn
	protected int detailBoundColumn = -9999; //column in the data table giving the base key that the offset within the interval is added to
	protected int detailAColumn = -9999; //key column required in the data table
	protected int detailBColumn = -9999; //optional key column in the data table to match with sourceSecondColumn
	protected int dataKeyColumn = -9999; //integer column in the data table holding the first key of the interval
	protected int dataSecondColumn = -9999; //integer column in the data table holding the last key of the interval
	protected int dataLimitColumn = -9999; //integer column in the data table; rows with a value above 1 are not matched
	
	protected HashMap_Integers<Integer> index = new HashMap_Integers<Integer>(); //source table row for each combination of keys
	protected HashMap_Integers<String> strings; //text values looked up by integer id
	
	//constants
	private static final String[] sc = new String[22]; //strings used as column names, table name and error messages
	static {
		String[] encoded = {
			"", "", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "", ""
			};
		char[] key = {29, 59, 48, 23, 58};
		for (int i = 0; i < encoded.length; i++) {
			char[] cs = encoded[i].toCharArray();
			for (int k = 0; k < cs.length; k++) {
				cs[k] = (char) (cs[k] ^ key[k % 5]);
			}
			sc[i] = new String(cs).intern();
		}
	}

	//accessors
	public boolean valid() {
		
		return this.valid;
		
	}
	public String errorMessage() {
		
		return this.errorMessage;
		
	}
	public Table_Abstract resultTable() {
		
		return this.resultTable;
		
	}
	
	//finds the source table row whose keys match the interval of one of the given data table rows
	public int findMatch(ArrayList<Integer> matchResults, int sourceTableKey) {
		try {
			for (Integer nextInt : matchResults) { //check if the key is within the interval of one of the data rows
				int dataRowIndex = nextInt;
				int dataTableKeyA = dataTable.getInt(dataRowIndex,this.dataKeyColumn); //the first key of the interval
				int dataTableKeyB = dataTable.getInt(dataRowIndex,this.dataSecondColumn); //the last key of the interval
				int dataTableLimit = dataTable.getInt(dataRowIndex,this.dataLimitColumn);
				int sourceTableStart = 0;
				if (this.sourceLimitColumn >= 0) {
					sourceTableStart = dataTable.getInt(dataRowIndex,this.sourceLimitColumn);
				}
				int detailB = 0;
				if (this.detailBColumn >= 0) {
					detailB = dataTable.getInt(dataRowIndex,this.detailBColumn);
				}
				if (sourceTableKey >= dataTableKeyA && sourceTableKey <= dataTableKeyB && dataTableLimit <= 1) {
					int startRowIndex = dataTable.getInt(dataRowIndex,this.detailBoundColumn);
					int matchedRowIndex = startRowIndex + (sourceTableKey - dataTableKeyA);
					if (!this.index.containsKey(sourceTableStart,matchedRowIndex,detailB)) {
						return -9999;
					}
					return this.index.get(sourceTableStart,matchedRowIndex,detailB);
				}
			}
			return -9999;
		}
		catch(Exception e) {
			ExceptionMonitor.add(e);
			return -9999;
		}
	}
	
	//constructors
	public TableJoin(Table_Abstract sourceTable, Table_Abstract dataTable, HashMap_Integers<String> strings) {
	
		try {
			
			//save arguments
			this.strings = strings;
			this.sourceTable = sourceTable;
			this.dataTable = dataTable;
			
			//get table indexes
			this.dataKeyColumn = this.dataTable.column_indexOfColumn(
				sc[5]
				);
			this.dataSecondColumn = this.dataTable.column_indexOfColumn(
				sc[15]
				);
			this.dataLimitColumn = this.dataTable.column_indexOfColumn(
				sc[18]
				);
			
			//prepare resulting table
			this.resultTable = new Table_Memory();
			this.resultTable.setName(
				sc[21]
				);
			int resultColumnKey = this.resultTable.column_append(
				sc[17],
				DataType.Int
				);
			int resultColumnId = this.resultTable.column_append(
				sc[6],
				DataType.Int
				);
			int resultColumnSecond = this.resultTable.column_append(
				sc[12],
				DataType.Int
				);
			int resultColumnHeader = this.resultTable.column_append(
				sc[4],
				DataType.Text
				);
			int resultColumnFooter = this.resultTable.column_append(
				sc[14],
				DataType.Int
				);
			int resultColumnName = this.resultTable.column_append(
				sc[0],
				DataType.Text
				);
			int resultColumnLimit = this.resultTable.column_append(
				sc[20],
				DataType.Int
				);
			boolean lookForKey = this.sourceTable.column_exists(
				sc[6]
				);
			if (!lookForKey) {
				this.errorMessage =
					sc[13]
					;
			} else {
				lookForKey = this.dataTable.column_exists(
					sc[11]
					);
				if (!lookForKey) {
					this.errorMessage =
						sc[19]
						;
				} else {
					lookForKey = this.dataTable.column_exists(
						sc[10]
						);
					if (!lookForKey) {
						this.errorMessage =
							sc[7]
							;
					} else {
		
						//mark columns as present
						this.sourceKeyColumn = this.sourceTable.column_indexOfColumn(
							sc[6]
							);
						this.detailAColumn = this.dataTable.column_indexOfColumn(
							sc[11]
							);
						this.detailBoundColumn = this.dataTable.column_indexOfColumn(
							sc[10]
							);
						this.sourceSecondColumn = -9999;
						this.detailBColumn = -9999;
						lookForKey = this.sourceTable.column_exists(
							sc[12]
							);
						if (lookForKey) {
							if (!this.dataTable.column_exists(
								sc[1]
								)) {
								this.errorMessage =
									sc[2]
									;
								return;
							}
							this.sourceSecondColumn = this.sourceTable.column_indexOfColumn(
								sc[12]
								);
							this.detailBColumn = this.dataTable.column_indexOfColumn(
								sc[1]
								);
						}
						this.startColumn = -9999;
						this.sourceLimitColumn = -9999;
						lookForKey = this.sourceTable.column_exists(
							sc[17]
							);
						if (lookForKey) {
							if (!this.dataTable.column_exists(
								sc[16]
								)) {
								this.errorMessage =
									sc[3]
									;
								return;
							}
							this.startColumn = this.sourceTable.column_indexOfColumn(
								sc[17]
								);
							this.sourceLimitColumn = this.dataTable.column_indexOfColumn(
								sc[16]
								);
						}
						int sourceTableValueColumn = this.sourceTable.column_indexOfColumn(
							sc[8]
							);
						int sourceTableIdColumn = this.sourceTable.column_indexOfColumn(
							sc[9]
							);
						//index each source row by its keys; rows whose keys were already seen are listed in resultTable
						for(int i=0; i<this.sourceTable.row_count(); i++) {
							int sourceTableKey = this.sourceTable.getInt(i,sourceKeyColumn);
							int sourceTableKeyB = 0;
							if (this.sourceSecondColumn >= 0) {
								sourceTableKeyB = this.sourceTable.getInt(i,this.sourceSecondColumn); //optional second key
							}
							int limitKey = 0;
							if (this.startColumn >= 0) {
								limitKey = this.sourceTable.getInt(i,this.startColumn); //optional column in the source table to match with data table
							}
							if (!this.index.containsKey(limitKey,sourceTableKey,sourceTableKeyB)) {
								this.index.put(new Integer(i),limitKey,sourceTableKey,sourceTableKeyB);
							} else {
								int sourceRowIndex = this.index.get(limitKey,sourceTableKey,sourceTableKeyB);
								int sourceRowIndexId = this.sourceTable.getInt(sourceRowIndex,sourceTableIdColumn);
								int sourceRowIndexMi = this.sourceTable.getInt(sourceRowIndex,sourceTableValueColumn);
								String sourceRowIndexFeature = this.strings.get(sourceRowIndexId);
								int sourceTableKeyId = this.sourceTable.getInt(i,sourceTableIdColumn);
								int sourceTableKeyMi = this.sourceTable.getInt(i,sourceTableValueColumn);
								String sourceTableKeyFeature = this.strings.get(sourceTableKeyId);
								int rownum = this.resultTable.row_increment();
								this.resultTable.putInt(rownum,resultColumnKey,limitKey); //a column to help identify the match
								this.resultTable.putInt(rownum,resultColumnId,sourceTableKey); //join key in source table
								this.resultTable.putInt(rownum,resultColumnSecond,sourceTableKeyB); //optional extra join key
								this.resultTable.putString(rownum,resultColumnHeader,sourceTableKeyFeature);
								this.resultTable.putInt(rownum,resultColumnFooter,sourceTableKeyMi);
								this.resultTable.putString(rownum,resultColumnName,sourceRowIndexFeature);
								this.resultTable.putInt(rownum,resultColumnLimit,sourceRowIndexMi);
							}
						}
						this.valid = true;
					}
				}
			}
		}
		catch(Exception e) { ExceptionMonitor.add(e); }
		
	}
	
	
}
