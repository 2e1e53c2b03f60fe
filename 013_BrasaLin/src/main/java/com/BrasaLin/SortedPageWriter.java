/*
 * Writes one page of records to disk in sorted order. The constructor takes the first rowCount
 * records from the page buffer and sorts them with RecordComparator. It then serializes them back
 * into the buffer's byte storage and writes that span to a file named after the grid and page
 * number.
 */
package com.BrasaLin;

import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;

import com.SoldeBex.Shared.ExceptionMonitor;

public class SortedPageWriter {
	private final static String writeMode;

	static {
		// decodes the file access mode
		char[] chars = "".toCharArray();
		// Rebuilds the mode string in place by XOR-ing each character with a key that cycles every
		// five positions.
		for (int pos = 0; pos < chars.length; pos++) {
			int key;
			switch (pos % 5) {
			case 0:
				key = 96;
				break;
			case 1:
				key = 39;
				break;
			case 2:
				key = 24;
				break;
			case 3:
				key = 54;
				break;
			default:
				key = 88;
				break;
			}
			chars[pos] = (char) (chars[pos] ^ key);
		}
		writeMode = new String(chars).intern();
	}

	/**
	 * numberOfVeryRightVirtualVals sets how many records are sorted and written, so buf.records
	 * must hold at least that many entries.
	 */
	public SortedPageWriter(final PageBuffer buf, String itemsGridName,
			int lastValidPageNumber, int numberOfVeryRightVirtualVals) {
		owner = buf;
		try {
			rowCount=numberOfVeryRightVirtualVals;
			ArrayList<ColumnRecord> sortingList=new ArrayList<ColumnRecord>();
			for (int row=0; row< rowCount; row++) {
				ColumnRecord r=buf.records.get(row);
				sortingList.add(r);
			}
			Collections.sort(sortingList, new RecordComparator());
			for (int row=0; row< rowCount; row++) {
				ColumnRecord r=sortingList.get(row);
				// Overwrites the shared buffer in sorted order; each record lands at
				// row*recordSize, so with recordSize 16 row 2 starts at byte 32.
				r.writeTo(buf.buffer, row*buf.recordSize);
			}
			filePath=buf.directory+"/"+itemsGridName+Integer.toString(lastValidPageNumber);

			RandomAccessFile writerFile=new RandomAccessFile(filePath, writeMode);
			// Only rowCount*recordSize bytes are written: 3 rows of 16 bytes give 48 bytes,
			// leaving any later buffer contents out of the file.
			writerFile.write(buf.buffer.array(), 0, rowCount*buf.recordSize);
			writerFile.close();
		} catch (Exception ex) {
			// Any failure is passed to the monitor, so a caller sees no exception and filePath may
			// stay null.
			ExceptionMonitor.add(ex);
		}
	}

	final PageBuffer owner;
	public String filePath;
	public int rowCount;
}
