/*
 * Fills an existing trace-table column from an assignment expression stored in Settings, where the
 * text before '=' names the target column. Rows go through in segments of 5000. Each segment is
 * copied into a temporary in-memory table and loaded into a new local database session. The
 * session runs the expression, and the target column is selected back and written into the trace
 * table at the segment's offset. The session is then dropped and closed before the next segment.
 * Any exception is logged and recorded in failureReason and failed, and the task returns false.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_Strings;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

import java.util.ArrayList;

public class ColumnFillTask extends AbstractWorkerTask {
	public static int instanceCount;
	private static final String[] strings12;

	// decodes the XOR-masked text table
	static {
		String[] encoded = { "", "", "", "", "", "", "", "", "", "" };
		strings12 = new String[encoded.length];
		for(int index=0;index<encoded.length;index++) {
			char[] chars=encoded[index].toCharArray();
			for(int pos=0;pos<chars.length;pos++) {
				int key;
				switch(pos%5) {
				case 0: key=51; break;
				case 1: key=78; break;
				case 2: key=46; break;
				case 3: key=114; break;
				default: key=16; break;
				}
				chars[pos]=(char)(chars[pos]^key);
			}
			strings12[index]=new String(chars).intern();
		}
	}

	@Override
	protected void onReadComplete() {
	}

	@Override
	public boolean execute(IProgressMonitor progress) {
		int flag = instanceCount;
		try {
			// The expression comes from settings with an empty default, so an unset entry yields
			// no second token and the task fails at the size check below.
			String expression = Settings.string_get(strings12[2], "");
			
			ArrayList tokens;
			Object token;
			String columnName;
			String resultQuery;
			ITraceTable traceTable;
			long startRow;
			LocalDatabase localDatabase;
			Table_Abstract segmentTable;
			int segmentSize;
			int targetColumnIndex;
			int rowCount;
			DataType columnType;
			Table_Abstract resultTable;
			int resultColumnIndex;
			int row;

			
			tokens=Tools_Strings.tokenizer_improved(expression,'=');
			// with a non-zero counter the list itself is passed on and the cast below fails
			token=tokens;
			if(flag==0) {
				// Fewer than two tokens means there is nothing on one side of '=', so the task
				// reports failure without touching the table.
				if(tokens.size()<2) return false;
				token=tokens.get(0);
			}
				
			columnName=Tools_Strings.removeSpace((String)token);
			System.out.println(strings12[4]+columnName);
			
			// setup
			traceTable=AppContext.getInstance().getDocument().traceTable();
			
			// The target column must already exist, because the task only overwrites values and
			// never appends a column.
			if(!traceTable.column_exists(columnName)) {
				System.out.println(strings12[5]+columnName);
				
				return false;
			}
			progress.setMessage_Level1(strings12[8]);
			
			
			segmentTable=new Table_Memory();
			segmentTable.setName(strings12[6]);
			
			startRow=0;
			// Segment boundaries advance by this size. With 12000 rows the passes start at 0, 5000
			// and 10000, and the reported progress is 0, about 41.7 and about 83.3 percent.
			segmentSize=5000;
			
			// A fixed prefix is joined to the stored expression before it is executed against the
			// segment table.
			expression=strings12[7]+expression;
			
			resultQuery=strings12[1]+columnName+strings12[0];
			
			while(startRow<traceTable.rowCount()) {
				// A pause ends the task early and still reports success. Segments already written
				// stay in the trace table.
				if(paused) return true;
				
				// update progress
				progress.setPercentDone(100.0*startRow/traceTable.rowCount());
				// clear temporary table
				segmentTable.row_clear(false);
				
				// copy the current segment of rows into the temporary table
				traceTable.populateTable(segmentTable,startRow,segmentSize);				
				
			
				// localDatabase setup
				localDatabase=DatabaseSessionFactory.create(true,strings12[3]);
				// The segment table is registered with the new session before its rows are loaded
				// from row 0 and the expression runs.
				localDatabase.registerTable(segmentTable);
				
				localDatabase.loadTable(segmentTable,0);
				
				localDatabase.execute(expression);
				
				// create buffer table to hold localDatabase result
				resultTable=localDatabase.select(strings12[6],resultQuery,segmentSize+1000);
				
				// get column index on destination table
				targetColumnIndex=traceTable.column_indexOfColumn(columnName);
				
				// Float columns are copied as floats, and every other column type goes through
				// getInt and putInt.
				columnType=traceTable.column_type(targetColumnIndex);
				
				// get column index on localdatabase buffer table
				resultColumnIndex =resultTable.column_indexOfColumn(columnName);
				
				
				// iterate on localDatabase result buffer table to transfer to traceTable table
				for(row=0, rowCount=resultTable.row_count();row<rowCount;++row) {
					// Result row i is written to trace row startRow+i, so the select must return
					// rows in the same order as the segment.
					if(columnType==DataType.Float) {
						traceTable.putFloat(startRow+row,targetColumnIndex,resultTable.getFloat(row,resultColumnIndex));
					}else {
						traceTable.putInt(startRow+row,targetColumnIndex,resultTable.getInt(row,resultColumnIndex));
						
					}
				}
				
	            // clean up localDatabase
				localDatabase.dropTable(strings12[6]);
				// Each segment gets its own session, which is closed here so none carries over to
				// the next pass.
				localDatabase.close();
				localDatabase=null;
				
				System.gc();
				System.gc();
				System.gc();
				
				
				// The loop ends once startRow reaches rowCount, and the final segment may hold
				// fewer than 5000 rows.
				startRow+=segmentSize;
			}
			
			return true;
		}
		catch(Exception ex) {
			ExceptionMonitor.add(ex);
			
			failureReason=ex.getMessage();
			failed=true;
			return false;
		}
	}
	
	/**
	 * The task starts enabled and not completed, with a capacity of 512 and a name taken from the
	 * string table.
	 */
	public ColumnFillTask() {
		super();
		int flag = instanceCount;

		enabled=true;
		name=strings12[9];
		completed=false;
		capacity=512;
		if(AppContext.countInstances) {
			flag++;
			instanceCount=flag;
		}
	}
}
