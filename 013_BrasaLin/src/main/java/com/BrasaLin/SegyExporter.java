/*
 * Builds a grid of traces from the application's result table and writes them to two files with
 * SEG-Y style headers. The constructor sets record flags and builds a three-stage processing
 * session. isApplicable reads the table in batches through that session, sums each row's resampled
 * samples into a buffer for its x/y cell, and tracks the grid bounds. It then writes a text
 * header, a binary header and one header-plus-samples trace per cell to both files. The first file
 * gets the samples in sampleBuffer; the second gets the trace the z axis returns at the canvas
 * position.
 */
package com.BrasaLin;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Random;

/**
 * Uses the inherited locked, name, hiddenFlag, maxLength and dirty fields, and overrides
 * isApplicable to do the export.
 */
public class SegyExporter extends PersistentRecord {

	/**
	 * Built once in the constructor and reused for every batch, so its stages see the batches in
	 * table order.
	 */
	public com.Session pipeline;
	public String fileStem;
	public String lineName;
	public int stride=1;
	public float gainFloor=4;
	public float gainOffset=0;
	public float gainCeiling=1000;
	public double sampleRate=33;
	public double depthStart=1200;
	public double depthEnd=7000;
	public int passCount=5;
	
	/**
	 * Set only by resolveOutputPath; isApplicable builds its own file names from the context's
	 * root name.
	 */
	public String outputPath;
	public com.Encoder header=new com.Encoder();
	public String tempPath;
	/**
	 * Filled by the static block below; the constructor and isApplicable index it directly, so the
	 * order of assignment there decides every name, path, mode and header line.
	 */
	private static final String[] STRINGS;
	
	
	// Constructor
	
	public SegyExporter() {
		// Any exception here is logged rather than thrown, so an exporter can exist with a session
		// holding fewer than three stages.
		try {
			
			
			this.locked=true;
			this.name=STRINGS[21];
			this.hiddenFlag=false;
			this.maxLength=1024;
			
			this.pipeline=new com.Session(com.ProcessingMode.Interactive);
			this.pipeline.addStage(new DecodeStage());
			this.pipeline.addStage(new GeometryStage());
			this.pipeline.addStage(new BinningStage());
			
		} catch (Exception ex) {
			com.ErrorLog.log(ex);
		}
	}
	
