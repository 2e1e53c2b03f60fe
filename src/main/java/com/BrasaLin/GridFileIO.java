/*
 * Reads and writes a grid of float rows in a big-endian binary layout: a header with an
 * identifier, two float scale values, the row count, the values per row and the byte offset where
 * row data starts, then the rows stored back to back. readGrid loads the whole file into a shared
 * buffer, checks the identifier and hands the buffer to parseGrid, which builds one Ensemble trace
 * per row. writeGrid lays out the same header with row data starting at byte 1000 and fills each
 * row from the model's traces. Every method reports exceptions to ExceptionMonitor and then
 * rethrows them.
 */
package com.BrasaLin;

import com.SoldeBex.Data.ByteBuffer_Shared;
import com.SoldeBex.Data.FloatArrayWrapper;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class GridFileIO {
	public Ensemble readGrid(String path) throws Exception {
		try {
			RandomAccessFile file = new RandomAccessFile(path, strings[0]);
			long length = file.length();
			// The whole file is held in one buffer, so its length is cast to int.
			ByteBuffer buffer = ByteBuffer_Shared.buffer(0, (int) length);
			buffer.order(ByteOrder.BIG_ENDIAN);
			file.read(buffer.array(), 0, (int) length);
			file.close();

			// The identifier 1000 at byte 0 is the value writeGrid stores at flagOffset.
			if (buffer.getInt(0) != 1000) {
				throw new Exception(strings[1]);
			}
			return parseGrid(buffer);

		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
			throw ex;
		}
	}

	protected Ensemble parseGrid(ByteBuffer buffer) throws Exception {
		try {
			Ensemble model = new Ensemble();

			final int flagOffset = 0;
			final int scaleXOffset = 4;
			final int scaleYOffset = 8;
			final int rowCountOffset = 12;
			final int valueCountOffset = 16;
			final int bufferOffset = 20;

			// The identifier is read but not tested here, because readGrid has already checked it.
			buffer.getInt(flagOffset);
			float scaleX = buffer.getFloat(scaleXOffset);
			float scaleY = buffer.getFloat(scaleYOffset);
			int rowCount = buffer.getInt(rowCountOffset);
			int valueCount = buffer.getInt(valueCountOffset);
			int bOffset = buffer.getInt(bufferOffset);

			if (rowCount < 0 || valueCount < 0 || bOffset < 0 || bOffset > buffer.limit()) {
				throw new Exception(strings[1]);
			}
			// Long arithmetic keeps the size from wrapping; for example, 3 rows of 4 values need
			// 48 bytes past bOffset, so an offset of 1000 needs a limit of at least 1048.
			long dataBytes = (long) rowCount * (long) valueCount * Float.BYTES;
			if (dataBytes > (long) buffer.limit() - bOffset) {
				throw new Exception(strings[1]);
			}

			// One scratch array is refilled for every row and passed to insertArray with
			// valueCount each time.
			float[] source = new float[valueCount];

			int row = 0;
			while (row < rowCount) {
				FloatArrayWrapper item = model.addTrace().data();
				int byteOffset = bOffset + (row * valueCount * 4);

				int j = 0;
				while (j < valueCount) {
					source[j] = buffer.getFloat(byteOffset);
					byteOffset += Float.BYTES;
					j++;
				}

				item.insertArray(source, valueCount);
				// scaleY becomes each trace's first sample coordinate and scaleX its sample
				// interval, read from the header slots that writeGrid fills.
				item.setFirstSampleCoord(scaleY);
				item.setSampleInterval(scaleX);

				row++;
			}

			return model;

		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
			throw ex;
		}
	}

	public void writeGrid(String path, Ensemble model, float scaleY, float scaleX, int valueCount) throws Exception {
		try {
			final int fileIdentifier = 1000;
			final int headerSize = 1000;
			int rowCount = model.traceCount();
			int metaData = headerSize;
			// Rows start after the fixed header, so a grid of 2 rows with 5 values each needs 1000
			// + 40 = 1040 bytes.
			int fileSize = metaData + (rowCount * valueCount * 4);
			ByteBuffer buffer = ByteBuffer_Shared.buffer(0, fileSize);
			buffer.order(ByteOrder.BIG_ENDIAN);

			final int flagOffset = 0;
			final int scaleXOffset = 4;
			final int scaleYOffset = 8;
			final int rowCountOffset = 12;
			final int valueCountOffset = 16;
			final int bufferOffset = 20;

			buffer.putInt(flagOffset, fileIdentifier);
			buffer.putFloat(scaleXOffset, scaleX);
			buffer.putFloat(scaleYOffset, scaleY);
			buffer.putInt(rowCountOffset, rowCount);
			buffer.putInt(valueCountOffset, valueCount);
			// Storing the data offset lets parseGrid find the rows without assuming the header
			// size.
			buffer.putInt(bufferOffset, metaData);

			float[] sink = new float[valueCount];

			int row = 0;
			while (row < rowCount) {
				FloatArrayWrapper dataSet = model.trace(row).data();
				int i = dataSet.length();

				// sink is shared by all rows, so a row with no values is cleared to zeros rather
				// than keeping the previous row's values.
				if (i > 0)
					dataSet.copyToArray(sink);
				else {
					// rows without values are written as zeros
					i = 0;
					while (i < valueCount) {
						sink[i] = 0.0F;
						i++;
					}
				}

				// Row r starts at metaData + r * valueCount * 4, the same formula parseGrid uses
				// with bOffset.
				int writeOffset = metaData + (row * valueCount * 4);
				int j = 0;
				while (j < valueCount) {
					buffer.putFloat(writeOffset, sink[j]);
					writeOffset += Float.BYTES;
					j++;
				}

				row++;
			}

			// The file is opened only after the whole buffer has been built.
			RandomAccessFile file = new RandomAccessFile(path, strings[0]);
			file.write(buffer.array(), 0, fileSize);
			file.close();

		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
			throw ex;
		}
	}

	private static final String[] strings;
	static {
		// Decodes the string table with a repeating five-character XOR key
		String[] encoded = { "", "" };
		strings = new String[encoded.length];
		for (int entry = 0; entry < encoded.length; entry++) {
			char[] tmp3 = encoded[entry].toCharArray();
			for (int i2 = 0; i2 < tmp3.length; ++i2) {
				switch (i2 % 5) {
				case 0: {
					tmp3[i2] = (char) (tmp3[i2] ^ '7');
					break;
				}
				case 1: {
					tmp3[i2] = (char) (tmp3[i2] ^ 'K');
					break;
				}
				case 2: {
					tmp3[i2] = (char) (tmp3[i2] ^ '5');
					break;
				}
				case 3: {
					tmp3[i2] = (char) (tmp3[i2] ^ 'P');
					break;
				}
				default: {
					tmp3[i2] = (char) (tmp3[i2] ^ 'A');
				}
				}
			}
			strings[entry] = new String(tmp3).intern();
		}
	}
}
