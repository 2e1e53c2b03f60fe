/*
 * Adds traces from the current dataset into a grid of NMO-corrected sample stacks, one per
 * inline/crossline bin, and writes the result as binary files. execute sizes the grid from the bin
 * geometry, loads the optional shift tables, then reads the trace table in blocks of 1000 rows.
 * Each block passes through the worker, the optional shifts, the offset and validity checks and
 * the NMO step, and its samples and mean-absolute weight are added to every bin within halfWidth
 * of the trace's bin. writeOutputFiles then scales each bin to 16-bit samples and writes a record
 * per bin; the grids and a parameter tree of the settings are saved beside the files. The fields
 * carry state between these steps, so execute must run them in that order.
 */
package com.BrasaLin;

import com.SoldeBex.Data.ByteBuffer_Shared;
import com.SoldeBex.Data.ParameterTree;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Sequence;
import com.SoldeBex.Map.HashMap_Integer;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Pecos;
import com.SoldeBex.Tools.Tools_FileSystem;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

public class VelocityGridTask extends ProgressTask
{
	/**
	 * Applied to each block before anything else, and the ensemble it returns replaces the one
	 * that was read.
	 */
	public EnsembleWorker_Sequence worker;
	public String outputSubDirectory;

	/**
	 * With 1 each trace lands in a 3x3 block of bins, clipped at the grid edges.
	 */
	public int halfWidth = 1;		// number of bins to add to each side
	/**
	 * Together with minSample and maxSample this sets the output sample axis. For example, the
	 * defaults give sampleCount (int)(0.5 + 1000/4) = 250.
	 */
	public float sampleSpacing = 4.0f;
	public float minSample = 0.0f, maxSample = 1000.0f;
	public int sampleCount;
	public double maxTime = 12000.0;
	public double weightExponent = 33.0;
	public double nearOffsetLimit = 1200.0;
	public double farOffsetLimit = 7000.0;
	/**
	 * Each bin's velocity record holds the weight sum and the scale factor first, and the
	 * remaining floats are written as -9999.
	 */
	public int floatsPerRecord = 5;

	public boolean applyShifts;
	public String shiftTableName;
	public String shiftColumnName;

	public String outputDirectory;
	public BinGeometry primaryGrid;
	public BinGeometry secondaryGrid;
	public int inlineMin, inlineMax, inlineCount;
	public int crosslineMin, crosslineMax, crosslineCount;

	/**
	 * Indexed [inline - inlineMin][crossline - crosslineMin][sample]. Each entry holds the running
	 * sum of NMO samples for that bin.
	 */
	public float[][][] samples;
	/**
	 * Running sum of the trace weights (mean absolute NMO amplitude) added to each bin.
	 */
	public float[][] amplitudeSums;
	/**
	 * Filled only in writeOutputFiles, with one value per bin: the multiplier applied before the
	 * samples were cast to short.
	 */
	public float[][] scaleFactors;
	/**
	 * Allocated once in execute with the output sample axis, then reused for every trace. Its
	 * output() holds only the latest trace's result.
	 */
	public SignalFilter nmoCorrector = new SignalFilter();

	/**
	 * Null until loadShiftTables runs with applyShifts set. The id map turns a header id into a
	 * table row.
	 */
	public Table_Abstract shiftTable = null;
	public HashMap_Integer shiftIdMap = null;
	public int shiftColumnIndex = 0;

	public Table_Abstract secondShiftTable = null;
	public HashMap_Integer secondShiftIdMap = null;
	public int secondShiftColumnIndex = 0;

	public ParameterTree parameterTree = new ParameterTree();
	public String parameterFilePath;

	//-------------------------------------------------------------------------------------------------------------------------------
	public VelocityGridTask()
	{
		try
		{
			active = true;
			name = stringTable[30];
			modal = false;
			priority = 1024;
		}
		catch(Exception error)
		{
			ExceptionMonitor.add(error);
		}
	}

