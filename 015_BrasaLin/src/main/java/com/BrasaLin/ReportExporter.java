package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.ExceptionMonitor;

import com.DataRow;
import com.RunnableObject;

import java.io.BufferedWriter;
import java.io.FileWriter;

public class ReportExporter extends BaseTask{
	public String outputPath;
	public boolean recalculate = false;
	public double lowLimit = 3000;
	public double midLimit = 6000;
	public double highLimit = 8000;
	public double offset = 0;
	public double minLevel = -600;

	protected Curve firstCurve = new Curve();
	protected Curve secondCurve = new Curve();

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
		showProgress = true;
		name = STRINGS[7];
		modal = false;
		flags = 512;
	}
	
	@Override
	protected void onStart() {

	}
	
	protected void applyDelayCorrection(Ensemble context){
		try
		{
		firstCurve.order = 2;
		firstCurve.limits[0] = lowLimit;
		firstCurve.limits[1] = midLimit;
		firstCurve.limits[2] = highLimit;
		
		secondCurve.order = 2;
		secondCurve.limits[0] = lowLimit;
		secondCurve.limits[1] = midLimit;
		secondCurve.limits[2] = highLimit;
		
		context.getSchema().getColumnIndex(STRINGS[2], STRINGS[6]);
		int frontDelayColumn = context.getSchema().getColumnIndex(STRINGS[2], STRINGS[5]);
		context.getSchema().getColumnIndex(STRINGS[4], STRINGS[6]);
		int backDelayColumn = context.getSchema().getColumnIndex(STRINGS[4], STRINGS[5]);
		
		int frontLevelColumn = context.getSchema().getColumnIndex(STRINGS[3], STRINGS[1]);
		int backChannelColumn = context.getSchema().getColumnIndex(STRINGS[3], STRINGS[0]);
		
		for(int i = 0; i < context.getCount(); i++)
		{
			RunnableObject rb = context.get(i);
			
			DataRow dataRow = rb.getRow();
			
			float channel1Level = (float)dataRow.getDouble(backChannelColumn);
			
			firstCurve.spans[0] = dataRow.getDouble(backDelayColumn) - offset;
			firstCurve.spans[1] = offset - minLevel;
			
			float channel1MinDelay = (float)firstCurve.delay(1);
			float channel1MaxDelay = (float)firstCurve.delay(2);

			secondCurve.spans[0] = dataRow.getDouble(frontDelayColumn) - offset;
			secondCurve.spans[1] = offset - minLevel;
			
			float channel2MinDelay = (float)secondCurve.delay(1);
			float channel2MaxDelay = (float)secondCurve.delay(2);
			
			float channel1Low = (1000 * channel1Level)/(float)lowLimit;
			float channel1High = (1000 * channel1Level)/(float)midLimit + channel1MinDelay + channel2MinDelay;
			float channel2Low = (1000 * channel1Level)/(float)highLimit + channel1MaxDelay  + channel2MaxDelay;
			
			float corrected = Math.min(Math.min(channel1Low, channel1High), channel2Low);
			
			dataRow.setValue(frontLevelColumn, corrected);
		}
		}
		catch(Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
	}

	@Override
	public boolean exportReport(ProgressListener listener) {
		try
		{
			DataFile.prepare(STRINGS[9], STRINGS[3]);

			AppContext2 appContext = AppContext2.getInstance();
			Table_Abstract runTable = appContext.getRunTable();
			
			int idColumn = runTable.getColumnIndex(STRINGS[11]);
			int enabledIx = runTable.getColumnIndex(STRINGS[6]);
					
			int xColumn = runTable.getColumnIndex(STRINGS[17]);
			int yColumn = runTable.getColumnIndex(STRINGS[12]); 
			int defectColumn = runTable.getColumnIndex(STRINGS[5]);
			int frontDelay = -9999;
			int backDelay = -9999;
			if (runTable.hasColumn(STRINGS[16]))
				frontDelay = runTable.getColumnIndex(STRINGS[16]);

			if (runTable.hasColumn(STRINGS[13]))
				backDelay = runTable.getColumnIndex(STRINGS[13]);
			
			double previousX = 0;
			double previousY = 0;
			
			Ensemble context = new Ensemble();
			
			BufferedWriter writer = new BufferedWriter(new FileWriter(outputPath));

			for(int i = 0; i < runTable.getRowCount(); i++)
			{
				if (!runTable.isEmpty(i, enabledIx))
				{
					int runKey = runTable.getInt(i, idColumn);

					context.clear(false);
					appContext.loadRun(context,  runKey, false);
					
					if (recalculate)
						this.applyDelayCorrection(context);

					writer.write(STRINGS[14]);
					writer.write(Integer.toString(runKey) + " ");
					writer.write(runTable.getText(i, xColumn) + " ");
					writer.write(runTable.getText(i, yColumn) + " ");
					writer.write(runTable.getText(i, defectColumn) + " ");
					
					if (frontDelay >= 0)
						writer.write(runTable.getText(i, frontDelay) + " ");
					else
						writer.write(STRINGS[8]);

					if (backDelay >= 0)
						writer.write(runTable.getText(i, backDelay) + " ");
					else
						writer.write(STRINGS[8]);					
					
					writer.newLine();

					context.getSchema().getColumnIndex(STRINGS[2], STRINGS[6]);
					int channelIx = context.getSchema().getColumnIndex(STRINGS[2], STRINGS[15]);
					int segmentIx = context.getSchema().getColumnIndex(STRINGS[2], STRINGS[17]);
					int xIx = context.getSchema().getColumnIndex(STRINGS[2], STRINGS[12]);
					int yIx = context.getSchema().getColumnIndex(STRINGS[2], STRINGS[5]);
					int levelIx = context.getSchema().getColumnIndex(STRINGS[3], STRINGS[1]);

					for(int j = 0; j < context.getCount(); j++)
					{
						RunnableObject rb = context.get(j);

						writer.write(STRINGS[10]);

						int channel = rb.getRow().getInt(channelIx);
						
						writer.write(Integer.toString(channel) + " ");
						writer.write(rb.getRow().getText(segmentIx) + " ");
						writer.write(rb.getRow().getText(xIx) + " ");
						writer.write(rb.getRow().getText(yIx) + " ");
						writer.write(rb.getRow().getText(levelIx) + " ");

						writer.newLine();
					}
				}

				listener.setProgress(100.0 * i / runTable.getRowCount());
				
				// a cancelled export pushes the index past the end of the table
				if (this.cancelled)
					i = 100000000;
			}

			writer.close();
			return true;
		}
		catch(Exception ex)
		{
			ExceptionMonitor.add(ex);
			
			this.errorMessage = ex.getMessage();
			this.failed = true;
			return false;
		}
	}
}
