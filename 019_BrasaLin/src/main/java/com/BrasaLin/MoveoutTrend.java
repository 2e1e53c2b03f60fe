/*
 * Builds a trend curve, per map grid cell, of a trace column's positive values against offset,
 * then stores the curves in the app's TimeSource. The run method reads settings, counts rows into
 * cells, and picks bands and active cells. It then makes five weighted passes in which outlying
 * values count less as the scales tighten. The cells map and the scales array are shared by all
 * steps, so prepareBands must finish before accumulateWeighted, which indexes the bands and scales
 * it allocates.
 */
package com.BrasaLin;

import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Map.HashMap_Integers;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Messenger;
import com.SoldeBex.Shared.Messenger.Message;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

public class MoveoutTrend extends WorkerTask
{
	/**
	 * Keyed by the integer grid indices that cellAt computes, so each grid square has at most one
	 * GridCell.
	 */
	protected HashMap_Integers<GridCell> cells = new HashMap_Integers<GridCell>();
	
	protected String columnName = "";
	
	protected double cellSize = 5000;
	
	protected double bandSize = 1000;
	
	/**
	 * One scale per offset band, sized by prepareBands and refilled by run before every weighted
	 * pass.
	 */
	protected double scales[];

	private static final String[] STRINGS = new String[8];
	
	static
	{
		String[] encoded = { "", "", "", "", "", "", "", "" };
		
		for (int n = 0; n < encoded.length; n++)
			STRINGS[n] = decode(encoded[n]);
	}
	
	// Undoes the XOR mask on a string literal
	
	private static String decode(String s)
	{
		char[] cs = s.toCharArray();
		
		for (int i = 0; i < cs.length; i++)
		{
			int key;
			
			switch (i % 5)
			{
				case 0:
					key = 39;
					break;
				case 1:
					key = 68;
					break;
				case 2:
					key = 88;
					break;
				case 3:
					key = 112;
					break;
				default:
					key = 48;
					break;
			}
			
			cs[i] = (char)(cs[i] ^ key);
		}
		
		return new String(cs).intern();
	}

	
	// Constructor
	
	public MoveoutTrend()
	{
		// The task starts paused and enabled, with priority 512.
		name = STRINGS[4];

		paused = true;
		enabled = true;
		priority = 512;
	}
	
	
	// Internals
	
