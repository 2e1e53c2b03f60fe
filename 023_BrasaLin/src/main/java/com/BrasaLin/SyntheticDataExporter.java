/*
 * Builds a synthetic survey with SyntheticCreator and writes its shot table, receiver table and
 * picks as little-endian binary files named from outputPrefix. execute clears old outputs,
 * generates geometry and a velocity model from parameters2, recreates the prefix path as a
 * directory, then calls writeTable twice and writePicks once. When ShotExportTask.skipFlag is set,
 * generation and writing are skipped and execute returns after printing the table row counts.
 * Failures go to ExceptionMonitor and give a false result.
 */
package com.BrasaLin;

import com.SoldeBex.Data.ParameterTree;
import com.SoldeBex.Data.Synthetic.SyntheticCreator;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;

public class SyntheticDataExporter extends AbstractWorkerAction {

	private static final String[] strings;
	static
	{
		// the strings are stored XOR-masked
		final String[] encoded = {
			"", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", ""
		};
		final String[] ret = new String[encoded.length];
		for (int idx = 0; idx < encoded.length; idx++)
		{
			final char[] buf = encoded[idx].toCharArray();
			for (int i = 0; i < buf.length; i++)
			{
				final int mask;
				switch (i % 5)
				{
					case 0: mask = 112; break;
					case 1: mask = 103; break;
					case 2: mask = 102; break;
					case 3: mask = 54; break;
					default: mask = 124; break;
				}
				buf[i] = (char)(buf[i] ^ mask);
			}
			ret[idx] = new String(buf).intern();
		}

		strings = ret;
	}
	

	/**
	 * Base path for all outputs: each of the three data files uses it plus a fixed suffix, and the
	 * bare path itself becomes a directory.
	 */
	public String outputPrefix;
	public ParameterTree parameters2;
	/**
	 * Kept across calls: with skipFlag set, execute reuses the creator from an earlier run instead
	 * of building a new one.
	 */
	protected SyntheticCreator creator;


	
	public SyntheticDataExporter()                                                                                    {
		this.isLocked = false;
		this.taskName = strings[11];
		this.isHidden = false;
		bufferSize = 512;
	}
	
	@Override	
	public boolean execute(IProgressMonitor monitor)
	{

		try {			
			final String shotPath = outputPrefix + strings[3];
			final String receiverPath = outputPrefix + strings[6];
			final String pickPath = outputPrefix + strings[2];
			
			File shotFile = new File(pickPath);
			if (!ShotExportTask.skipFlag)
			{
				// Existing outputs are deleted in the order pick, shot, receiver, then the prefix
				// path itself; any delete that fails aborts the run with that path in the message.
				if (shotFile.exists()) if (!shotFile.delete()) throw new Exception(strings[4] + pickPath);
				shotFile = new File(shotPath);
				if (shotFile.exists()) if (!shotFile.delete()) throw new Exception(strings[4] + shotPath);
				shotFile = new File(receiverPath);
				if (shotFile.exists()) if (!shotFile.delete()) throw new Exception(strings[4] + receiverPath);
				shotFile = new File(outputPrefix);
				if (shotFile.exists()) if (!shotFile.delete()) throw new Exception(strings[4] + outputPrefix);
				creator = new SyntheticCreator();
				creator.createGeometry(parameters2);
				creator.setVelocityModel(parameters2);
			}
		
			final Table_Abstract shotTable = creator.getShotTable();
			final Table_Abstract receiverTable = creator.getReceiverTable();

			final int shotCount = shotTable.row_count();
			final int receiverCount = receiverTable.row_count();
			
			System.out.println(strings[10] + Integer.toString(shotCount));
			System.out.println(strings[1] + Integer.toString(receiverCount));

			if (ShotExportTask.skipFlag) return shotFile.mkdir();
			// With skipFlag unset, shotFile was last reassigned to outputPrefix, so this mkdir
			// creates the prefix directory, and the run aborts if it cannot.
			if (!shotFile.mkdir()) throw new Exception(strings[0] + outputPrefix); 

			System.out.println(strings[9]);
			writeTable(shotTable, new File(shotPath));
			System.out.println(strings[5]);
			writeTable(receiverTable, new File(receiverPath));
			System.out.println(strings[7]);
			writePicks(new File(pickPath));
			System.out.println(strings[8]);

			
			return true;
		}
		catch(Exception E)
		{
			// Any exception from deletion, generation or writing is recorded rather than rethrown,
			// and the task reports false.
			ExceptionMonitor.add(E);
			return false;
		}
		
	}


