package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.ExceptionMonitor;

public class ColumnReader {

	final static private String[] strings = {
		"dWRVCiszCGoeZFVGOitxEDhcdwYL".intern(),
		"aGhFFEgiGV8B7jdA".intern(),
		"_rP1s]yjJ".intern(),
		"'\u00145\trC|;".intern(),
		"\u000f#i|iTgL".intern(),
		"._".intern(),
		"^]RY\u0013:&\u0001N".intern(),
		" or ".intern(),
		"'\u00145\trE}3".intern(),
		"\u0012/\u00060:&\u0001N".intern(),
	};
	
	Table_Abstract primaryTable;
	Table_Abstract secondaryTable;
	AppSettings source;
	
	int primaryFlagIndex = -1;
	int secondaryFlagIndex = -1;
	int primaryIndex = -1;
	int secondaryIndex = -1;
	
	String columnName;

	public ColumnReader(AppSettings source) {
		try {
			this.source = source;
			primaryTable = source.getPrimaryTable();
			secondaryTable = source.getSecondaryTable();
			columnName = strings[1];
			// both tables are required
			if(secondaryTable==null || primaryTable==null){
				return;
			}
			
			boolean secondaryHasExtra = secondaryTable.column_exists(columnName);
			if(secondaryHasExtra){					
				secondaryIndex = secondaryTable.column_indexOfColumn(columnName);
			}
			
			boolean primaryHasExtra = primaryTable.column_exists(columnName);
			if(primaryHasExtra){
				primaryIndex = primaryTable.column_indexOfColumn(columnName);
			}
			
			boolean secondaryHasZones = secondaryTable.column_exists(strings[2]);			
			if(secondaryHasZones){
				secondaryFlagIndex = secondaryTable.column_indexOfColumn(strings[2]);
			}
			
			if(!primaryTable.column_exists(strings[0])){
				return;
			}			

			primaryFlagIndex = primaryTable.column_indexOfColumn(strings[0]);
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	@Override
	public String toString() {
		try {
			ValueCursor cursor = source.getCursor();

			if(cursor.secondary){
				int maxOutput = source.getSecondaryRowCount();

				if(cursor.index >=0 && cursor.index<maxOutput){
					double secondaryValue = readDoubleFromSecondary(cursor.index);
					int zone = readIntFromSecondary(cursor.index);
					return strings[8] + String.format(strings[6], secondaryValue) + strings[5] + Integer.toString(zone);
				}

				return strings[3];
			}
			
			int maxInput = source.getPrimaryRowCount();		
			if(cursor.index >=0 && cursor.index<maxInput){
				double primaryValue = readDoubleFromPrimary(cursor.index);
				int zone = readIntFromPrimary(cursor.index);
				return strings[9] + String.format(strings[6], primaryValue) + strings[7] + Integer.toString(zone);
			}

			return strings[3];
		} catch (Exception e) {
			ExceptionMonitor.add(e);
			return strings[4];
		}
	}
	
	public int readIntFromSecondary(int index) throws Exception{
		int value = 0;
		if(secondaryIndex >=0 && secondaryFlagIndex >=0){
			value = secondaryTable.getInt(index, secondaryFlagIndex);
		}
		return value;
	}

	public double readDoubleFromSecondary(int index) throws Exception{
		double value = 0d;
		if(secondaryIndex >=0){
			value = secondaryTable.getDouble(index, secondaryIndex);
		}
		return value;
	}
	
	public int readIntFromPrimary(int index) throws Exception{
		int value = 0;
		if(secondaryIndex >=0 && primaryFlagIndex >=0){
			value = primaryTable.getInt(index, primaryFlagIndex);
		}
		return value;
	}
	
	public double readDoubleFromPrimary(int index) throws Exception{
		double value = 0d;
		if(primaryIndex >=0){
			value = primaryTable.getDouble(index, primaryIndex);
		}
		return value;
	}
}
