/*
 * Exports the shot table, the receiver table and the trace pairings as little-endian binary files
 * whose paths are built from basePath. execute clears old output, creates basePath as a directory,
 * then writes shots, receivers and traces, in that order. While writing a table, writeTable
 * records each exported row's unique ID in shotRows or recRows. writeTraces then keeps only traces
 * whose shot and receiver IDs appear in those maps, so it must run after both tables are written.
 * Any exception is passed to ExceptionMonitor and execute returns false.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Map.HashMap_Integer;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;

public class TableExporter extends AbstractWorkerAction {
	
	/**
	 * Used both as the directory to create and as the prefix of each output file path.
	 */
	public String basePath;
	
	public boolean filterEnabled = false;
	/**
	 * Only consulted when filterEnabled is true; if it is null, every row is exported.
	 */
	public LayerOptions filter = null;
	
	/**
	 * When null, execute falls back to AppContext.getInstance().
	 */
	public AppContext dataSet = null;
	
	/**
	 * Maps a row's unique ID to its row index in the source table; filled by writeTable and read
	 * by writeTraces to decide which traces to keep.
	 */
	HashMap_Integer shotRows = new HashMap_Integer();
	HashMap_Integer recRows = new HashMap_Integer();
	
	private static final String[] strings;
	
	static
	{
		String[] encoded = {
			"", "", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "", ""
		};
		// Decoded once at class load; the rest of the class reads labels, column names and
		// messages only through this array by index.
		strings = new String[encoded.length];
		for(int i=0; i<encoded.length; i++)
			strings[i] = decode(encoded[i]);
	}
	
	// strings are stored XOR-ed with a repeating five-value key
	private static String decode(String s)
	{
		char[] chars = s.toCharArray();
		for(int i=0; i<chars.length; i++)
		{
			int key;
			// The key depends on the character's position modulo 5, so applying the same XOR again
			// gives back the stored text.
			switch(i % 5)
			{
				case 0:
					key = 106;
					break;
				case 1:
					key = 117;
					break;
				case 2:
					key = 35;
					break;
				case 3:
					key = 61;
					break;
				default:
					key = 108;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		// Interning lets equal decoded strings share one instance.
		return new String(chars).intern();
	}
	
	public TableExporter()
	{
		super();
		// Sets inherited task fields; the name comes from the decoded string table.
		taskName = strings[32];
		isLocked = true;
		isHidden = false;
		bufferSize = 512;
	}

	@Override
	public boolean execute(IProgressMonitor monitor) {
		
		try
		{
		
			// paths for the individual files
			String baseName = strings[28];
			
			String shotsPath = basePath + strings[30];
			String recsPath = basePath + strings[29];
			String tracesPath = basePath + strings[24];
			
			// remove any existing data
			File tracesFile = new File(tracesPath);
			// Old outputs are deleted first so nothing from an earlier export survives; a failed
			// delete stops the export.
			if(tracesFile.exists())
			{
				if(!tracesFile.delete())
					throw new Exception(strings[21] + tracesPath);
			}
			File shotsFile = new File(shotsPath);
			if(shotsFile.exists())
			{
				if(!shotsFile.delete())
					throw new Exception(strings[21] + shotsPath);
			}
			File recsFile = new File(recsPath);
			if(recsFile.exists())
			{
				if(!recsFile.delete())
					throw new Exception(strings[21] + recsPath);
			}
			
			File f = new File(basePath);
			// File.delete fails on a non-empty directory, which raises the exception here.
			if(f.exists())
			{
				if(!f.delete())
					throw new Exception(strings[21] + basePath);
			}
			
			// retrieve tables
			AppContext appContext = dataSet != null ? dataSet : AppContext.getInstance();
			Table_Abstract shotTable = appContext.getShotTable();
			Table_Abstract recTable = appContext.getRecTable();
			
			// retrieve rows 
			int shotRow_count = shotTable.row_count();
			int recRow_count = recTable.row_count();
			System.out.println(strings[31] + Integer.toString(shotRow_count));
			System.out.println(strings[26] + Integer.toString(recRow_count));
			
			// now make a directory for the tables
			File d = new File(basePath);
			// create the file directory
			boolean rv = d.mkdir();
			
			// mkdir returns false if the directory already exists or its parent is missing, and
			// either case ends in the exception below.
			if(rv)
			{
				System.out.println(strings[20]);
				// Tables must be written before traces, because writeTraces filters on the ID maps
				// these calls fill.
				writeTable(shotTable, shotsFile, shotRows);
				
				System.out.println(strings[27]);
				writeTable(recTable, recsFile, recRows);
				
				System.out.println(strings[22]);
				writeTraces(appContext, tracesFile);
				
				System.out.println(strings[25]);
			}
			else
			{
				throw new Exception(strings[23] + basePath);
			}
		}
		catch(Exception ex)
		{
			ExceptionMonitor.add(ex);
			return false;
		}
		
		return true;
	}
	
	private void writeTable(Table_Abstract table, File f, HashMap_Integer rowMap) throws Exception
	{
		// open the output file
		FileOutputStream fout = new FileOutputStream(f);
		if(!f.exists())
		{
			boolean rv = f.createNewFile();
			if(!rv)
				throw new Exception(strings[4] + f.getAbsolutePath());
		}
		FileChannel outFC = fout.getChannel();
		
		int header = 1341;
		
		// create a buffer for the data: 6 ints and 6 doubles per row
		int rowCount = table.row_count();
		// Each record is 6 ints (24 bytes) plus 6 doubles (48 bytes), so 72 bytes per row; this
		// size fits the case where every row passes the filter.
		int myBuffSize = rowCount * 72;
		ByteBuffer bb = ByteBuffer.allocate(myBuffSize);
		bb.order(ByteOrder.LITTLE_ENDIAN);
		
		// get column indices
		int idxUniqueId = table.column_indexOfColumn(table.name() + strings[11]);
		int idxOrigId = table.column_indexOfColumn(strings[7]);
		int idxVis = table.column_indexOfColumn(strings[10]);
		int idxCode = table.column_indexOfColumn(strings[17]);
		int idxVersion = table.column_indexOfColumn(strings[12]);
		int idxX = table.column_indexOfColumn(strings[15]);
		int idxY = table.column_indexOfColumn(strings[19]);
		int idxProjD = table.column_indexOfColumn(strings[18]);
		
		// optional columns, -999 when missing
		int idxDepth, idxTime, idxOffset;
		// Absent optional columns get a negative index and are written as 0.0 below, so each
		// record keeps its fixed 72-byte layout.
		idxDepth = table.column_exists(strings[13]) ? table.column_indexOfColumn(strings[13]) : -999;
		idxTime = table.column_exists(strings[16]) ? table.column_indexOfColumn(strings[16]) : -999;
		idxOffset = table.column_exists(strings[14]) ? table.column_indexOfColumn(strings[14]) : -999;
		
		// write each row that passes the filter
		for(int i=0; i<rowCount; i++)
		{
			// The ternary binds last: when filtering is on and a filter exists, the row's X/Y must
			// be inside it; otherwise every row passes.
			if(filterEnabled && (filter != null) ? filter.contains(table.getDouble(i, idxX), table.getDouble(i, idxY)) : true)
			{
				rowMap.put(table.getInt(i, idxUniqueId), i);
				
				// Fixed marker written at the start of each record.
				bb.putInt(90909);
				bb.putInt(table.getInt(i, idxUniqueId));
				bb.putInt(table.getInt(i, idxVis));
				bb.putInt(table.getInt(i, idxCode));
				bb.putInt(table.getInt(i, idxVersion));
				bb.putInt(table.getInt(i, idxOrigId));
				bb.putDouble(table.getDouble(i, idxX));
				bb.putDouble(table.getDouble(i, idxY));
				bb.putDouble(table.getDouble(i, idxProjD));
	
				if(idxDepth >= 0)
					bb.putDouble(table.getDouble(i, idxDepth));
				else
					bb.putDouble(0.0);
				
				if(idxTime >= 0)
					bb.putDouble(table.getDouble(i, idxTime));
				else
					bb.putDouble(0.0);
				
				if(idxOffset >= 0)
					bb.putDouble(table.getDouble(i, idxOffset));
				else
					bb.putDouble(0.0);
			}
		}
		
		// save buffer to file
		bb.flip();
		outFC.write(bb);
		
		// close the channel/stream
		outFC.close();
		fout.flush();
		fout.close();
		
	}
	
	private void writeTraces(AppContext dataSet, File f) throws Exception
	{
		ITraceTable gc = dataSet.getTraceSource().traceTable();
		// check columns
		if(!gc.column_exists(strings[3]))
			throw new Exception(strings[0]);
		if(!gc.column_exists(strings[9]))
			throw new Exception(strings[5]);
		if(!gc.column_exists(strings[1]))
			throw new Exception(strings[6]);
		if(!gc.column_exists(strings[7]))
			throw new Exception(strings[2]);
		// determine column indices
		int colId_source = gc.column_indexOfColumn(strings[3]);
		int colId_receiver = gc.column_indexOfColumn(strings[9]);
		int colId_offset = gc.column_indexOfColumn(strings[1]);
		gc.column_indexOfColumn(strings[7]);
		
		// retrieve number of rows in the trace database
		long rcount = gc.rowCount();
		
		// open the output file
		FileOutputStream fout = new FileOutputStream(f);
		if(!f.exists())
		{
			boolean rv = f.createNewFile();
			if(!rv)
				throw new Exception(strings[4] + f.getAbsolutePath());
		}
		FileChannel outFC = fout.getChannel();
				
		// set up the 12-byte record buffer
		int rv;
		// One 12-byte record is reused: shot ID int, receiver ID int, offset float.
		ByteBuffer bb = ByteBuffer.allocate(Integer.BYTES * 3);
		bb.order(ByteOrder.LITTLE_ENDIAN);
		bb.flip();
		rv = outFC.write(bb);
		bb.clear();
		
		for(long i=0; i<rcount; i++)
		{
			// get the shot ID and rec ID
			int shotId = gc.getInt(i, colId_source);
			int recId = gc.getInt(i, colId_receiver);
			float offset = gc.getFloat(i, colId_offset);
			
			// determine presence in the acquisition database
			boolean containsShot = false, containsRec = false, containsOffset = false;
			// The checks short-circuit: offsets of zero or less are dropped first, then traces
			// whose shot was not exported, then those whose receiver was not exported.
			containsOffset = offset > 0;
			if(containsOffset)
				containsShot = shotRows.containsKey(shotId);
			if(containsShot)
				containsRec = recRows.containsKey(recId);
			
			// if both are true add it to the file
			if(containsShot && containsRec)
			{
				// add integers to buffer
				bb.putInt(shotId);
				bb.putInt(recId);
				bb.putFloat(offset);

				// Each record is written as soon as it is built, then the buffer is cleared for
				// the next trace.
				bb.flip();
				rv = outFC.write(bb);
				bb.clear();
				
				// Progress prints only when a trace is written and its row index is a multiple of
				// 100000, so some multiples may print nothing.
				if((i % 100000) == 0)
					System.out.println(strings[8] + i);
			}
		}

		outFC.close();
		fout.flush();
		fout.close();
	}
}
