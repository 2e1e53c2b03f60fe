/*
 * Combines two SEG-Y trace files, a first and a second component, into one rotated trace set.
 * writeSegyFile walks both files in blocks of 20000 traces and loads each block into
 * firstSet.result and secondSet.result. It then calls rotateEnsemble, converts the rotated samples
 * to IBM floats and appends them to outputPath after the copied headers. rotateAll loads a trace
 * range through rotateSet for the source, first and second files, passing each result to the
 * callback with values 0, 1 and 2, then passes the rotated ensemble with 3. A nonzero checkFlag
 * makes the loops stop early.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Ensemble.Tools_Ensemble;
import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Sequence;
import com.SoldeBex.Seismic.Segy.Segy;
import com.SoldeBex.Seismic.Segy.Segy_Dictionary;
import com.SoldeBex.Tools.Tools_ByteArray;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

import javax.swing.JProgressBar;

/**********************************************************************
 * RotationProcessor
 **********************************************************************/
public class RotationProcessor
{
	/**
	 * Checked inside every loop; any nonzero value ends the current loop early.
	 */
	public static int checkFlag;
	public Segy firstSegy;
	public Segy secondSegy;
	protected float[] firstData;
	protected float[] secondData;
	/**
	 * Scratch sample arrays reused across traces; rotateEnsemble reallocates all three when the
	 * trace length changes, so the initial size of 2 is replaced on the first real trace.
	 */
	protected float[] rotatedData;
	/**
	 * Angle in radians applied to the first component; the default 1.57 is close to a quarter
	 * turn.
	 */
	public double angle;
	public double offset;
	public String outputPath;
	public Segy sourceSegy;
	public Segy_Dictionary segyDictionary;
	public boolean active;
	/**
	 * Not created by the constructor, so it must be assigned before rotateSet or rotateAll is
	 * called.
	 */
	public EnsembleWorker_Sequence worker;
	public AzimuthOffsetWorker workPerformer;
	public Ensemble ensemble;
	private static final String[] strings;
	public EnsembleHolder firstSet;
	public EnsembleHolder secondSet;
	public EnsembleHolder sourceSet;

	/******************************************************************
	 * RotationProcessor Method
	 ******************************************************************/
	public RotationProcessor()
	{
		super();
		// If checkFlag is already nonzero when the object is built, FlagCounter.count is
		// incremented at the end.
		int flag = checkFlag;
		ensemble = new Ensemble();
		sourceSet = new EnsembleHolder(this);
		firstSet = new EnsembleHolder(this);
		secondSet = new EnsembleHolder(this);
		sourceSegy = new Segy();
		firstSegy = new Segy();
		secondSegy = new Segy();
		segyDictionary = new Segy_Dictionary();
		workPerformer = new AzimuthOffsetWorker();
		active = false;
		angle = 1.57;
		offset = 0.0;
		firstData = new float[2];
		secondData = new float[2];
		rotatedData = new float[2];
		outputPath = "";
		if (flag != 0)
		{
			FlagCounter.count++;
		}
	}

