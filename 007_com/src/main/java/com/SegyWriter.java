package com;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** Data object for writing seg-y files */
public class SegyWriter {

	/** File path */
	public String path;

	/** Header field layout */
	public TraceHeaderMap textHeader;

	/** File sample count */
	public int sampleCount;

	/** File sample interval */
	public float sampleInterval;

	/** Sample interval scale for the binary header */
	public float scale = 1000.0F;

	/** Flag true to skip ensemble traces */
	public boolean invertSamples = false;

	/** Flag true to skip auxiliary traces */
	public boolean zeroHeaders = false;

	/** Flag true to skip primary traces */
	public boolean writeCoordinates = false;

	/** Flag true to set the polarity flag from header values */
	public boolean writeAuxHeaders = false;

	/** Polarity flag location in the trace header (one-based) */
	public int polarityOffset = 35;

	/** Flag true for 16-bit integer samples instead of 4-byte samples */
	public boolean floatFormat = false;

	/** Header validity flag */
	protected boolean valid = false;

	/** Sample interpolation engine */
	protected Resampler interpolator = new DefaultResampler();

	/** Byte order */
	protected ByteOrder byteOrder = ByteOrder.BIG_ENDIAN;

	/** Compression flag */
	protected boolean compressed = false;

	/** Trace header buffer */
	protected ByteBuffer binaryHeader = ByteBuffer.allocate(240);

	/** Sample buffer */
	protected float[] sampleBuffer = new float[100];

	/** Resampled data buffer */
	protected float[] floatData;

	/** Encoded sample data buffer */
	protected byte[] byteData;

	/** Sequence number */
	protected int sequence = 1;

	/** Primary trace count */
	protected int primaryTraces = 0;

	/** Ensemble trace count */
	protected int ensembleTraces = 0;

	/** Auxilliary trace count */
	protected int auxTraces = 0;

	/** Lookup strings */
	private static final String[] lookupStrings;

	/** Decode lookup strings */
	static {
		String[] encoded = { "", "", "", "", "", "", "", "" };
		lookupStrings = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++) {
			char[] chars = encoded[n].toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int key;
				switch (i % 5) {
					case 0:
						key = 3;
						break;
					case 1:
						key = 15;
						break;
					case 2:
						key = 104;
						break;
					case 3:
						key = 101;
						break;
					default:
						key = 74;
						break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			lookupStrings[n] = new String(chars).intern();
		}
	}

