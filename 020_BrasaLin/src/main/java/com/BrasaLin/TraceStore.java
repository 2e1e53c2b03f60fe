/*
 * Reads traces from two files named by basePath plus a suffix. The constructor reads the index
 * file once, keying its FileRecords by their sizeX and sizeY pair. appendTraces looks up the
 * record for an id pair and reads its span of fixed-size binary records from the data file. It
 * checks each record's ids and bounds, scales the 16-bit samples to floats and adds them as traces
 * to an Ensemble.
 */
package com.BrasaLin;

import com.SoldeBex.Data.ByteBuffer_Shared;
import com.SoldeBex.Data.DataType;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Map.HashMap_Integers;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_FileSystem;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public class TraceStore {
	//FIELDS
	//================================

	protected HashMap_Integers<FileRecord> indexMap = new HashMap_Integers<>();

	protected ArrayList<FileRecord> entries = new ArrayList<>();

	protected String basePath = "";
	protected String dataPath = "";
	protected String indexPath = "";

	protected boolean loaded = false;

	protected int recordSize;
	protected int sampleCount;

	/**
	 * Reused across traces and only grown, to count + 100, so it may hold more values than the
	 * current trace; insertArray is therefore given count.
	 */
	protected float[] sampleBuffer = new float[1000];

	//CONSTRUCTORS
	//================================

	public TraceStore(String basePath) {
		boolean abort = BuildFlags2.abort;
		try {
			this.basePath = basePath;
			this.dataPath = this.basePath + "" + strings[2];
			this.indexPath = this.basePath + "" + strings[1];

			boolean exists = Tools_FileSystem.exists_file(this.dataPath);
			if (!abort) {
				if (!exists)
					return;
				exists = Tools_FileSystem.exists_file(this.indexPath);
			}
			if (!exists)
				return;
			RandomAccessFile stream = new RandomAccessFile(this.indexPath, strings[0]);
			int signature = stream.readInt();
			if (abort)
				return;
			// The index file must start with the format marker 1000
			if (signature != 1000) {
				stream.close();
				return;
			}
			// RandomAccessFile.readInt reads these header ints big-endian, in the order sample
			// count, record size, record count, with the FileRecords following directly.
			this.sampleCount = stream.readInt();
			this.recordSize = stream.readInt();
			int recordCount = stream.readInt();
			for (int i = 0; i < recordCount; i++)
				this.entries.add(new FileRecord(stream));
			stream.close();
			for (FileRecord record : this.entries)
				this.indexMap.put(record, record.sizeX, record.sizeY);
			// Set only after every record is read and mapped; any exception before this leaves the
			// store unloaded.
			this.loaded = true;
		}
		catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	//METHODS
	//================================

	public boolean isLoaded() {
		return this.loaded;
	}

	public void appendTraces(Ensemble ensemble, int idA, int idB) {
		boolean abort = BuildFlags2.abort;
		try {
			FileRecord entry = null;
			if (!abort) {
				if (!containsEntry(idA, idB))
					return;
				entry = this.indexMap.get(idA, idB);
			}
			RandomAccessFile stream = new RandomAccessFile(this.dataPath, strings[0]);
			// timestamp counts records, not bytes, and mode gives how many records follow. With
			// recordSize 1000, timestamp 5 and mode 3, the read covers bytes 5000 to 7999.
			long position = (long) entry.timestamp * this.recordSize;
			long length = (long) entry.mode * this.recordSize;
			// Rejects negative sizes and spans past the end of the data file, and keeps length
			// plus the 10000 spare bytes within int range for the buffer size.
			if (entry.mode < 0 || this.recordSize < 0 || position < 0 || position + length > stream.length()
					|| length + 10000 > Integer.MAX_VALUE) {
				stream.close();
				return;
			}
			int bufferSize = (int) length;
			ByteBuffer buffer = ByteBuffer_Shared.buffer(0, bufferSize + 10000);
			stream.seek(position);
			stream.read(buffer.array(), 0, bufferSize);
			stream.close();
			int elementID = ensemble.dictionary().addEntry(strings[4], strings[5], DataType.Int);
			for (int i = 0; i < entry.mode; i++) {
				int offset = i * this.recordSize;
				// Each record holds ints at 0, 4, 8 and 12: the two ids, a value copied into the
				// trace header, and the sample count. Floats sit at 16, 20 and 24, and the samples
				// are shorts from byte 40.
				int fileID = buffer.getInt(0 + offset);
				int return1 = buffer.getInt(4 + offset);
				int return2 = buffer.getInt(8 + offset);
				int count;
				if (fileID == idA) {
					if (return1 == idB)
						count = buffer.getInt(12 + offset);
					else
						throw new Exception(strings[3]);
				}
				else
					throw new Exception(strings[3]);
				// Samples are multiplied by the reciprocal of the float at 24, so a stored 20
				// turns a short of 100 into 5.0.
				float scale = 1.0F / buffer.getFloat(24 + offset);
				float interval = buffer.getFloat(16 + offset);
				float start = buffer.getFloat(20 + offset);
				int dataOffset = 40 + offset;
				// With recordSize 1000, the second record's samples start at 1040, and a count of
				// 500 needs 1000 bytes ending at 2040, which must not pass bufferSize.
				if (count < 0 || dataOffset + 2L * count > bufferSize)
					throw new Exception(strings[3]);
				if (this.sampleBuffer.length < count)
					this.sampleBuffer = new float[count + 100];
				for (int j = 0; j < count; j++)
					this.sampleBuffer[j] = (scale * buffer.getShort(dataOffset + 2 * j));
				EnsembleTrace trace = ensemble.addTrace();
				trace.data().insertArray(this.sampleBuffer, count);
				trace.data().setSampleInterval(interval);
				trace.data().setFirstSampleCoord(start);
				trace.header().putInt(elementID, return2);
			}
		}
		catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	public boolean containsEntry(int idA, int idB) {
		try {
			return this.indexMap.containsKey(idA, idB);
		}
		catch (Exception e) {
			ExceptionMonitor.add(e);
		}
		return false;
	}


	//@formatter:off
	private static final String[] strings = {decode(""), decode(""), decode(""), decode(""),
			decode(""), decode("")};

	// XORs each character with a key that repeats every five characters
	private static String decode(String text) {
		char[] chars = text.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
				case 0:
					key = 94;
					break;
				case 1:
					key = 107;
					break;
				case 2:
					key = 11;
					break;
				case 3:
					key = 109;
					break;
				default:
					key = 29;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}
	//@formatter:on
}