	/******************************************************************
	 * writeSegyFile Method
	 ******************************************************************/
	public void writeSegyFile(JProgressBar progress)
	{
		try
		{
			// Both inputs must share the one dictionary so the header entry looked up in
			// rotateEnsemble resolves the same way for each.
			firstSegy.setSegyDictionary(segyDictionary);
			secondSegy.setSegyDictionary(segyDictionary);
			progress.setValue(0);
			int traceCount = (int)firstSegy.traceCount();
			int defaultTracesPerSet = 20000;
			int startTrace = 0;
			String s = strings[4];
			// The output file is opened with the mode held in strings[4].
			RandomAccessFile raf = new RandomAccessFile(outputPath, s);
			// The 3200-byte textual header and 400-byte binary header of the first file are copied
			// to the output before any trace.
			raf.write(firstSegy.ebcdicBytes(), 0, 3200);
			raf.write(firstSegy.headerBytes(), 0, 400);
			// Room for a full block of 20000 traces plus 100000 bytes of slack; the same buffer is
			// given to firstSegy for sequential reads and then reused to assemble the output
			// block.
			ByteBuffer writeBuffer = ByteBuffer.allocate(100000 + (defaultTracesPerSet * firstSegy.bytesPerTrace()));
			firstSegy.setBufferForSequentialRead(writeBuffer);
			int sampleCount = firstSegy.samplesPerTrace();
			float[] floatData = new float[sampleCount];
			byte[] bytes = new byte[4 * sampleCount];
			while (startTrace < traceCount)
			{
				if (checkFlag != 0)
				{
					return;
				}
				// The last block is clipped to the trace count; with 45000 traces the blocks are
				// 0–19999, 20000–39999 and 40000–44999, the last holding 5000 traces.
				int endTrace = startTrace + defaultTracesPerSet - 1;
				if (checkFlag == 0)
				{
					if (endTrace >= traceCount)
					{
						endTrace = traceCount - 1;
					}
				}
				int tracesToPopulate = (endTrace - startTrace) + 1;
				long startTime = System.currentTimeMillis();
				firstSet.result.clearTraces(false);
				firstSegy.populateEnsemble(firstSet.result, startTrace, tracesToPopulate, true, true);
				secondSet.result.clearTraces(false);
				secondSegy.populateEnsemble(secondSet.result, startTrace, tracesToPopulate, true, true);
				// Azimuth and offset are computed on both loaded blocks before the rotation reads
				// their headers.
				Tools_Ensemble.computeAzimuthAndOffset(firstSet.result);
				Tools_Ensemble.computeAzimuthAndOffset(secondSet.result);
				long loadTime = System.currentTimeMillis() - startTime;
				long startRotation = System.currentTimeMillis();
				// Passing null means no callback; the rotated block is left in ensemble for the
				// copy loop below.
				rotateEnsemble(null, 0);
				long rotationTime = System.currentTimeMillis() - startRotation;
				long startWrite = System.currentTimeMillis();
				for (int t = 0; t < tracesToPopulate; ++t)
				{
					// Each trace slot starts at t times bytesPerTrace; skipping 240 bytes leaves
					// the trace header bytes as they are and overwrites only the samples, 4 bytes
					// per sample.
					int traceStart = (t * firstSegy.bytesPerTrace()) + 240;
					ensemble.trace(t).data().copyToArray(floatData);
					Tools_ByteArray.convertFloatToIBM(bytes, floatData, sampleCount);
					byte[] sourceArray = writeBuffer.array();
					for (int b = 0; b < 4 * sampleCount; ++b)
					{
						try
						{
							sourceArray[b + traceStart] = bytes[b];
							if (checkFlag != 0)
							{
								break;
							}
						}
						catch (Exception ex)
						{
							throw ex;
						}
					}
					if (checkFlag != 0)
					{
						break;
					}
				}
				long writeTime = System.currentTimeMillis() - startWrite;
				long startSave = System.currentTimeMillis();
				// Only the slots filled in this block are written, so a short last block writes
				// fewer bytes.
				raf.write(writeBuffer.array(), 0, tracesToPopulate * firstSegy.bytesPerTrace());

				startTrace += defaultTracesPerSet;

				// startTrace has already been advanced, so the reported figure is the end of the
				// block just written.
				String timing = String.format(strings[5], startTrace, (int)loadTime, (int)rotationTime, (int)writeTime);

				System.out.println(timing);
			}
			raf.close();
			progress.setValue(0);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/******************************************************************
	 * rotateEnsemble Method
	 ******************************************************************/
	public void rotateEnsemble(EnsembleBase callbackClass, int callbackValue)
	{
		try
		{
			// Trace i of the first and second sets must match; the loop runs over the first set's
			// count and indexes the second with the same i.
			Ensemble xEnsemble = firstSet.result;
			Ensemble yEnsemble = secondSet.result;
			// Cloning the first set gives the output its headers; only the sample data is replaced
			// below.
			ensemble = xEnsemble.clone();
			int sinRotBinNumber = xEnsemble.dictionary().getEntryIndex(strings[2], strings[3]);
			int cosRotBinNumber = yEnsemble.dictionary().getEntryIndex(strings[2], strings[3]);
			int angleBinNumber = ensemble.dictionary().getEntryIndex(strings[2], strings[3]);
			// The angle and offset terms are the same for every trace, so they are computed once
			// outside the loop.
			float cosAngle = (float)Math.cos(angle);
			float sinAngle = (float)Math.sin(angle);
			float cosOffset = (float)Math.cos(offset);
			float sinOffset = (float)Math.sin(offset);
			for (int i = 0; i < xEnsemble.traceCount(); i++)
			{
				EnsembleTrace xTrace = xEnsemble.trace(i);
				EnsembleTrace yTrace = yEnsemble.trace(i);
				EnsembleTrace trace = ensemble.trace(i);
				double cosAtten = xTrace.header().getDouble(sinRotBinNumber);
				double sinAtten = yTrace.header().getDouble(cosRotBinNumber);
				trace.header().getDouble(angleBinNumber);
				// The per-trace rotation is the first trace's header value plus π.
				double angleAtten = cosAtten + Math.PI;
				float cosAngleAtten = (float)Math.cos(angleAtten);
				float sinAngleAtten = (float)Math.sin(angleAtten);
				if (checkFlag != 0)
				{
					break;
				}
				if (checkFlag == 0)
				{
					if (firstData.length != xTrace.data().length())
					{
						firstData = new float[xTrace.data().length()];
						secondData = new float[xTrace.data().length()];
						rotatedData = new float[xTrace.data().length()];
					}
					xTrace.data().copyToArray(firstData);
					yTrace.data().copyToArray(secondData);
				}
				for (int q = 0; q < firstData.length; ++q)
				{
					// Samples are scaled by 1000, then xq = x·cos(angle) + y·cos(offset) and yq =
					// x·sin(angle) + y·sin(offset), projected onto the per-trace angle. With angle
					// 1.57, offset 0, inputs 0.001 and 0.002 and a header value of 0, xq≈2 and
					// yq≈1; cos(π) is −1, so the output is about −2.
					float x = 1000 * firstData[q];
					float y = 1000 * secondData[q];
					float x1 = x * cosAngle;
					float y1 = x * sinAngle;
					float x2 = y * cosOffset;
					float y2 = y * sinOffset;
					float xq = x1 + x2;
					float yq = y1 + y2;
					rotatedData[q] = xq * cosAngleAtten + yq * sinAngleAtten;
					if (checkFlag != 0)
					{
						break;
					}
				}
				// The whole scratch array is written back, so its length must equal the trace
				// length, which the resize step above keeps true.
				trace.data().insertArray(rotatedData, rotatedData.length);
				if (checkFlag != 0)
				{
					break;
				}
			}
			if (checkFlag == 0)
			{
				// A null callback is allowed here, unlike in rotateSet.
				if (callbackClass != null)
				{
					callbackClass.receiveEnsemble(callbackValue, ensemble);
				}
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/******************************************************************
	 * rotateAll Method
	 ******************************************************************/
	public void rotateAll(EnsembleBase callbackClass, int startStamp, int numberOfStamps)
	{
		try
		{
			// The three sets are loaded and sent in this order before the rotation, because
			// rotateEnsemble reads firstSet.result and secondSet.result as rotateSet leaves them.
			rotateSet(callbackClass, startStamp, numberOfStamps, 0, sourceSet, sourceSegy);
			rotateSet(callbackClass, startStamp, numberOfStamps, 1, firstSet, firstSegy);
			rotateSet(callbackClass, startStamp, numberOfStamps, 2, secondSet, secondSegy);
			rotateEnsemble(callbackClass, 3);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/******************************************************************
	 * rotateSet Method
	 ******************************************************************/
	public void rotateSet(EnsembleBase callbackClass, int startStamp, int numberOfStamps, int callbackValue, EnsembleHolder holder, Segy segy)
	{
		try
		{
			// The shared dictionary is set on each file before it loads traces.
			segy.setSegyDictionary(segyDictionary);
			holder.ensemble.clearTraces(false);
			segy.populateEnsemble(holder.ensemble, startStamp, numberOfStamps, true, true);
			holder.result.clearTraces(true);

			// compute amplitude attributes
			String s = strings[0];
			// The average and maximum amplitude attributes are stored under the names strings[0]
			// and strings[1], and computed on the raw ensemble before it is copied to the result.
			Tools_Ensemble.computeAverageAmplitude(holder.ensemble, s);
			s = strings[1];
			Tools_Ensemble.computeMaximumAmplitude(holder.ensemble, s);
			holder.ensemble.copyToOtherEnsemble(holder.result);

			// The azimuth and offset worker runs first, then the worker sequence; its returned
			// ensemble replaces holder.result.
			workPerformer.performWork(holder.result);

			// apply worker sequence
			holder.result = worker.work(holder.result);

			// callback
			callbackClass.receiveEnsemble(callbackValue, holder.result);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/******************************************************************
	 * Static Constructor
	 ******************************************************************/
	static
	{
		// Six entries are built; each decodes a source string by XORing character i with one of
		// five keys chosen by i % 5, is interned, and the switch then picks the source for the
		// next index.
		String encoded = "";
		String[] target = new String[5 + 1];
		int targetIndex = 0;
		do
		{
			char[] chars = encoded.toCharArray();
			for (int i = 0; i < chars.length; ++i)
			{
				switch (i % 5)
				{
					case 0:
						chars[i] = (char)(chars[i] ^ 127);
						break;
					case 1:
						chars[i] = (char)(chars[i] ^ 89);
						break;
					case 2:
						chars[i] = (char)(chars[i] ^ 61);
						break;
					case 3:
						chars[i] = (char)(chars[i] ^ 15);
						break;
					default:
						chars[i] = (char)(chars[i] ^ 78);
						break;
				}
			}
			target[targetIndex] = new String(chars);
			target[targetIndex] = target[targetIndex].intern();
			++targetIndex;
			switch (targetIndex)
			{
				case 1:
					encoded = "";
					break;
				case 2:
					encoded = "";
					break;
				case 3:
					encoded = "";
					break;
				case 4:
					encoded = "";
					break;
				case 5:
					encoded = "";
					break;
			}
		}
		while (targetIndex < target.length);

		strings = target;
	}
}
