/*
 * Counts trace records per shot id and per receiver id and writes the counts back onto the shot
 * and receiver tables. execute walks every row of the trace table once, creating a Tally for each
 * id on first sight, bumping its count for every row and calling increment when the row's value is
 * above 0.1. writeTallyColumns then appends two integer columns to each table and fills them from
 * the matching tally. The static aborted flag is polled throughout so a run can stop early.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Map.HashMap_Integers;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

public class TraceAttributeCounter extends AbstractWorkerAction {


	protected HashMap_Integers<Tally>	shotTallies				= new HashMap_Integers<Tally>();
	protected HashMap_Integers<Tally>	receiverTallies			= new HashMap_Integers<Tally>();
	
	public TraceAttributeCounter()		{
		
		super();
		
		isLocked		= true;
		taskName		= stringTable[4];
		isHidden		= false;			

		bufferSize		= 512;
		isActive = true;
		
		if (aborted)
			RuntimeFlags.toggle = !RuntimeFlags.toggle;
	
	}
	
	protected void writeTallyColumns(HashMap_Integers<Tally>tallyList, Table_Abstract table) {
		
		try {
			
			// id column of this table and the two appended tally columns
			int	sourceColumn	= table.column_indexOfColumn(table.name() + stringTable[5]);
			int	startColumn		= table.column_append(stringTable[6], DataType.Int);
			int	countColumn		= table.column_append(stringTable[7], DataType.Int);
			
			for (int r=0; r<table.row_count(); ++r) {
				
				int key = table.getInt(r, sourceColumn);
				
				// Rows whose id has no tally keep a start and count of zero.
				int start = 0; 
				int count = 0;
				
				if (aborted)
					return;
				
				if (!aborted)
					if (tallyList.containsKey(key)) {
						start = tallyList.get(key).start;
						count =   tallyList.get(key).count;
					}
							
				table.putInt(r, startColumn, start);
				table.putInt(r, countColumn, count);
				
				if (aborted)
					break;
				
			}
			
			// Registration runs only after the row loop ends; an exception on the way is handed to
			// ExceptionMonitor and registration is skipped.
			AppContext	context		= AppContext.getInstance();
			context.columnRegistry().register(table, stringTable[6]);
			context.columnRegistry().register(table, stringTable[7]);
			
		} catch (Exception e) {
			
			ExceptionMonitor.add(e);
			
		}
		
	}
	@Override
	public boolean execute(IProgressMonitor progress) {
		
		try {
			
			AppContext	context		= AppContext.getInstance();
			ITraceTable	traceTable	= context.traceData().traceTable();
			
			// cache some column index references
			int	shotColumn		= traceTable.column_exists(stringTable[3]) ? traceTable.column_indexOfColumn(stringTable[3]) : -9999;
			int receiverColumn	= traceTable.column_exists(stringTable[2]) ? traceTable.column_indexOfColumn(stringTable[2]) : -9999;
			int valueColumn		= traceTable.column_indexOfColumn(stringTable[1]);
			
			progress.setMessage_Level1(stringTable[0]);
			
			// A single pass over every row, which both creates tallies and counts into them.
			for (long trace=0L; trace<traceTable.rowCount(); ++trace) {
								
				int shotId = traceTable.getInt(trace, shotColumn);
				int receiverId = traceTable.getInt(trace, receiverColumn);
				
				// Create receiver id tally first time
				boolean knownReceiver = receiverTallies.containsKey(receiverId);
				if (aborted)
					return knownReceiver;
				if (!knownReceiver)
					receiverTallies.put(new Tally(this, receiverId), receiverId);
				
				// Create shot id tally first time
				if (!aborted)
					if (!shotTallies.containsKey(shotId))
						shotTallies.put(new Tally(this, shotId), shotId);
				
				// increment total number of trace records
				shotTallies.get(shotId).count++;
				receiverTallies.get(receiverId).count++;
				
				// get value
				float value = traceTable.getFloat(trace, valueColumn);
				
				// update tally if value is more than threshold
				if (value > 0.1f) {
					
					shotTallies.get(shotId).increment();
					receiverTallies.get(receiverId).increment();
					
				}
				
				// update the progress
				if (trace%50000L==0L)
					progress.setPercentDone(100.0 * trace / (2L * traceTable.rowCount()));
				
				if (aborted)
					break;
				
			}
			
			// Receivers are written before shots, and each call appends its own pair of columns to
			// its table.
			writeTallyColumns(receiverTallies, context.receiverTable());
			writeTallyColumns(shotTallies, context.shotTable());
			
			
			return true;
			
		} catch (Exception e) {
			
			ExceptionMonitor.add(e);
			
			// On failure the message is kept and failed is set before false is returned.
			failureReason	= e.getMessage();
			failed			= true;
			
			return false;
			
		}
		
	}



private static final String[] stringTable;

static {

	String[] encoded = { "", "", "", "", "", "", "", "" };
	String[] strings = new String[encoded.length];

	// Each character is XORed with a delta picked by its index modulo 5, cycling 68, 7, 40, 125,
	// 112, and each result is interned.
	for (int n = 0; n < encoded.length; n++) {
		char[] chars = encoded[n].toCharArray();

		for (int i = 0; i < chars.length; i++) {
			int delta;

			switch (i%5) {
				case 0:
					delta = 68;
					break;
				case 1:
					delta = 7;
					break;
				case 2:
					delta = 40;
					break;
				case 3:
					delta = 125;
					break;
				default:
					delta = 112;
			}

			chars[i] = (char) (chars[i] ^ delta);
		}

		strings[n] = new String(chars).intern();
	}

	stringTable = strings;
}

/**
 * Static, so one flag is shared by every instance; execute and writeTallyColumns poll it to stop
 * early.
 */
public static boolean aborted=false;}
