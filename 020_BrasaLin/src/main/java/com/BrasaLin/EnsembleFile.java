/*
 * Reads and writes an ensemble of traces as one big-endian binary file. The header holds an int
 * cookie of 1000, the sample interval, the first-sample coordinate, the trace count, the samples
 * per trace and the byte offset where trace data begins; the traces follow back to back as floats.
 * load reads the whole file into a buffer, checks the cookie and hands the buffer to parse, which
 * adds one Ensemble trace per stored trace. save builds the same layout with data at byte 1000.
 * Each method logs any exception with ExceptionMonitor and rethrows it.
 */
package com.BrasaLin;

import com.SoldeBex.Data.ByteBuffer_Shared;
import com.SoldeBex.Data.FloatArrayWrapper;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class EnsembleFile {

	public EnsembleFile() {
	}

	public Ensemble load(String filename) throws Exception {
		try {
			RandomAccessFile raf = new RandomAccessFile(filename, strings[1]);
			long fileSize = raf.length();
			// The buffer is sized to the whole file so one read fills it and parse can use
			// absolute offsets.
			ByteBuffer inputBuffer = ByteBuffer_Shared.buffer(0, (int) fileSize);
			inputBuffer.order(ByteOrder.BIG_ENDIAN);
			raf.read(inputBuffer.array(), 0, (int) fileSize);
			raf.close();
			// An absolute read at byte 0; a file whose first int is not 1000 is rejected before
			// parsing.
			int cookie = inputBuffer.getInt(0);
			if (cookie != 1000)
				throw new Exception(strings[0]);
			return parse(inputBuffer);
		} catch (Exception t) {
			ExceptionMonitor.add(t);
			throw t;
		}
	}

	protected Ensemble parse(ByteBuffer inputBuffer) throws Exception {
		try {
			Ensemble ensemble = new Ensemble();
			int offset = 0;
			// The cookie is read and discarded; only the offset moves past it.
			inputBuffer.getInt(offset);
			offset += 4;
			int numberOfSamples;
			int numberOfTraces;
			float sampleInterval = inputBuffer.getFloat(offset);
			offset += 4;
			float firstSampleCoord = inputBuffer.getFloat(offset);
			offset += 4;
			numberOfTraces = inputBuffer.getInt(offset);
			offset += 4;
			numberOfSamples = inputBuffer.getInt(offset);
			offset += 4;
			// Trace data starts at this stored offset rather than right after the 24 header bytes;
			// save stores 1000 here.
			int headerOffset = inputBuffer.getInt(offset);
			offset += 4;
			// One array is reused for all traces and refilled before each insertArray.
			float samples[] = new float[numberOfSamples];
			for (int traceIndex = 0; traceIndex < numberOfTraces; ++traceIndex) {
				// A nonzero SpatialField.guard ends reading early, leaving the traces added so
				// far.
				if (SpatialField.guard != 0)
					break;
				FloatArrayWrapper data = ensemble.addTrace().data();
				{
					// Trace traceIndex starts traceIndex * numberOfSamples * 4 bytes past
					// headerOffset; with 250 samples, trace 2 starts at headerOffset + 2000.
					int o = headerOffset + traceIndex * numberOfSamples * 4;
					for (int sampleIndex = 0; sampleIndex < numberOfSamples; ++sampleIndex) {
						samples[sampleIndex] = inputBuffer.getFloat(o);
						o += 4;
						if (SpatialField.guard != 0)
							break;
					}
				}
				data.insertArray(samples, numberOfSamples);
				data.setFirstSampleCoord(firstSampleCoord);
				data.setSampleInterval(sampleInterval);
			}
			return ensemble;
		} catch (Exception t) {
			ExceptionMonitor.add(t);
			throw t;
		}
	}

	public void save(String filename, Ensemble ensemble, float firstSampleCoord, float sampleInterval,
			int numberOfSamples) throws Exception {
		try {
			int cookie = 1000;
			// The data offset is written into the header and used for placement, so load finds the
			// traces wherever this value points; bytes 24 to 999 are not written.
			int headerSize = 1000;
			int numberOfTraces = ensemble.traceCount();
			// Three traces of 250 samples give 1000 + 3 * 250 * 4 = 4000 bytes.
			int fileSize = headerSize + numberOfSamples * numberOfTraces * 4;
			ByteBuffer outputBuffer = ByteBuffer_Shared.buffer(0, fileSize);
			outputBuffer.order(ByteOrder.BIG_ENDIAN);
			int offset = 0;
			outputBuffer.putInt(offset, cookie);
			offset += 4;
			outputBuffer.putFloat(offset, sampleInterval);
			offset += 4;
			outputBuffer.putFloat(offset, firstSampleCoord);
			offset += 4;
			outputBuffer.putInt(offset, numberOfTraces);
			offset += 4;
			outputBuffer.putInt(offset, numberOfSamples);
			offset += 4;
			outputBuffer.putInt(offset, headerSize);
			offset += 4;
			float samples[] = new float[numberOfSamples];
			for (int traceIndex = 0; traceIndex < numberOfTraces; ++traceIndex) {
				FloatArrayWrapper data = ensemble.trace(traceIndex).data();
				int count = data.length();
				int i = 0;
				int o = 0;
				if (SpatialField.guard == 0) {
					// a non-empty trace is copied as it is, an empty one is written as zeros
					if (count > 0) {
						data.copyToArray(samples);
					} else {
						for (; i < numberOfSamples; ++i) {
							samples[i] = 0f;
							if (SpatialField.guard != 0)
								break;
						}
					}
					// Same placement rule parse uses, so trace traceIndex lands where load will
					// read it.
					o = headerSize + traceIndex * numberOfSamples * 4;
				}
				{
					for (int sampleIndex = 0; sampleIndex < numberOfSamples; ++sampleIndex) {
						outputBuffer.putFloat(o, samples[sampleIndex]);
						o += 4;
						if (SpatialField.guard != 0)
							break;
					}
				}
				if (SpatialField.guard != 0)
					break;
			}
			// The file is opened only after the whole buffer is laid out, so a failure while
			// building it leaves the file untouched.
			RandomAccessFile raf = new RandomAccessFile(filename, strings[1]);
			raf.write(outputBuffer.array(), 0, fileSize);
			raf.close();
		} catch (Exception t) {
			ExceptionMonitor.add(t);
			throw t;
		}
	}

	private static final String[] strings;
	static {
		String stringTable[] = new String[0 + 2];
		char[] arr;
		arr = "".toCharArray();
		for (int i = 0, length = arr.length; i < length; ++i) {
			arr[i] ^= "u?g-k".charAt(i % 5);
		}
		stringTable[0] = new String(arr).intern();
		arr = "".toCharArray();
		for (int i = 0, length = arr.length; i < length; ++i) {
			arr[i] ^= "u?g-k".charAt(i % 5);
		}
		stringTable[1] = new String(arr).intern();
		strings = stringTable;
	}

}
