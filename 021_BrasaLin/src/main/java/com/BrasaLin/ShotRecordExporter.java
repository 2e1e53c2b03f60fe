/*
 * Exports the application's two point tables and its trace table into little-endian binary files
 * under basePath. execute deletes any earlier outputs and the directory, recreates the directory,
 * then writes both tables before the traces. That order is required: writeTable fills shotIndex
 * and recIndex, and writeTraces keeps only trace rows whose two ids appear in those indexes. Each
 * table record is 72 bytes, each trace record 12 bytes, and no file has a header. Any failure is
 * passed to ExceptionMonitor and makes execute return false.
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

public class ShotRecordExporter extends WorkTask {
	public String basePath;
	public boolean filterEnabled = false;
	public Config2 filter = null;
	
	public ShotRecordExporter() {
		super();
		this.autoStart = true;
		this.name = STRINGS[0];
		this.writable = false;
		this.chunkSize = 512;
	}
	
	/**
	 * Map each written row's local id value to its row number; a repeated id keeps only the last
	 * row. These maps are never cleared, so a second run on the same instance adds to the first
	 * run's entries.
	 */
	HashMap_Integer shotIndex = new HashMap_Integer();
	HashMap_Integer recIndex = new HashMap_Integer();
	
	// XOR-encoded texts, decoded once when the class is loaded
	private static final String[] STRINGS = {
		decode(""), decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode("")
	};
	
	/**
	 * Each char is XORed with one of five keys chosen by its position modulo 5, so the same call
	 * also reverses it; the result is interned.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0: key = 89; break;
				case 1: key = 21; break;
				case 2: key = 62; break;
				case 3: key = 25; break;
				default: key = 108; break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	@Override
	public boolean execute(IProgressMonitor m) {
		try {
			
			// we'll save everything into the directory this is pointed at
			File outputDir;
			File shotOut;
			File recOut;
			File traceFile;
			
			String y = STRINGS[2];
			// get the file objects
			String shotOutPath = basePath + STRINGS[5];
			String recOutPath  = basePath + STRINGS[8];
			String tracePath   = basePath + STRINGS[12];
			
			// Each target is deleted first so the new file starts empty, and a failed delete
			// aborts the export.
			traceFile = new File(tracePath);
			{ if (traceFile.exists()) { if (!traceFile.delete()) 
			{ throw new Exception(STRINGS[10] + tracePath); }}}
			traceFile = new File(tracePath);
			
			shotOut = new File(shotOutPath);
			{ if (shotOut.exists()) { if (!shotOut.delete()) 
				{ throw new Exception(STRINGS[10] + shotOutPath); }}}
			shotOut = new File(shotOutPath);
			
			recOut = new File(recOutPath);
			{ if (recOut.exists()) { if (!recOut.delete()) 
				{ throw new Exception(STRINGS[10] + recOutPath); }}}
			recOut = new File(recOutPath);
				
				
				// remove the basePath directory if it exists, then create it again
				outputDir = new File(basePath);
				{ if (outputDir.exists()) { if (!outputDir.delete()) 
					{ throw new Exception(STRINGS[10] + basePath); }}}
				outputDir = new File(basePath);
				
				AppContext c = AppContext.getInstance();
				Table_Abstract shotTable = c.getShotTable();
				Table_Abstract recTable  = c.getRecTable();
				int shotCount = shotTable.row_count();
				int recCount  = recTable.row_count();
				System.out.println(STRINGS[3] + Integer.toString(shotCount));
				System.out.println(STRINGS[9] + Integer.toString(recCount));
				
				{ if (!outputDir.mkdir()) throw new Exception(STRINGS[7] + basePath); }
				
				
				System.out.println(STRINGS[4]);
				writeTable(shotTable, shotOut, shotIndex);
				System.out.println(STRINGS[6]);
				writeTable(recTable,  recOut,  recIndex);
				
				System.out.println(STRINGS[1]);
				writeTraces(c, traceFile);
				System.out.println(STRINGS[11]);
				
				return true;
				
		} catch (Exception e) {
			ExceptionMonitor.add(e);
			return false;
		}
	}
	
	private void writeTable(Table_Abstract table, File f, HashMap_Integer index)
			throws Exception {
		
		FileOutputStream fos = new FileOutputStream(f);
		{ if (!f.exists()) { if (!f.createNewFile()) 
			{ throw new Exception(STRINGS[18] + f.getAbsolutePath()); }}}
		FileChannel fc = fos.getChannel();
		int headerBytes = 0;
		// Six ints and six doubles: 6 × 4 + 6 × 8 = 72 bytes. For example, 1000 rows reserve 72000
		// bytes.
		int recordBytes = 4 * 18;
		int rowCount = table.row_count();
		// The buffer is sized for every row even when the filter drops some; flip later limits the
		// write to the bytes actually put.
		int allocateBytes = headerBytes + (rowCount * recordBytes);
		ByteBuffer bb = ByteBuffer.allocate(allocateBytes);
		bb.order(ByteOrder.LITTLE_ENDIAN);
		
		int ln_version = 1341;
		int ln_headBytes = 5;
		
		int local_id = table.column_indexOfColumn(table.name() + STRINGS[24]);
		int ext_id   = table.column_indexOfColumn(STRINGS[16]);
		int rp       = table.column_indexOfColumn(STRINGS[23]);
		int depth    = table.column_indexOfColumn(STRINGS[17]);
		int acqType  = table.column_indexOfColumn(STRINGS[15]);
		int x        = table.column_indexOfColumn(STRINGS[20]);
		int y        = table.column_indexOfColumn(STRINGS[14]);
		int z        = table.column_indexOfColumn(STRINGS[22]);
		// -999 marks a column as absent; the record still writes 0.0 in its slot so every record
		// stays 72 bytes.
		int gradient = -999;
		int nGrad2   = -999;
		int nGrad3   = -999;
		boolean hasG  = table.column_exists(STRINGS[19]); 
		if (hasG) gradient = table.column_indexOfColumn(STRINGS[19]);
		boolean hasn2 = table.column_exists(STRINGS[13]);
		if (hasn2) nGrad2 = table.column_indexOfColumn(STRINGS[13]);
		boolean hasn3 = table.column_exists(STRINGS[21]);
		if (hasn3) nGrad3 = table.column_indexOfColumn(STRINGS[21]);
						
		// write a record for every row that passes the filter
		for (int i = 0; i < rowCount; i++) {
			boolean pass = false;
			
			// check to see if this passes the filter
			pass = true;
			// A row passes unless filtering is on and a filter is set, in which case the filter
			// decides from the row's x and y values.
			if (this.filterEnabled) {
				if (this.filter != null) {
					pass = filter.accepts(table.getDouble(i, x), table.getDouble(i, y));
				}
			}
			
			if (pass) {
				// Each record opens with the constant 90909, then the local id, rp, depth,
				// acquisition type and external id as ints, followed by x, y, z and three gradient
				// values as doubles.
				index.put(table.getInt(i, local_id), i);
				bb.putInt(90909);
				bb.putInt(table.getInt(i, local_id));
				bb.putInt(table.getInt(i, rp));
				bb.putInt(table.getInt(i, depth));
				bb.putInt(table.getInt(i, acqType));
				
				bb.putInt(table.getInt(i, ext_id));
				bb.putDouble(table.getDouble(i, x));
				bb.putDouble(table.getDouble(i, y));
				bb.putDouble(table.getDouble(i, z));
				// missing optional columns are written as zero
				if (gradient >= 0) bb.putDouble(table.getDouble(i, gradient)); else bb.putDouble(0d);
				if (nGrad2 >= 0) bb.putDouble(table.getDouble(i, nGrad2)); else bb.putDouble(0d);
				if (nGrad3 >= 0) bb.putDouble(table.getDouble(i, nGrad3)); else bb.putDouble(0d);
			}
			
		}
		
		bb.flip();
		fc.write(bb);
		
		// Closing the channel also closes its stream; the calls after it follow on an already
		// closed stream.
		fc.close();
		fos.flush();
		fos.close();
		
	}
	
	/**
	 * Requires shotIndex and recIndex to have been filled by writeTable first. Otherwise no trace
	 * rows match and the file is left empty.
	 */
	private void writeTraces(AppContext c, File tracesOut) throws Exception {
		ITraceTable traces = c.getTraceData().traceTable();
		{ if (!traces.column_exists(STRINGS[26])) 
			{ throw new Exception(STRINGS[31]); }}
		{ if (!traces.column_exists(STRINGS[32])) 
		{ throw new Exception(STRINGS[29]); }}
		{ if (!traces.column_exists(STRINGS[30])) 
		{ throw new Exception(STRINGS[25]); }}
		{ if (!traces.column_exists(STRINGS[16])) 
		{ throw new Exception(STRINGS[27]); }}
		
		int localId = traces.column_indexOfColumn(STRINGS[26]);
		int n2 = traces.column_indexOfColumn(STRINGS[32]);
		int vib = traces.column_indexOfColumn(STRINGS[30]);
		traces.column_indexOfColumn(STRINGS[16]);
		
		long tRows = traces.rowCount();
		
		FileOutputStream fos = new FileOutputStream(tracesOut);
		{ if (!tracesOut.exists()) { if (!tracesOut.createNewFile()) 
		{ throw new Exception(STRINGS[18] + tracesOut.getAbsolutePath()); }}}
		FileChannel fc = fos.getChannel();
		// One 12-byte record of int, int and float is reused. Each record is flipped, written and
		// cleared on its own, so the channel receives one write per kept row.
		ByteBuffer bb = ByteBuffer.allocate(12);
		bb.order(ByteOrder.LITTLE_ENDIAN);
		
		{
			bb.flip();
			fc.write(bb);
			bb.clear();
		}
		
		for (long row = 0; row < tRows; row++) {
			
			int row_locId = traces.getInt(row, localId);
			int row_shotId= traces.getInt(row, n2);
			float vibSum  = traces.getFloat(row, vib);
			
			// Only rows with a positive sum are kept. The first id must be in the index built from
			// the first table written, and the second id in the index built from the second table.
			if (vibSum > 0f) {
				
				boolean p = shotIndex.containsKey(row_locId);
				if (p) {
					p = recIndex.containsKey(row_shotId);
					if (p) {
						bb.putInt(row_locId);
						bb.putInt(row_shotId);
						bb.putFloat(vibSum);
						bb.flip();
						fc.write(bb);
						bb.clear();
						
						// Progress is printed only when a row number divisible by 100000 is also a
						// kept row, so some hundred-thousand marks are skipped.
						if (row % 100000 == 0) {
							System.out.println(STRINGS[28] + row);
						}
					}
				}
				
				
			}
		}
		
		fc.close();
		fos.flush();
		fos.close();
		
	}

}
