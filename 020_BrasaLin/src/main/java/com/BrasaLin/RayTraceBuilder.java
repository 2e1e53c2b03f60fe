/*
 * Builds a per-trace table from the source trace table by joining each row's shot and receiver ids
 * to their side geometry. For each joined row it computes the midpoint, offset, azimuth, offset
 * bin and pass flags. Rows are buffered in an in-memory table and appended in chunks to a
 * TraceTable on disk, which is then reopened so the shared column-index fields point into it.
 * generateTraceTable sets layerCount before initializeGeometry creates shotSide and receiverSide.
 * shiftGeometry and updateGeometry need those sides to exist, and interpolateTimes fits one
 * surface through shot and receiver times and resamples it in place.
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
import com.SoldeBex.Windows.Shared.IProgressMonitor;

import java.io.Serializable;

public class RayTraceBuilder implements Serializable
{
	
	//--------------------------------------------------------------------------------
	// Creates the trace table and its column indices from the source trace table,
	// the shot and receiver geometry and the offset binning.
	//--------------------------------------------------------------------------------
	
	
	public int		layerCount;				
	/**
	 * Per-offset-bin range of offsets seen, indexed by bin number; only bins 1 to 19 are ever
	 * updated, because bin_pass rejects 0 and anything at or above the array length.
	 */
	public double[]	maxOffsets = new double[20], minOffsets = new double[20];	
	public String	outputDir;	

	/**
	 * Must be set before generateTraceTable; otherwise the first progress call throws, the
	 * exception is only logged, and no table is built.
	 */
	public IProgressMonitor	progressMonitor;						
	
	public SideGeometry 	shotSide;				
	public SideGeometry 	receiverSide;			
	public TraceTable  	outputTable;		
	
	// Destination column indices
	
	public int	flagCountColumn, offsetBinColumn, foldColumn, midXColumn,
		midYColumn, offsetColumn, azimuthColumn, shotIndexColumn, receiverIndexColumn, 
		layerColumns[] = new int[10], rowSourceColumn, valueColumn;
	
	/**
	 * Built by initializeGeometry from the cloned conversion grid after its bin size is set to the
	 * static-correction threshold.
	 */
	public Constants2	travelGrid;
	
	//--------------------------------------------------------------------------------
	
	protected void initializeGeometry() throws Exception 
	{
		try 
		{
			AppContext c = AppContext.getInstance();
			
			// Both sides size their per-layer data from layerCount, so it must already hold the
			// settings value, as generateTraceTable ensures.
			shotSide = new SideGeometry(c.shotTable(), c.shotSettings(), layerCount);
			receiverSide = new SideGeometry(c.receiverTable(), c.receiverSettings(), layerCount);
						
			if ( c.units_feet() ) 
			{
				// Replacement velocity depends only on the unit system: 10000 for feet, 1600
				// otherwise, and it is the same on both sides.
				receiverSide.replacementVelocity = 10000.;
				shotSide.replacementVelocity = 10000.;
			}
			else 
			{
				receiverSide.replacementVelocity = 1600.;
				shotSide.replacementVelocity = 1600.;
			}			
			
			AppContext.getInstance();
						
			// The bin size change and range-finder preparation are made on the result of clone()
			// rather than on the context's own grid.
			Grid3D_Conversion conversionGrid = c.conversionGrid().clone();
			double threshold = AppContext.staticCorrection().getThreshold();
			conversionGrid.setBinSize(threshold, threshold);
			conversionGrid.prepareRangeFinder();
			
			// ModelWindow is prepared with the same resized grid that travelGrid is built from on
			// the next line.
			ModelWindow.prepare(conversionGrid);			
			this.travelGrid = new Constants2(conversionGrid);
		}
		catch (Exception x)
		{
			// The failure is recorded and rethrown, so generateTraceTable's own catch still sees
			// it.
			ExceptionMonitor.add(x);
			throw x;
		}		
	}
	
	//--------------------------------------------------------------------------------
		
	public void shiftGeometry(boolean isVertical)
	{
		try 
		{
			double shift;
			
			// Layers are numbered from 1 to layerCount inclusive.
			for (int i = 1; i <= layerCount; i++)
			{	
				// Half the difference of the two sides' shifts. With a shot shift of 12 and a
				// receiver shift of 4, shift is 4, so shot gets -4 and receiver gets +4.
				shift = (shotSide.getShift(i) - receiverSide.getShift(i)) / 2.0;
				// The shift is printed for every layer, even when isVertical is false and nothing
				// is applied.
				System.out.println(lookupStrings[0] + shift);
							
				if ( isVertical ) 
				{
					shotSide.applyShift(i, -shift);
					receiverSide.applyShift(i, shift);
				}
			}
		}
		catch (Exception x) { ExceptionMonitor.add(x); }
	}
	
	//--------------------------------------------------------------------------------
	
	public void updateGeometry(boolean force) throws Exception 
	{
		try 
		{
			AppContext c = AppContext.getInstance();
			StaticCorrection cc = AppContext.staticCorrection();
			
			// The shot side is reloaded only when force is false, while the receiver side is
			// reloaded on every call.
			if ( !force )
				shotSide.reload(force);
			receiverSide.reload(force);
			
			// Dirty flags are raised on both sides together, before update() below consumes them.
			if ( cc.updateStatics() )
			{
				shotSide.staticsDirty = true;
			    receiverSide.staticsDirty = true;
			}
			
			if ( cc.updateModel() )
			{
				shotSide.modelDirty = true;
			    receiverSide.modelDirty = true;
			}
			
			
			// On a forced update, a ModelWindow is applied once per layer to the receiver and shot
			// grids, using the per-layer value from Pecos.getConvWave_DT.
			if ( force )
			{
				ModelWindow mw = new ModelWindow();
				
				for (int i = 1; i <= layerCount; i++)
					mw.apply(receiverSide.grid, shotSide.grid, Pecos.getConvWave_DT(i));
			}
	
			// Runs after the dirty flags and the forced model window, so both sides update from
			// the final state and cc.changed.
			shotSide.update(cc.changed, force);
			receiverSide.update(cc.changed, force);
			
			c.refresh();
		}
		catch (Exception x)
		{
			ExceptionMonitor.add(x);
			throw x;
		}
	}
		
	//--------------------------------------------------------------------------------
	
	public void interpolateTimes
	(
			double	perColumnDistance, 
			double[]	shotX, 
			double[]	shotY, 
			double[]	shotTimes, 
			double[]	receiverX, 
			double[]	receiverY, 
			double[]	receiverTimes
	)
	throws Exception
	{
		try 
		{
			// Fit a surface through the supplied times, then resample it at each location.
			
			double offsetFactor = .1;
			// All three surface parameters are a tenth of perColumnDistance; for example, 50 gives
			// 5 for each.
			Constants2 shapeConstants = AppContext.getInstance().createSurface
			(
				offsetFactor * perColumnDistance, 
				offsetFactor * perColumnDistance,
				offsetFactor * perColumnDistance
			);
			
			// The surface is cleared and begun before any points are added, so no points carry
			// over from an earlier call.
			shapeConstants.clear();
			shapeConstants.begin();
			
			// With both X arrays null, nothing is fitted and the time arrays are left untouched.
			if ( shotX != null || receiverX != null )
			{				
				// Each Y and times array must be at least as long as its X array, or indexing
				// fails.
				if ( shotX != null )
					for (int i = 0; i < shotX.length; i++)
						shapeConstants.addPoint(shotX[i], shotY[i], (float)shotTimes[i], 0.f);
				
				if ( receiverX != null )
				{
					for (int i = 0; i < receiverX.length; i++)
						shapeConstants.addPoint(receiverX[i], receiverY[i], (float)receiverTimes[i], 0.f);
				}
				
				// Shot and receiver points are solved together, so both sets are smoothed by one
				// shared surface.
				shapeConstants.solve(10);
								
				// The input time arrays are overwritten in place with the surface's values at the
				// same locations.
				if ( shotX != null )
					for (int i = 0; i < shotX.length; i++)
						shotTimes[i] = shapeConstants.evaluate(shotX[i], shotY[i]);
				
				if ( receiverX != null )
					for (int i = 0; i < receiverX.length; i++)
						receiverTimes[i] = shapeConstants.evaluate(receiverX[i], receiverY[i]);
			}
		}
		catch (Exception x)
		{
			ExceptionMonitor.add(x);
			throw x;
		}
	}
	
	//--------------------------------------------------------------------------------
	
	public void generateTraceTable(String outputDir, boolean logRejects)
	{
		try
		{
			this.outputDir = outputDir;
			
			progressMonitor.setPercentDone(0);
			
			progressMonitor.setDescription(lookupStrings[3]);
			
			AppContext c = AppContext.getInstance();
			c.refresh();
			
			StaticCorrection cc = AppContext.staticCorrection();
			cc.updateStatics();
			cc.updateModel();
			
			// Read before initializeGeometry because the side geometries are sized from it;
			// layerColumns has 10 slots with slot 0 unused, so at most 9 layers fit.
			layerCount = cc.getSettings().getLayerCount();
			
			initializeGeometry();
			
			// Offset ranges start empty, so the first offset seen in a bin sets its minimum.
			for (int i = 0; i < minOffsets.length; i++) 
			{ 
				minOffsets[i] = Double.MAX_VALUE; maxOffsets[i] = Double.MIN_VALUE; 
			}
			
			// -9999 marks layer slots that no column has been assigned to.
			for (int i = 0; i < layerColumns.length; i++) layerColumns[i] = -9999;
			
			ITraceTable src = c.traceSource().traceTable();
			
			Table_Abstract dest = new Table_Memory();	// Temporarily collects output rows before they are appended to the output table
			
			// Define the output columns
			
			flagCountColumn = dest.column_append(lookupStrings[5], DataType.Int);
			offsetBinColumn = dest.column_append(lookupStrings[16], DataType.Int);
			foldColumn = dest.column_append(lookupStrings[9], DataType.Int);
			midXColumn = dest.column_append(lookupStrings[1], DataType.Int);
			midYColumn = dest.column_append(lookupStrings[7], DataType.Int);
			shotIndexColumn = dest.column_append(lookupStrings[14], DataType.Int);
			receiverIndexColumn = dest.column_append(lookupStrings[6], DataType.Int);
			rowSourceColumn = dest.column_append(lookupStrings[8], DataType.Int);
			valueColumn = dest.column_append(lookupStrings[15], DataType.Float);
			
			// One float column per layer, named by a shared base name followed by the layer
			// number.
			for (int i = 1; i <= layerCount; i++)
				layerColumns[i] = dest.column_append(lookupStrings[12] + Integer.toString(i), DataType.Float);
			offsetColumn = dest.column_append(lookupStrings[10], DataType.Float);
			azimuthColumn = dest.column_append(lookupStrings[17], DataType.Float);
			
			// The parameter is replaced by the ensured subdirectory path, and that path holds the
			// table.
			outputDir = Tools_FileSystem.confirmSubDirectoryExists(this.outputDir, lookupStrings[11]);
			outputTable = new TraceTable(outputDir, lookupStrings[11], dest, 4);  // write-only temporary table to which trace data is appended
			
			// Offset bin lookup:
			
			Config config = c.survey().config();
													
			// Source column indices:
									
			int 	
				flagCount, e, shotSID, receiverSID, shotSIndex, receiverSIndex,
				offsetBin, 
				src_airbubble = src.column_exists(lookupStrings[5]) ? src.column_indexOfColumn(lookupStrings[5]) : -9999,
				src_value = src.column_exists(lookupStrings[15]) ? src.column_indexOfColumn(lookupStrings[15]) : -9999,
				src_shot = src.column_indexOfColumn(lookupStrings[4]),
				src_receiver = src.column_indexOfColumn(lookupStrings[13]);
			
			// Optional source columns (air bubble, value) are -9999 when absent, and each use
			// checks for this before reading.
			double azimuth, 
				shotMidX, receiverMidX, shotMidY, receiverMidY, 
				midX, midY, dx, dy, offset, 
				percentDone;			
			
			boolean value_pass, bin_pass, shot_pass, receiver_pass, 
				shot_fold_pass, receiver_fold_pass,
				air_bubble;
									
			// Counts rows whose shot or receiver id has no entry in its side's index map; these
			// are never written, even with logRejects.
			int dropCount = 0;
			for (int i = 0; i < src.rowCount(); i++)
			{
				shotSID = src.getInt(i, src_shot);
				receiverSID = src.getInt(i, src_receiver);
								
				shot_fold_pass = shotSide.indexById.containsKey(shotSID);
				// Short-circuit on shot_fold_pass, so this is true only when both ids are known.
				receiver_fold_pass = shot_fold_pass && receiverSide.indexById.containsKey(receiverSID);
				
				if ( !receiver_fold_pass )
				{ 
					dropCount++; 
					continue; 
				}
				
				shotSIndex = shotSide.indexById.get(shotSID);
				receiverSIndex = receiverSide.indexById.get(receiverSID);
				
				shot_pass = !shotSide.rejected[shotSIndex];
				receiver_pass = !receiverSide.rejected[receiverSIndex];
				
				// Set only when the column exists and holds a non-zero value.
				air_bubble = (src_airbubble >= 0) && (src.getInt(i, src_airbubble) != 0);
										
				// Ranges from 0 to 3. A passing shot, a rejected receiver and a set air-bubble
				// flag give 2.
				flagCount = 
					(shot_pass ? 1 : 0 ) 
					+ (receiver_pass ? 1 : 0 ) 
					+ (air_bubble ? 1 : 0);
								
				shotMidX = receiverSide.x[receiverSIndex];
				shotMidY = receiverSide.y[receiverSIndex];
				
				receiverMidX = shotSide.x[shotSIndex];
				receiverMidY = shotSide.y[shotSIndex];
															
				// Midpoint is the average of the two positions. Points (0,0) and (300,400) give a
				// midpoint of (150,200), an offset of 500 and an azimuth of atan2 of the Y
				// difference over the X difference.
				midX = 0.5 * ( shotMidX + receiverMidX );
				midY = 0.5 * ( shotMidY + receiverMidY );
				
				dx = shotMidX - receiverMidX; dy = shotMidY - receiverMidY;
				
				// The 1e-20 keeps the square root above zero; when the positions nearly coincide,
				// azimuth stays 0 rather than taking atan2's arbitrary direction.
				azimuth = 0; offset = Math.sqrt(dx * dx + dy * dy + 1e-20);
				if ( offset > 1e-05 ) azimuth = Math.atan2(dy, dx);
				
				offsetBin = config.offsetBin(midX, midY, offset);
								
				bin_pass = offsetBin > 0 && offsetBin < minOffsets.length;
			
				if ( bin_pass )
				{	
					minOffsets[offsetBin] = Math.min(minOffsets[offsetBin], offset);
			        maxOffsets[offsetBin] = Math.max(maxOffsets[offsetBin], offset);
				}
				
				// The value passes when there is no value column or it exceeds -200.
				
				value_pass = (src_value < 0 ? true : src.getInt(i, src_value) > -200.f);
								
				// With logRejects, every joined row is written whatever its bin or value, so
				// readers must check offsetBin and flagCount themselves.
				if ( logRejects || ( bin_pass && value_pass ) )
				{					
					// Transfer surviving traces over to temporary output buffer:
					
					e = dest.row_increment();					
					
					// Stores the source row index so each output row can be traced back.
					dest.putInt(e, rowSourceColumn, i);
					dest.putInt(e, flagCountColumn, flagCount); 
					dest.putInt(e, offsetBinColumn, offsetBin);					
					
					// -9999 is the value whenever the source has no value column.
					dest.putFloat(e, valueColumn, -9999.f);
					if ( src_value >= 0 ) dest.putFloat(e, valueColumn, src.getFloat(i, src_value) );
					
					dest.putFloat(e, offsetColumn, (float)offset); 
					dest.putFloat(e, azimuthColumn, (float)azimuth);					
										
					dest.putInt(e, shotIndexColumn, shotSIndex); 
					dest.putInt(e, receiverIndexColumn, receiverSIndex);  
									
					// The midpoint is truncated toward zero when stored as int.
					dest.putInt(e, midXColumn, (int)midX); 
					dest.putInt(e, midYColumn, (int)midY);
					
					// Flush the buffer once it holds more than 50000 rows.
					
					if ( dest.row_count() > 50000 )
					{
						// Each flush appends the buffer and empties it, so memory stays near 50000
						// rows; progress is updated only at flushes.
						outputTable.appendTable(dest);
						dest.row_clear(false);
						
						percentDone = i * 100. / src.rowCount();
						progressMonitor.setPercentDone(percentDone);
					}
				}												
			}
			
			System.out.println(lookupStrings[2] + dropCount);
			// Writes out the rows left after the last full chunk.
			if ( dest.row_count() > 0 ) { outputTable.appendTable(dest); dest.row_clear(false); }			
					
			// Re-open the finished table and look up its column indices:
			
			outputTable.finishedAppending(null);
			outputTable = null;
					
			outputTable = new TraceTable(outputDir, lookupStrings[11]);
			
			// Indices are looked up again by name in the reopened table, so later users of these
			// fields address outputTable instead of the discarded memory buffer.
			flagCountColumn = outputTable.column_indexOfColumn(lookupStrings[5]);
			offsetBinColumn = outputTable.column_indexOfColumn(lookupStrings[16]);
			foldColumn = outputTable.column_indexOfColumn(lookupStrings[9]);
			midXColumn = outputTable.column_indexOfColumn(lookupStrings[1]);
			midYColumn = outputTable.column_indexOfColumn(lookupStrings[7]);
			shotIndexColumn = outputTable.column_indexOfColumn(lookupStrings[14]);
			receiverIndexColumn = outputTable.column_indexOfColumn(lookupStrings[6]);
					
			for (int i = 1; i <= layerCount; i++)
				layerColumns[i] = outputTable.column_indexOfColumn(lookupStrings[12] + Integer.toString(i));
					
			offsetColumn = outputTable.column_indexOfColumn(lookupStrings[10]); 
			azimuthColumn = outputTable.column_indexOfColumn(lookupStrings[17]);
					
			// Errors anywhere above are only logged, so a caller gets no exception and outputTable
			// may be absent or partly built.
			progressMonitor.setPercentDone(0);
		}
		catch (Exception x) { ExceptionMonitor.add(x); }		
	}
		
	//--------------------------------------------------------------------------------
	
	private static final String[] lookupStrings = {
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode("")
	};
	
	// XORs each character with a repeating five-value key.
	
	private static String decode(String s)
	{
		// Each character is XORed with a key picked by its position mod 5, cycling 42, 78, 38, 26,
		// 32. Position 7 gives 7 % 5 = 2, so key 38. Applying it twice restores the input.
		char[] chars = s.toCharArray();
		
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 42;
					break;
				case 1:
					key = 78;
					break;
				case 2:
					key = 38;
					break;
				case 3:
					key = 26;
					break;
				default:
					key = 32;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		
		// Interned, so equal results share one String instance.
		return new String(chars).intern();
	}
	
	//--------------------------------------------------------------------------------
	
}
