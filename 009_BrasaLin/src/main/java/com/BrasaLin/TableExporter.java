/*
 * Exports the session's shot and rec tables and its trace table as little-endian binary files in a
 * new output directory, as a background task. execute deletes any earlier outputs and the
 * directory, then recreates the directory. It then calls writeShotTable for the shot table and the
 * rec table, which fills shotRowIndex and recRowIndex. Finally writeTraceTable uses those two maps
 * to decide which trace rows to keep, so it must run after both table writes. Any failure is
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

public class TableExporter extends BackgroundTask
{
	public String outputDir;
	public boolean filterEnabled=false;
	public RenderConfig filter=null;

	/**
	 * Both maps are keyed by the value in each table's tn column and map it to that row's index.
	 * Only rows that pass the filter are added. writeTraceTable reads them to keep only traces
	 * whose keys were exported.
	 */
	HashMap_Integer shotRowIndex=new HashMap_Integer();
	HashMap_Integer recRowIndex=new HashMap_Integer();

	/**
	 * Every message, file suffix and column name below is read from this table by index.
	 */
	private static final String[] lookupStrings;
	static {
		String s;
		char[] chars;
		String[] strings=new String[33];
		int ks=-1;
		int i,len;
		int k;
		for (int pass=0; pass<33; pass++) {
			switch (pass) {
				case 0: ks=0; s=""; break;
				case 1: ks=1; s=""; break;
				case 2: ks=2; s=""; break;
				case 3: ks=3; s=""; break;
				case 4: ks=4; s=""; break;
				case 5: ks=5; s=""; break;
				case 6: ks=6; s=""; break;
				case 7: ks=7; s=""; break;
				case 8: ks=8; s=""; break;
				case 9: ks=9; s=""; break;
				case 10: ks=10; s=""; break;
				case 11: ks=11; s=""; break;
				case 12: ks=12; s=""; break;
				case 13: ks=13; s=""; break;
				case 14: ks=14; s=""; break;
				case 15: ks=15; s=""; break;
				case 16: ks=16; s=""; break;
				case 17: ks=17; s=""; break;
				case 18: ks=18; s=""; break;
				case 19: ks=19; s=""; break;
				case 20: ks=20; s=""; break;
				case 21: ks=21; s=""; break;
				case 22: ks=22; s=""; break;
				case 23: ks=23; s=""; break;
				case 24: ks=24; s=""; break;
				case 25: ks=25; s=""; break;
				case 26: ks=26; s=""; break;
				case 27: ks=27; s=""; break;
				case 28: ks=28; s=""; break;
				case 29: ks=29; s=""; break;
				case 30: ks=30; s=""; break;
				case 31: ks=31; s=""; break;
				default: ks=32; s="";
			}
			len=(chars=s.toCharArray()).length;
			for (i=0; i<len; i++) {
				switch (i%5) {
					case 0: k=69; break;
					case 1: k=108; break;
					case 2: k=12; break;
					case 3: k=6; break;
					default: k=20;
				}
				chars[i]=(char)(chars[i]^k);
			}
			strings[ks]=(new String(chars)).intern();
		}
		lookupStrings=strings;
	}

	/**
	 * The task name comes from lookup entry 22, and errors are not ignored.
	 */
	public TableExporter()
	{
		super();
		this.ownsResources=true;
		this.name=lookupStrings[22];
		this.ignoreErrors=false;
		this.priority=512;
	}

	@Override
	public boolean execute(IProgressMonitor monitor)
	{
		try {
			String outputTraceTablePath=lookupStrings[1];
			String outputShotTablePath=outputDir+lookupStrings[2];
			String outputRecTablePath=outputDir+lookupStrings[4];
			String outputTrcIdxPath=outputDir+lookupStrings[10];

			// The three output files are deleted before the directory itself, because File.delete
			// fails on a non-empty directory, which would throw here.
			File outputDirFile=new File(outputTrcIdxPath);
			if (outputDirFile.exists()) {
				boolean b2=outputDirFile.delete();
				if (!b2) {
					throw new Exception(lookupStrings[11]+outputTrcIdxPath);
				}
			}
			outputDirFile=new File(outputShotTablePath);

			if (outputDirFile.exists()) {

				boolean b2=outputDirFile.delete();
				if (!b2) {
					throw new Exception(lookupStrings[11]+outputShotTablePath);
				}
			}
			outputDirFile=new File(outputRecTablePath);

			if (outputDirFile.exists()) {

				boolean b2=outputDirFile.delete();
				if (!b2) {
					throw new Exception(lookupStrings[11]+outputRecTablePath);
				}
			}
			outputDirFile=new File(outputDir);

			if (outputDirFile.exists()) {

				boolean b2=outputDirFile.delete();
				if (!b2) {
					throw new Exception(lookupStrings[11]+outputDir);
				}
			}
			// The row counts are read before the directory is created, so a missing table fails
			// before anything is written.
			ProjectSession session=ProjectSession.getInstance();

			Table_Abstract shotTable=session.getShotTable();
			Table_Abstract recTable=session.getRecTable();

			int shotCount=shotTable.row_count();
			int recCount=recTable.row_count();

			System.out.println(lookupStrings[3]+Integer.toString(shotCount));
			System.out.println(lookupStrings[8]+Integer.toString(recCount));

			//Create the output directory
			boolean b1=outputDirFile.mkdir();
			if (!b1) {
				throw new Exception(lookupStrings[9]+outputDir);
			}
			System.out.println(lookupStrings[6]);
			writeShotTable(shotTable,new File(outputShotTablePath),shotRowIndex);
			System.out.println(lookupStrings[5]);
			writeShotTable(recTable,new File(outputRecTablePath),recRowIndex);
			System.out.println(lookupStrings[0]);
			// Runs last because it depends on the maps filled by the two table writes above.
			writeTraceTable(session,new File(outputTrcIdxPath));
			System.out.println(lookupStrings[7]);

			b1=true;
			return b1;
		}
		catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
		return false;
	}

	/**
	 * Serves both the shot table and the rec table. It writes one fixed-size record per accepted
	 * row and records that row's key in map.
	 */
	private void writeShotTable(Table_Abstract ta,File file,HashMap_Integer map)
		throws Exception
	{
		try {
			FileOutputStream fos=new FileOutputStream(file);
			boolean b2=file.exists();
			if (!b2) {
				b2=file.createNewFile();
				if (!b2) {
					throw new Exception(lookupStrings[20]+file.getAbsolutePath());
				}
			}
			FileChannel channel=fos.getChannel();

			// Each record is 72 bytes: six 4-byte ints (24 bytes) plus six 8-byte doubles (48
			// bytes). For example, 1000 rows need a 72000-byte buffer.
			int recoredLength=72;
			int magicNum=1341;
			int rows=ta.row_count();
			int fileVersion=5;
			int blockSize=recoredLength*rows;

			// The buffer is sized for every row, but rows rejected by the filter write nothing, so
			// the flip below trims the output to the records actually written.
			ByteBuffer buffer=ByteBuffer.allocate(blockSize);
			buffer.order(ByteOrder.LITTLE_ENDIAN);

			int inttest=90909;

			// The key column's name is the table's own name plus a lookup suffix, so each table
			// uses a different key column.
			int tn=ta.column_indexOfColumn(ta.name()+lookupStrings[32]);
			int cmpnt=ta.column_indexOfColumn(lookupStrings[19]);
			int shot=ta.column_indexOfColumn(lookupStrings[30]);
			int rec=ta.column_indexOfColumn(lookupStrings[28]);
			int chan=ta.column_indexOfColumn(lookupStrings[26]);
			int offset=ta.column_indexOfColumn(lookupStrings[29]);
			int x=ta.column_indexOfColumn(lookupStrings[31]);
			int y=ta.column_indexOfColumn(lookupStrings[27]);
			// optional columns; -999 marks a missing one
			int minx=-999;
			int maxx=-999;
			int miny=-999;
			if (ta.column_exists(lookupStrings[23]))
				minx=ta.column_indexOfColumn(lookupStrings[23]);
			if (ta.column_exists(lookupStrings[25]))
				maxx=ta.column_indexOfColumn(lookupStrings[25]);
			if (ta.column_exists(lookupStrings[24]))
				miny=ta.column_indexOfColumn(lookupStrings[24]);
			// The filter applies only when filterEnabled is set and filter is non-null. It gets
			// the row's offset and x values.
			for (int i=0; i<rows; i++) {
				boolean b1=true;
				if (filterEnabled) {
					if (filter!=null) {
						b1=filter.accepts(ta.getDouble(i,offset),ta.getDouble(i,x));
					}
				}
				if (!b1) {
					continue;
				}
				// A later row with the same key overwrites the earlier row index.
				map.put(ta.getInt(i,tn),i);
				buffer.putInt(inttest);
				buffer.putInt(ta.getInt(i,tn));
				buffer.putInt(ta.getInt(i,shot));
				buffer.putInt(ta.getInt(i,rec));
				buffer.putInt(ta.getInt(i,chan));
				buffer.putInt(ta.getInt(i,cmpnt));
				buffer.putDouble(ta.getDouble(i,offset));
				buffer.putDouble(ta.getDouble(i,x));
				buffer.putDouble(ta.getDouble(i,y));
				// Missing optional columns are written as 0.0, so every record stays 72 bytes.
				if (minx>=0) {
					buffer.putDouble(ta.getDouble(i,minx));
				}
				else {
					buffer.putDouble(0);
				}
				if (maxx>=0) {
					buffer.putDouble(ta.getDouble(i,maxx));
				}
				else {
					buffer.putDouble(0);
				}
				if (miny>=0) {
					buffer.putDouble(ta.getDouble(i,miny));
				}
				else {
					buffer.putDouble(0);
				}
			}
			// Flipping sets the limit to the bytes written, so only full records reach the file.
			buffer.flip();
			channel.write(buffer);
			channel.close();
			fos.flush();
			fos.close();
		}
		catch (Exception ex) {
			throw ex;
		}
	}

	/**
	 * Writes 12-byte records (int key, int shot index, float offset). It fails before opening the
	 * file if any of the four required columns is missing.
	 */
	private void writeTraceTable(ProjectSession session,File file)
		throws Exception
	{
		try {
			ITraceTable traceTable=session.getTraceSource().traceTable();
			boolean b1=traceTable.column_exists(lookupStrings[18]);
			if (!b1) {
				throw new Exception(lookupStrings[12]);
			}
			b1=traceTable.column_exists(lookupStrings[21]);
			if (!b1) {
				throw new Exception(lookupStrings[16]);
			}
			b1=traceTable.column_exists(lookupStrings[15]);
			if (!b1) {
				throw new Exception(lookupStrings[13]);
			}
			b1=traceTable.column_exists(lookupStrings[19]);
			if (!b1) {
				throw new Exception(lookupStrings[14]);
			}
			int traceIndexColumn=traceTable.column_indexOfColumn(lookupStrings[18]);
			int shotColumn=traceTable.column_indexOfColumn(lookupStrings[21]);
			int offsetColumn=traceTable.column_indexOfColumn(lookupStrings[15]);
			int channelColumn=traceTable.column_indexOfColumn(lookupStrings[19]);
			long rows=traceTable.rowCount();

			FileOutputStream fos=new FileOutputStream(file);
			b1=file.exists();
			if (!b1) {
				b1=file.createNewFile();
				if (!b1) {
					throw new Exception(lookupStrings[20]+file.getAbsolutePath());
				}
			}
			FileChannel channel=fos.getChannel();
			// One 12-byte buffer is reused for each record: fill it, flip it, write it, clear it.
			ByteBuffer buffer=ByteBuffer.allocate(12);
			buffer.order(ByteOrder.LITTLE_ENDIAN);
			buffer.flip();
			channel.write(buffer);
			buffer.clear();
			// Rows are indexed with long because the trace table's rowCount is a long.
			for (long i=0; i<rows; i+=1) {
				int t=traceTable.getInt(i,traceIndexColumn);
				int shotIndex=traceTable.getInt(i,shotColumn);
				float offset=traceTable.getFloat(i,offsetColumn);
				// A row is kept only if its offset is positive, t is a key of shotRowIndex, and
				// shotIndex is a key of recRowIndex. For example, offset 0 or a key that the
				// filter dropped skips the row.
				if (offset>0) {
					b1=shotRowIndex.containsKey(t);
					if (b1) {
						b1=recRowIndex.containsKey(shotIndex);
					}
				}
				else {
					b1=false;
				}
				if (b1) {
					buffer.putInt(t);
					buffer.putInt(shotIndex);
					buffer.putFloat(offset);
					buffer.flip();
					channel.write(buffer);
					buffer.clear();
					// progress output every 100000 rows
					if ((i%100000)==0) {
						// Progress is printed only when a row with an index divisible by 100000 is
						// kept. If row 100000 is skipped, nothing is printed for it.
						System.out.println(lookupStrings[17]+i);
					}
				}
			}
			channel.close();
			fos.flush();
			fos.close();
		}
		catch (Exception ex) {
			throw ex;
		}
	}
}
