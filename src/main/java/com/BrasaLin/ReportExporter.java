/*
 * Writes a plain-text report with one block for each row of the application's shot table whose
 * boolean in the enabledIx column is false. For each such row, execute loads that row's ensemble
 * into one reused Ensemble and, when recalculate is set, first rewrites a header value on each
 * trace through applyDelayCorrection. It then writes a row line followed by one line per trace.
 * The public fields are read when execute or applyDelayCorrection runs, so they must be set
 * beforehand.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Column_Abstract;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Windows.Shared.IProgressMonitor;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.ExceptionMonitor;


import java.io.BufferedWriter;
import java.io.FileWriter;

public class ReportExporter extends WorkerActionBase{
	public String outputPath;
	/**
	 * When true, each loaded ensemble passes through applyDelayCorrection before its trace lines
	 * are written.
	 */
	public boolean recalculate = false;
	/**
	 * These three limits are given to both delay models as layer velocities, in this order, and
	 * also divide the level in the three candidate values of applyDelayCorrection.
	 */
	public double lowLimit = 3000;
	public double midLimit = 6000;
	public double highLimit = 8000;
	/**
	 * Subtracted from each header delay to form a model's top thickness; offset minus minLevel is
	 * the second thickness, which is 600 with the defaults.
	 */
	public double offset = 0;
	public double minLevel = -600;

	/**
	 * Both models are shared by all traces; their velocities and thicknesses are overwritten
	 * before each delayTime call, so no value carries over from one trace to the next.
	 */
	protected RefractionDelayModel firstCurve = new RefractionDelayModel();
	protected RefractionDelayModel secondCurve = new RefractionDelayModel();

	// Text table, decoded once at class load with a rotating five-value XOR key
	private static final String[] STRINGS;

	static {
		String[] encoded = {
			"", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", ""
		};
		STRINGS = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++)
		{
			char[] chars = encoded[i].toCharArray();
			for (int j = 0; j < chars.length; j++)
			{
				int key;
				// The key cycles through five values by character position, so the sixth character
				// uses the same key as the first.
				switch (j % 5)
				{
					case 0:
						key = 112;
						break;
					case 1:
						key = 102;
						break;
					case 2:
						key = 61;
						break;
					case 3:
						key = 99;
						break;
					default:
						key = 89;
						break;
				}
				chars[j] = (char)(chars[j] ^ key);
			}
			STRINGS[i] = new String(chars).intern();
		}
	}

	public ReportExporter() {
		super();
		started = true;
		name = STRINGS[7];
		running = false;
		sizeLimit = 512;
	}
	
	@Override
	protected void onParametersLoaded() {

	}
	
	/**
	 * For each trace, the method fits both models to that trace's two header delays and takes the
	 * smallest of three candidate values. It stores the result as a float in the frontLevelColumn
	 * header entry. An exception is passed to ExceptionMonitor, and any traces not yet processed
	 * keep their old values.
	 */
	protected void applyDelayCorrection(Ensemble context){
		try
		{
		firstCurve.bottomLayer = 2;
		firstCurve.velocities[0] = lowLimit;
		firstCurve.velocities[1] = midLimit;
		firstCurve.velocities[2] = highLimit;
		
		secondCurve.bottomLayer = 2;
		secondCurve.velocities[0] = lowLimit;
		secondCurve.velocities[1] = midLimit;
		secondCurve.velocities[2] = highLimit;
		
		context.dictionary().getEntryIndex(STRINGS[2], STRINGS[6]);
		int frontDelayColumn = context.dictionary().getEntryIndex(STRINGS[2], STRINGS[5]);
		context.dictionary().getEntryIndex(STRINGS[4], STRINGS[6]);
		int backDelayColumn = context.dictionary().getEntryIndex(STRINGS[4], STRINGS[5]);
		
		int frontLevelColumn = context.dictionary().getEntryIndex(STRINGS[3], STRINGS[1]);
		int backChannelColumn = context.dictionary().getEntryIndex(STRINGS[3], STRINGS[0]);
		
		for(int i = 0; i < context.traceCount(); i++)
		{
			EnsembleTrace rb = context.trace(i);
			
			Column_Abstract dataRow = rb.header();
			
			float channel1Level = (float)dataRow.getDouble(backChannelColumn);
			
			firstCurve.thicknesses[0] = dataRow.getDouble(backDelayColumn) - offset;
			firstCurve.thicknesses[1] = offset - minLevel;
			
			float channel1MinDelay = (float)firstCurve.delayTime(1);
			float channel1MaxDelay = (float)firstCurve.delayTime(2);

			secondCurve.thicknesses[0] = dataRow.getDouble(frontDelayColumn) - offset;
			secondCurve.thicknesses[1] = offset - minLevel;
			
			float channel2MinDelay = (float)secondCurve.delayTime(1);
			float channel2MaxDelay = (float)secondCurve.delayTime(2);
			
			// With the default limits and a level of 3, the first candidate is 1000*3/3000 = 1.0
			// and the second is 0.5 plus both minimum delays. The third is 0.375 plus both maximum
			// delays.
			float channel1Low = (1000 * channel1Level)/(float)lowLimit;
			float channel1High = (1000 * channel1Level)/(float)midLimit + channel1MinDelay + channel2MinDelay;
			float channel2Low = (1000 * channel1Level)/(float)highLimit + channel1MaxDelay  + channel2MaxDelay;
			
			float corrected = Math.min(Math.min(channel1Low, channel1High), channel2Low);
			
			dataRow.putFloat(frontLevelColumn, corrected);
		}
		}
		catch(Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
	}

	@Override
	public boolean execute(IProgressMonitor listener) {
		try
		{
			AppContext.getInstance().getParameters().string_get(STRINGS[9], STRINGS[3]);

			AppContext appContext = AppContext.instance();
			Table_Abstract runTable = appContext.shotTable();
			
			int idColumn = runTable.getColumnIndex(STRINGS[11]);
			int enabledIx = runTable.getColumnIndex(STRINGS[6]);
					
			int xColumn = runTable.getColumnIndex(STRINGS[17]);
			int yColumn = runTable.getColumnIndex(STRINGS[12]); 
			int defectColumn = runTable.getColumnIndex(STRINGS[5]);
			// -9999 marks a column that is missing; the checks below then write STRINGS[8] in its
			// place instead of a table value.
			int frontDelay = -9999;
			int backDelay = -9999;
			if (runTable.hasColumn(STRINGS[16]))
				frontDelay = runTable.getColumnIndex(STRINGS[16]);

			if (runTable.hasColumn(STRINGS[13]))
				backDelay = runTable.getColumnIndex(STRINGS[13]);
			
			double previousX = 0;
			double previousY = 0;
			
			Ensemble context = new Ensemble();
			
			// The file named by outputPath is created or overwritten.
			BufferedWriter writer = new BufferedWriter(new FileWriter(outputPath));

			for(int i = 0; i < runTable.getRowCount(); i++)
			{
				if (!runTable.getBool(i, enabledIx))
				{
					int runKey = runTable.getInt(i, idColumn);

					// The ensemble is emptied before each load, so traces from the previous row
					// never reach this row's lines.
					context.clearTraces(false);
					appContext.ensemble_Shot(context,  runKey, false);
					
					if (recalculate)
						this.applyDelayCorrection(context);

					writer.write(STRINGS[14]);
					writer.write(Integer.toString(runKey) + " ");
					writer.write(runTable.getString(i, xColumn) + " ");
					writer.write(runTable.getString(i, yColumn) + " ");
					writer.write(runTable.getString(i, defectColumn) + " ");
					
					if (frontDelay >= 0)
						writer.write(runTable.getString(i, frontDelay) + " ");
					else
						writer.write(STRINGS[8]);

					if (backDelay >= 0)
						writer.write(runTable.getString(i, backDelay) + " ");
					else
						writer.write(STRINGS[8]);					
					
					writer.newLine();

					context.dictionary().getEntryIndex(STRINGS[2], STRINGS[6]);
					// These header indices are looked up again for every row because each load can
					// replace the ensemble's dictionary.
					int channelIx = context.dictionary().getEntryIndex(STRINGS[2], STRINGS[15]);
					int segmentIx = context.dictionary().getEntryIndex(STRINGS[2], STRINGS[17]);
					int xIx = context.dictionary().getEntryIndex(STRINGS[2], STRINGS[12]);
					int yIx = context.dictionary().getEntryIndex(STRINGS[2], STRINGS[5]);
					int levelIx = context.dictionary().getEntryIndex(STRINGS[3], STRINGS[1]);

					for(int j = 0; j < context.traceCount(); j++)
					{
						EnsembleTrace rb = context.trace(j);

						writer.write(STRINGS[10]);

						int channel = rb.header().getInt(channelIx);
						
						writer.write(Integer.toString(channel) + " ");
						writer.write(rb.header().getString(segmentIx) + " ");
						writer.write(rb.header().getString(xIx) + " ");
						writer.write(rb.header().getString(yIx) + " ");
						writer.write(rb.header().getString(levelIx) + " ");

						writer.newLine();
					}
				}

				// Progress is i out of the row count, so for four rows it reports 0, 25, 50 and 75
				// percent.
				listener.setPercentDone(100.0 * i / runTable.getRowCount());
				
				// a cancelled export pushes the index past the end of the table
				if (this.cancelled)
					i = 100000000;
			}

			writer.close();
			return true;
		}
		catch(Exception ex)
		{
			// The failure message and flag are recorded for the caller, and false reports that the
			// export did not finish.
			ExceptionMonitor.add(ex);
			
			this.failureReason = ex.getMessage();
			this.failed = true;
			return false;
		}
	}
}