	//-------------------------------------------------------------------------------------------------------------------------------
	protected void loadShiftTables()
	{
		try
		{
			// With applyShifts false both table pairs stay null, and applyShiftsToTraces returns
			// before touching them.
			if( !applyShifts ) return;
			DataSource2 dataSource = AppContext.current().database(shiftTableName);
			String query = String.format(stringTable[26], shiftColumnName);
			shiftTable = dataSource.query(stringTable[27], query, Pecos.MaxQueryRowCount);
			shiftIdMap = shiftTable.createMapID();
			shiftColumnIndex = shiftTable.column_indexOfColumn(shiftColumnName);

			// The same column name is read from a second query on the same data source, so a trace
			// can take one shift from each table.
			query = String.format(stringTable[25], shiftColumnName);
			secondShiftTable = dataSource.query(stringTable[24], query, Pecos.MaxQueryRowCount);
			secondShiftIdMap = secondShiftTable.createMapID();
			secondShiftColumnIndex = secondShiftTable.column_indexOfColumn(shiftColumnName);
		}
		catch(Exception error)
		{
			ExceptionMonitor.add(error);
		}
	}

	//-------------------------------------------------------------------------------------------------------------------------------
	protected void applyShiftsToTraces(Ensemble ensemble)
	{
		try
		{
			if( !applyShifts ) return;
			// Two different header fields give the ids that key the first and second tables.
			int firstIdField = ensemble.dictionary().getEntryIndex(stringTable[4], stringTable[28]);
			int secondIdField = ensemble.dictionary().getEntryIndex(stringTable[4], stringTable[29]);
			for(int t=0; t<ensemble.traceCount(); t++)
			{
				float shift = 0.0f;
				EnsembleTrace trace = ensemble.trace(t);

				// add the shift looked up in the first table
				int id = trace.header().getInt(firstIdField);
				int row = shiftIdMap.get(id);
				shift += shiftTable.getFloat(row, shiftColumnIndex);

				// add the shift looked up in the second table
				id = trace.header().getInt(secondIdField);
				row = secondShiftIdMap.get(id);
				// The summed shift moves the trace's first sample coordinate rather than its
				// samples, so it takes effect through getFirstSampleCoord_WithShifts in
				// processEnsemble.
				shift += secondShiftTable.getFloat(row, secondShiftColumnIndex);

				// apply the sum of both shifts
				trace.data().addShiftToFirstSampleCoord(shift);
			}
		}
		catch(Exception error)
		{
			ExceptionMonitor.add(error);
		}
	}

	//-------------------------------------------------------------------------------------------------------------------------------
	public float meanAbsolute(float[] values)
	{
		// Averages |v| over the array. An empty array gives 0/0 = NaN, which processEnsemble takes
		// as a reason to skip the trace.
		try
		{
			float sum = 0.0f;
			for(int i=0; i<values.length; i++)
			{
				sum += Math.abs(values[i]);
			}
			return( sum / (float)values.length );
		}
		catch(Exception error)
		{
			ExceptionMonitor.add(error);
		}
		return( 0.0f );
	}