	protected GridCell cellAt(double distance, double bearing)
	{
		// Keys come from rounding each coordinate divided by cellSize: with cellSize 1000, 2499
		// gives 2 and 2500 gives 3. The cell's stored x and y are that index times cellSize. Any
		// exception yields null.
		try
		{
			// Find the map grid cell to use
	
			int x = (int)Math.round(distance / cellSize);
			int y = (int)Math.round(bearing / cellSize);
			
			if (!cells.containsKey(x, y))
			{
				GridCell cell = new GridCell(this);
				
				cell.x = x * cellSize;
				cell.y = y * cellSize;
	
				cells.put(cell, x, y);
				
				return cell;
			}
			
			return cells.get(x, y);
		}
		
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex); return null;
		}
	}
	
	/**
	 * First pass: for each row with a positive value, it counts the row into its grid cell and
	 * raises that cell's largest offset and value.
	 */
	protected boolean accumulate(IProgressMonitor monitor)
	{
		try
		{
			monitor.setMessage_Level1(STRINGS[7]);
			
			ITraceTable traces = AppContext.instance().project().traceTable();
			ITraceTable t = MatchColumns.table;
			
			int colZ = traces.column_indexOfColumn(columnName);
	
			// Row r is read from both the trace table and MatchColumns.table, so the two must be
			// row-aligned.
			for (long r = 0; r < traces.rowCount(); r++)
			{
				float valZ = traces.getFloat(r, colZ);
				
				if (valZ > 0)
				{
					double trX = t.getInt(r, MatchColumns.xColumn);
					double trY = t.getInt(r, MatchColumns.yColumn);
					double trR = t.getFloat(r, MatchColumns.offsetColumn);
	
					GridCell cell = cellAt(trX, trY);
					
					cell.count++;
					
					cell.maxOffset = Math.max(cell.maxOffset, trR);
					cell.maxValue = Math.max(cell.maxValue, valZ);
				}
	
				// Progress is reported once every 100000 rows.
				if (r % 100000 == 0)
					monitor.setPercentDone(100.0 * r / traces.rowCount());
			}
			
			return true;
		}
		
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
			
			this.failureReason = ex.getMessage();
			this.failed = true;
			
			return false;
		}
	}
	
	/**
	 * Every cell gets resetSums before the rows are read and updateTrend after them, so each pass
	 * builds its sums afresh from the trend of the pass before.
	 */
	protected boolean accumulateWeighted(IProgressMonitor monitor)
	{
		// Computes an inverse weighting function of the distance
		// from each cell's current interpolation. Points further away from the
		// trendline get proportionately less weight, the scale being set by
		// the 'scales[]' variable.
		
		try
		{
			ITraceTable traces = AppContext.instance().project().traceTable();
			ITraceTable t = MatchColumns.table;
			
			int colZ = traces.column_indexOfColumn(columnName);

			for (GridCell cell : cells.getValues())
				cell.resetSums();
			
			for (long r = 0; r < traces.rowCount(); r++)
			{
				float valZ = traces.getFloat(r, colZ);
				
				if (valZ > 0)
				{
					double trX = t.getInt(r, MatchColumns.xColumn);
					double trY = t.getInt(r, MatchColumns.yColumn);
					double trR = t.getFloat(r, MatchColumns.offsetColumn);
	
					GridCell cell = cellAt(trX, trY);

					// Only active cells gather band sums, but every cell still has its count and
					// maxima raised.
					if (cell.active)
					{
						// For example, offset 2350 with bandSize 1000 falls in band 2.
						int k = (int)(trR / bandSize);
						
						double d = Math.abs(valZ - cell.trend[k]) / scales[k];
					
						// For example, value 3000 against trend 2900 with scale 50 gives d = 2 and
						// weight 0.2.
						double w = 1 / (1 + d * d);
						
						cell.samples[k]++;
						cell.weightedSum[k] += w * valZ;
						cell.weightSum[k] += w;
					}
		
					cell.count++;
					
					cell.maxOffset = Math.max(cell.maxOffset, trR);
					cell.maxValue = Math.max(cell.maxValue, valZ);
				}
	
				if (r % 100000 == 0)
					monitor.setPercentDone(100.0 * r / traces.rowCount());
			}
			
			for (GridCell cell : cells.getValues())
				cell.updateTrend();
			
			return true;
		}
		
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
			
			this.failureReason = ex.getMessage();
			this.failed = true;
			
			return false;
		}
	}
	
	/**
	 * Fails when no cell reaches 3000 rows. Otherwise the cut-off is the larger of 3000 and a
	 * third of the biggest count, so 12000 gives 4000, and only cells at or above it become
	 * active.
	 */
	protected boolean prepareBands()
	{
		try
		{
			double maxDistance = 0;
			double maxValue = 0;
			int maxCount = 0;
	
			for (GridCell cell : cells.getValues())
			{
				maxDistance = Math.max(maxDistance, cell.maxOffset);
				maxValue = Math.max(maxValue, cell.maxValue);
				maxCount = Math.max(maxCount, cell.count);
				
				System.out.println(String.format(STRINGS[6], (int)cell.x, (int)cell.y, cell.count, (int)cell.maxOffset, (int)cell.maxValue));
			}
			
			if (maxCount < 3000)
			{
				this.failureReason = STRINGS[5];
				this.failed = true;
				
				return false;
			}
			else
			{
				maxCount = Math.max(3000, maxCount / 3);
			}
			
			// A largest offset of 5500 with bandSize 1000 gives 2 + 5 = 7 bands.
			int bandCount = 2 + (int)(maxDistance / bandSize);
			
			for (GridCell cell : cells.getValues())
			{
				cell.active = (cell.count >= maxCount);
				
				cell.allocateBands(bandCount);
			}
			
			scales = new double[bandCount];
			
			return true;
		}
		
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
			
			this.failureReason = ex.getMessage();
			this.failed = true;
			
			return false;
		}
	}
	
	
	// Overrides / Overlays
	
	@Override
	public boolean run(IProgressMonitor monitor)
	{
		try
		{
			columnName = StringKeys.string_get(STRINGS[2], STRINGS[1]);
			
			// The cell size defaults to 1000 and is clamped to 1000 to 10000 with 1000-wide bands
			// when units are feet, or to 200 to 3000 with 300-wide bands otherwise.
			cellSize = StringKeys.double_get(STRINGS[3], 1000.0);
			
			AppContext app = AppContext.instance();
			
			if (app.units_feet())
			{
				cellSize = Math.max(cellSize, 1000);
				cellSize = Math.min(cellSize, 10000);

				bandSize = 1000;
			}
			else
			{
				cellSize = Math.max(cellSize, 200);
				cellSize = Math.min(cellSize, 3000);

				bandSize = 300;
			}

			if (!accumulate(monitor))
				return false;
			
			if (!prepareBands())
			{
				return false;
			}
	
			int maxIteration = 5;
			
			for (int iter = 1; iter <= maxIteration; iter++)
			{
				monitor.setMessage_Level1(String.format(STRINGS[0], iter, maxIteration));
				
				if (iter == 1)
				{
					// A scale of 1e7 makes d almost zero and every weight almost 1, so the first
					// pass is close to a plain mean per band.
					for (int i = 0; i < scales.length; i++)
					{
						scales[i] = 1e7;
					}
				}
				else
				{
					// Later passes narrow the scales: at pass 2 with 7 bands, base is 250, so
					// scales run from about 65.7 up to 280, with wider bands at larger offsets.
					double base = 500.0 / iter;
					
					for (int i = 0; i < scales.length; i++)
					{
						scales[i] = 30 + (i + 1) * base / scales.length;
					}
				}
					
				if (!accumulateWeighted(monitor))
					return false;
			}
			
			TimeSource source = app.timeSource();
			
			source.clear();
	
			// These buffers are reused for each cell, and only the first count entries are passed
			// on.
			float dist[] = new float[scales.length];
			float velo[] = new float[scales.length];
			
			for (GridCell cell : cells.getValues())
			{
				if (!cell.active)
					continue;
				
				int count = 0;
				
				for (int k = 0; k < scales.length; k++)
				{
					// Only bands with more than 30 samples give a point, placed at the band
					// centre: band 2 with bandSize 300 gives 750.
					if (cell.samples[k] > 30)
					{
						dist[count] = (k + 0.5F) * (float)bandSize;
						velo[count] = (float)cell.trend[k];
						
						count++;
					}
				}
				
				if (count > 0)
				{
					source.setLocation(cell.x, cell.y);
					
					source.setCurve(count, dist, velo);
				}
			}
			
			// The source is cleared before writing, so the save holds only this run's curves, and
			// listeners are told afterwards.
			source.save(app.dataStore());
			
			Messenger.broadcast(Message.MoveoutTrendModified, null, null);
			
			return true;
		}
		
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
			
			this.failureReason = ex.getMessage();
			this.failed = true;
			
			return false;
		}
	}
}
