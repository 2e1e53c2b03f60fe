/*
 * Builds shot and receiver line geometry from the shared AppContext and exports source traces into
 * a disk-backed TraceTable. exportTraces sets seriesCount and then calls buildGeometry, which
 * creates the two SurveyLine objects and the range-finder grid. shiftLines and prepareTraces read
 * those SurveyLine objects, so they need buildGeometry to have run first. During export, each
 * source row is matched to shot and receiver rows and its midpoint, offset and azimuth are
 * computed. Rows are buffered in memory and flushed in chunks, then the table is reopened and
 * every column index field is resolved again by name.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Data.TraceTable.TraceTable;
import com.SoldeBex.Math.Grid3D_Conversion;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Pecos;
import com.SoldeBex.Tools.Tools_FileSystem;

public class ValueEditor
{
	/**
	 * Both lines are created by buildGeometry and are null until it runs.
	 */
	public SurveyLine shots, receivers;
	public SeismicGrid rangeFinder;
	/**
	 * Per-bin minimum and maximum offsets, indexed by the bin number from BinLocator, so only
	 * indexes 1 to 19 are ever updated; exportTraces resets them at the start of each export.
	 */
	public double[] minDistance = new double[20];
	public double[] maxDistance = new double[20];
	public TraceTable traceTable;
	public String outputDir;
	public int seriesCount;
	public int ordinalColumn;
	public int binColumn;
	public int sequenceColumn;
	public int xColumn;
	public int yColumn;
	public int rangeColumn;
	public int angleColumn;
	public int shotRowColumn;
	public int receiverRowColumn;
	public int traceIdColumn;
	public int valueColumn;
	/**
	 * Indexed from 1 to seriesCount, so seriesCount must be at most 9. Unused slots hold -9999.
	 */
	public int[] seriesColumns = new int[10];

	public ItemContext progress;
	
	/**
	 * Exceptions are logged to ExceptionMonitor and then rethrown, so a failed build stops
	 * exportTraces, which calls this method.
	 */
	protected void buildGeometry() throws Exception
	{
		try
		{
			AppContext appContext = AppContext.getInstance();
			
			// seriesCount must be set before this call, because it is passed into both SurveyLine
			// constructors.
			shots = new SurveyLine(appContext.shotTable(), appContext.shotSettings(), seriesCount);
			receivers = new SurveyLine(appContext.receiverTable(), appContext.receiverSettings(), seriesCount);
			if (appContext.isWideSpacing())
			{
				receivers.traceSpacing = 10000.0;
				shots.traceSpacing = 10000.0;
			}
			else
			{
				receivers.traceSpacing = 1600.0;
				shots.traceSpacing = 1600.0;
			}
			
			AppContext.getInstance();
			// Works on a clone, so setting the bin size and preparing the range finder leave the
			// context's own grid conversion unchanged.
			Grid3D_Conversion rangeGrid = appContext.gridConversion().clone();
			double binSize = AppContext.configValues().binSize();
			rangeGrid.setBinSize(binSize, binSize);
			rangeGrid.prepareRangeFinder();
			CodeValidator.configure(rangeGrid);
			rangeFinder = new SeismicGrid(rangeGrid);
		}
		catch (Exception exception)	{ ExceptionMonitor.add(exception); throw exception;	}
	}
	
	/**
	 * For each series the half difference of line offsets is printed. Only when includeLiveLines
	 * is true are shots moved by minus that amount and receivers by plus it. Example: shot offset
	 * 10 and receiver offset 4 give 3, so shots move by -3 and receivers by +3. Errors are logged
	 * and not rethrown.
	 */
	public void shiftLines(boolean includeLiveLines)
	{
		try
		{
			for (int i = 1; i <= seriesCount; i++)
			{
				double shiftAmount = (shots.lineOffset(i) - receivers.lineOffset(i)) / 2.0;
				System.out.println(strings[17] + shiftAmount);
				if (includeLiveLines)
				{
					shots.shiftLine(i, -shiftAmount);
					receivers.shiftLine(i, shiftAmount);
				}
			}
		}
		catch (Exception exception)	{ ExceptionMonitor.add(exception); }
	}
	
	public void prepareTraces(boolean includeLiveLines) throws Exception
	{
		try
		{
			AppContext appContext = AppContext.getInstance();
			ConfigValues configValues = AppContext.configValues();
			
			// Shots are prepared only when includeLiveLines is false; receivers are always
			// prepared.
			boolean mustExport = includeLiveLines;
			if (!mustExport)
			{ shots.prepare(includeLiveLines); }
			receivers.prepare(includeLiveLines);

			mustExport = configValues.staticsSelected();
			if (mustExport)
			{ shots.useStatics = receivers.useStatics = true;	}
			
			mustExport = configValues.valueSetSelected();
			if (mustExport)
			{ shots.useValueSet = receivers.useValueSet = true;	}
		
			// Validation runs once per series, with series numbers 1 to seriesCount passed to
			// Pecos.getConvWave_DT, and only when live lines are included.
			if (includeLiveLines)
			{
				CodeValidator rtsValidator = new CodeValidator();
				for (int i = 1; i <= seriesCount; i++)
				{ rtsValidator.validate(receivers.stations, shots.stations, Pecos.getConvWave_DT(i)); }
			}
			
			shots.apply(configValues.modified, includeLiveLines);
			receivers.apply(configValues.modified, includeLiveLines);
			appContext.refresh();
		}
		catch (Exception exception) { ExceptionMonitor.add(exception); throw exception; }
	}
	
	/**
	 * Smooths range values over a grid whose cell size is one tenth of resolution, then writes the
	 * smoothed grid values back into shotRanges and recRanges in place. Either coordinate set may
	 * be null and is then skipped. Each Y and range array must be at least as long as its X array.
	 */
	public void buildRangeData(double resolution, double[] shotXs, double[] shotYs, double[] shotRanges, double[] recXs, double[] recYs, double[] recRanges) throws Exception
	{
		try
		{
			AppContext appContext = AppContext.getInstance();

			double autoResolution = 0.1 * resolution;
			SeismicGrid rangeFinderGrid = appContext.createGrid(autoResolution, autoResolution, autoResolution);
			rangeFinderGrid.clear();
			rangeFinderGrid.initialize();
			if ((shotXs != null) || (recXs != null))
			{
				if (shotXs != null)
				{
					for (int i = 0; i < shotXs.length; i++)
					{ rangeFinderGrid.addPoint(shotXs[i], shotYs[i], (float) shotRanges[i], 0.0F); }
				}
				if (recXs != null)
				{
					for (int i = 0; i < recXs.length; i++)
					{ rangeFinderGrid.addPoint(recXs[i], recYs[i], (float) recRanges[i], 0.0F); }
				}
				// Smoothing happens only when at least one point set was added. The sampling below
				// still runs on the cleared grid.
				rangeFinderGrid.smooth(10);
			}
			if (shotXs != null)
			{
				for (int i = 0; i < shotXs.length; i++)
				{ shotRanges[i] = rangeFinderGrid.valueAt(shotXs[i], shotYs[i]); }
			}
			if (recXs != null)
			{
				for (int i = 0; i < recXs.length; i++)
				{ recRanges[i] = rangeFinderGrid.valueAt(recXs[i], recYs[i]); }
			}
		}
		catch (Exception exception)	{ ExceptionMonitor.add(exception); throw exception;	}
	}
	
	
	
	/**
	 * Exceptions are logged and not rethrown, so a failure leaves traceTable and the column fields
	 * partly set up. Rows whose shot or receiver id is missing from the lines are counted as
	 * skipped and are never written, even when includeNullTraces is true.
	 */
	public void exportTraces(String outputDirectory, boolean includeNullTraces)
	{
		try
		{
			outputDir = outputDirectory;
			progress.setProgress(0.0);
			progress.setMessage(strings[14]);
			
			AppContext appContext = AppContext.getInstance();
			appContext.refresh();
			ConfigValues configValues = AppContext.configValues();
			configValues.staticsSelected();
			configValues.valueSetSelected();
			seriesCount = configValues.seriesSettings().count();
			buildGeometry();
			
			// The per-bin extremes start at sentinels, so the first trace in a bin sets its range.
			for (int i = 0; i < minDistance.length; i++)
			{
				minDistance[i] = Double.MAX_VALUE;
				maxDistance[i] = Double.MIN_VALUE;
			}
			for (int i = 0; i < seriesColumns.length; i++)
			{ seriesColumns[i] = -9999; }
			
			ITraceTable sourceTable = appContext.traceSource().traceTable();
			Table_Abstract memoryTable = new Table_Memory();
			
			ordinalColumn = memoryTable.column_append(strings[1], DataType.Int);
			binColumn = memoryTable.column_append(strings[5], DataType.Int);
			sequenceColumn = memoryTable.column_append(strings[10], DataType.Int);
			xColumn = memoryTable.column_append(strings[8], DataType.Int);
			yColumn = memoryTable.column_append(strings[11], DataType.Int);
			shotRowColumn = memoryTable.column_append(strings[15], DataType.Int);
			receiverRowColumn = memoryTable.column_append(strings[12], DataType.Int);
			traceIdColumn = memoryTable.column_append(strings[9], DataType.Int);
			
			valueColumn = memoryTable.column_append(strings[7], DataType.Float);
			
			for (int i = 1; i <= seriesCount; i++)
			{
				String binningGridName = strings[0] + Integer.toString(i);
				seriesColumns[i] = memoryTable.column_append(binningGridName, DataType.Float);
			}
			
			rangeColumn = memoryTable.column_append(strings[4], DataType.Float);
			angleColumn = memoryTable.column_append(strings[3], DataType.Float);
			
		
			String tracesDirectory = Tools_FileSystem.confirmSubDirectoryExists(outputDir, strings[2]);
			traceTable = new TraceTable(tracesDirectory, strings[2], memoryTable, 4);
			double averageXCoord = 0.0;
			double averageYCoord = 0.0;
			
			BinLocator binLocator = appContext.binningSettings().binLocator();
			
			int nullTracesSkipped = 0;
			// -9999 marks an absent optional column and is tested as negative further down.
			int sourceOrdinalColumn = sourceTable.column_exists(strings[1]) ? sourceTable.column_indexOfColumn(strings[1]) : -9999;
			int valueColumn2 = sourceTable.column_exists(strings[7]) ? sourceTable.column_indexOfColumn(strings[7]) : -9999;
			int shotIdColumn = sourceTable.column_indexOfColumn(strings[16]);
			int receiverIdColumn = sourceTable.column_indexOfColumn(strings[13]);
			for (int i = 0; i < sourceTable.rowCount(); i++)
			{
				int shotId = sourceTable.getInt(i, shotIdColumn);
				int receiverId = sourceTable.getInt(i, receiverIdColumn);
				boolean validSrc = shots.rowIndexById.containsKey(shotId);
				boolean matchingReceiverFound = (validSrc) && (receivers.rowIndexById.containsKey(receiverId));
				if (!matchingReceiverFound)
				{ nullTracesSkipped++; }
				if (matchingReceiverFound)
				{
					int shotRow = shots.rowIndexById.get(shotId);
					int receiverRow = receivers.rowIndexById.get(receiverId);
					
					boolean validShot = !shots.flagged[shotRow];
					boolean validReceiver = !receivers.flagged[receiverRow];
					boolean validSourceOrdinal = false;
					if (sourceOrdinalColumn >= 0)
					{ validSourceOrdinal = sourceTable.getInt(i, sourceOrdinalColumn) != 0; }
					// Counts 0 to 3: one each for an unflagged shot, an unflagged receiver and a
					// nonzero source ordinal.
					int sourceOrdinal = 0;
					if (validShot)
					{ sourceOrdinal++; }
					if (validReceiver)
					{ sourceOrdinal++; }
					if (validSourceOrdinal)
					{ sourceOrdinal++; }
					double receiverX = receivers.x[receiverRow];
					double receiverY = receivers.y[receiverRow];
					double srcX = shots.x[shotRow];
					double srcY = shots.y[shotRow];
					// Midpoint of source and receiver. Example: source (0,0) and receiver (6,8)
					// give (3,4), with dx 6, dy 8 and range 10.
					averageXCoord = 0.5 * (receiverX + srcX);
					averageYCoord = 0.5 * (receiverY + srcY);
					
					double dx = receiverX - srcX;
					double dy = receiverY - srcY;
					// The tiny constant keeps the square root argument positive. Angle stays 0 for
					// coincident points, because atan2 of near-zero components would be arbitrary.
					double traceRange = Math.sqrt(dx * dx + dy * dy + 1.0E-20);
					double traceAngle = 0.0;
					if (traceRange > 1.0E-5)
					{ traceAngle = Math.atan2(dy, dx);	}
					int binningGrid = binLocator.binIndex(averageXCoord, averageYCoord, traceRange);
					boolean inBinRange = true;
					// Bins outside 1 to 19 are marked out of range and do not update the extremes.
					if ((binningGrid < 1) || (binningGrid >= minDistance.length))
					{ inBinRange = false; }
					else
					{
						minDistance[binningGrid] = Math.min(minDistance[binningGrid], traceRange);
						maxDistance[binningGrid] = Math.max(maxDistance[binningGrid], traceRange);
					}
					boolean hasValidValue = true;
					// Without a value column every trace counts as valid; otherwise the value must
					// exceed -200.
					if (valueColumn2 >= 0)
					{
						float traceValue = sourceTable.getInt(i, valueColumn2);
						hasValidValue = traceValue > -200.0F;
					}
					if ((includeNullTraces) || ((inBinRange) && (hasValidValue)))
					{
						int row = memoryTable.row_increment();
						memoryTable.putInt(row, traceIdColumn, i);
						memoryTable.putInt(row, ordinalColumn, sourceOrdinal);
						memoryTable.putInt(row, binColumn, binningGrid);
						// -9999 is written first, so rows keep it when the source has no value
						// column.
						memoryTable.putFloat(row, valueColumn, -9999.0F);
						if (valueColumn2 >= 0)
						{ memoryTable.putFloat(row, valueColumn, sourceTable.getFloat(i, valueColumn2));	}
						memoryTable.putFloat(row, rangeColumn, (float) traceRange);
						memoryTable.putFloat(row, angleColumn, (float) traceAngle);
						memoryTable.putInt(row, shotRowColumn, shotRow);
						memoryTable.putInt(row, receiverRowColumn, receiverRow);
						memoryTable.putInt(row, xColumn, (int) averageXCoord);
						memoryTable.putInt(row, yColumn, (int) averageYCoord);
						// Write buffered rows out once more than 50000 have been collected
						if (memoryTable.row_count() > 50000)
						{
							traceTable.appendTable(memoryTable);
							memoryTable.row_clear(false);
							// Example: a flush at source row 60000 of 120000 reports 50.
							double progressFraction = 100.0 * i / sourceTable.rowCount();
							progress.setProgress(progressFraction);
						}
					}
				}
			}
			System.out.println(strings[6] + nullTracesSkipped);
			// Writes the final partial chunk before appending is closed.
			if (memoryTable.row_count() > 0)
			{
				traceTable.appendTable(memoryTable);
				memoryTable.row_clear(false);
			}
			traceTable.finishedAppending(null);
			traceTable = null;
			// Reopened from the directory, and each column index is looked up again by name so the
			// fields refer to the stored table's layout. valueColumn and traceIdColumn are not
			// looked up again.
			traceTable = new TraceTable(tracesDirectory, strings[2]);
			ordinalColumn = traceTable.column_indexOfColumn(strings[1]);
			binColumn = traceTable.column_indexOfColumn(strings[5]);
			sequenceColumn = traceTable.column_indexOfColumn(strings[10]);
			xColumn = traceTable.column_indexOfColumn(strings[8]);
			yColumn = traceTable.column_indexOfColumn(strings[11]);
			shotRowColumn = traceTable.column_indexOfColumn(strings[15]);
			receiverRowColumn = traceTable.column_indexOfColumn(strings[12]);
			for (int i = 1; i <= seriesCount; i++)
			{
				String binningGridName = strings[0] + Integer.toString(i);
				seriesColumns[i] = traceTable.column_indexOfColumn(binningGridName);
			}
			rangeColumn = traceTable.column_indexOfColumn(strings[4]);
			angleColumn = traceTable.column_indexOfColumn(strings[3]);
			progress.setProgress(0.0);
		}
		catch (Exception exception) { ExceptionMonitor.add(exception); }
	}

	/**
	 * Message and column names used by position throughout this class, so the order of entries
	 * matters.
	 */
	private static final String[] strings;
	static
	{
		String[] encoded = new String[] { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
		strings = new String[encoded.length];
		// Each character is XOR-ed with a key that cycles over five values
		for (int n = 0; n < encoded.length; n++)
		{
			// Each entry is decoded on its own and interned, and the decoded table has the same
			// length as the encoded one.
			char[] chars = encoded[n].toCharArray();
			for (int x = 0; x < chars.length; x++)
			{ chars[x] ^= (x % 5 == 0 ? 31 : x % 5 == 1 ? 66 : x % 5 == 2 ? 95 : x % 5 == 3 ? 69 : 17); }
			strings[n] = new String(chars).intern();
		}
	}
}