	public void resolveOutputPath() {
		try {
			
			// Joins the root directory, a fixed subfolder and fileStem; on an exception it is
			// logged and outputPath keeps its previous value.
			this.outputPath=  com.FileUtil.combine(com.FileUtil.combine(AppContext.getInstance().getRootDirectory(),STRINGS[22]),this.fileStem);			
		} catch (Exception ex) {
			com.ErrorLog.log(ex);
		}
	}
	@Override
	public boolean isApplicable(ProgressListener listener)  {
		try {
			
			AppContext context=AppContext.getInstance();
			com.ResultTable table=context.getStore().getTable();
			table.getRowCount();
			Evaluator evaluator=AppContext.getInstance().getEvaluator();
			// Takes the evaluator's first named axis; an empty name list throws, and the method
			// returns false.
			Axis zAxis=evaluator.getAxis(evaluator.getNames().get(0));
			com.Canvas canvas=context.getCanvas();
			
			Sampler sampler=context.getSampler();
			// Bounds start at opposite extremes so the first row sets them; with no rows they stay
			// inverted and the output loops write no traces.
			int xMin=Integer.MAX_VALUE, yMin=Integer.MAX_VALUE, xMax=Integer.MIN_VALUE, yMax=Integer.MIN_VALUE;
			// Grid spacings that turn cell offsets into the coordinates stored at trace header
			// bytes 104 and 108.
			double interloan2master=sampler.getStepX();
			double timeDepthramp=sampler.getStepY();
				
			

			long firstRow=0;
			// firstRow advances by BATCH, so it must match the 10000 passed to readBatch, or rows
			// are skipped or read twice.
			int BATCH=10000;
			
			int sampleCount= 600;
			double sampleInterval= 4;
			// 600 samples at interval 4 span 2400 units; the same two values go into the binary
			// header.
			zAxis.setSampling(0.0f, (float)sampleInterval, sampleCount);
			
			float[] sampleBuffer=new float[sampleCount];
			com.VectorFilter vectorFilter=new com.VectorFilter();

		
			com.Cache cache=new com.Cache();
			
			
			com.Dataset rawBatch=new com.Dataset();
			com.Dataset processedBatch=null;
			
			
		
				// Stack every row's samples into one buffer per grid cell
				while(!this.dirty && firstRow<table.getRowCount()) {
						
						
						// Progress is the share of rows already consumed, e.g. firstRow 20000 of
						// 50000 reports 40.0.
						listener.onProgress  (100.0*firstRow/table.getRowCount());
						rawBatch.reset(false);
						System.gc();
						System.gc();
									
						context.readBatch(rawBatch, firstRow, 10000, true);
						processedBatch=pipeline.process(rawBatch);
						// Column positions come from the processed batch's schema, since the
						// pipeline output is what the rows are read from.
						int xColumnIndex=processedBatch.getSchema().indexOf(STRINGS[1], STRINGS[7]);
						int yColumnIndex=processedBatch.getSchema().indexOf(STRINGS[1], STRINGS[11]);
							for(int rowIndex=0;rowIndex<processedBatch.size();rowIndex++) {
								com.DataRow row=processedBatch.getRow(rowIndex);
								
								int xPoint=row.getValues().getInt(xColumnIndex);
								int yPoint=row.getValues().getInt(yColumnIndex);
								
								xMax=Math.max(xMax, xPoint);
								xMin=Math.min(xMin,xPoint);
								yMax=Math.max(yMax, yPoint);
								yMin=Math.min(yMin, yPoint);
								
								// The first row in a cell creates its buffer; later rows add into
								// it, so values hold sums, and count holds how many rows were
								// added.
								boolean flag2=cache.contains(xPoint, yPoint);
							
								if(!flag2) { cache.put(new ValueBuffer(this,sampleCount),xPoint,yPoint);}
								ValueBuffer valueBuffer=(ValueBuffer)cache.get(xPoint,yPoint);

								vectorFilter.load(row);
								
								// sampleBuffer is shared by every row, so its contents are added
								// into the cell buffer before the next row is sampled.
								vectorFilter.sample(sampleBuffer, 0, (float)sampleInterval);
								for(int k=0;k<sampleCount;k++) {
									valueBuffer.values[k]+= sampleBuffer[k];
								}
								valueBuffer.count++;
							}
							firstRow +=BATCH; 
				}


				// Checked after reading, so a cancelled run returns before either file is opened.
				if (this.dirty) { return false; }


				

				String RootName = context.getRootName();
				String tempfileImpinto = STRINGS[4] + RootName + STRINGS[16];
				RandomAccessFile containmentVectorfile = new RandomAccessFile(tempfileImpinto, STRINGS[10]);
					String GeneralName = STRINGS[13] + RootName + STRINGS[16];
					RandomAccessFile ContinuationTransport = new RandomAccessFile(GeneralName, STRINGS[10]);
						ByteOrder carrier = ByteOrder.BIG_ENDIAN;
					
						// The text header is 3200 bytes, prefilled with spaces; the twelve lines
						// below go at 80-byte steps from 0 to 880, so a line over 80 bytes
						// overwrites the start of the next one.
						byte[] fullTextHeader = new byte[3200];
						
							for (int i = 0; i < fullTextHeader.length; i++) {
									fullTextHeader[i] = ' ';
					}
				
					String textLine0 = STRINGS[19];	
						for (int i = 0; i < textLine0.getBytes().length; i++) {
						fullTextHeader[i] = textLine0.getBytes()[i];
					}
					
						
				String textLine1 = STRINGS[8];
				for (int i = 0; i < textLine1.getBytes().length; i++) {
				fullTextHeader[80+i] = textLine1.getBytes()[i];
			}

					String textLine2 = STRINGS[18];
				for (int i = 0; i < textLine2.getBytes().length; i++) {
					fullTextHeader[160+i] = textLine2.getBytes()[i];
				}
						
				String textLine3 = STRINGS[5];
			
					for (int i = 0; i < textLine3.getBytes().length; i++) {
					fullTextHeader[240+i] = textLine3.getBytes()[i];
				}

						String textLine4 = STRINGS[14];
							for (int i = 0; i < textLine4.getBytes().length; i++) {
						fullTextHeader[320+i] = textLine4.getBytes()[i];
					}

						
					String textLine5 = STRINGS[6];
			
					for (int i = 0; i < textLine5.getBytes().length; i++) {
					fullTextHeader[400+i] = textLine5.getBytes()[i];
				}

					String textLine6 = STRINGS[2];
					for (int i = 0; i < textLine6.getBytes().length; i++) {
					fullTextHeader[480+i] = textLine6.getBytes()[i];
				}

					String textLine7 = STRINGS[20];		
					for (int i = 0; i < textLine7.getBytes().length; i++) {
					fullTextHeader[560+i] = textLine7.getBytes()[i];
				}

						String textLine8 = STRINGS[12];
						for (int i = 0; i < textLine8.getBytes().length; i++) {
						fullTextHeader[640+i] = textLine8.getBytes()[i];
					}

					String textLine9 = STRINGS[9];
							for (int i = 0; i < textLine9.getBytes().length; i++) {
						fullTextHeader[720+i] = textLine9.getBytes()[i];
					}
						String textLine10 = STRINGS[15];					
						for (int i = 0; i < textLine10.getBytes().length; i++) {
						fullTextHeader[800+i] = textLine10.getBytes()[i];
					}

					String textLine11 = STRINGS[3];
					for (int i = 0; i < textLine11.getBytes().length; i++) {
				fullTextHeader[880+i] = textLine11.getBytes()[i];
			}

		
		String textHeaderString = new String(fullTextHeader);
		// Re-encodes with the charset named by STRINGS[17]; the written length is whatever that
		// encoding yields, not necessarily 3200.
		byte[] fullTextHeaderBytes = textHeaderString.getBytes(STRINGS[17]);

		containmentVectorfile.write(fullTextHeaderBytes, 0, fullTextHeaderBytes.length);
		ContinuationTransport.write(fullTextHeaderBytes, 0, fullTextHeaderBytes.length);

		// ByteBuffer.allocate zero-fills, so every binary header field not set here is written as
		// zero.
		ByteBuffer binaryBuffer = ByteBuffer.allocate(400);
		binaryBuffer.order(carrier);

		binaryBuffer.putInt(com.SegyFields.JobID.ByteOffset, (int) 1000);
		binaryBuffer.putInt(com.SegyFields.LineNumber.ByteOffset, (int) 1000);
		binaryBuffer.putInt(com.SegyFields.ReelNumber.ByteOffset, (int) 1000);
		binaryBuffer.putShort(com.SegyFields.EnsembleTraceCount.ByteOffset, (short) 0);
		binaryBuffer.putShort(com.SegyFields.TracesPerEnsembleExpected.ByteOffset, (short) 0);
		binaryBuffer.putShort(com.SegyFields.EnsembleTraceCountAuxiliary.ByteOffset, (short) 0);
		// The interval is rounded to whole units, e.g. 0.5 + 4 * 1000 = 4000.5, stored as 4000.
		binaryBuffer.putShort(com.SegyFields.SampleIntervalMicro.ByteOffset, (short) (0.5 + sampleInterval * 1000));
		binaryBuffer.putShort(com.SegyFields.SampleIntervalMicroOriginal.ByteOffset, (short) (0.5 + sampleInterval * 1000));
		binaryBuffer.putShort(com.SegyFields.SamplesPerTrace.ByteOffset, (short) sampleCount);
		binaryBuffer.putShort(com.SegyFields.SamplesPerTraceOriginal.ByteOffset, (short) sampleCount);
		binaryBuffer.putShort(com.SegyFields.FormatCode.ByteOffset, (short) 1);
		binaryBuffer.putShort(com.SegyFields.Units.ByteOffset, (short) 1);
		containmentVectorfile.write(binaryBuffer.array(), 0, 400);
		ContinuationTransport.write(binaryBuffer.array(), 0, 400);

		
		// Reused for every trace; only the offsets written below change, and the rest stay zero.
		ByteBuffer traceHeaderBuffer = ByteBuffer.allocate(240);
		traceHeaderBuffer.order(carrier);

		byte[] traceByteBuffer = new byte[(4 * sampleCount)];

		
		Random noiseGenerator = new Random();

	
		// The cell whose z-axis samples are printed to standard output below; integer division
		// rounds toward zero.
		int centerXIndex = (xMin + xMax) / 2;
		int centerYIndex = (yMin + yMax) / 2;
		
		
		// Writes one trace per cell of the whole bounding rectangle, including cells no row
		// reached; their cache lookup fails and sampleBuffer stays zero until the wavelet loop.
		for (int x = xMin; x <= xMax; x++) {
			for (int y = yMin; y <= yMax; y++) {
				canvas.setCell(x, y);
				float[] dataVector2=(zAxis.traceAt(canvas.posX, canvas.posY));
				int empericalFold;
				// Rounds the scaled offset, e.g. x - xMin = 3 with step 12.5 gives (int)(37.5 +
				// 0.5) = 38.
				int xInterloan = (int) (0.5 + (x - xMin) * interloan2master);
				int yInterloan = (int) (0.5 + (y - yMin) * timeDepthramp);
	
				for (int k = 0; k < sampleCount; k++) {
					sampleBuffer[k] = 0;
				}
				boolean flag3=(cache.contains(x,y));
				if (flag3) {
					ValueBuffer valueBuffer = (ValueBuffer) cache.get(x, y);
				
					empericalFold = valueBuffer.count;
					for (int i = 0; i < sampleCount; i++) {
						sampleBuffer[i] = valueBuffer.values[i];
					}
				}

			
				if (x == centerXIndex && y == centerYIndex) {
					for(int k=0;k<sampleCount;k++) {
						System.out.println(STRINGS[0] + dataVector2[k]);
					}
				}
				empericalFold=10;
				
				
				// Synthetic wavelet plus noise replaces the stacked samples
				double sigma = 0.01;
				// Centres the wavelet at sample 150 of 600. At distance 1, hertzLike is 0.004, the
				// ratio to sigma squared is 0.16, and the sample is -100 * 0.84 * exp(-0.08),
				// about -77.5. At the centre it is -100. Noise lies in (-0.5, 0.5].
				int shift = sampleCount / 4;
				for (int sampleIndex = 0; sampleIndex < sampleCount; sampleIndex++) {
					double hertzLike = 0.004 * Math.abs(sampleIndex - shift);
					double differentialEquationsLikeRug = 1.0 - hertzLike * hertzLike / (sigma * sigma);
					double averageOfTwoPoints = hertzLike * hertzLike / (2.0 * sigma * sigma);
					sampleBuffer[sampleIndex] = -100.0f * (float) (differentialEquationsLikeRug * Math.exp(-averageOfTwoPoints));
					float noise = (float) (0.5 - noiseGenerator.nextDouble());
					sampleBuffer[sampleIndex] += noise;
				}


				traceHeaderBuffer.putShort(28, (short) 1);
				// The value at byte 100 is whatever empericalFold holds at this point.
				traceHeaderBuffer.putInt(100, empericalFold);

				

				traceHeaderBuffer.putInt(104, xInterloan);
				traceHeaderBuffer.putInt(108, yInterloan);		
				traceHeaderBuffer.putInt(112, x);
				traceHeaderBuffer.putInt(116, y);
				
				traceHeaderBuffer.putInt(120, xMin);
				traceHeaderBuffer.putInt(124, yMin);
				traceHeaderBuffer.putInt(128, xMax);
				traceHeaderBuffer.putInt(132, yMax);
				
				// Scales are stored as rounded hundredths, e.g. 12.5 becomes 1250.
				traceHeaderBuffer.putInt(136, (int) (0.5 + 100 * canvas.getScaleX()));
				traceHeaderBuffer.putInt(140,  (int) (0.5 + 100 * canvas.getScaleY()));

				
				containmentVectorfile.write(traceHeaderBuffer.array(), 0, 240);	
				ContinuationTransport.write(traceHeaderBuffer.array(), 0, 240);

				

				// One byte buffer serves both files, so each conversion must happen just before
				// its own write; dataVector2 must hold at least sampleCount values.
				com.ArrayCopier.toBytes(traceByteBuffer, sampleBuffer, sampleCount);
				containmentVectorfile.write(traceByteBuffer);
				com.ArrayCopier.toBytes(traceByteBuffer, dataVector2, sampleCount);
				ContinuationTransport.write(traceByteBuffer);
			}
		}
			

		containmentVectorfile.close();
		ContinuationTransport.close();

		return true;
	} catch (Exception ex) {
		com.ErrorLog.log(ex);
		return(false);
	}
}



