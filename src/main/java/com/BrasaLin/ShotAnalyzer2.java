/*
 * Counts, for each shot id and receiver id in the shared trace table, how many trace rows name it
 * and how many of those rows have a float value above 0.1. It then writes both numbers as two new
 * integer columns into the receiver table and the shot table. accepts scans the traces to fill the
 * two maps, then calls writeCounts once for each map. Column names and the task name come from the
 * static strings array, which is built when the class loads. A non-zero static guard cuts both
 * loops short.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Map.HashMap_Integers;
import com.SoldeBex.Shared.ExceptionMonitor;

public class ShotAnalyzer2 extends AnalysisTask implements CounterOwner {

	/**
	 * Shot id to its NodeCounter; filled by accepts, read by writeCounts.
	 */
	protected HashMap_Integers<NodeCounter> shots = new HashMap_Integers<NodeCounter>(); 
	
	protected HashMap_Integers<NodeCounter> receivers = new HashMap_Integers<NodeCounter>(); 
	public ShotAnalyzer2() {
		super();
		visible = true;
		name = strings[7];
		required = false;
		maxLength = 512;
		editable = true;
		// When guard is non-zero, every new instance also adds one to the shared
		// AppContext.counter.
		if(guard != 0){
			AppContext.counter +=1;
		}
	}
	public static int guard;
	/**
	 * Matches each table row to a counter by the id in the column named from the table name plus a
	 * suffix; ids with no entry get 0 in both new columns. Exceptions go to ExceptionMonitor
	 * instead of propagating, so a failure can leave columns partly filled.
	 */
	protected void writeCounts(HashMap_Integers<NodeCounter> counts, Table_Abstract table)
	{
		
		try
		{
			int shotIndex = table.column_indexOfColumn(table.name() + strings[5]);
			int idxPerRow = table.column_append(strings[6], DataType.Int);
			int idxSkipped = table.column_append(strings[4], DataType.Int);
			
			for(int row = 0; row < table.row_count() ; row++)
			{
				int shot = table.getInt(row, shotIndex);
				// With guard set, returns before writing any row or registering columns.
				if(guard != 0){
					return;
				}
				int a = 0;
				int b = 0;
				if(counts.containsKey(shot))
				{
					a = counts.get(shot).count;
					b =  counts.get(shot).tally;
				}
				table.putInt(row, idxPerRow, a);
				table.putInt(row, idxSkipped, b);
			}
			AppContext app = AppContext.instance();
			app.columnRegistry().register(table, strings[6]);
			app.columnRegistry().register(table, strings[4]);

		}
		catch(Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
	}
	private static final String[] strings;
	@Override
	public boolean accepts(ItemContext item)
	{
		boolean result = true;
		try
		{
			AppContext app = AppContext.instance();
			ITraceTable traces = app.getTraceData().traceTable();
			int obsIdx = -9999;
			obsIdx=traces.column_exists(strings[0])?traces.column_indexOfColumn(strings[0]):-9999;
			int nIdx = -9999;
			nIdx=traces.column_exists(strings[3])?traces.column_indexOfColumn(strings[3]):-9999;
			// Unlike the two columns above, this one is looked up without an existence check.
			int dIdx = traces.column_indexOfColumn(strings[1]);
			
			item.setStatus(strings[2]);
			for(long rowIdx = 0 ; rowIdx < traces.rowCount() ; rowIdx++)
			{
				int shot = traces.getInt(rowIdx, obsIdx);
				int receiver = traces.getInt(rowIdx, nIdx);
				if(guard != 0){
					// With guard set, answers only whether the receiver is already known and
					// records nothing.
					return receivers.containsKey(receiver);
				}
				if(!receivers.containsKey(receiver)) {
					receivers.put(new NodeCounter(this, receiver), receiver);
				}
				if(!shots.containsKey(shot)) {
					shots.put(new NodeCounter(this, shot), shot);
				}
				// Every row raises tally, but increment runs only above 0.1: a value of 0.05 adds
				// to tally alone.
				shots.get(shot).tally++;
				receivers.get(receiver).tally++;
				float data = traces.getFloat(rowIdx, dIdx);
				if(data>0.1f) {
					shots.get(shot).increment();
					receivers.get(receiver).increment();
				}
				if(rowIdx%50000 ==0){
					// The value is scaled to half the range: row 50000 of 200000 reports 12.5, and
					// the scan never passes 50.
					item.setProgress(100.0 * rowIdx / (2L * traces.rowCount()));
				}
				if(guard!=0){
					break;
				}
			}
			writeCounts(receivers,app.receiverTable());
			writeCounts(shots,app.shotTable());
			
		}
		catch(Exception ex)
		{
			// Counts gathered before the failure stay in the maps; the message becomes the
			// description and the task reports false.
			ExceptionMonitor.add(ex);
			description = ex.getMessage();
			enabled = true;
			result = false;
		}
		return result;
	}
	static {String[] decoded = new String[8];
	   // Runs at class load, before any constructor reads strings[7].
	   decoded[0] = decode("");
	   decoded[1] = decode("");
	   decoded[2] = decode("");
	   decoded[3] = decode("");
	   decoded[4] = decode("");
	   decoded[5] = decode("");
	   decoded[6] = decode("");
	   decoded[7] = decode("");
	   strings = decoded;}

	// Reverses the XOR encoding of the string table with a repeating five-value key.
	private static String decode(String encoded)
	{
		// Keys repeat by index mod 5, so the sixth char reuses the first key; interning makes
		// equal results share one String.
		char[] chars = encoded.toCharArray();
		for(int i = 0; i < chars.length; i++)
		{
			int key;
			switch(i % 5)
			{
				case 0:
					key = 57;
					break;
				case 1:
					key = 42;
					break;
				case 2:
					key = 25;
					break;
				case 3:
					key = 112;
					break;
				default:
					key = 68;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	}
