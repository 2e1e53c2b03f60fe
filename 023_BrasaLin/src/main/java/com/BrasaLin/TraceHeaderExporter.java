/*
 * Writes the shot and receiver survey tables, then one line per trace, to a single text file.
 * writeSurveyTable puts each accepted row's sequence number into shotIndex or receiverIndex, and
 * execute reads those maps, so both tables must be written before the trace loop. A trace line is
 * written only when its first-break time is positive and both its shot and its receiver were
 * accepted. applyStatics separately models a first-break time from a three-velocity layered model
 * and stores it in each trace header of an ensemble.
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

public class TraceHeaderExporter extends AbstractWorkerAction 
{
	/**
	 * When true and selector is set, only survey rows whose x,y lie inside the selector are
	 * written and indexed.
	 */
	public boolean useSelector = false;
	public LayerOptions selector = null;
	public String   outputPath;
	public boolean  enabled = false;
	/**
	 * Velocities of the three layers used by applyStatics, with offsets in the same distance unit,
	 * giving times in milliseconds.
	 */
	public double   velocityLow  = 3000;
	public double   velocityMid  = 6000;
	public double   velocityHigh = 8000;
	public double   datumElevation  = 0;
	public double   weatheringBase  = -600;
	
	/**
	 * Layer models for the source side (near) and receiver side (far), reused for every trace by
	 * overwriting their thicknesses.
	 */
	protected CurveFit nearCurve = new CurveFit();
	protected CurveFit farCurve  = new CurveFit();
	
	/**
	 * Sequence numbers of accepted shot rows mapped to their table row, filled by writeSurveyTable
	 * and checked by execute.
	 */
	HashMap_Integer shotIndex = new HashMap_Integer();
	HashMap_Integer receiverIndex = new HashMap_Integer();
	
	private static final String[] strings;
	
	static
	{
		String[] encoded = {
			"", "", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", ""
		};
		// Each entry is decoded once, when the class loads.
		strings = new String[encoded.length];
		for(int index = 0; index < encoded.length; ++index)
		{
			strings[index] = decode(encoded[index]);
		}
	}
	
	// strings are stored XOR-encoded with a five-value key
	private static String decode(String value)
	{
		char[] chars = value.toCharArray();
		for(int index = 0; index < chars.length; ++index)
		{
			int key;
			// The key cycles by character position, so the same position always gets the same key,
			// and applying decode twice gives back the input.
			switch(index % 5)
			{
				case 0:
					key = 58;
					break;
				case 1:
					key = 67;
					break;
				case 2:
					key = 2;
					break;
				case 3:
					key = 36;
					break;
				default:
					key = 102;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		// Interning lets equal decoded strings share one instance.
		return new String(chars).intern();
	}
	
	public TraceHeaderExporter()
	{
		this.isActive = true;
		this.taskName = strings[20];
		this.isHidden = false;
		this.bufferSize = 512;
	}
	
	
	@Override
	protected void onXmlLoaded() 
	{
	}

	
	/**
	 * Overwrites the first-break header entry of every trace in the ensemble with a modeled time.
	 */
	protected void applyStatics(Ensemble ensemble)
	{
		try
		{
			//first break from three velocities
			nearCurve.layerCount = 2;
			nearCurve.velocities[0] = velocityLow;
			nearCurve.velocities[1] = velocityMid;
			nearCurve.velocities[2] = velocityHigh;
			
			farCurve.layerCount = 2;
			farCurve.velocities[0] = velocityLow;
			farCurve.velocities[1] = velocityMid;
			farCurve.velocities[2] = velocityHigh;
			
			ensemble.dictionary().getEntryIndex(strings[17], strings[9]);
			int index_FarRecZ         = ensemble.dictionary().getEntryIndex(strings[17], strings[6]);
			ensemble.dictionary().getEntryIndex(strings[18], strings[9]);
			int index_NearSourceZ     = ensemble.dictionary().getEntryIndex(strings[18], strings[6]);
			int index_FirstTime       = ensemble.dictionary().getEntryIndex(strings[16], strings[11]);
			int index_Offset          = ensemble.dictionary().getEntryIndex(strings[16], strings[19]);
						
			for(int traceIndex = 0; traceIndex < ensemble.traceCount(); ++traceIndex)
			{
				Column_Abstract header = ensemble.trace(traceIndex).header();
				
				float offset = (float) header.getDouble(index_Offset);
				
				// The top layer runs from the header depth down to the datum, and the second from
				// the datum down to the weathering base, which is 600 with the default values.
				nearCurve.thicknesses[0] = header.getDouble(index_NearSourceZ) - datumElevation;
				nearCurve.thicknesses[1] = datumElevation - weatheringBase;
				
				float trs = (float) nearCurve.interceptTime(1);
				float trg = (float) nearCurve.interceptTime(2);

				farCurve.thicknesses[0] = header.getDouble(index_FarRecZ) - datumElevation;
				farCurve.thicknesses[1] = datumElevation - weatheringBase;
				
				float trr = (float) farCurve.interceptTime(1);
				float trg2 = (float) farCurve.interceptTime(2);
	
				//calculate the first break
				float fb = Math.min(Math.min(1000.0f * offset / (float)velocityLow, 1000.0f * offset / (float)velocityMid + trs + trr), 1000.0f * offset / (float)velocityHigh + trg + trg2);
				
				header.putFloat(index_FirstTime, fb);
			}
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
	
	protected void writeSurveyTable(BufferedWriter writer, Table_Abstract table, String prefix, String sqcIndexcolumnName, HashMap_Integer idIndex)
	{
		try
		{
			int sqcColumnName  = table.column_indexOfColumn(sqcIndexcolumnName);
			table.column_indexOfColumn(strings[9]);
			int xColumn      = table.column_indexOfColumn(strings[5]);
			int yColumn      = table.column_indexOfColumn(strings[3]);
			int zColumn      = table.column_indexOfColumn(strings[6]);
			int lineColumn   = table.column_indexOfColumn(strings[0]);
			int pointColumn  = table.column_indexOfColumn(strings[4]);
			int channelColumn= table.column_indexOfColumn(strings[7]);
			
			// -9999 marks an absent optional column, and a single field is written instead of the
			// value.
			int codeColumn   = -9999;
			int templateColumn=-9999;
			if(table.column_exists(strings[2]))
			{
				codeColumn = table.column_indexOfColumn(strings[2]);
			}
				
			if(table.column_exists(strings[1]))
			{	
				templateColumn = table.column_indexOfColumn(strings[1]);
			}
			
			for(int row = 0; row < table.row_count(); ++row)
			{
				int sqcIndex = table.getInt(row, sqcColumnName);
				int lineID   = table.getInt(row, lineColumn);
				int pointID  = table.getInt(row, pointColumn);
				int channel   = table.getInt(row, channelColumn);

				
				double x     = table.getDouble(row, xColumn);
				double y     = table.getDouble(row, yColumn);
				
				boolean accept = true;
				if(useSelector)
				{	
					if(selector != null)
						accept = selector.contains(x, y);
				}

				if(accept)
				{
					// A repeated sequence number is overwritten by the later accepted row.
					idIndex.put(sqcIndex, row);
					
					writer.write(prefix);
					writer.write(Integer.toString(sqcIndex) + " ");
					writer.write(Integer.toString(lineID) + " ");
					writer.write(Integer.toString(pointID) + " ");
					writer.write(Integer.toString(channel) + " ");
					// Coordinates are written with the table's string form, not with the doubles
					// read above.
					writer.write(table.getString(row, xColumn) + " ");
					writer.write(table.getString(row, yColumn) + " ");
					writer.write(table.getString(row, zColumn) + " ");
					
					if(codeColumn >= 0)
						writer.write(table.getString(row, codeColumn) + " ");
					else
						writer.write(strings[8]);
									
					if(templateColumn >= 0)
						writer.write(table.getString(row, templateColumn) + " ");
					else
						writer.write(strings[8]);
							
					writer.newLine();
				}
			}
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
	
	@Override
	public boolean execute(IProgressMonitor monitor) 
	{
		try
		{
			AppContext context = AppContext.getInstance();
			
			// FileWriter replaces any existing file at outputPath.
			BufferedWriter writer = new BufferedWriter(new FileWriter(outputPath));
		
			writeSurveyTable(writer, context.shotTable(), strings[13], strings[10], shotIndex);
			writeSurveyTable(writer, context.receiverTable(), strings[14], strings[12], receiverIndex);
			
			ITraceTable traceTable = context.geometry().traceTable();
			
			int shotColumn   = traceTable.column_indexOfColumn(strings[10]);
			int receiverColumn = traceTable.column_indexOfColumn(strings[12]);
			int ftTimeColumn   = traceTable.column_indexOfColumn(strings[11]);
			
			for(long row = 0; row < traceTable.rowCount(); ++row)
			{
				int shotSqc = traceTable.getInt(row, shotColumn);
				int receiverSqc = traceTable.getInt(row, receiverColumn);
				
				float ftTime = traceTable.getFloat(row, ftTimeColumn);
				
				// Traces with a zero or negative first-break time are left out.
				if(ftTime > 0)
				{
					if(shotIndex.containsKey(shotSqc))
					{
						if(receiverIndex.containsKey(receiverSqc))
						{
							writer.write(strings[15]);
							writer.write(Integer.toString(shotSqc) + " ");
							writer.write(Integer.toString(receiverSqc) + " ");
							writer.write(Float.toString(ftTime));
							writer.newLine();
						}
					}
				}
				
				// Reports progress every 20000 rows, starting at 0 percent for row 0.
				if(row % 20000 == 0)
					monitor.setPercentDone(100.0 * row / traceTable.rowCount());
			}
			
			writer.close();
		}
		catch(Exception e)
		{
			// On failure the task is marked failed with the exception message, and false is
			// returned.
			ExceptionMonitor.add(e);
			this.failureReason = e.getMessage();
			this.failed = true;
			return false;
		}

		return true;
	}

	
}
