/*
 * Reads a tiled archive made of an index file and a data file named from a base path, and turns
 * one tile at a time into traces on an Ensemble. The constructor reads the index header and its
 * entries into a grid keyed by position and sets loaded only when all of that succeeds. hasTile
 * looks a position up in that grid, and draw calls it first, then reads that tile's block of
 * fixed-size records from the data file. The values scratch array is shared by every draw call on
 * the instance.
 */
package com.BrasaLin;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.ArrayList;

import com.Buffers;
import com.CellGrid;
import com.SoldeBex.Data.DataType;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_FileSystem;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Ensemble.Ensemble;

/**
 * A Data Archive, which is a pair of files (an index file and a data file) that allows for efficient storage of data which has X and Y information attached
 * 
 */
public class DataArchive {
	public boolean isLoaded() { return loaded; }
	
	protected CellGrid<FileHeader> index = new CellGrid<FileHeader>();
	protected ArrayList<FileHeader> entries = new ArrayList<FileHeader>();
	protected String basePath = "";
	protected String dataPath = "";
	protected String indexPath = "";
	protected boolean loaded = false;
	protected int recordSize;
	protected int tileCount;

	/**
	 * Initialize
	 * @param fileRoot The base file path
	 */
	public DataArchive(String fileRoot) {
		try {
			basePath = fileRoot;
			dataPath = basePath + "" + strings[1];
			indexPath = basePath + "" + strings[2];

			// If either file is missing the constructor returns early, so loaded stays false and
			// hasTile finds nothing.
			boolean dataExists = Tools_FileSystem.exists_file(dataPath);
			if (!dataExists)
				return;
			boolean indexExists = Tools_FileSystem.exists_file(indexPath);
			if (!indexExists)
				return;

			RandomAccessFile fileStream = new RandomAccessFile(indexPath, strings[0]);

			// the index file must start with this marker
			int MAGIC = fileStream.readInt();
			// Index layout is four ints (marker 1000, tile count, record size, entry count)
			// followed by that many entries; any other marker closes the file and leaves the
			// archive unloaded.
			if (MAGIC == 1000) {
				tileCount = fileStream.readInt();
				recordSize = fileStream.readInt();
				int count = fileStream.readInt();

				for (int i = 0; i < count; i++) {
					entries.add(new FileHeader(fileStream));
				}

				fileStream.close();
				
				for (FileHeader hdr : entries) {
					index.put(hdr, hdr.rows, hdr.cols);
				}

				loaded = true;
			} else {
				fileStream.close();
			}
		} catch (Exception ex) {
			// Any read failure is recorded here, and because loaded is set only at the end, a
			// partly read index never counts as loaded.
			ExceptionMonitor.add(ex);
		}
	}

	public void draw(Ensemble rs, int col, int row) {
		try {
			if (!hasTile(col, row))
				return;

			FileHeader hdr = index.get(col, row);

			// The header's flags field acts as the tile's record count, so 3 records of 200 bytes
			// mean 600 bytes are read.
			int TRecordSize = hdr.flags * recordSize;

			ByteBuffer buffer = Buffers.getBuffer(0, TRecordSize + 10000);

			RandomAccessFile fileStream = new RandomAccessFile(dataPath, strings[0]);
			// The header's timestamp field acts as the index of the tile's first record, so a
			// value of 5 seeks to byte 5 × recordSize.
			fileStream.seek(hdr.timestamp * recordSize);
			fileStream.read(buffer.array(), 0, TRecordSize);
			fileStream.close();

			int labelColumnIndex = rs.getColumns().addColumn(strings[4], strings[5], DataType.Int);

			// Each record holds ints for column, row, colour and point count at offsets 0, 4, 8
			// and 12, floats for minX, minY and a scale divisor at 16, 20 and 24, and 16-bit
			// points from offset 40.
			for (int use = 0; use < hdr.flags; use++) {
				int off = use * recordSize;
				int colour = buffer.getInt(off + 8);
				int col2 = buffer.getInt(off + 0);
				int row2 = buffer.getInt(off + 4);

				// every record must belong to the requested tile
				if (col2 != col || row2 != row) {
					throw new Exception(strings[3]);
				}

				int count = buffer.getInt(off + 12);

				// Each stored short is divided by the divisor, so 500 with a divisor of 100 gives
				// 5.0.
				float factor = 1.0f / buffer.getFloat(off + 24);
				float minX = buffer.getFloat(off + 16);
				float minY = buffer.getFloat(off + 20);
				
				off += 40;

				// The array grows with 100 spare slots and never shrinks, so it can be longer than
				// count.
				if (values.length < count) {
					values = new float[count + 100];
				}

				for (int i = 0; i < count; i++) {
					values[i] = factor * (float) buffer.getShort(off + 2 * i);
				}

				EnsembleTrace r = rs.addRecord();
				// count is passed because values may hold stale entries from an earlier, longer
				// record.
				r.getGeometry().setPoints(values, count);
				r.getGeometry().setMinX(minX);
				r.getGeometry().setMinY(minY);

				r.getAttributes().setInt(labelColumnIndex, colour);
			}
		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}

	protected float[] values = new float[1000];

	/**
	 * Returns false both for an absent tile and when the lookup throws.
	 */
	public boolean hasTile(int col, int row) {
		try {
			return index.contains(col, row);
		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
		return false;
	}

	private static final String[] strings;

	// Decodes the XOR-obfuscated strings.
	static {
		// Each character is XORed with a key that repeats every five positions.
		String[] dec = new String[] { "", "", "", "", "", "" };

		byte mod = 5;

		for (int cIndex = 0; cIndex < dec.length; cIndex++) {
			char[] sub = dec[cIndex].toCharArray();
			
			int max = sub.length;
			
			for (int i = 0; i < max; i++) {
				sub[i] ^= i % mod == 0 ? 86 : i % mod == 1 ? 37 : i % mod == 2 ? 120 : i % mod == 3 ? 124 : 101;
			}
			
			dec[cIndex] = new String(sub).intern();
		}
			
		strings = dec;
	}
}
