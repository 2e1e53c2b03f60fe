/*
 * Reads an index of entries keyed by two ints from three files that share a base name: a header
 * loaded into a Sample reader, a data file, and an index file. The constructor checks the files,
 * loads the header, reads the entries from the data file and registers each in a Cache under its
 * key pair. loadValues finds one entry, has the reader fill a Dataset with that entry's
 * consecutive rows, then reads one int per row from the index file into a new integer column.
 * SmartIndexer.flag changes both paths. Exceptions are reported to ExceptionMonitor rather than
 * thrown.
 */
package com.BrasaLin;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.ArrayList;

import com.BufferPool;
import com.Cache;
import com.SoldeBex.Data.DataType;
import com.Dataset;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.FileUtil;
import com.Sample;

public class IndexedDataFile {
	public boolean isLoaded() {

		return loaded;
	}


	public IndexedDataFile(String baseName) {
		
		// When the flag is set, the file checks and header load are skipped, and the constructor
		// returns right after reading the version, leaving loaded false.
		boolean isNorm = SmartIndexer.flag;

		// Fields get defaults before the try block, so an early return or exception still leaves
		// every field non-null.
		this.baseName = "";
		headerPath = "";
		dataPath = "";
		indexPath = "";

		this.loaded = false;
		this.reader = new Sample();
		this.offsets = new int[200];
		this.lookup = new Cache<IndexEntry>();
		this.entries = new ArrayList<IndexEntry>();

		try {
		
		String value;

		value = baseName;

		this.baseName = value;
		// The three paths are the base name plus the decoded suffixes 5, 4 and 3, for the header,
		// data and index files.
		headerPath = this.baseName + strings[5];
		dataPath = this.baseName + strings[4];
		indexPath = this.baseName + strings[3];

		boolean b = FileUtil.exists(headerPath);

		if (!isNorm) {
			if (b == false)
				return;

			b = FileUtil.exists(dataPath);
			if (b == false)
				return;

			b = FileUtil.exists(indexPath);
			if (b == false)
				return;

			this.reader.load(headerPath);
			b = this.reader.isReady();
		}

		if (b == false)
			return;

		// strings[0] is passed as the RandomAccessFile access mode here and in loadValues.
		RandomAccessFile in = new RandomAccessFile(dataPath, strings[0]);

		int version;

		version = in.readInt();

		if (isNorm)
			return;

		// The data file layout is an int version that must be 1000, an int count, then count
		// records, each read by the IndexEntry constructor.
		if (version != 1000) {
			in.close();
			return;
		}

		int count = in.readInt();

		for (int n = 0; n < count; n++) {

			IndexEntry indexEntry;

			indexEntry = new IndexEntry(in);

			this.entries.add(indexEntry);
		}

		in.close();

		for (IndexEntry entry : entries) {

			this.lookup.put(entry, entry.key1, entry.key2);
		}

		// Set only after every read succeeds; any exception above leaves loaded false.
		this.loaded = true;
		
		}
		catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}


	public void loadValues(Dataset data, int key1, int key2) {
		boolean isFlix = SmartIndexer.flag;

		try {

		IndexEntry entry;

		if (!isFlix) {
			// An unknown key pair returns without touching the dataset.
			if (!hasEntry(key1, key2))
				return;
		}

		entry = this.lookup.get(key1, key2);

		int capacity;

		if (!isFlix) {
			capacity = this.offsets.length;

			// Grows the buffer to count plus 100 when it is too small, for example 250 entries
			// with 200 slots gives 350.
			if (capacity < entry.count) {
				this.offsets = new int[entry.count + 100];
			}
		}

		// Row offsets are consecutive from entry.offset; for example offset 40 and count 3 give
		// 40, 41, 42.
		for (int n = 0; n < entry.count; n++) {
			if (!isFlix) {
				this.offsets[n] = n + entry.offset;
			}
		}

		this.reader.fill(data, this.offsets, entry.count, false, true);

		ByteBuffer buffer = BufferPool.get(0, 1000 + 4 * entry.count);

		RandomAccessFile in = new RandomAccessFile(indexPath, strings[0]);

		// The index file holds one 4-byte int per row, so offset 40 seeks to byte 160 and count
		// ints are read from there.
		in.seek(entry.offset * 4);
		in.read(buffer.array(), 0, 4 * entry.count);

		in.close();

		String str;

		str = strings[1];

		// Row r of the new Int column gets the r-th int read from the index file.
		int ctr = data.getColumns().addColumn(strings[2], str, DataType.Int);

		for (int row = 0; row < data.getRowCount(); row++) {
			int value = buffer.getInt(row * 4);
			data.getRecord(row).getFields().setValue(ctr, value);
			// When the flag is set, only the first row receives a value.
			if (isFlix) {
				break;
			}
		}

		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}

	public boolean hasEntry(int key1, int key2) {
		try {
			// A lookup that throws is reported and treated as not present.
			return lookup.contains(key1, key2);
		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
			return false;
		}
	}

	protected String baseName;

	protected String headerPath;

	protected String dataPath;

	protected String indexPath;

	protected boolean loaded;

	protected Sample reader;


	/**
	 * Shared buffer of row offsets, reused across loadValues calls and grown as needed.
	 */
	protected int[] offsets;

	protected Cache<IndexEntry> lookup;

	protected ArrayList<IndexEntry> entries;

	private static final String[] strings;

	// Decodes the string constants.
	static {
		String value;

		String[] sa = new String[6];
		// Each pass XORs every character with one of five keys chosen by its position modulo 5,
		// interns the result and fills the next of the six slots.
		for (int i = 0, j = -1;; i = 0) {
			String encoded = "";
			value = "";
			j++;
			for (char c : encoded.toCharArray()) {
				switch (i++ % 5) {
				case 0:
					c ^= 0x4c;
					break;
				case 1:
					c ^= 0x1f;
					break;
				case 2:
					c ^= 0x23;
					break;
				case 3:
					c ^= 0x18;
					break;
				default:
					c ^= 0x39;
					break;
				}
				value = value.concat("" + c);
			}

			value = value.intern();

			switch (j) {
			case 0:
				sa[0] = value;
				continue;
			case 1:
				sa[1] = value;
				continue;
			case 2:
				sa[2] = value;
				continue;
			case 3:
				sa[3] = value;
				continue;
			case 4:
				sa[4] = value;
				continue;
			default:
				sa[5] = value;
			}
			break;
		}
		strings = sa;
	}

}
