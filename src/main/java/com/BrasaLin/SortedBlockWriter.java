/*
 * Writes one sorted run of an external sort to a temporary file. The constructor copies the first
 * n records from the owning sorter's buckets and sorts them with RecordComparator. It serialises
 * each record into the sorter's shared readBuffer at a fixed record stride. It then writes the
 * filled bytes to a file in tempDir named by runPrefix and run number i. The path and record count
 * stay in public fields for the caller.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;

public class SortedBlockWriter {

	public String path;
	public int count;
	final ExternalTraceSorter owner;

	public SortedBlockWriter(ExternalTraceSorter externalTraceSorter, String runPrefix, int i, int n) {
		boolean flowFlag = ExternalTraceSorter.flowFlag;
		this.owner = externalTraceSorter;

		try {
			this.count = n;
			ArrayList rs = new ArrayList<>();

			int j = 0;
			while (true) {
				if (j < this.count) {
					// buckets must hold at least n records.
					rs.add(externalTraceSorter.buckets.get(j));
					++j;
					if (flowFlag) {
						break;
					}
					continue;
				}
				Collections.sort(rs, new RecordComparator());
				break;
			}

			// write the sorted records into the buffer, one record after another
			j = 0;
			while (true) {
				if (j < this.count) {
					((RuntimeFlags) rs.get(j)).writeTo(externalTraceSorter.readBuffer, j * externalTraceSorter.recordSize);
					++j;
					if (flowFlag) {
						break;
					}
					continue;
				}
				// The run number is appended to the prefix, so prefix run and i 3 give the file
				// run3 inside tempDir.
				this.path = externalTraceSorter.tempDir + "/" + runPrefix + Integer.toString(i);
				break;
			}

			RandomAccessFile mapFile = new RandomAccessFile(this.path, fileMode);
			byte[] array = externalTraceSorter.readBuffer.array();
			// Only count * recordSize bytes are written: 100 records of 16 bytes write the first
			// 1600 bytes of a buffer that may be larger.
			mapFile.write(array, 0, this.count * externalTraceSorter.recordSize);
			mapFile.close();
		} catch (Exception e) {
			// Errors are recorded and not rethrown, so path stays null if the failure came before
			// it was set.
			ExceptionMonitor.add(e);
		}
	}

	private static final String fileMode;
	static {
		//========================== BEGIN STRING DECRYPTION ==========================
		String work_string = "";
		char[] chars = work_string.toCharArray();
		for (int char_idx = 0, this_char = chars.length; char_idx < this_char; char_idx++) {
			chars[char_idx] = (char) (chars[char_idx] ^ (char_idx % 5 == 0 ? 'M' : char_idx % 5 == 1 ? '\u001b' : char_idx % 5 == 2 ? '/' : char_idx % 5 == 3 ? 28 : 15));
		}
		fileMode = new String(chars).intern();
		//========================== END STRING DECRYPTION ==========================
	}
}
