/*
 * Appends seismic traces to a file laid out as a 3200-byte text block, a 400-byte binary block,
 * then a 240-byte header plus encoded samples for each kept trace. createFile must run first: it
 * rebuilds the file, clamps the sample count and interval, and sets valid, without which
 * writeTraces returns at once. writeTraces decides per trace whether to write it from its flag,
 * its selection headers and the keep switches. Samples are written either resampled onto the
 * file's own time grid or as stored, and either as 16-bit scaled shorts or through SampleEncoder.
 * The sequence number, counters and work buffers persist across calls.
 */
package com;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class SegyWriter {
	/**
	 * Set true only when createFile finishes without an exception, so a failed create leaves
	 * writeTraces doing nothing.
	 */
	protected boolean valid = false;
	protected Resampler resampler = new DefaultResampler();
	public String filePath;
	public int sampleCount;
	public float sampleInterval;
	/**
	 * Multiplies sampleInterval into the whole microsecond value stored in the binary block; an
	 * interval of 4 gives 4000.
	 */
	public float microsPerUnit = 1000F;
	public boolean keepSelected = false;
	public boolean keepAlternate = false;
	public boolean keepAll = false;
	public boolean hasSamples = false;
	/**
	 * The per-trace marker short is written at formatOffset - 1, which is byte 34 with the
	 * default.
	 */
	public int formatOffset = 35;
	public boolean int16Format = false;
	public Table traces;
	protected ByteOrder byteOrder = ByteOrder.BIG_ENDIAN;
	protected boolean dirty = false;
	/**
	 * One 240-byte trace header, reused for every trace written.
	 */
	protected ByteBuffer binaryHeader = ByteBuffer.allocate(240);	
	protected float[] traceBuffer = new float[100];
	protected float[] samples;
	protected byte[] encodedSamples;
	/**
	 * Counts written traces from 1 across all calls and is never reset by createFile.
	 */
	protected int sequenceNumber = 1;	
	protected int selectedCount = 0;
	protected int auxCount = 0;
	protected int headerCount = 0;
	private final static String[] stringTable = new String[8];
	static {
		// Each entry is run through decode when the class loads.
		String[] encoded = { "", "", "", "", "", "", "", "" };
		for(int i = 0; i < encoded.length; i++) {
			stringTable[i] = decode(encoded[i]);
		}
	}
	
	public void save(Node node) {
		// Always resamples; any failure is printed rather than thrown.
		try {
			writeTraces(node, true);
		} catch(Exception err) { err.printStackTrace(); }
	}	

	public void writeTraces(Node node, boolean saveSamples) {
		try {
			if(!valid) {
				return;				
			}
			// Seeking to the end makes each call append after the headers and after traces from
			// earlier calls.
			RandomAccessFile file = new RandomAccessFile(filePath, stringTable[1]);
			file.seek(file.length());
			binaryHeader.order(byteOrder);		
			
			if(sampleCount > 0) {			
				// Sample buffers are sized from sampleCount on the first call only, at 2 bytes per
				// sample for 16-bit output and 4 otherwise.
				if(samples == null) {
					samples = new float[sampleCount];										
					if(int16Format) {
						encodedSamples = new byte[2 * sampleCount];
					}
					else {
						encodedSamples = new byte[4 * sampleCount];
					}
				}
				traces.fill(node.header());
			}
			else {
				traces.fill(node.header());
			}			
			
			// -9999 marks a header that is absent; the later checks test for >= 0, so absent or
			// negative indices are skipped.
			int headerTime = -9999;
			if(node.header().has(stringTable[6], stringTable[7])) {
				headerTime = node.header().getInt(stringTable[6], stringTable[7]);
			}			
			
			int headerFirstBreakTime = -9999;
			if(node.header().has(stringTable[5], stringTable[7])) {
				headerFirstBreakTime = node.header().getInt(stringTable[5], stringTable[7]);
			}
			
			int headerLastBreakTime = -9999;
			if(node.header().has(stringTable[3], stringTable[7])) {
				headerLastBreakTime = node.header().getInt(stringTable[3], stringTable[7]);
			}
						
			int headerTimeS = -9999;
			if(node.header().has(stringTable[6], stringTable[4])) {
				headerTimeS = node.header().getInt(stringTable[6], stringTable[4]);
			}			
			
			int headerFirstBreakTimeS = -9999;
			if(node.header().has(stringTable[5], stringTable[4])) {
				headerFirstBreakTimeS = node.header().getInt(stringTable[5], stringTable[4]);
			}
			
			int headerLastBreakTimeS = -9999;
			if(node.header().has(stringTable[3], stringTable[4])) {
				headerLastBreakTimeS = node.header().getInt(stringTable[3], stringTable[4]);
			}
			
			ByteBuffer scalerBuffer = BufferFactory.allocate(0, encodedSamples.length);
			scalerBuffer.order(byteOrder);
			
			for(int idxTrace = 0; idxTrace < node.traceCount(); idxTrace++) {
				Trace trace = node.trace(idxTrace);
				
				// The three selection flags come from the headers named by the second key, and
				// only when those headers exist.
				boolean selectedTime = false;
				boolean selectedTimeS = false;
				boolean selectedBreakTime = false;	
				
				if(headerTimeS >= 0) {
					selectedTime = trace.headers().isSet(headerTimeS);
				}
				if(headerFirstBreakTimeS >= 0) {
					selectedTimeS = trace.headers().isSet(headerFirstBreakTimeS);
				}
				if(headerLastBreakTimeS >= 0) {
					selectedBreakTime = trace.headers().isSet(headerLastBreakTimeS);
				}								
				// Each selection flag counts only when its keep switch is on; a flagged trace is
				// written regardless.
				boolean keepBreakTime = selectedBreakTime && keepSelected;
				boolean keepTimeS = selectedTimeS && keepAlternate;
				boolean keepTime = selectedTime && keepAll;
				
				boolean isIncluded = trace.flagged || keepBreakTime || keepTimeS || keepTime;			

				// Counters grow for every selected trace, whether or not it ends up being written.
				if(selectedTime) {
					selectedCount++;				
				}
				if(selectedBreakTime) {
					auxCount++;				
				}
				if(selectedTimeS) {
					headerCount++;				
				}			
				
				boolean isSelected = (selectedTime || selectedTimeS || selectedBreakTime);

				if(isIncluded) {
					// Fields from the trace's headers go in first, then fixed offsets are
					// overwritten: 28 holds 2 for a selected trace and 1 otherwise, 24 holds the
					// 1-based index within the node, and 0 and 4 hold the running sequence number.
					traces.fill(trace.headers(), binaryHeader);
					if(isSelected) {
						binaryHeader.putShort(28, (short)2);
					}
					else {
						binaryHeader.putShort(28, (short)1);						
					}
			        binaryHeader.putInt(24, idxTrace + 1);
					binaryHeader.putInt(0,  sequenceNumber);
					binaryHeader.putInt(4,  sequenceNumber);					
					binaryHeader.putShort(68, (short)1);
					binaryHeader.putShort(70, (short)1);
					// With hasSamples, the marker is -1 when any present time header holds a
					// negative value for this trace and 1 otherwise.
					if(hasSamples) {
						/* Mark the trace with -1 if any of the time headers
						 * holds a negative value, otherwise with 1.
						 */
						boolean setMax = false;
						if(headerTime >= 0) {
							int value = trace.headers().getValue(headerTime);
							setMax = setMax || value < 0;
						}
						if(headerLastBreakTime >= 0) {
							int value = trace.headers().getValue(headerLastBreakTime);
							setMax = setMax || value < 0;
						}
						if(headerFirstBreakTime >= 0) {
							int value = trace.headers().getValue(headerFirstBreakTime);
							setMax = setMax || value < 0;
						}
						if(setMax) {					
							binaryHeader.putShort(formatOffset - 1, (short)-1);						
						}
						else {
							binaryHeader.putShort(formatOffset - 1, (short)1);						
						}
					}
					sequenceNumber++;
					file.write(binaryHeader.array(), 0, 240);

					if(sampleCount > 0) {
			  			// Cleared before each trace so no bytes carry over from the previous one.
			  			for(int i=0; i<encodedSamples.length; i++) {
			  				encodedSamples[i] = 0;
			  			}					
						
			  			// The read buffer grows to fit the longest trace seen so far and never
			  			// shrinks.
			  			if(traceBuffer.length < trace.sampling().length()) {
			  				traceBuffer = new float[trace.sampling().length()];
			  			}
					
			  			trace.sampling().setSamples(traceBuffer);
			  			
			  			boolean resampleTrace = saveSamples;
			  			
						// The resampler reads the trace's own start and step and writes
						// sampleCount values on a grid starting at 0 with step sampleInterval.
						if(resampleTrace) {
							resampler.prepare(traceBuffer, trace.sampling().first(), trace.sampling().step());
							resampler.resample(samples, (float)0, (float)sampleInterval);
	
							/* 16-bit output is scaled so that the largest
							 * absolute sample maps to 30000.
							 */
							if(int16Format) {
								// The 1e-10 floor avoids dividing by zero: an all-zero trace stays
								// all zeros. With a peak of 1.5, scale becomes 20000, so -0.75 is
								// written as -15000.
								float scale = 1e-10F;
								for(int i = 0; i < sampleCount; i++) {
									scale = Math.max(scale, Math.abs(samples[i]));
								}
								scale = 30000 / scale;
								for(int i = 0; i < sampleCount; i++) {
									short value = (short)((samples[i] * scale));
									scalerBuffer.putShort(2 * i, value);									
								}
			  					file.write(scalerBuffer.array(), 0, 2 * sampleCount);								
							}
							else {
								SampleEncoder.encode(encodedSamples, samples, sampleCount);
								file.write(encodedSamples);
							}
						}
						else {
							// Without resampling, the first sampleCount stored values are scaled
							// or encoded directly.
							if(int16Format) {
								float scale = 1e-10F;
								for(int i = 0; i < sampleCount; i++) {
									scale = Math.max(scale, Math.abs(traceBuffer[i]));
								}
								scale = 30000 / scale;
								for(int i = 0; i < sampleCount; i++) {
									short value = (short)((traceBuffer[i] * scale));
									scalerBuffer.putShort(2 * i, value);									
								}
			  					file.write(scalerBuffer.array(), 0, 2 * sampleCount);
							}
							else {
								SampleEncoder.encode(encodedSamples, traceBuffer, sampleCount);
								file.write(encodedSamples);
							}
						}
					}
				}
			}
  			file.close();							
		}
		catch(Exception err) { err.printStackTrace(); }
		
	}
	
	public boolean isValid() {
		return(valid);
	}
	
	
	/*
	 * 	Recreates the file and writes the 3200-byte textual header followed
	 *  by the 400-byte binary header.
	 */
	public void createFile() {
		// Cleared first so an exception part way through leaves the writer unusable until a later
		// create succeeds.
		try {
			valid = false;
			FileUtils.delete(filePath);
			RandomAccessFile file = new RandomAccessFile(filePath, stringTable[1]);	
			// The text block is padded with spaces, then the first string-table entry is copied
			// over its start.
			byte [] textualHeaderBytes = new byte[3200];
			for(int i=0; i<textualHeaderBytes.length; i++) {
				textualHeaderBytes[i] = ' ';
			}
			String textualHeaderBlock = stringTable[0];
			for(int i=0; i<textualHeaderBlock.getBytes().length; i++) {
				textualHeaderBytes[i] = textualHeaderBlock.getBytes()[i];					
			}
    		for(int idx = 0; idx < traces.size(); idx++) {
    			VariableDescriptor variable = traces.get(idx); 
    			// Two descriptors share each 80-byte row, starting from the second row: index 0
    			// goes to 80, 1 to 120, 2 to 160 and 3 to 200.
    			int offset = (1 + idx / 2) * 80;
    			if(idx % 2 == 1) {
    				offset = 40 + offset;
    			}
    			variable.writeRecord(textualHeaderBytes, offset);
    		}	  
    		// The text block is encoded with the charset named by the string table before it is
    		// written.
    		byte[] encodedHeader = new String(textualHeaderBytes).getBytes(stringTable[2]);
			file.write(encodedHeader, 0, encodedHeader.length);
			
			// Clamped to 1..5000 samples and 1..50 units, and kept in the fields, so later
			// writeTraces calls use the clamped values.
			sampleCount = Math.max(sampleCount,1);
			sampleCount = Math.min(sampleCount,5000);
			
			sampleInterval = Math.max(sampleInterval,1);
			sampleInterval = Math.min(sampleInterval,50);
			
			ByteBuffer buffer = ByteBuffer.allocate(400);			
			buffer.order(byteOrder);
			buffer.putInt(TraceHeaderFields.JobID.ByteOffset, 1000);
			buffer.putInt(TraceHeaderFields.LineNumber.ByteOffset, 1000);
			buffer.putInt(TraceHeaderFields.ReelNumber.ByteOffset, 1000);
			buffer.putShort(TraceHeaderFields.EnsembleTraceCount.ByteOffset, (short)0);
			buffer.putShort(TraceHeaderFields.TracesPerEnsembleExpected.ByteOffset, (short)0);
			buffer.putShort(TraceHeaderFields.EnsembleTraceCountAuxiliary.ByteOffset, (short)0);
			
			
			// Adding 0.5 before the cast rounds to the nearest microsecond, so 2.0005 units times
			// 1000 gives 2000.
			buffer.putShort(TraceHeaderFields.SampleIntervalMicro.ByteOffset, (short)((0.5f + microsPerUnit * sampleInterval)));
			buffer.putShort(TraceHeaderFields.SampleIntervalMicroOriginal.ByteOffset, (short)((0.5f + microsPerUnit * sampleInterval)));
			buffer.putShort(TraceHeaderFields.SamplesPerTrace.ByteOffset, (short)sampleCount);
			buffer.putShort(TraceHeaderFields.SamplesPerTraceOriginal.ByteOffset, (short)sampleCount);													
			// Format code 3 goes with the 16-bit output and 1 with the SampleEncoder output.
			if(int16Format) {
				buffer.putShort(TraceHeaderFields.FormatCode.ByteOffset, (short)3);								
			}
			else {
				buffer.putShort(TraceHeaderFields.FormatCode.ByteOffset, (short)1);								
			}				
			buffer.putShort(TraceHeaderFields.Units.ByteOffset, (short)1);
			file.write(buffer.array(), 0, 400);
			file.close();
			valid = true;
		}
		catch(Exception err) { err.printStackTrace(); }
	}
	
	/**
	 * XORs each character with a key that cycles through five values by position, then interns the
	 * result.
	 */
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for(int $i=0;$i<chars.length;$i++){
			int $k;
			switch ($i%5) {
			  case 0: $k=121; break;
			  case 1: $k=11; break;
			  case 2: $k=84; break;
			  case 3: $k=123; break;
			  default: $k=18; break;}
			chars[$i] ^= $k;
		}
		return new String(chars).intern();}}
