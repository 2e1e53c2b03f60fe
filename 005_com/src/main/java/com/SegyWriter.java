/*
 * Writes seismic traces to a SEG-Y style file: a 40-line by 80-column text header and a 400-byte
 * binary header, then one 240-byte header and a sample block for each trace. writeFileHeader must
 * run first. It creates the file, clamps sampleCount and sampleInterval, and sets ready; without
 * ready, writeTraces writes nothing. writeTraces reopens the file, seeks to its end and appends
 * each kept trace of a Config, so repeated calls extend the same file. traceHeaderWriter fills
 * each trace header and fixed fields are then patched over it, while samples are either resampled
 * or copied, then stored as 16-bit integers or as encoded floats.
 */
package com;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class SegyWriter {
	/**
	 * Cleared at the start of writeFileHeader and set only when that method finishes, so a failed
	 * header write leaves writeTraces doing nothing.
	 */
	protected boolean ready = false;
	/**
	 * Used only when resample is true; it maps each trace onto sampleCount samples spaced
	 * sampleInterval apart, starting at time 0.
	 */
	protected TraceFilter resampler = new TraceFilterImpl();
	
	public String fileName;
	public int sampleCount;
	public float sampleInterval;
	
	public float timeScale = 1000f;
	public boolean zeroMarkers = false;
	public boolean scaleFlag = false;
	public boolean rangeFlag = false;
	public boolean extraHeader = false;
	/**
	 * With extraHeader on, the short goes at headerOffset - 1, so the default 35 puts it at byte
	 * 34 of the trace header.
	 */
	public int headerOffset = 35;
	/**
	 * Selects 16-bit integer samples and format code 3 instead of FloatEncoder output and format
	 * code 1.
	 */
	public boolean useShortSamples = false;
	public ParentContext traceHeaderWriter;
	
	protected ByteOrder byteOrder = ByteOrder.BIG_ENDIAN;
	protected boolean dirty = false;
	/**
	 * The same 240-byte buffer is reused for every trace: writeHeader refills it, and the fixed
	 * fields are patched over it before it is written.
	 */
	protected ByteBuffer headerBuffer = ByteBuffer.allocate(240);
	
	/**
	 * Grows to the longest trace seen and never shrinks.
	 */
	protected float[] traceData = new float[100];
	/**
	 * Allocated once, on the first writeTraces call with sampleCount above zero, so it keeps the
	 * size sampleCount had at that time.
	 */
	protected float[] scaledData;
	protected byte[] sampleBytes;
	/**
	 * Advances only for traces actually written and carries over between writeTraces calls.
	 */
	protected int sequenceNumber = 1;
	
	/**
	 * Running totals kept across calls; each rises for a trace with its matching flag, whether
	 * that trace is written or skipped.
	 */
	protected int primaryCount = 0;
	protected int secondaryCount = 0;
	protected int tertiaryCount = 0;
	
	/**
	* Append the traces of the given configuration, resampling them.
	*/
	public void write(Config config) {
		try {
			// Always resamples; writeTraces catches its own exceptions, so this catch sees only
			// what escapes it.
			writeTraces(config, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void writeTraces(Config config, boolean resample) {
		try {
		if (ready) {
			// strings[1] is the open mode, shared with writeFileHeader; seeking to the end makes
			// each call append after the headers and any earlier traces.
			RandomAccessFile output = new RandomAccessFile(fileName, strings[1]);
	         
	        output.seek(output.length());
	        headerBuffer.order(byteOrder);
	        if (sampleCount > 0) {
	            if (this.scaledData == null) {
	            	this.scaledData = new float[sampleCount];
	            	if (useShortSamples) {
	            		sampleBytes = new byte[2 * sampleCount];
	            	} else {
	            		sampleBytes = new byte[4 * sampleCount];
	            	}
	            }
	        }
	        // Must come before any writeHeader call so header fields are placed by this config's
	        // layout.
	        traceHeaderWriter.setLayout(config.getHeaderLayout());
	        
	        // -9999 marks a header field that is not present
	        int primaryValueIndex = -9999;
	        int secondaryValueIndex = -9999;
	        int tertiaryValueIndex = -9999;
	        int primaryIndex = -9999;
	        int secondaryIndex = -9999;
	        int tertiaryIndex = -9999;
	        
	        // Each lookup pairs one of three field names with a kind: strings[5] gives value
	        // fields, read only for the extraHeader check, and strings[2] gives flag fields,
	        // tested with isSet.
	        if (config.getHeaderLayout().hasField(strings[3], strings[5])) {
	            primaryValueIndex = config.getHeaderLayout().getFieldIndex(strings[3], strings[5]);
	        }
	        
	        if (config.getHeaderLayout().hasField(strings[0], strings[5])) {
	            secondaryValueIndex = config.getHeaderLayout().getFieldIndex(strings[0], strings[5]);
	        }
	        
	        if (config.getHeaderLayout().hasField(strings[4], strings[5])) {
	            tertiaryValueIndex = config.getHeaderLayout().getFieldIndex(strings[4], strings[5]);
	        }
	        
	        if (config.getHeaderLayout().hasField(strings[3], strings[2])) {
	            primaryIndex = config.getHeaderLayout().getFieldIndex(strings[3], strings[2]);
	        }
	        
	        if (config.getHeaderLayout().hasField(strings[0], strings[2])) {
	            secondaryIndex = config.getHeaderLayout().getFieldIndex(strings[0], strings[2]);
	        }
	        
	        if (config.getHeaderLayout().hasField(strings[4], strings[2])) {
	            tertiaryIndex = config.getHeaderLayout().getFieldIndex(strings[4], strings[2]);
	        }
	        
	        // Sized like sampleBytes, which holds two bytes per sample when short samples are
	        // used.
	        ByteBuffer sampleBuffer = ByteBufferFactory.create(0, sampleBytes.length);
	        sampleBuffer.order(byteOrder);
	        
	        for (int traceIndex = 0; traceIndex < config.getTraceCount(); traceIndex++) {
	            SeismicTrace trace = config.getTrace(traceIndex);
	            boolean firstAttr = false;
	            boolean secondAttr = false;
	            boolean thirdAttr = false;	
	            // An index left at -9999 fails this test, so a missing field reads as not set.
	            if (primaryIndex >= 0) {
	                firstAttr = trace.getHeader().isSet(primaryIndex);
	            }
	            if (secondaryIndex >= 0) {
	                secondAttr = trace.getHeader().isSet(secondaryIndex);
	            }
	            if (tertiaryIndex >= 0) {
	                thirdAttr = trace.getHeader().isSet(tertiaryIndex);
	            }
	            
	            // excluded traces and flagged traces whose filter is enabled are not written
	            boolean flip = trace.excluded
	                    || (thirdAttr && zeroMarkers)
	                    || (secondAttr && scaleFlag)
	                    || (firstAttr && rangeFlag);

	            if (firstAttr) {
	            	primaryCount++;
	            }
	            if (thirdAttr) {
	            	secondaryCount++;
	            }
	            if (secondAttr) {
	            	tertiaryCount++;
	            }
	            boolean flagged = firstAttr || secondAttr || thirdAttr;
	            
	            // Example: a trace whose third flag is set is skipped when zeroMarkers is true,
	            // but with zeroMarkers false it is written with 2 at byte 28.
	            if (!flip) {
	                this.traceHeaderWriter.writeHeader(trace.getHeader(), headerBuffer);
	                if (flagged) {
	                    headerBuffer.putShort(28, (short) 2);
	                } else {
	                    headerBuffer.putShort(28, (short) 1);
	                }

	                // These puts follow writeHeader so they override it. Byte 24 gets the 1-based
	                // position in the config, counting skipped traces, while bytes 0 and 4 get the
	                // count of written traces. On a first call where trace 0 is skipped, trace 1
	                // gets 2 at byte 24 and 1 at bytes 0 and 4.
	                headerBuffer.putInt(24, traceIndex + 1);
	                headerBuffer.putInt(0, sequenceNumber);
	                headerBuffer.putInt(4, sequenceNumber);
	                headerBuffer.putShort(68, (short) 1);
	                headerBuffer.putShort(70, (short) 1);

	                // marks the trace with -1 when any of the value fields is negative
	                if (this.extraHeader) {
	                    boolean extraFlag = false;
	                    int value;
	                    if (primaryValueIndex >= 0) {
	                        value = trace.getHeader().getValue(primaryValueIndex);
	                        extraFlag = extraFlag || value < 0;
	                    }
	                    
	                    if (tertiaryValueIndex >= 0) {
	                        value = trace.getHeader().getValue(tertiaryValueIndex);
	                        extraFlag = extraFlag || value < 0;
	                    }
	                    
	                    if (secondaryValueIndex >= 0) {
	                        value = trace.getHeader().getValue(secondaryValueIndex);
	                        extraFlag = extraFlag || value < 0;
	                    }
	                    
	                    if (extraFlag) {
	                        headerBuffer.putShort(headerOffset - 1, (short) -1);
	                    } else {
	                        headerBuffer.putShort(headerOffset - 1, (short) 1);
	                    }
	                }
	                
	                // Incremented only on this path, so skipped traces leave no gap in the
	                // sequence.
	                sequenceNumber++;
	                output.write(headerBuffer.array(), 0, 240);
	                
	                if (sampleCount > 0) {
	                    int i;
	                    // Cleared so that bytes from the previous trace cannot carry over.
	                    for (i = 0; i < this.sampleBytes.length; i++) {
	                        this.sampleBytes[i] = 0;
	                    }
	                    
	                    if (traceData.length < trace.getData().length()) {
	                    	traceData = new float[trace.getData().length()];
	                    }
	                
	                    trace.getData().copyTo(traceData);
	                    float[] samples = traceData;
	                    // Without resampling the copied samples are used as they are, and the
	                    // loops below read only their first sampleCount entries.
	                    if (resample) {
	                    	this.resampler.setInput(traceData, trace.getData().getStartTime(), trace.getData().getSampleInterval());
	                    	this.resampler.resample(this.scaledData, 0f, this.sampleInterval);
	                    	samples = this.scaledData;
	                    }
	                    if (this.useShortSamples) {
	                    	// scale to the 16-bit range using the largest absolute sample
	                    	float fscale = 1e-10f;
	                    	for (i = 0; i < sampleCount; i++) {
	                    		fscale = Math.max(fscale, Math.abs(samples[i]));
	                    	}
	                    	// Example: a largest absolute sample of 1.5 gives 30000 / 1.5 = 20000,
	                    	// so a sample of -0.75 is stored as -15000 and the peak maps to
	                    	// ±30000.
	                    	fscale = 30000f / fscale;
	                    	for (i = 0; i < sampleCount; i++) {
	                    		sampleBuffer.putShort(i * 2, (short) (fscale * samples[i]));
	                        }

	                    	// Only sampleCount * 2 bytes are written, which is the whole buffer.
	                    	output.write(sampleBuffer.array(), 0, sampleCount * 2);
	                    } else {
	                    	FloatEncoder.encode(this.sampleBytes, samples, this.sampleCount);
	                    	output.write(this.sampleBytes);
	                    }
	                } 
	            }
	        }
	        
	        // Closed on each call; the next call reopens the file and seeks to the end again.
	        output.close();
		}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	* Check if the file is ready.
	*/
	public boolean isReady() {
		return ready;
	}

	/**
	* Write the header for the file.
	*/
	public void writeFileHeader() {
		try {
		
		// Cleared first so that any exception leaves the writer unusable until a later call
		// succeeds.
		ready = false;
		FileUtils.prepareFile(fileName);
		RandomAccessFile outputFile = new RandomAccessFile(fileName,strings[1]);
		String textHeaderStr = null;
		byte[] textHeader = new byte[(40 * 80)];
		int i;
		
		for (i = 0; i < textHeader.length; i++) {
			// Spaces fill every column that is not written below.
			textHeader[i] = 0x20;
		}
		
		textHeaderStr = strings[6];
		
		for (i = 0; i < textHeaderStr.getBytes().length; i++) {
			textHeader[i] = textHeaderStr.getBytes()[i];
		}
		
		// two column descriptions per 80-character line, starting on the second line
		for (i = 0; i < traceHeaderWriter.getColumnCount(); i++) {
			ColumnSpec column = traceHeaderWriter.getColumn(i);
			// Example: column 3 gives 80 * (1 + 1) = 160 plus 40, so it starts at 200, the second
			// half of the third line.
			int offset = 80 * (1 + i / 2);
			if(i % 2 == 1) {
				offset += 80 / 2;
			}        			
			column.writeTo(textHeader, offset);
		}
		
		textHeaderStr = new String(textHeader);
		// Encoded with the charset named by strings[7], and the full encoded length is written.
		byte[] bytes = textHeaderStr.getBytes(strings[7]);
		outputFile.write(bytes, 0, bytes.length);
		// Clamped to 1..5000 (0 becomes 1, 6000 becomes 5000) and stored back on the instance,
		// where it later sizes scaledData and the sample blocks.
		sampleCount = Math.max(sampleCount,1);
		sampleCount = Math.min(sampleCount,5000);
		
		// Clamped to 1..50 before it is scaled into the interval fields.
		sampleInterval = Math.max(sampleInterval, 1f);
		sampleInterval = Math.min(sampleInterval,50f);
		// A local 400-byte buffer, separate from the 240-byte trace header field.
		ByteBuffer headerBuffer = ByteBuffer.allocate(400);
		headerBuffer.order(byteOrder);
		headerBuffer.putInt(SegyFieldOffsets.JobID.ByteOffset, 1000);
		headerBuffer.putInt(SegyFieldOffsets.LineNumber.ByteOffset, 1000);
		headerBuffer.putInt(SegyFieldOffsets.ReelNumber.ByteOffset, 1000);
		headerBuffer.putShort(SegyFieldOffsets.EnsembleTraceCount.ByteOffset, (short) 0);
		headerBuffer.putShort(SegyFieldOffsets.TracesPerEnsembleExpected.ByteOffset, (short) 0);
		headerBuffer.putShort(SegyFieldOffsets.EnsembleTraceCountAuxiliary.ByteOffset, (short) 0);
		// Adding 0.5 rounds to the nearest unit: timeScale 1000 and an interval of 4 give 4000.
		headerBuffer.putShort(SegyFieldOffsets.SampleIntervalMicro.ByteOffset, (short) (0.5f + timeScale * sampleInterval));
		headerBuffer.putShort(SegyFieldOffsets.SampleIntervalMicroOriginal.ByteOffset, (short) (0.5f + timeScale * sampleInterval));
		headerBuffer.putShort(SegyFieldOffsets.SamplesPerTrace.ByteOffset, (short) sampleCount);
		headerBuffer.putShort(SegyFieldOffsets.SamplesPerTraceOriginal.ByteOffset, (short) sampleCount);
		
		// The format code matches the sample path chosen in writeTraces, so useShortSamples has to
		// keep the same value between the header and the traces.
		if(useShortSamples) {
			headerBuffer.putShort(SegyFieldOffsets.FormatCode.ByteOffset,(short) 3);
		} else {
			headerBuffer.putShort(SegyFieldOffsets.FormatCode.ByteOffset,(short) 1);
		}
		
		headerBuffer.putShort(SegyFieldOffsets.Units.ByteOffset, (short) 1);
		outputFile.write(headerBuffer.array(), 0, 400);
		outputFile.close();
		// Set only after the file is closed, so writeTraces never appends to a half-written
		// header.
		ready = true;
		
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
    /**
     * Filled once by the static block below, before any instance method can read it.
     */
    private static final String[] strings;

    // decodes the string table with a repeating five-value XOR key
    static {
        String[] encoded = { "", "", "", "", "", "", "", "" };
        strings = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] data = encoded[index].toCharArray();
            for (int i = 0; i < data.length; i++) {
                int offset;
                // The key position repeats every five characters: character 7 gives 7 % 5 = 2 and
                // uses 68.
                switch (i % 5) {
                case 0:
                    offset = 90;
                    break;
                case 1:
                    offset = 83;
                    break;
                case 2:
                    offset = 68;
                    break;
                case 3:
                    offset = 126;
                    break;
                default:
                    offset = 78;
                }
                data[i] = (char) (data[i] ^ offset);
            }
            // Interned, so equal decoded strings share one instance.
            strings[index] = new String(data).intern();
        }
    }
}
