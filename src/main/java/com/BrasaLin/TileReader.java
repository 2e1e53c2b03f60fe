/*
 * Reads tiles stored as fixed-size binary records. The constructor loads a header file that
 * indexes chunks by a pair of integers. renderTile reads a chunk's records from the data file and
 * adds each one to an Ensemble as a trace of scaled samples. loaded stays false unless the header
 * is present and valid.
 */
package com.BrasaLin;

import com.SoldeBex.Data.ByteBuffer_Shared;
import com.SoldeBex.Tools.Tools_FileSystem;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Map.HashMap_Integers;
import com.SoldeBex.Data.DataType;
import com.SoldeBex.Shared.ExceptionMonitor;


import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public class TileReader
{
	private static final String[] strings;

	// Decodes the string table used by this class
	static
	{
		String[] encoded = { "", "", "", "", "", "" };
		strings = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++)
		{
			char[] chars = encoded[n].toCharArray();
			for (int k = 0; k < chars.length; k++)
			{
				// Same position-cycled XOR as the other string tables, with this class's own five
				// keys.
				int mask;
				switch (k % 5)
				{
					case 0:
						mask = 65;
						break;
					case 1:
						mask = 14;
						break;
					case 2:
						mask = 19;
						break;
					case 3:
						mask = 17;
						break;
					default:
						mask = 35;
						break;
				}
				chars[k] = (char)(chars[k] ^ mask);
			}
			strings[n] = new String(chars).intern();
		}
	}

	public boolean isLoaded()
	{
		return loaded;
	}

	protected HashMap_Integers<FileHeader> tileMap = new HashMap_Integers();
	protected ArrayList<FileHeader> chunks = new ArrayList();
	protected String basePath = "";
	protected String dataPath = "";
	protected String headerPath = "";
	protected boolean loaded = false;
	protected int recordSize;
	protected int rowCount;
	/**
	 * Scratch sample buffer reused by every record; renderTile grows it when a record holds more
	 * samples.
	 */
	protected float[] values = new float[1000];

	public TileReader(String path)
	{
		try
		{
			this.basePath = path;
			this.dataPath = (this.basePath + "" + strings[2]);
			this.headerPath = (this.basePath + "" + strings[0]);
			// Returning early leaves loaded false; so does any exception caught below.
			if (!Tools_FileSystem.exists_file(this.dataPath)) {
				return;
			}
			if (!Tools_FileSystem.exists_file(this.headerPath)) {
				return;
			}
			RandomAccessFile file = new RandomAccessFile(this.headerPath, strings[1]);
			int version = file.readInt();
			if (version != 1000)
			{
				file.close();
				return;
			}
			// Header layout after the version: row count, record size in bytes, chunk count, then
			// that many chunk headers.
			this.rowCount = file.readInt();
			this.recordSize = file.readInt();
			int count = file.readInt();
			for (int i = 0; i < count; i++) {
				this.chunks.add(new FileHeader(file));
			}
			file.close();
			for (FileHeader chunk : this.chunks)
			{
				this.tileMap.put(chunk, chunk.major, chunk.minor);
			}
			this.loaded = true;
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}

	public void renderTile(Ensemble context, int tileX, int tileY)
	{
		try
		{
			FileHeader chunk;
			if (hasTile(tileX, tileY)) {
				chunk = this.tileMap.get(tileX, tileY);
			} else {
				return;
			}
			int totalBytes = chunk.revision * this.recordSize;
			ByteBuffer buffer = ByteBuffer_Shared.buffer(0, totalBytes + 10000);
			RandomAccessFile file = new RandomAccessFile(this.dataPath, strings[1]);
			// revision serves as the chunk's record count and timestamp as its first record index:
			// with recordSize 200, timestamp 5 and revision 3, reading starts at byte 1000 and
			// takes 600 bytes.
			file.seek(chunk.timestamp * this.recordSize);
			file.read(buffer.array(), 0, totalBytes);
			file.close();
			int columnIndex = context.dictionary().addEntry(strings[3], strings[5], DataType.Int);
			for (int record = 0; record < chunk.revision; record++)
			{
				int b = record * this.recordSize;
				int styleIndex = buffer.getInt(b + 8);
				int row = buffer.getInt(b + 0);
				int col = buffer.getInt(b + 4);
				/**
				 * The record's first two ints must match the requested tile; a mismatch throws and
				 * ends rendering, while traces already added stay in place.
				 */
				if (row != tileX) {
					throw new Exception(strings[4]);
				}
				if (col != tileY) {
					throw new Exception(strings[4]);
				}
				/**
				 * From here on, col holds the record's sample count.
				 */
				col = buffer.getInt(b + 12);
				float minVal = buffer.getFloat(b + 16);
				float maxVal = buffer.getFloat(b + 20);
				/**
				 * Samples are shorts divided by the stored float: a divisor of 100 turns 250 into
				 * 2.5.
				 */
				float scale = 1.0F / buffer.getFloat(b + 24);
				int valueStart = b + 40;
				if (this.values.length < col) {
					this.values = new float[col + 100];
				}
				for (int i = 0; i < col; i++) {
					this.values[i] = (buffer.getShort(valueStart + 2 * i) * scale);
				}
				EnsembleTrace callback = context.addTrace();
				callback.data().insertArray(this.values, col);
				callback.data().setSampleInterval(minVal);
				callback.data().setFirstSampleCoord(maxVal);
				/**
				 * The int at offset 8 goes into the header column registered above.
				 */
				callback.header().putInt(columnIndex, styleIndex);
			}
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}

	public boolean hasTile(int tileX, int tileY)
	{
		try
		{
			return this.tileMap.containsKey(tileX, tileY);
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
		// Also reached when the lookup throws, after the error is logged.
		return false;
	}
}
