/*
 * Builds a gridded stack of filtered trace data and writes it to disk. execute sizes per-cell
 * arrays from the bin geometry, loads two static-correction tables, then reads the trace table in
 * batches of 1000 rows. Each batch goes through sequenceWorker, the static shifts and
 * stackEnsemble, which filters every trace in the offset window and adds it into each grid cell
 * within searchRadius. Unless cancelled, it then resolves the output folder, writes scaled 16-bit
 * samples and per-cell float headers, and saves both geometries and a parameter tree. The grid
 * arrays and tables are shared fields, so this call order is needed.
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

public class GridStackWorker extends WorkerActionBase
{
	// Strings are kept XOR-masked with a repeating five-value key and unmasked once at class load
	private static final String[] STRINGS;
	
	static
	{
		String[] encoded =
		{
			"", "", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", ""
		};
		STRINGS = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++)
		{
			char[] chars = encoded[index].toCharArray();
			for (int i = 0; i < chars.length; i++)
			{
				int mask;
				// The key value is picked by character position mod 5, so position 7 uses the
				// third value; each result is interned and read by index throughout the class.
				switch (i % 5)
				{
					case 0:
						mask = 121;
						break;
					case 1:
						mask = 68;
						break;
					case 2:
						mask = 38;
						break;
					case 3:
						mask = 5;
						break;
					default:
						mask = 47;
						break;
				}
				chars[i] = (char)(chars[i] ^ mask);
			}
			STRINGS[index] = new String(chars).intern();
		}
	}
	
	/**
	 * Sets the inherited run state, name and a sizeLimit of 1024; as in every method here, an
	 * exception is recorded rather than thrown.
	 */
	public GridStackWorker()
	{
		try
		{
			started = true;
			name = STRINGS[8];
			running = false;
			sizeLimit = 1024;
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
	
	/**
	 * stackEnsemble calls this on every non-empty batch, so it must be set before execute runs.
	 */
	public EnsembleWorker_Sequence sequenceWorker;
	
	/**
	 * Half-width in cells of the square each trace is added into: 1 gives a 3 by 3 block of 9
	 * cells.
	 */
	public int searchRadius = 1;
	/**
	 * rangeStart, rangeEnd and stepSize set the output sample axis; execute derives sampleCount
	 * from them.
	 */
	public float stepSize = 4f;
	public float rangeStart = 0f;
	public float rangeEnd = 1000f;
	public int sampleCount;
	
	/**
	 * Passed to the stacker for each trace; offsetMin and offsetMax bound, inclusively, which
	 * trace offsets are stacked.
	 */
	public double velocityMax = 12000;
	public double angleLimit = 33;
	public double offsetMin = 1200;
	public double offsetMax = 7000;
	/**
	 * Floats per cell in the header file: weight, scale, then -9999 for each remaining slot.
	 */
	public int headerCount = 5;
	
	public SignalFilter stacker = new SignalFilter();
	
	/**
	 * Filled by loadTables; each IdMap turns a header id into a table row, and each ColumnIndex
	 * picks the correction column.
	 */
	public Table_Abstract primaryTable = null;
	public HashMap_Integer primaryIdMap = null;
	public int primaryColumnIndex = 0;
	public Table_Abstract secondaryTable = null;
	public HashMap_Integer secondaryIdMap = null;
	public int secondaryColumnIndex = 0;
	
	/**
	 * Does nothing unless useTable is set. Runs two formatted queries on the gridName database,
	 * both built from columnName and capped at the maximum query row count, then indexes each
	 * result by id so applyStaticShift can look rows up directly.
	 */
	protected void loadTables()
	{
		try
		{
			if (!useTable) return;
			
			DataSource2 source = AppContext.current().database(gridName);
			
			String sql = String.format
			(
				STRINGS[25],
				columnName
			);
			primaryTable = source.query(STRINGS[26], sql, Pecos.MaxQueryRowCount);
			primaryIdMap = primaryTable.createMapID();
			primaryColumnIndex = primaryTable.column_indexOfColumn(columnName);
			
			sql = String.format
			(
				STRINGS[24],
				columnName
			);
			secondaryTable = source.query(STRINGS[27], sql, Pecos.MaxQueryRowCount);
			secondaryIdMap = secondaryTable.createMapID();
			secondaryColumnIndex = secondaryTable.column_indexOfColumn(columnName);
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
	
	/**
	 * Each trace's shift is the sum of two looked-up values, e.g. 0.012 plus -0.004 adds 0.008 to
	 * the first sample coordinate. Needs loadTables to have run with useTable set.
	 */
	protected void applyStaticShift(Ensemble ensemble)
	{
		try
		{
			if (!useTable) return;
			
			int primaryIndex = ensemble.dictionary().getEntryIndex(STRINGS[4], STRINGS[6]);
			int secondaryIndex = ensemble.dictionary().getEntryIndex(STRINGS[4], STRINGS[7]);
			
			for (int i = 0; i < ensemble.traceCount(); i++)
			{
				float staticCorrection = 0;
				
				EnsembleTrace trace = ensemble.trace(i);
				
				int id = trace.header().getInt(primaryIndex);
				int row = primaryIdMap.get(id);
				staticCorrection += primaryTable.getFloat(row, primaryColumnIndex);
				
				id = trace.header().getInt(secondaryIndex);
				row = secondaryIdMap.get(id);
				staticCorrection += secondaryTable.getFloat(row, secondaryColumnIndex);
				
				trace.data().addShiftToFirstSampleCoord(staticCorrection);
			}
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
	
	/**
	 * Averages absolute values; for an empty array 0f/0 gives NaN rather than throwing, which
	 * stackEnsemble treats as a trace to skip.
	 */
	public float meanAbsolute(float[] values)
	{
		try
		{
			float meanAbsolute = 0f;
			for (int i = 0; i < values.length; i++)
			{
				meanAbsolute += Math.abs(values[i]);
			}
			return meanAbsolute / values.length;
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
			return 0f;
		}
	}
	
	protected void stackEnsemble(Ensemble ensemble)
	{
		try
		{
			// Batches with no usable traces return before sequenceWorker runs.
			if (ensemble.traceCount_Okay() < 1)
				return;

			// The worker's result replaces the batch, so shifts and stacking act on the processed
			// traces.
			ensemble = sequenceWorker.work(ensemble);
			applyStaticShift(ensemble);
			
			int xIndex = ensemble.dictionary().getEntryIndex(STRINGS[4], STRINGS[1]);
			int yIndex = ensemble.dictionary().getEntryIndex(STRINGS[4], STRINGS[3]);
			int offsetIndex = ensemble.dictionary().getEntryIndex(STRINGS[4], STRINGS[2]);
			ensemble.dictionary().getEntryIndex(STRINGS[4], STRINGS[0]);
			
			// Scratch copy reused across traces and reallocated only when a trace's length
			// differs.
			float[] trace = new float[10];
			for (int i = 0; i < ensemble.traceCount(); i++)
			{
				EnsembleTrace t = ensemble.trace(i);
				double offset = t.header().getDouble(offsetIndex);
				
				boolean useTrace = true;
				// Both bounds are inclusive: with the defaults an offset of 1200 or 7000 is
				// stacked, 7001 is not.
				useTrace &= offset >= offsetMin && offset <= offsetMax;
				useTrace &= t.traceOkay() && t.hasData();
				if (!useTrace) continue;
				
				if (trace.length != t.data().length())
					trace = new float[t.data().length()];
				t.data().copyToArray(trace);
				
				// The start includes the static shift added earlier, so the filter sees corrected
				// timing.
				float startCoord = t.data().getFirstSampleCoord_WithShifts();
				float sampleRate = t.data().getSampleInterval();
				stacker.apply((float)velocityMax, trace, startCoord, sampleRate, (float)offset, (float)angleLimit);
				
				float[] processed = stacker.output();
				float processedMA = meanAbsolute(processed);
				// Output whose mean is NaN, from empty output or any NaN sample, adds nothing to
				// the grid.
				if (Float.isNaN(processedMA)) continue;
				
				double x = t.header().getDouble(xIndex);
				double y = t.header().getDouble(yIndex);
				
				// Turns world x,y into the inline and crossline read from the geometry fields
				// right after.
				gridGeometry.setWorldLocation(x, y);
				int inline = gridGeometry.Inline;
				int xline = gridGeometry.Crossline;
				
				// Spread the trace into every grid cell within the search radius
				for (int inline2 = inline - searchRadius; inline2 <= inline + searchRadius; inline2++)
				for (int xline2 = xline - searchRadius; xline2 <= xline + searchRadius; xline2++)
				{
					// Neighbours past the grid edge are dropped, so with radius 1 a trace at a
					// corner cell reaches 4 of 9 cells.
					if (inline2 < inlineMin || inline2 > inlineMax || xline2 < crosslineMin || xline2 > crosslineMax)
						continue;
					
					// The weight sums mean absolute amplitude, not a trace count; writeOutputFiles
					// puts it in the header file.
					weightGrid[inline2 - inlineMin][xline2 - crosslineMin] += processedMA;
					
					float[] stackTrace = stackData[inline2 - inlineMin][xline2 - crosslineMin];
					for (int i2 = 0; i2 < stackTrace.length; i2++)
					{
						stackTrace[i2] += processed[i2];
					}
				}
			}
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
	
	public String subDirectory;
	/**
	 * Creates, if needed, a fixed folder under the project path and then subDirectory inside it,
	 * leaving the final path in outputDirectory for the writers.
	 */
	public void resolveOutputDirectory()
	{
		try
		{
			outputDirectory = AppController.instance().projectPath();
			outputDirectory = Tools_FileSystem.confirmSubDirectoryExists(outputDirectory, STRINGS[5]);
			outputDirectory = Tools_FileSystem.confirmSubDirectoryExists(outputDirectory, subDirectory);
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
	
	protected void writeOutputFiles()
	{
		try
		{
			// Byte sizes: 2 per 16-bit sample and 4 per header float, e.g. 100 by 200 cells with
			// 250 samples gives 10,000,000 sample bytes.
			int sampleSize = 2 * crosslineCount * inlineCount * sampleCount;
			int headerSize = 4 * crosslineCount * inlineCount * headerCount;
			ByteBuffer sampleBuffer = ByteBuffer_Shared.buffer(0, sampleSize);
			ByteBuffer headerBuffer = ByteBuffer_Shared.buffer(1, headerSize);
			// Rewinding makes the puts below fill from position 0 in cell order, inline outer and
			// crossline inner.
			sampleBuffer.rewind();
			headerBuffer.rewind();
			
			for (int inline = 0; inline < inlineCount; inline++)
			for (int xline = 0; xline < crosslineCount; xline++)
			{
				float[] trace = stackData[inline][xline];
				
				// The floor keeps an all-zero cell from dividing by zero; its samples stay 0.
				float maxAmplitude = 1e-30f;
				for (int i = 0; i < sampleCount; i++)
				{
					maxAmplitude = Math.max(maxAmplitude, Math.abs(trace[i]));
				}
				// Scales each cell's peak to 30000 so it fits a short: a peak of 0.5 gives a
				// scalar of 60000 and that sample becomes 30000.
				float scalar = 30000.0f / maxAmplitude;
				
				for (int i = 0; i < sampleCount; i++)
				{
					short sample = (short)(scalar * trace[i]);
					sampleBuffer.putShort(sample);
				}
				
				// Dividing a written sample by this stored scalar recovers the stacked amplitude.
				scaleGrid[inline][xline] = scalar;
				
				headerBuffer.putFloat(weightGrid[inline][xline]);
				headerBuffer.putFloat(scaleGrid[inline][xline]);
				for (int i = 2; i < headerCount; i++)
				{
					headerBuffer.putFloat(-9999f);
				}
			}
			
			String sampleLoc = outputDirectory + STRINGS[28];
			String headerLoc = outputDirectory + STRINGS[30];
			
			RandomAccessFile raf = new RandomAccessFile(sampleLoc, STRINGS[29]);
			// Writes only the bytes just filled, taken from the buffer's backing array.
			raf.write(sampleBuffer.array(), 0, sampleSize);
			raf.close();
			
			raf = new RandomAccessFile(headerLoc, STRINGS[29]);
			raf.write(headerBuffer.array(), 0, headerSize);
			raf.close();
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
	
	// Input grid parameters
	public BinGeometry gridGeometry;
	public int inlineMin;
	public int inlineMax;
	public int inlineCount;
	public int crosslineMin;
	public int crosslineMax;
	public int crosslineCount;
	
	public float[][][] stackData;
	public float[][] weightGrid;
	public float[][] scaleGrid;
	
	// Output file parameters
	public BinGeometry outputGeometry;
	public String outputDirectory;
	public String parameterPath;
	
	public boolean useTable;
	public String gridName;
	public String columnName;
	
	public ParameterTree parameters2 = new ParameterTree();
	
	@Override
	public boolean execute(IProgressMonitor pm)
	{
		try
		{
			AppContext app = AppContext.getInstance();
			gridGeometry = app.binGeometry();
			outputGeometry = app.binGeometry();
			
			// Rounds to nearest: the defaults give (1000 - 0) / 4 = 250 samples.
			sampleCount = (int)(0.5 + (rangeEnd - rangeStart) / stepSize);
			stacker.allocate(sampleCount, rangeStart, stepSize);

			inlineMin = gridGeometry.inlineMin();
			inlineMax = gridGeometry.inlineMax();
			inlineCount = inlineMax - inlineMin + 1;
			crosslineMin = gridGeometry.crosslineMin();
			crosslineMax = gridGeometry.crosslineMax();
			crosslineCount = crosslineMax - crosslineMin + 1;
			
			// One sampleCount-long stack trace per cell, indexed from the grid minimums, so
			// inlineMin maps to row 0.
			stackData = new float[inlineCount][crosslineCount][sampleCount];
			weightGrid = new float[inlineCount][crosslineCount];
			scaleGrid = new float[inlineCount][crosslineCount];
			
			for (int inline = inlineMin; inline <= inlineMax; inline++)
			for (int xline = crosslineMin; xline <= crosslineMax; xline++)
			{
				weightGrid[inline - inlineMin][xline - crosslineMin] = 0f;
				float[] trace = stackData[inline - inlineMin][xline - crosslineMin];
				for (int i = 0; i < sampleCount; i++)
					trace[i] = 0f;
			}
			
			// Tables must load before any batch, since applyStaticShift reads them.
			loadTables();
			
			Ensemble ensemble = new Ensemble();
			
			int incrementSize = 1000;
			ITraceTable traceTable = app.traceData().traceTable();
			traceTable.rowCount();
			boolean canceled = this.cancelled;
			// Cancellation is checked after each batch; progress is rows started over total, e.g.
			// low 3000 of 12000 rows reports 25%.
			for (long low = 0; (!canceled) && (low < traceTable.rowCount()); low += incrementSize)
			{
				double percentDone = (100.0 * low) / traceTable.rowCount();
				pm.setPercentDone(percentDone);
				// Clearing first means each stackEnsemble call sees only the rows just read.
				ensemble.clearTraces(false);
				System.gc();
				System.gc();
				app.readTraces(ensemble, low, incrementSize, true);
				stackEnsemble(ensemble);
				canceled = this.cancelled;
			}
			
			// A cancelled run writes nothing and returns false.
			canceled = this.cancelled;
			if (canceled) return false;
			
			// writeOutputFiles builds its paths from outputDirectory, so it must be resolved
			// first.
			resolveOutputDirectory();
			writeOutputFiles();
			
			String gridLocation = outputDirectory + STRINGS[17];
			gridGeometry.save(gridLocation);
			
			String geometryLocation = outputDirectory + STRINGS[11];
			outputGeometry.save(geometryLocation);
			
			// Saves the run settings together with the sample, cell and header counts that size
			// the two binary files.
			parameterPath = outputDirectory + STRINGS[9];
			parameters2.double_put(STRINGS[22], velocityMax);
			parameters2.double_put(STRINGS[14], offsetMax);
			parameters2.double_put(STRINGS[13], offsetMin);
			parameters2.double_put(STRINGS[23], angleLimit);
			parameters2.double_put(STRINGS[21], rangeStart);
			parameters2.double_put(STRINGS[12], rangeEnd);
			parameters2.double_put(STRINGS[10], stepSize);
			parameters2.int_put(STRINGS[15], searchRadius);
			parameters2.int_put(STRINGS[20], sampleCount);
			parameters2.int_put(STRINGS[18], inlineCount);
			parameters2.int_put(STRINGS[19], crosslineCount);
			parameters2.int_put(STRINGS[16], headerCount);
			parameters2.save(parameterPath);
			
			return true;
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
			return false;
		}
	}
}