	/** Output class instance to file */
	public void write(Config config) {
		try {
			writeData(config, true);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Output class instance to file */
	public void writeData(Config config, boolean useGainDefault) {
		try {

			/** Write data, return if invalid */
			if (!valid) return;

			/** Open data file */
			RandomAccessFile file = new RandomAccessFile(path, lookupStrings[2]);

			/** Position to end */
			file.seek(file.length());

			/** Setup trace header buffer */
			binaryHeader.order(byteOrder);

			/** Setup data buffer */
			if (sampleCount > 0 && floatData == null) {
				floatData = new float[sampleCount];
				if (floatFormat) byteData = new byte[2*sampleCount];
				else byteData = new byte[4*sampleCount];
			}

			/** Load header layout from settings */
			textHeader.load(config.getSettings());

			/** Get header value columns */
			int primaryValueColumn = config.getSettings().contains(lookupStrings[5], lookupStrings[1]) ? config.getSettings().getInt(lookupStrings[5], lookupStrings[1]) : -9999;
			int auxValueColumn = config.getSettings().contains(lookupStrings[4], lookupStrings[1]) ? config.getSettings().getInt(lookupStrings[4], lookupStrings[1]) : -9999;
			int ensembleValueColumn = config.getSettings().contains(lookupStrings[0], lookupStrings[1]) ? config.getSettings().getInt(lookupStrings[0], lookupStrings[1]) : -9999;

			/** Get trace type flag columns */
			int primaryFlagColumn = config.getSettings().contains(lookupStrings[5], lookupStrings[3]) ? config.getSettings().getInt(lookupStrings[5], lookupStrings[3]) : -9999;
			int auxFlagColumn = config.getSettings().contains(lookupStrings[4], lookupStrings[3]) ? config.getSettings().getInt(lookupStrings[4], lookupStrings[3]) : -9999;
			int ensembleFlagColumn = config.getSettings().contains(lookupStrings[0], lookupStrings[3]) ? config.getSettings().getInt(lookupStrings[0], lookupStrings[3]) : -9999;

			/** Write data */
			ByteBuffer miniBuffer = Buffers.get(0, byteData.length);
			miniBuffer.order(byteOrder);
			for (int tracePointer = 0; tracePointer < config.getRecordCount(); tracePointer++) {
				Record record = config.getRecord(tracePointer);
				boolean isPrimary = false;
				boolean isAux = false;
				boolean isEnsemble = false;

				/** Read trace type flags */
				if (primaryFlagColumn >= 0) isPrimary = record.getHeader().getFlag(primaryFlagColumn);
				if (auxFlagColumn >= 0) isAux = record.getHeader().getFlag(auxFlagColumn);
				if (ensembleFlagColumn >= 0) isEnsemble = record.getHeader().getFlag(ensembleFlagColumn);

				/** Check if trace is skipped */
				boolean skip = record.excluded
					|| (isEnsemble && invertSamples)
					|| (isAux && zeroHeaders)
					|| (isPrimary && writeCoordinates);

				boolean typed = isPrimary || isAux || isEnsemble;

				/** Aggregate trace type counts */
				if (isPrimary) primaryTraces++;
				if (isEnsemble) ensembleTraces++;
				if (isAux) auxTraces++;

				if (skip) continue;

				/** Fill trace header fields */
				textHeader.write(record.getHeader(), binaryHeader);
				if (typed) {
					binaryHeader.putShort(28, (short)2);
				}
				else {
					binaryHeader.putShort(28, (short)1);
				}

				/** Update seq & trace indices */
				binaryHeader.putInt(24, tracePointer+1);
				binaryHeader.putInt(0, sequence);
				binaryHeader.putInt(4, sequence);

				binaryHeader.putShort(68, (short)1);
				binaryHeader.putShort(70, (short)1);

				/** Set polarity flag, negative if any header value is negative */
				if (writeAuxHeaders) {
					boolean negative = false;
					if (primaryValueColumn >= 0 && record.getHeader().getInt(primaryValueColumn) < 0) negative = true;
					if (ensembleValueColumn >= 0 && record.getHeader().getInt(ensembleValueColumn) < 0) negative = true;
					if (auxValueColumn >= 0 && record.getHeader().getInt(auxValueColumn) < 0) negative = true;
					if (negative) {
						binaryHeader.putShort(polarityOffset - 1, (short)-1);
					}
					else {
						binaryHeader.putShort(polarityOffset - 1, (short)1);
					}
				}

				sequence++;

				/** Write header */
				file.write(binaryHeader.array(), 0, 240);

				/** Write sample data if available. */
				if (sampleCount > 0) {

					/** Reset data to zero */
					for (int i = 0; i < byteData.length; i++) {
						byteData[i] = 0;
					}

					/** Read samples into data buffer */
					if (sampleBuffer.length < record.getSamples().size())
						sampleBuffer = new float[record.getSamples().size()];

					record.getSamples().copyTo(sampleBuffer);

					if (useGainDefault) {
						interpolator.setInput(sampleBuffer, record.getSamples().getStartTime(), record.getSamples().getSampleInterval());

						/** Interpolate */
						interpolator.resample(floatData, 0.0F, sampleInterval);

						if (floatFormat) {

							/** Find float maximum */
							float max = (float)1e-10;
							for (int i = 0; i < sampleCount; i++) {
								max = (float)Math.max(max, Math.abs(floatData[i]));
							}

							/** Scale floats to shorts */
							float normal = (float)30000.0 / max;
							for (int i = 0; i < sampleCount; i++) {
								short tmp2 = (short)(normal * floatData[i]);
								miniBuffer.putShort(2*i, tmp2);
							}

							/** Write scaled data */
							file.write(miniBuffer.array(), 0, 2*sampleCount);
							continue;

						}
						SampleEncoder.encode(byteData, floatData, sampleCount);
						file.write(byteData);
						continue;
					}

					if (floatFormat) {

						/** Find float maximum */
						float max = (float)1e-10;
						for (int i = 0; i < sampleCount; i++) {
							max = (float)Math.max(max, Math.abs(sampleBuffer[i]));
						}

						/** Scale floats to shorts */
						float normal = (float)30000.0 / max;
						for (int i = 0; i < sampleCount; i++) {
							short tmp2 = (short)(normal * sampleBuffer[i]);
							miniBuffer.putShort(2*i, tmp2);
						}

						/** Write scaled data */
						file.write(miniBuffer.array(), 0, 2*sampleCount);
						continue;

					}
					SampleEncoder.encode(byteData, sampleBuffer, sampleCount);
					file.write(byteData);
				}

			}

			/** Close */
			file.close();

		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Class instance validity */
	public boolean getValid() {
		return valid;
	}

	/** Create binary and textual headers */
	public void createFile() {
		try {

			/** Initialize */
			valid = false;
			FileUtil.prepare(path);

			/** Open data file */
			RandomAccessFile file = new RandomAccessFile(path, lookupStrings[2]);

			/** Get buffer */
			byte[] buffer = new byte[3200];

			/** Setup text field */
			for (int i = 0; i < buffer.length; i++) {
				buffer[i] = (byte)' ';
			}

			/** Add leading label */
			String label = lookupStrings[7];
			for (int i = 0; i < label.getBytes().length; i++) {
				buffer[i] = label.getBytes()[i];
			}

			/** Add header field descriptions, two per 80 byte line */
			for (int i = 0; i < textHeader.getFieldCount(); i++) {
				FieldRecord fieldRecord = textHeader.getField(i);
				int offset = 80*(1+i/2);
				if ((i % 2) == 1) {
					offset += 40;
				}
				fieldRecord.writeTo(buffer, offset);
			}

			/** Convert text header */
			byte[] tmpBuf = new String(buffer).getBytes(lookupStrings[6]);

			/** Write to file */
			file.write(tmpBuf, 0, tmpBuf.length);

			/** Set required properties */
			sampleCount = Math.max(sampleCount, 1);
			sampleCount = Math.min(sampleCount, 5000);
			sampleInterval = Math.max(sampleInterval, 1f);
			sampleInterval = Math.min(sampleInterval, 50f);

			/** Allocate binary buffer */
			ByteBuffer binary = ByteBuffer.allocate(400);

			/** Setup binary fields */
			binary.order(byteOrder);
			binary.putInt(BinaryHeaderField.JobID.ByteOffset, 1000);
			binary.putInt(BinaryHeaderField.LineNumber.ByteOffset, 1000);
			binary.putInt(BinaryHeaderField.ReelNumber.ByteOffset, 1000);
			binary.putShort(BinaryHeaderField.EnsembleTraceCount.ByteOffset, (short)0);
			binary.putShort(BinaryHeaderField.TracesPerEnsembleExpected.ByteOffset, (short)0);
			binary.putShort(BinaryHeaderField.EnsembleTraceCountAuxiliary.ByteOffset, (short)0);
			binary.putShort(BinaryHeaderField.SampleIntervalMicro.ByteOffset, (short)(int)(0.5F + scale * sampleInterval));
			binary.putShort(BinaryHeaderField.SampleIntervalMicroOriginal.ByteOffset, (short)(int)(0.5F + scale * sampleInterval));
			binary.putShort(BinaryHeaderField.SamplesPerTrace.ByteOffset, (short)sampleCount);
			binary.putShort(BinaryHeaderField.SamplesPerTraceOriginal.ByteOffset, (short)sampleCount);

			if (floatFormat) {
				binary.putShort(BinaryHeaderField.FormatCode.ByteOffset, (short)3);
			}
			else {
				binary.putShort(BinaryHeaderField.FormatCode.ByteOffset, (short)1);
			}
			binary.putShort(BinaryHeaderField.Units.ByteOffset, (short)1);

			/** Write binary header */
			file.write(binary.array(), 0, 400);

			/** Close */
			file.close();
			valid = true;

		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
}