	//-------------------------------------------------------------------------------------------------------------------------------
	protected void processEnsemble(Ensemble ensemble)
	{
		try
		{
			// Blocks with no usable traces are skipped before the worker runs.
			if( ensemble.traceCount_Okay() < 1 ) return;
			ensemble = worker.work(ensemble);
			applyShiftsToTraces(ensemble);

			// Header field indices for x, y and offset are looked up once per ensemble, because
			// all its traces share one dictionary.
			int fieldX = ensemble.dictionary().getEntryIndex(stringTable[4], stringTable[1]);
			int fieldY = ensemble.dictionary().getEntryIndex(stringTable[4], stringTable[0]);
			int fieldO = ensemble.dictionary().getEntryIndex(stringTable[4], stringTable[3]);
			ensemble.dictionary().getEntryIndex(stringTable[4], stringTable[2]);

			float[] trcValues = new float[10];
			for(int t=0; t<ensemble.traceCount(); t++)
			{
				EnsembleTrace trace = ensemble.trace(t);

				// look at offset
				double offset = trace.header().getDouble(fieldO);
				boolean valid = true;
				// Keeps offsets inside the closed range [nearOffsetLimit, farOffsetLimit]. With
				// the defaults, 1200 and 7000 pass and 7001 does not.
				if( offset < nearOffsetLimit ) valid = false;
				if( offset > farOffsetLimit ) valid = false;
				if( !valid ) continue;

				// calculate trace weight
				if( !trace.traceOkay() ) continue;
				if( !trace.hasData() ) continue;

				// get trace values
				if( trcValues.length != trace.data().length() ) trcValues = new float[trace.data().length()];
				// The buffer is reallocated only when the trace length changes, so traces of equal
				// length reuse it.
				trace.data().copyToArray(trcValues);

				// get NMO trace
				float startMsec = trace.data().getFirstSampleCoord_WithShifts();
				float spacing = trace.data().getSampleInterval();
				// Resamples onto the axis set by allocate, so nmoValues has the same length as
				// every bin's sample array, which the stacking loop below relies on.
				nmoCorrector.apply((float)maxTime, trcValues, startMsec, spacing, (float)offset, (float)weightExponent);
				float[] nmoValues = nmoCorrector.output();
				float weight = meanAbsolute(nmoValues);
				// Catches traces whose mean-absolute weight comes out NaN, such as an empty NMO
				// output.
				if( Float.isNaN(weight) ) continue;

				// get parameters
				double x = trace.header().getDouble(fieldX);
				double y = trace.header().getDouble(fieldY);

				// find affected bins
				primaryGrid.setWorldLocation(x, y);
				// setWorldLocation converts the trace's x/y into the bin indices that are read
				// back from these public fields.
				int il = primaryGrid.Inline;
				int xl = primaryGrid.Crossline;
				for(int i=il-halfWidth; i<=il+halfWidth; i++)
				{
					for(int j=xl-halfWidth; j<=xl+halfWidth; j++)
					{
						// Bins outside the grid are skipped rather than clamped. A trace in an
						// edge bin with halfWidth 1 therefore reaches only 4 or 6 bins instead of
						// 9.
						if( i < inlineMin ) continue;
						if( i > inlineMax ) continue;
						if( j < crosslineMin ) continue;
						if( j > crosslineMax ) continue;

						// add trace to velocity grid
						amplitudeSums[i-inlineMin][j-crosslineMin] += weight;
						float[] values = samples[i-inlineMin][j-crosslineMin];
						for(int v=0; v<values.length; v++)
						{
							values[v] += nmoValues[v];
						}
					}
				}
			}
		}
		catch(Exception error)
		{
			ExceptionMonitor.add(error);
		}
	}

	//-------------------------------------------------------------------------------------------------------------------------------
	public void createOutputDirectory()
	{
		try
		{
			String subPath = Tools_FileSystem.confirmSubDirectoryExists(AppContext.current().projectPath(), stringTable[23]);
			outputDirectory = Tools_FileSystem.confirmSubDirectoryExists(subPath, outputSubDirectory);
		}
		catch(Exception error)
		{
			ExceptionMonitor.add(error);
		}
	}

