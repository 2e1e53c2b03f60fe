/*
 * Loads a header file that lists entries keyed by two integer coordinates. For a given pair it
 * reads that entry's fixed-size records from a data file and appends each one to an ensemble as a
 * trace. Outside legacy mode, render reads only coordinates found in the index that the
 * constructor builds. Failures in any method are reported to ExceptionMonitor rather than thrown.
 * The sample buffer is kept across render calls.
 */
package com.BrasaLin;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.ArrayList;

import com.SoldeBex.Data.ByteBuffer_Shared;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Map.HashMap_Integers;
import com.SoldeBex.Tools.Tools_FileSystem;

/**
 * Reads tiled records from a data file, located through an index of header
 * entries keyed by tile coordinates.
 */
public class TileStore {

	public boolean isLoaded() {
		return loaded;
	}

	/**
	 * Header entries keyed by their major and minor values, filled by the constructor.
	 */
	protected HashMap_Integers<FileHeader> index = new HashMap_Integers<FileHeader>();

	protected ArrayList<FileHeader> entries = new ArrayList<FileHeader>();

	protected String basePath = "";

	protected String dataPath = "";

	protected String headerPath = "";

	protected boolean loaded = false;

	protected int recordSize;

	protected int recordCount;

	/**
	 * Scratch sample array reused by render; it is replaced by one of count plus 100 when a record
	 * holds more samples than fit.
	 */
	protected float[] buffer = new float[1000];

	private static final String[] encodedStrings;
	static {
		// Fills entries 0 to 5 in turn with the same five-position XOR loop; they supply the file
		// suffixes, the open mode and the column and error text.
		final String[] stringTable = new String[6];
		int slot = 0;
		int index = -1;
		String encodedValue = "";
		for(;;) {
		char[] encodedChars = encodedValue.toCharArray();
		final int encodedLength = encodedChars.length;
		for(int i = 0; encodedLength > i; i++) {
		encodedChars[i] = (char) (encodedChars[i] ^ switch(i % 5) {
		case 0: yield 61;
		case 1: yield 22;
		case 2: yield 73;
		case 3: yield 58;
		default: yield 12;
		});
		}
		String decodedValue = new String(encodedChars).intern();
		
		switch(index) {
			case 0: {
				stringTable[slot] = decodedValue;
				slot = 2;
				index = 1;
				encodedValue = "";
				continue;
			}
			case 1: {
				stringTable[slot] = decodedValue;
				slot = 3;
				index = 2;
				encodedValue = "";
				continue;
			}
			case 2: {
				stringTable[slot] = decodedValue;
				slot = 4;
				index = 3;
				encodedValue = "";
				continue;
			}
			case 3: {
				stringTable[slot] = decodedValue;
				slot = 5;
				index = 4;
				encodedValue = "";
				continue;
			}
			case 4: {
				stringTable[slot] = decodedValue;
				break;
			}
			default: {
				stringTable[slot] = decodedValue;
				slot = 1;
				index = 0;
				encodedValue = "";
				continue;
			}
		}
		break;
		}
		encodedStrings = stringTable;
	}
	