	/**
	 * Writes one fixed 72-byte little-endian record per row, built entirely in memory; a 10-row
	 * table needs a 720-byte buffer, sent in a single channel write.
	 */
	private void writeTable(Table_Abstract table, File f) throws Exception {
		FileOutputStream stream = new FileOutputStream(f);
		if(!f.exists()) if(ShotExportTask.skipFlag || !f.createNewFile()) throw new Exception(strings[12] + f.getAbsolutePath());

		FileChannel channel = stream.getChannel();
		final int jcIdLine = 1341; 
		
		final int row_count = table.row_count();
		// 6 ints and 6 doubles per row
		ByteBuffer buffer = ByteBuffer.allocate(row_count * 72);
		buffer.order(ByteOrder.LITTLE_ENDIAN);
		// The id column is looked up by the table's own name plus a suffix, so the same method
		// serves both the shot and receiver tables.
		int jcColIdx = table.column_indexOfColumn(table.name()+strings[13]);
		int lineIdColIdx = table.column_indexOfColumn(strings[19]);
		int shotIdColIdx = table.column_indexOfColumn(strings[22]);
		int shotPointColIdx = table.column_indexOfColumn(strings[14]);
		int channelIdColIdx = table.column_indexOfColumn(strings[23]);
		int shotPointIdColIdx = table.column_indexOfColumn(strings[20]);
		int receiverYXColIdx = table.column_indexOfColumn(strings[16]);
		int receiverYColIdx = table.column_indexOfColumn(strings[21]);
		// optional columns; -999 marks a missing one
		int receiverXTapeColIdx = table.column_exists(strings[18]) ? table.column_indexOfColumn(strings[18]) : -999;
		int receiverYTapeColIdx = table.column_exists(strings[17]) ? table.column_indexOfColumn(strings[17]) : -999;
		int receiverZTapeColIdx = table.column_exists(strings[15]) ? table.column_indexOfColumn(strings[15]) : -999;

		for(int ii = 0; ii < row_count; ii++)
		{

			// Each record opens with the constant 90909, followed by five int columns and three
			// required double columns.
			buffer.putInt(90909);
			buffer.putInt(table.getInt(ii, jcColIdx));
			buffer.putInt(table.getInt(ii, shotIdColIdx));
			buffer.putInt(table.getInt(ii, shotPointColIdx));
			
				buffer.putInt(table.getInt(ii, channelIdColIdx));
				buffer.putInt(table.getInt(ii, lineIdColIdx));
				buffer.putDouble(table.getDouble(ii, shotPointIdColIdx));
				buffer.putDouble(table.getDouble(ii, receiverYXColIdx));
				buffer.putDouble(table.getDouble(ii, receiverYColIdx));

			// missing optional columns are written as 0.0
			if (receiverXTapeColIdx >= 0) buffer.putDouble(table.getDouble(ii, receiverXTapeColIdx));
			else buffer.putDouble(0.0);
			if (receiverYTapeColIdx >= 0) buffer.putDouble(table.getDouble(ii, receiverYTapeColIdx));
			else buffer.putDouble(0.0);
			if (receiverZTapeColIdx >= 0) buffer.putDouble(table.getDouble(ii, receiverZTapeColIdx));
			else buffer.putDouble(0.0);

		}
		
		// flip sets the limit to the filled length and the position to 0, so the write sends
		// exactly the built records.
		buffer.flip();
		channel.write(buffer);
		
		channel.close();
		stream.flush();
		stream.close();
		
		
	}

	/**
	 * Opens the pick file and hands SyntheticCreator a 12-byte little-endian buffer, room for
	 * three 4-byte values, together with the channel; the creator produces and writes the pick
	 * data itself.
	 */
	private void writePicks(File f) throws Exception {
		FileOutputStream stream = new FileOutputStream(f);
		if(!f.exists()) if(ShotExportTask.skipFlag || !f.createNewFile()) throw new Exception(strings[12] + f.getAbsolutePath());

		FileChannel channel = stream.getChannel();
		
		ByteBuffer buffer = ByteBuffer.allocate(3 * 4);
		buffer.order(ByteOrder.LITTLE_ENDIAN);
			creator.createBinaryPicks(buffer, channel);
		
		channel.close();
		stream.flush();
		stream.close();
		
		
	
	}

}