	//-------------------------------------------------------------------------------------------------------------------------------
	protected void writeOutputFiles()
	{
		try
		{
			// create the bytes buffers to write out (as bytes)
			int velocityByteCount = floatsPerRecord * 4 * crosslineCount * inlineCount;  // 4 bytes = 1 float
			// Each sample is stored as a 2-byte short. For example, 250 samples on a 10x20 grid
			// give 2*250*200 = 100000 bytes, and the velocity file takes 5*4*200 = 4000 bytes.
			int sampleByteCount = 2 * sampleCount * crosslineCount * inlineCount; // scale to short int values
			ByteBuffer buffer1 = ByteBuffer_Shared.buffer(0, sampleByteCount);
			ByteBuffer buffer2 = ByteBuffer_Shared.buffer(1, velocityByteCount);
			// Both buffers are filled with relative puts, so their positions must start at zero
			// for the bytes to line up with array() in the file writes.
			buffer1.rewind(); // just make sure the buffers are at the beginning
			buffer2.rewind();

			// write out vela records and scaled sample values to the buffers
			for(int il=0; il<inlineCount; il++)
			{
				for(int xl=0; xl<crosslineCount; xl++)
				{
					// find scale factor so absolute max value == ~30000
					float max = 1.0e-30f;
					// Starting max at 1.0e-30 keeps the division finite for an all-zero bin. Its
					// samples still become 0 after scaling.
					float[] values = samples[il][xl];
					for(int k=0; k<sampleCount; k++)
					{
						max = Math.max(max, Math.abs(values[k]));
					}
					// Maps the largest absolute sample to 30000, below the short limit of 32767.
					// For example, max 600 gives scalar 50, so 12.3 becomes (short)615.
					float scalar = 30000.0f / max;

					// write out scaled values
					for(int k=0; k<sampleCount; k++)
					{
						// The cast truncates toward zero. To recover the stacked amplitude, divide
						// by the scale factor stored in the bin's record.
						short value = (short)(scalar * values[k]);
						buffer1.putShort(value);
					}

					// write out scalar
					scaleFactors[il][xl] = scalar;

					// write out vela to vel file
					buffer2.putFloat(amplitudeSums[il][xl]);  // sum of trcWeights
					buffer2.putFloat(scaleFactors[il][xl]);  // record scaler
					// Starts at 2 because the first two floats of the record are already written.
					for(int k=2; k<floatsPerRecord; k++)
					{
						buffer2.putFloat(-9999.0f);  // fill the rest of the record
					}
				}
			}

			// write the buffers to file, again as bytes
			String filename1 = outputDirectory + "" + stringTable[5];
			// Both files are written into outputDirectory, so createOutputDirectory must have run
			// first.
			String filename2 = outputDirectory + "" + stringTable[7];
			RandomAccessFile file1 = new RandomAccessFile(filename1, stringTable[6]);
			file1.write(buffer1.array(), 0, sampleByteCount);
			file1.close();

			RandomAccessFile file2 = new RandomAccessFile(filename2, stringTable[6]);
			file2.write(buffer2.array(), 0, velocityByteCount);
			file2.close();
		}
		catch(Exception error)
		{
			ExceptionMonitor.add(error);
		}
	}