	static {
		// Starts with i at -1, so the default branch stores S[0] first. Each case then stores the
		// next index and advances i, until case 21 stores S[22] and breaks out. Before each store,
		// every character is XORed with a key chosen by its position mod 5 (52, 74, 52, 61, 77),
		// and the result is interned.
		String[] S = new String[23];
		char[] c;
		int i = -1;
		String s = "";
		while (true) {
			c = s.toCharArray();
			for (int j = 0, m = c.length; m > j; ++j) {
				int key;
				switch (j % 5) {
					case 0: key = 52; break;
					case 1: key = 74; break;
					case 2: key = 52; break;
					case 3: key = 61; break;
					default: key = 77; break;
				}
				c[j] = (char) (c[j] ^ key);
			}
			s = new String(c).intern();
			switch (i) {
				case 0: S[1] = s;  s = ""; i = 1; continue;
				case 1: S[2] = s;  s = ""; i = 2; continue;
				case 2: S[3] = s;  s = ""; i = 3; continue;
				case 3: S[4] = s;  s = ""; i = 4; continue;
				case 4: S[5] = s;  s = ""; i = 5; continue;
				case 5: S[6] = s;  s = ""; i = 6; continue;
				case 6: S[7] = s;  s = ""; i = 7; continue;
				case 7: S[8] = s;  s = ""; i = 8; continue;
				case 8: S[9] = s;  s = ""; i = 9; continue;
				case 9: S[10] = s;  s = ""; i = 10; continue;
				case 10: S[11] = s;  s = ""; i = 11; continue;
				case 11: S[12] = s;  s = ""; i = 12; continue;
				case 12: S[13] = s;  s = ""; i = 13; continue;
				case 13: S[14] = s;  s = ""; i = 14; continue;
				case 14: S[15] = s;  s = ""; i = 15; continue;
				case 15: S[16] = s;  s = ""; i = 16; continue;
				case 16: S[17] = s;  s = ""; i = 17; continue;
				case 17: S[18] = s;  s = ""; i = 18; continue;
				case 18: S[19] = s;  s = ""; i = 19; continue;
				case 19: S[20] = s;  s = ""; i = 20; continue;
				case 20: S[21] = s;  s = ""; i = 21; continue;
				case 21: S[22] = s;  break;
				default: S[0] = s;  s = "";  i = 0;  continue;
			}
			break;
		}
		STRINGS = S;
	}

		

	
}