	public void render(Ensemble dataset, int x, int y) {
		boolean legacy = FileHeader.parity;
		try {
			if (!legacy && !hasEntry(x, y))
				return;
			FileHeader entry = (FileHeader) (legacy ? (Object) this : index.get(x, y));
			// The entry's revision is its record count and its timestamp its starting record
			// index, so the read starts at timestamp times recordSize bytes.
			int readSize = entry.revision * recordSize;
			ByteBuffer recordData = ByteBuffer_Shared.buffer(0, readSize + 10000);
			RandomAccessFile file = new RandomAccessFile(dataPath, encodedStrings[1]);
			file.seek(entry.timestamp * recordSize);
			file.read(recordData.array(), 0, readSize);
			file.close();
			Ensemble renderDataset = dataset;
			int schemaColumn = renderDataset.dictionary().addEntry(
					encodedStrings[5], 
					encodedStrings[4],
					com.SoldeBex.Data.DataType.Int
			);
			
			int recordOffset = 0;
			while (recordOffset < entry.revision) {
				// Record layout: ints x, y, hash and sample count at 0, 4, 8 and 12; floats for
				// interval, first coordinate and divisor at 16, 20 and 24; 16-bit samples from 40.
				int recordBase = recordOffset * recordSize;
				int hashValue = recordData.getInt(0x08 + recordBase);
				int recordX = recordData.getInt(recordBase + 0);
				int recordY = recordData.getInt(recordBase + 4);
				// A record for other coordinates ends the loop through the catch; traces already
				// appended stay in the dataset.
				if (recordX != x || recordY != y) {
					throw new Exception(encodedStrings[3]);
				}
				// This local count comes from the record itself, not from the header field of the
				// same name.
				int recordCount = recordData.getInt(0x0c + recordBase);
				float scale = 1.0F / recordData.getFloat(recordBase + 24);
				float weight1 = recordData.getFloat(recordBase + 16);
				float weight0 = recordData.getFloat(recordBase + 20);
				int dataOffset = 40 + recordBase;
				int bufferSize = buffer.length;
				if (bufferSize < recordCount) 
				buffer = new float[recordCount + 100];
				for (int k = 0; k < recordCount; k++) {
					// Each short is multiplied by the inverse of the float at offset 24: 500 with
					// a divisor of 100 gives 5.0.
					buffer[k] = scale
							* (float)recordData.getShort(dataOffset
									+ 2 * k);
				}
				EnsembleTrace renderRow = renderDataset.addTrace();
				renderRow.data().insertArray(buffer, recordCount);
				renderRow.data().setSampleInterval(weight1);
				renderRow.data().setFirstSampleCoord(weight0);
				renderRow.header().putInt(schemaColumn, hashValue);
				recordOffset++;
			}
		}
		catch (Exception ex) {
			com.SoldeBex.Shared.ExceptionMonitor.add(ex);
		}
	}

	/**
	 * Constructs a TileStore with the given base path. 
	 * @param path
	 */
	public TileStore(String path) {
		boolean legacy = FileHeader.parity;
		try {
			basePath = path;
			dataPath = basePath + encodedStrings[2];
			headerPath = basePath + encodedStrings[0];
			boolean found = Tools_FileSystem.exists_file(dataPath);
			if (!legacy) {
				if (!found)
					return;
				found = Tools_FileSystem.exists_file(headerPath);
			}
			if (!found)
				return;
			RandomAccessFile file = new RandomAccessFile(
					headerPath, encodedStrings[1]);
			// Legacy mode stops after reading the version and leaves loaded false; otherwise only
			// version 1000 is accepted.
			int version = file.readInt();
			if (legacy)
				return;
			if (version != 1000) {
				file.close();
				return;
			}
			recordCount = file.readInt();
			recordSize = file.readInt();
			// After the version the header holds the record count, the record size and the entry
			// count, then that many entries read in sequence.
			int entryCount = file.readInt();
			int i = 0;
			while (i < entryCount) {
				entries.add(new FileHeader(file));
				i++;
			}
			file.close();
			for (FileHeader kvp : entries) {
				// Keys each entry by major and minor so that render and hasEntry can look it up by
				// x and y.
				index.put(kvp, kvp.major, kvp.minor);
			}

			loaded = true;
		} catch (Exception ex) {
			com.SoldeBex.Shared.ExceptionMonitor.add(ex);
		}
	}


	/**
	 * Returns false both when the pair is absent and when the lookup throws.
	 */
	public boolean hasEntry(int x, int y) {
		try {
			return index.containsKey(x, y);
		} catch (Exception ex) {
			com.SoldeBex.Shared.ExceptionMonitor.add(ex);
		}
		return false;
	}
}
