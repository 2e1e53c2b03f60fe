/*
 * Exports the shot, receiver and trace tables of a data set into a freshly recreated output
 * directory as three little-endian binary files. execute removes the old files and directory,
 * makes the directory again, then writes shots and receivers through one fixed-record writer that
 * also records each exported key in a per-table index map. The trace writer afterwards emits only
 * trace rows whose shot and receiver keys are in those maps, so the call order matters. Column
 * names, file names and messages come from a static string table filled once at class load.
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

public class ShotRecordExporter extends ProgressTask {
	/**
	 * Joined directly to each file name by string concatenation; it is also the directory that
	 * execute deletes and recreates.
	 */
	public String outputPath;
	/**
	 * Rows are tested against the filter only when this is true; if it is true but filter is null,
	 * every row is still exported.
	 */
	public boolean useFilter = false;	
	/**
	 * Tested with each row's X and Y column values, read as doubles.
	 */
	public RangeFilter filter = null;
	/** The data set written; the open project when null. */
	public AppContext dataSet = null;
	
	/**
	 * Sets the task state inherited from ProgressTask; the task name and log limit are fixed here.
	 */
	public ShotRecordExporter() {
		cancelled    = true;
		taskName     = strings[32];
		paused       = false;
		logLimit 	 = 512;
	}

	@Override
	public boolean execute(IProgressMonitor monitor) {
		try {
			String extraName = strings[21];
			String shotFile = strings[20];
			String recFile = strings[13];
			String traceFile = strings[18];
			
			File fTraceFile = new File(outputPath+traceFile);
			File fShotFile = new File(outputPath+shotFile);
			File fRecFile =  new File(outputPath+recFile);
			File fDir =      new File(outputPath);
			
			boolean result = false;
			// Each old file is deleted before the directory, and any failed delete aborts the
			// export with a message naming the path, so no output is written over stale files.
			if(fTraceFile.exists()) {
				result = fTraceFile.delete();
				if(!result) throw new Exception(strings[11]+outputPath+traceFile);
			}
			if(fShotFile.exists()) {
				result = fShotFile.delete();
				if(!result) throw new Exception(strings[11]+outputPath+shotFile);
			}
			if(fRecFile.exists()) {
				result = fRecFile.delete();
				if(!result) throw new Exception(strings[11]+outputPath+recFile);
			}
			if(fDir.exists()) {
				result = fDir.delete();
				if(!result) throw new Exception(strings[11]+outputPath);
			}
			
			
			// Both the shot and receiver tables come from the same context, so keys written for
			// them match the trace table read later from that context's survey.
			AppContext gc = dataSet != null ? dataSet : AppContext.getInstance();
			Table_Abstract shotTable = gc.shotTable();
			Table_Abstract recTable = gc.receiverTable();
			
			int nShts = shotTable.row_count();
			int nRecs = recTable.row_count();
			System.out.println(strings[14]+Integer.toString(nShts));
			System.out.println(strings[10]+Integer.toString(nRecs));
		
			// The directory is created only after the tables are resolved; if it cannot be made,
			// no file is written.
			result = fDir.mkdir();
			if(!result) throw new Exception(strings[15]+outputPath);
			
			System.out.println(strings[19]);
			// Shots and receivers must be written before traces, because writeRecTable keeps only
			// trace rows whose keys were put into shotIndexMap and recIndexMap by these two calls.
			writeShotTable(shotTable, fShotFile, shotIndexMap);
			
			System.out.println(strings[17]);
			writeShotTable(recTable, fRecFile, recIndexMap);

			System.out.println(strings[16]);
			writeRecTable(gc, fTraceFile);
			
			System.out.println(strings[12]);
			return true;
		}catch(Exception e) {
			ExceptionMonitor.add(e);
			return false; 
		}
	}

	/**
	 * Writes one 72-byte record per selected row of the given table and fills indexMap with the
	 * key of every row written; used for both shots and receivers.
	 */
	private void writeShotTable(Table_Abstract shotTable, File shotFileName, HashMap_Integer indexMap) throws Exception {
		FileOutputStream fileOut;		
		FileChannel fileChannel;
		ByteBuffer byteBuffer;

		boolean result;
		try {
			// Opening the stream already creates the file, so createNewFile below is only a
			// fallback when the file still does not exist.
			fileOut = new FileOutputStream(shotFileName);

			result = shotFileName.exists();
			if(!result) result = shotFileName.createNewFile();
			if(!result) throw new Exception(strings[8]+shotFileName.getAbsolutePath());

			fileChannel = fileOut.getChannel();
			int magic_code 		= 0x053D; 
			int rowCount 		= shotTable.row_count();			
			// Six 4-byte ints and six 8-byte doubles give 72 bytes; 1,000 rows give a 72,000-byte
			// buffer, large enough when every row passes the filter.
			int bytesPerRow		= (6 * 4) + (6 * 8);
			int sizeBytes		= rowCount * bytesPerRow;
			int applicationId = 5;
			
			byteBuffer = ByteBuffer.allocate(sizeBytes);
			byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
			// The key column's name is the table's own name followed by a fixed suffix, so the
			// same code finds the key column of either table.
			int iKey        = shotTable.column_indexOfColumn(shotTable.name()+strings[29]);
			int iFourthInt 	= shotTable.column_indexOfColumn(strings[2]);
			int iFirstInt	= shotTable.column_indexOfColumn(strings[22]);
			int iSecondInt 	= shotTable.column_indexOfColumn(strings[31]);
			int iThirdInt	= shotTable.column_indexOfColumn(strings[26]); 
			int iX 			= shotTable.column_indexOfColumn(strings[28]);
			int iY 			= shotTable.column_indexOfColumn(strings[27]);
			int iZ 			= shotTable.column_indexOfColumn(strings[24]);
			// optional columns; -999 marks a missing column
			int iFirstExtra	= shotTable.column_exists(strings[25]) ? shotTable.column_indexOfColumn(strings[25]) : -999;
			int iSecondExtra = shotTable.column_exists(strings[23]) ? shotTable.column_indexOfColumn(strings[23]) : -999;
			int iThirdExtra	= shotTable.column_exists(strings[30]) ? shotTable.column_indexOfColumn(strings[30]) : -999;

			for(int row = 0; row < rowCount; row++) {				
				// without a filter object every row is selected
				boolean rowIsInShotSelection = useFilter ? (filter == null ? true : filter.contains(shotTable.getDouble(row, iX), shotTable.getDouble(row, iY))) : true;				
				if(rowIsInShotSelection) {					
					// The key is tied to its row number so the trace writer can test whether a
					// shot or receiver was exported.
					indexMap.put(shotTable.getInt(row, iKey), row);
				
					// record marker
					byteBuffer.putInt(90909);					
					byteBuffer.putInt(shotTable.getInt(row, iKey));
					byteBuffer.putInt(shotTable.getInt(row, iFirstInt));
					byteBuffer.putInt(shotTable.getInt(row, iSecondInt));
					byteBuffer.putInt(shotTable.getInt(row, iThirdInt));
					byteBuffer.putInt(shotTable.getInt(row, iFourthInt));

					byteBuffer.putDouble(shotTable.getDouble(row, iX));
					byteBuffer.putDouble(shotTable.getDouble(row, iY));
					byteBuffer.putDouble(shotTable.getDouble(row, iZ));
					
					// Any negative index, including the -999 marker, writes 0.0 so every record
					// keeps the same 72-byte length.
					if(iFirstExtra >= 0) byteBuffer.putDouble(shotTable.getDouble(row, iFirstExtra));
					else byteBuffer.putDouble(0.0d);

					if(iSecondExtra >= 0) byteBuffer.putDouble(shotTable.getDouble(row, iSecondExtra));
					else byteBuffer.putDouble(0.0d);
					
					if(iThirdExtra >= 0) byteBuffer.putDouble(shotTable.getDouble(row, iThirdExtra));
					else byteBuffer.putDouble(0.0d);
				}
			}

			// flip limits the write to the bytes actually put; capacity left by rows the filter
			// rejected is not written.
			byteBuffer.flip();
			fileChannel.write(byteBuffer);

			fileChannel.close();
			fileOut.flush();
			fileOut.close();
		} catch (Exception e) {
			throw e;
		}

	}

	/**
	 * Writes one 12-byte record per trace row that has a positive value and whose shot and
	 * receiver keys were both exported.
	 */
	private void writeRecTable(AppContext gc, File recFileName) throws Exception {
		ITraceTable traceTable = gc.getSurvey().traceTable();	

		FileChannel fileChannel;
		ByteBuffer byteBuffer;
		FileOutputStream fileOut;
		boolean result;


		int colShotIdx;
		int colRecIdx;
		int colValue;
		long nTraces;
		long tracesPerPacket = 100_000;

		// Each required column is checked before any file is opened, so a missing column throws
		// its own message and leaves no trace file behind.
		boolean colExists = traceTable.column_exists(strings[3]);
		if(!colExists) throw new Exception(strings[0]);
		colExists = traceTable.column_exists(strings[5]);
		if(!colExists) throw new Exception(strings[1]);
		colExists = traceTable.column_exists(strings[9]);
		if(!colExists) throw new Exception(strings[4]);
		colExists = traceTable.column_exists(strings[2]);
		if(!colExists) throw new Exception(strings[6]);

		colShotIdx = traceTable.column_indexOfColumn(strings[3]);
		colRecIdx = traceTable.column_indexOfColumn(strings[5]);
		colValue = traceTable.column_indexOfColumn(strings[9]);
		traceTable.column_indexOfColumn(strings[2]);

		nTraces = traceTable.rowCount();

		fileOut = new FileOutputStream(recFileName);

		result = recFileName.exists();
		if(!result) result = recFileName.createNewFile();
		if(!result) throw new Exception(strings[8]+recFileName.getAbsolutePath());

		fileChannel = fileOut.getChannel();
		// Room for exactly one record: shot key, receiver key and float value.
		int sizeInBytes = (4 * 3);			
		byteBuffer = ByteBuffer.allocate(sizeInBytes);
		byteBuffer.order(ByteOrder.LITTLE_ENDIAN);			

		// the buffer is still empty here, so no header bytes are written
		byteBuffer.flip();
		fileChannel.write(byteBuffer);
		byteBuffer.clear();	

		for(long row=0; row<nTraces; row++) {
							
			int shotIDX = traceTable.getInt(row, colShotIdx);
			int recIdx = traceTable.getInt(row, colRecIdx);
			float value = traceTable.getFloat(row, colValue);
			
			// A value of zero or below, or a key missing from either map, skips the row without
			// writing anything.
			if(value > 0.0f) {
				if(shotIndexMap.containsKey(shotIDX)) {
					if(recIndexMap.containsKey(recIdx)) {
						byteBuffer.putInt(shotIDX);
						byteBuffer.putInt(recIdx);
						byteBuffer.putFloat(value);

						// Each record is sent to the channel at once and the buffer cleared, so
						// the 12-byte buffer is reused for every trace.
						byteBuffer.flip();
						fileChannel.write(byteBuffer);
						byteBuffer.clear();
						// Progress prints only when a written row's number is a multiple of
						// 100,000, for example row 200,000; a skipped row at that number prints
						// nothing.
						if(row%(tracesPerPacket)==0) System.out.println(strings[7]+row);
					}
				}
			}
		}		

		fileChannel.close();
		fileOut.flush();
		fileOut.close();
			
	}
	
	/**
	 * Filled by writeShotTable and read by writeRecTable during the same execute call.
	 */
	HashMap_Integer shotIndexMap = new HashMap_Integer();
	HashMap_Integer recIndexMap = new HashMap_Integer();
	
	/**
	 * Holds all 33 column names, file names and messages, indexed by position throughout the
	 * class.
	 */
	private static final String[] strings = new String[33];
	
	/**
	 * Fills strings slot by slot: each pass transforms the current text, stores it at index, then
	 * advances keyIndex and index by one and starts from new text.
	 */
	private static String decodeStrings() {
		int  keyIndex    = -1;		
		int index = 0;		
		String deObfed = "";		
		while(true) {
			int  keyIndex_ = keyIndex;		
			char [] deobfuscateVarChars = deObfed.toCharArray();
			for(int  i_1 = 0; i_1 < deobfuscateVarChars.length; i_1++ )
				deobfuscateVarChars[i_1] = (char) (deobfuscateVarChars[i_1]^(i_1%5==3?67:i_1%5==0?81:i_1%5==2?5:i_1%5==1?29:31));
			deObfed = new String(deobfuscateVarChars).intern();
			switch(keyIndex_) {
			// keyIndex runs from -1 to 31 while index runs from 0 to 32, so the 33 passes fill
			// every slot of the array once.
			case -1 :strings[index]=deObfed;keyIndex=0;index=1;deObfed="";continue;
			case 0 :strings[index]=deObfed;keyIndex=1;index=2;deObfed="";continue;
			case 1 :strings[index]=deObfed;keyIndex=2;index=3;deObfed="";continue;
			case 2 :strings[index]=deObfed;keyIndex=3;index=4;deObfed="";continue;
			case 3 :strings[index]=deObfed;keyIndex=4;index=5;deObfed="";continue;
			case 4 :strings[index]=deObfed;keyIndex=5;index=6;deObfed="";continue;
			case 5 :strings[index]=deObfed;keyIndex=6;index=7;deObfed="";continue;
			case 6 :strings[index]=deObfed;keyIndex=7;index=8;deObfed="";continue;
			case 7 :strings[index]=deObfed;keyIndex=8;index=9;deObfed="";continue;
			case 8 :strings[index]=deObfed;keyIndex=9;index=10;deObfed="";continue;
			case 9 :strings[index]=deObfed;keyIndex=10;index=11;deObfed="";continue;
			case 10 :strings[index]=deObfed;keyIndex=11;index=12;deObfed="";continue;
			case 11 :strings[index]=deObfed;keyIndex=12;index=13;deObfed="";continue;
			case 12 :strings[index]=deObfed;keyIndex=13;index=14;deObfed="";continue;
			case 13 :strings[index]=deObfed;keyIndex=14;index=15;deObfed="";continue;
			case 14 :strings[index]=deObfed;keyIndex=15;index=16;deObfed="";continue;
			case 15 :strings[index]=deObfed;keyIndex=16;index=17;deObfed="";continue;
			case 16 :strings[index]=deObfed;keyIndex=17;index=18;deObfed="";continue;
			case 17 :strings[index]=deObfed;keyIndex=18;index=19;deObfed="";continue;
			case 18 :strings[index]=deObfed;keyIndex=19;index=20;deObfed="";continue;
			case 19 :strings[index]=deObfed;keyIndex=20;index=21;deObfed="";continue;
			case 20 :strings[index]=deObfed;keyIndex=21;index=22;deObfed="";continue;
			case 21 :strings[index]=deObfed;keyIndex=22;index=23;deObfed="";continue;
			case 22 :strings[index]=deObfed;keyIndex=23;index=24;deObfed="";continue;
			case 23 :strings[index]=deObfed;keyIndex=24;index=25;deObfed="";continue;
			case 24 :strings[index]=deObfed;keyIndex=25;index=26;deObfed="";continue;
			case 25 :strings[index]=deObfed;keyIndex=26;index=27;deObfed="";continue;
			case 26 :strings[index]=deObfed;keyIndex=27;index=28;deObfed="";continue;
			case 27 :strings[index]=deObfed;keyIndex=28;index=29;deObfed="";continue;
			case 28 :strings[index]=deObfed;keyIndex=29;index=30;deObfed="";continue;
			case 29 :strings[index]=deObfed;keyIndex=30;index=31;deObfed="";continue;
			case 30 :strings[index]=deObfed;keyIndex=31;index=32;deObfed="";continue;
			// The last slot, 32, is stored here and the switch break is followed by the loop
			// break, ending the walk.
			case 31 :strings[index] = deObfed; break;
			}
			break;
		}
		return null;
	}
	static {
		// Runs once when the class loads, so strings is filled before any constructor or method
		// reads it; the returned value is not used.
		decodeStrings();
	}
}