	//-------------------------------------------------------------------------------------------------------------------------------
	@Override
	public boolean execute(IProgressMonitor monitor)
	{
		try
		{
			// Both grid fields take their value from the same binGeometry() call. primaryGrid
			// drives the binning, and both grids are saved at the end.
			AppContext c = AppContext.current();
			primaryGrid = c.binGeometry();
			secondaryGrid = c.binGeometry();

			// allocate space for velocity samples and sum arrays
			sampleCount = (int)(0.5 + (maxSample - minSample) / sampleSpacing);
			// Must come before any processEnsemble call, because apply writes into the space set
			// up here.
			nmoCorrector.allocate(sampleCount, minSample, sampleSpacing);
			inlineMin = primaryGrid.inlineMin();
			inlineMax = primaryGrid.inlineMax();
			// Counts are inclusive. An inline range of 100..109 gives 10 inlines.
			inlineCount = inlineMax - inlineMin + 1;
			crosslineMin = primaryGrid.crosslineMin();
			crosslineMax = primaryGrid.crosslineMax();
			crosslineCount = crosslineMax - crosslineMin + 1;
			samples = new float[inlineCount][crosslineCount][sampleCount];
			amplitudeSums = new float[inlineCount][crosslineCount];
			scaleFactors = new float[inlineCount][crosslineCount];
			for(int i=inlineMin; i<=inlineMax; i++)
			{
				for(int j=crosslineMin; j<=crosslineMax; j++)
				{
					amplitudeSums[i-inlineMin][j-crosslineMin] = 0.0f;
					float[] values = samples[i-inlineMin][j-crosslineMin];
					for(int k=0; k<sampleCount; k++)
					{
						values[k] = 0.0f;
					}
				}
			}

			// initialize
			loadShiftTables();
			// One Ensemble is cleared and refilled for each block instead of being created anew.
			Ensemble ensemble = new Ensemble();
			long startRow = 0;
			// The block size. startRow advances by this amount even when fewer rows remain, so the
			// loop ends once startRow reaches the row count.
			int rowCount = 1000;
			boolean done = false;
			ITraceTable traceTable = c.dataset().traceTable();
			traceTable.rowCount();

			// process traces in blocks
			while( !done )
			{
				// The row count is read again on every pass. A stop request is checked before each
				// block, so a block already started is always finished.
				if( startRow >= traceTable.rowCount() ) done = true;
				if( stopped ) done = true;
				if( done ) break;

				// 100.0 forces double arithmetic, so rows 2000 of 8000 report 25 percent rather
				// than 0 from integer division.
				monitor.setPercentDone(100.0 * startRow / traceTable.rowCount());
				ensemble.clearTraces(false);
				System.gc();
				System.gc();
				c.readTraces(ensemble, startRow, rowCount, true);
				processEnsemble(ensemble);
				startRow += rowCount;
			}

			// terminate early?
			if( stopped ) return false;

			// normalize the sums, and write out the files
			createOutputDirectory();
			// Also fills scaleFactors, which only the velocity file uses.
			writeOutputFiles();

			// save the grids
			String filename = outputDirectory + "" + stringTable[20];
			primaryGrid.save(filename);
			filename = outputDirectory + "" + stringTable[11];
			secondaryGrid.save(filename);

			// save the parameter tree
			parameterFilePath = outputDirectory + "" + stringTable[18];
			parameterTree.double_put(stringTable[10], maxTime);
			parameterTree.double_put(stringTable[16], farOffsetLimit);
			parameterTree.double_put(stringTable[9], nearOffsetLimit);
			parameterTree.double_put(stringTable[13], weightExponent);
			parameterTree.double_put(stringTable[12], minSample);
			parameterTree.double_put(stringTable[22], maxSample);
			parameterTree.double_put(stringTable[15], sampleSpacing);
			parameterTree.int_put(stringTable[19], halfWidth);
			parameterTree.int_put(stringTable[21], sampleCount);
			parameterTree.int_put(stringTable[17], inlineCount);
			parameterTree.int_put(stringTable[8], crosslineCount);
			parameterTree.int_put(stringTable[14], floatsPerRecord);
			// Records the settings and derived sizes (sample count and grid counts) that are
			// needed to read the two binary files back.
			parameterTree.save(parameterFilePath);
			return true;
		}
		catch(Exception error)
		{
			ExceptionMonitor.add(error);
		}
		return false;
	}

	// obfuscated string table, each character xor-ed with a five step mask
	private static final String[] stringTable;
	static
	{
		String[] encoded = new String[]
		{
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
			""
		};
		String[] decoded = new String[encoded.length];
		for(int s=0; s<encoded.length; s++)
		{
			char[] chars = encoded[s].toCharArray();
			for(int k=0; k<chars.length; k++)
			{
				int mask;
				// The mask depends only on the character's position modulo 5, so it repeats every
				// five characters.
				switch(k % 5)
				{
					case 0:
						mask = 49;
						break;
					case 1:
						mask = 91;
						break;
					case 2:
						mask = 110;
						break;
					case 3:
						mask = 123;
						break;
					default:
						mask = 76;
						break;
				}
				// XOR undoes itself, so applying the same mask again restores the stored
				// character.
				chars[k] = (char)(chars[k] ^ mask);
			}
			// Interned, so equal decoded strings share one instance.
			decoded[s] = new String(chars).intern();
		}
		stringTable = decoded;
	}
}
