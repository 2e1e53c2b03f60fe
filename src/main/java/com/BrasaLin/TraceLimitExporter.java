/*
 * Writes shot rows, receiver rows and per-trace values into one space-separated text file as a
 * cancelable worker task, and can also compute a per-trace cutoff time from a three-layer velocity
 * model. run writes the shot table, then the receiver table, and records each written row's ID in
 * shotIndex or receiverIndex. The trace pass then keeps only traces whose shot and receiver IDs
 * are both in those maps, so the two table writes must come first. computeTraceLimits writes the
 * earliest of three traveltime candidates into each trace header. Errors are passed to
 * ExceptionMonitor instead of being thrown to the caller.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Column_Abstract;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Map.HashMap_Integer;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

import java.io.BufferedWriter;
import java.io.FileWriter;

public class TraceLimitExporter extends WorkerTask
{
	/**
	 * When true and rangeFilter is non-null, writeTable writes only rows whose x,y point the
	 * filter contains; otherwise every row is written.
	 */
	public boolean useRangeFilter = false;
	public RangeFilter rangeFilter = null;

	
	public String outputPath;
	public boolean applyCorrection = false;
	public double nearVelocity = 3000;
	public double midVelocity = 6000;
	public double farVelocity = 8000;
	public double baseOffset = 0.0;
	/**
	 * Together with baseOffset this sets the second layer's thickness as baseOffset - lowLimit,
	 * e.g. 0 - (-600) = 600.
	 */
	public double lowLimit = -600.00;
	
	/**
	 * Both models get the same three velocities; per trace, only the first-layer thickness differs
	 * between them.
	 */
	protected RefractionDelayModel nearCurve = new RefractionDelayModel();
	protected RefractionDelayModel farCurve = new RefractionDelayModel();
	
	
	/**
	 * Maps each written row's ID to its row number; run reads these fields through this because
	 * its local ints of the same names hide them.
	 */
	HashMap_Integer shotIndex = new HashMap_Integer();
	HashMap_Integer receiverIndex = new HashMap_Integer();

	// Encoded string table, decoded once when the class is loaded
	private static final String[] STRINGS;

	/**
	 * Each entry is decoded once at class load into STRINGS, which the rest of the class indexes
	 * by position.
	 */
	static
	{
		String[] encoded = new String[] {
			"", "", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", ""
		};
		
		STRINGS = new String[encoded.length];
		
		for (int n = 0; n < encoded.length; n++)
		{
			STRINGS[n] = decode(encoded[n]);
		}
	}
	
	/**
	 * XORs each char with a mask chosen by its position mod 5, cycling 5, 51, 100, 41, 106; index
	 * 7 gives 7 % 5 = 2, so mask 100. Applying it twice returns the input, and the result is
	 * interned.
	 */
	private static String decode(String s)
	{
		char[] chars = s.toCharArray();
		
		for (int k = 0; k < chars.length; k++)
		{
			int mask;
			switch (k % 5)
			{
				case 0:
					mask = 5;
					break;
				case 1:
					mask = 51;
					break;
				case 2:
					mask = 100;
					break;
				case 3:
					mask = 41;
					break;
				default:
					mask = 106;
					break;
			}
			chars[k] = (char)(chars[k] ^ mask);
		}
		
		return new String(chars).intern();
	}

	
	public TraceLimitExporter() {
		cancelable = true;
		name = STRINGS[20];

		paused = false;
		priority = 512;
	}
	
	@Override
	protected void onParametersLoaded() {

	}

	
	
	/**
	 * For each trace, t1 is offset over the near velocity, while t2 and t3 add the two models'
	 * layer-1 and layer-2 delays to offset over the mid and far velocities. Each offset term is
	 * scaled by 1000. With offset 3000 and velocities 3000 and 6000, t1 = 1000 and the offset part
	 * of t2 = 500.
	 */
	protected void computeTraceLimits(Ensemble ens)
	{
		try
		{
			
			// bottomLayer 2 means the three velocities index layers 0 to 2.
			nearCurve.bottomLayer = 2;
			nearCurve.velocities[0] = nearVelocity;
			nearCurve.velocities[1] = midVelocity;
			nearCurve.velocities[2] = farVelocity;
			
			farCurve.bottomLayer = 2;
			farCurve.velocities[0] = nearVelocity;
			farCurve.velocities[1] = midVelocity;
			farCurve.velocities[2] = farVelocity;
			
			
			
			ens.dictionary().getEntryIndex(STRINGS[17], STRINGS[15]);
			int nearIndexY = ens.dictionary().getEntryIndex(STRINGS[17], STRINGS[7]);
			
			ens.dictionary().getEntryIndex(STRINGS[18], STRINGS[15]);
			int farIndexY = ens.dictionary().getEntryIndex(STRINGS[18], STRINGS[7]);
			
			final int ResamplingLowCutOff = ens.dictionary().getEntryIndex(STRINGS[19], STRINGS[2]);
			final int ResampledOffset = ens.dictionary().getEntryIndex(STRINGS[19], STRINGS[16]);
			
			
			
			for (int t = 0; t < ens.traceCount(); t++)
			{
				Column_Abstract header = ens.trace(t).header();
				
				float resampledOffset = (float)header.getDouble(ResampledOffset);
				
				
				// Layer 0 thickness is a header elevation minus baseOffset, so it changes per
				// trace, while layer 1 stays fixed.
				nearCurve.thicknesses[0] = header.getDouble(farIndexY) - baseOffset;
				nearCurve.thicknesses[1] = baseOffset - lowLimit;
				
				float nearPoint1 = (float)nearCurve.delayTime(1);
				float nearPoint2 = (float)nearCurve.delayTime(2);
				
				
				farCurve.thicknesses[0] = header.getDouble(nearIndexY) - baseOffset;
				farCurve.thicknesses[1] = baseOffset - lowLimit;
							
				float farPoint1 = (float)farCurve.delayTime(1);
				float farPoint2 = (float)farCurve.delayTime(2);
				
				
				float t1 = ((1000.0f * resampledOffset) / (float)nearVelocity);
				float t2 = ((1000.0f * resampledOffset) / (float)midVelocity) + nearPoint1 + farPoint1;
				float t3 = ((1000.0f * resampledOffset) / (float)farVelocity) + nearPoint2 + farPoint2;
				
				// The smallest candidate is the earliest arrival and becomes the stored cutoff.
				float limit = Math.min(t1, Math.min(t2, t3));
				
				try
				{
					header.putFloat(ResamplingLowCutOff, limit);
				}
				catch (Exception ex)
				{
					throw ex;
				}
			}	
		}
		catch (Exception ex)
		{
			// A failure stops the loop, and headers already written keep their new values.
			ExceptionMonitor.add(ex);
		}
	}
	

	
	protected void writeTable(BufferedWriter writer, Table_Abstract ta, String rec, String field, HashMap_Integer index)
	{
		try
		{
			int fieldIndex = ta.column_indexOfColumn(field);
			
			ta.column_indexOfColumn(STRINGS[15]);
			int xIndex = ta.column_indexOfColumn(STRINGS[13]);
			int yIndex = ta.column_indexOfColumn(STRINGS[14]);
			
			
			int surfaceIndex = ta.column_indexOfColumn(STRINGS[7]);
			int lineIndex = ta.column_indexOfColumn(STRINGS[10]);
			int lineIndex2 = ta.column_indexOfColumn(STRINGS[12]);
			int groupIndex2 = ta.column_indexOfColumn(STRINGS[6]);
			
			
			// -9999 marks an absent optional column; the >= 0 checks below then write the
			// STRINGS[8] placeholder so every row has the same field count.
			int rockUnitIndex = -9999;
			int operatorIndex = -9999;
			
			
			

			if (ta.column_exists(STRINGS[9]) == true)
			{
				rockUnitIndex = ta.column_indexOfColumn(STRINGS[9]);
			}
			
			if (ta.column_exists(STRINGS[11]) == true)
			{
				operatorIndex = ta.column_indexOfColumn(STRINGS[11]);
			}
			
			
			
			double v2 = 0;
			double t2 = 0;
			
			for (int r = 0; r < ta.row_count(); r++)
			{
				int i = ta.getInt(r, fieldIndex);
				
				
				int line = ta.getInt(r, lineIndex);
				int line2 = ta.getInt(r, lineIndex2);
				int group2 = ta.getInt(r, groupIndex2);
				
				

				
				double px = ta.getDouble(r, xIndex);
				double py = ta.getDouble(r, yIndex);
				
				
				
				boolean include = true;
				
				if (this.useRangeFilter == true && rangeFilter != null)
				{
					include = rangeFilter.contains(px, py);
				}
				
				
				
				if (include == true)
				{
					
					// A duplicate ID overwrites the earlier row number with the later one.
					index.put(i, r);
					
					// Row layout is the rec prefix, then ID, line, line2, group2, x, y, surface,
					// rock unit and operator, each followed by a space.
					writer.write(rec);
					
					
					writer.write(Integer.toString(i) + " ");
					
					writer.write(Integer.toString(line) + " ");
					
					writer.write(Integer.toString(line2) + " ");
					
					writer.write(Integer.toString(group2) + " ");
					
					writer.write(ta.getString(r, xIndex) + " ");
					writer.write(ta.getString(r, yIndex) + " ");
					writer.write(ta.getString(r, surfaceIndex) + " ");
					
					if (rockUnitIndex >= 0)
					{
						writer.write(ta.getString(r, rockUnitIndex) + " ");
					}
					else
					{
						writer.write(STRINGS[8]);
					}
					
					if (operatorIndex >= 0)
					{
						writer.write(ta.getString(r, operatorIndex) + " ");
					}
					else
					{
						writer.write(STRINGS[8]);
					}
					
					writer.newLine();
				}		
			}

		}
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
		
	}
	
	
	
	@Override
	public boolean run(IProgressMonitor monitor) {
		try
		{		
			AppContext c = AppContext.getInstance();
			
			// FileWriter replaces any existing file at outputPath.
			BufferedWriter writer = new BufferedWriter(new FileWriter(this.outputPath));
			
			
			this.writeTable(writer, c.shotTable(), STRINGS[3], STRINGS[4], this.shotIndex);
			this.writeTable(writer, c.receiverTable(), STRINGS[1], STRINGS[0], this.receiverIndex);
			
			
			ITraceTable trace_table = c.getSurvey().traceTable();
			
			int shotIndex = trace_table.column_indexOfColumn(STRINGS[4]);
			int receiverIndex = trace_table.column_indexOfColumn(STRINGS[0]);
			int valueIndex = trace_table.column_indexOfColumn(STRINGS[2]);
			

			for (long t = 0; t < trace_table.rowCount(); t++)
			{
				int shotIndex2 = trace_table.getInt(t, shotIndex);
				int receiverIndex2 = trace_table.getInt(t, receiverIndex);
				float value = trace_table.getFloat(t, valueIndex);
				
				// Traces with a value of zero or less are not written.
				if (value > 0)
				{
					
					if (this.shotIndex.containsKey(shotIndex2) == true && this.receiverIndex.containsKey(receiverIndex2) == true)
					{
						writer.write(STRINGS[5]);
						writer.write(Integer.toString(shotIndex2) + " ");
						writer.write(Integer.toString(receiverIndex2) + " ");
						writer.write(Float.toString(value));

						writer.newLine();
					}		
				}
				

				
				// Progress is reported every 20000 rows, starting at row 0.
				if (t % 20000 == 0)
				{
					monitor.setPercentDone(t * 100.0 / trace_table.rowCount());
				}
			}
			
			writer.close();
			
			return true;
			
		}
		catch (Exception exc)
		{
			ExceptionMonitor.add(exc);
			
			// On failure the task records the message and sets failed, so the caller sees false.
			failureReason = exc.getMessage();
			failed = true;
			
			return false;
		}
		

	}

	
	
}
