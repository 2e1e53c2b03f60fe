/*
 * Writes statics values from the current ensemble's trace headers into the shot table or the
 * receiver table of the AppController singleton. Each apply method initialises the column
 * labels[1] with 0.0 and resolves two header entries from the ensemble dictionary. Then, for each
 * trace whose first header value lies strictly between -3000 and 3000, it writes the second value
 * plus a percentage of the first into the row mapped from the trace's StackTraceID, and it reports
 * that cell to cellListener. The three getters return fixed labels that describe the applier.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Map.HashMap_Integer;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_Widget;

public class StaticsApplier extends DebugFlags2 implements Describable
{
	@Override
	public String getLabel()
	{
		return labels[2];
	}

	@Override
	public String getUnits()
	{
		return labels[0];
	}

	@Override
	public String getValueText()
	{
		return labels[6];
	}

	@Override
	public boolean isVisible()
	{
		return true;
	}
	
	public StaticsApplier()
	{
		super(3000);
		try
		{
			AppController cc = AppController.instance();
			// initColumn and initValues are called with 0.0 on the same column name that the apply
			// methods later look up and write into.
			cc.initColumn(labels[1], 0.0);
			cc.initValues(labels[1], 0.0);
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}

	@Override
	public void applyShotStatics()
	{
		try
		{
			// An empty ensemble returns before any initialisation, so the table is left exactly as
			// it was.
			if(ensemble.traceCount() < 1)
				return;
			AppController controlCenter = AppController.instance();
			// Every run repeats the constructor's 0.0 initialisation before writing. Rows whose
			// traces fail the range test get no new value written in this loop.
			controlCenter.initColumn(labels[1], 0.0);
			controlCenter.initValues(labels[1], 0.0);
			int segyShotIndex = ensemble.dictionary().getEntryIndex(labels[5], labels[3]);
			int segyElevationIndex = ensemble.dictionary().getEntryIndex(labels[7], labels[1]);
			HashMap_Integer hashMap = controlCenter.shotRowIndexMap();
			Table_Abstract shotTable = controlCenter.shotTable();
			int tableColumnIndex = shotTable.column_indexOfColumn(labels[1]);
			// The number read from percentField (extractDouble also gets 50.0, 5.0 and 100.0) is
			// scaled by 0.01, so a reading of 50 becomes a multiplier of 0.5.
			double multiplier = Tools_Widget.extractDouble(percentField, 50.0, 5.0, 100.0) * 0.01;
			for(int i = 0; i < ensemble.traceCount(); i++)
			{
				EnsembleTrace currentTrace = ensemble.trace(i);
				// The map turns the trace's StackTraceID into the row index in the shot table.
				int shotRowIndex = hashMap.get(currentTrace.StackTraceID);
				double oldElevation = currentTrace.header().getDouble(segyShotIndex);
				double newElevation = currentTrace.header().getDouble(segyElevationIndex);
				// only values strictly inside +/-3000 are applied
				if(oldElevation > -3000 && oldElevation < 3000)
				{
					// For example, with a first header value of 120, a second of 850 and a
					// multiplier of 0.5, value = 850 + 0.5 × 120 = 910.
					double value = newElevation + (multiplier * oldElevation);
					shotTable.putDouble(shotRowIndex, tableColumnIndex, value);
					// The listener receives the same group and column names used to resolve the
					// second header entry, together with the trace ID, so it can identify the
					// changed cell.
					cellListener().cellChanged(labels[7], labels[1], currentTrace.StackTraceID, value);
				}
			}
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
	
	/**
	 * This follows the same steps as applyShotStatics but uses the receiver table and map. The
	 * second header entry comes from group labels[4] instead of labels[7], while the first header
	 * entry is the same in both methods.
	 */
	@Override
	public void applyReceiverStatics()
	{
		try
		{
			if(ensemble.traceCount() < 1)
				return;
			AppController controlCenter = AppController.instance();
			controlCenter.initColumn(labels[1], 0.0);
			controlCenter.initValues(labels[1], 0.0);
			int segyShotIndex = ensemble.dictionary().getEntryIndex(labels[5], labels[3]);
			int segyElevationIndex = ensemble.dictionary().getEntryIndex(labels[4], labels[1]);
			HashMap_Integer hashMap = controlCenter.receiverRowIndexMap();
			Table_Abstract receiverTable = controlCenter.receiverTable();
			int tableColumnIndex = receiverTable.column_indexOfColumn(labels[1]);
			double multiplier = Tools_Widget.extractDouble(percentField, 50.0, 5.0, 100.0) * 0.01;
			for(int i = 0; i < ensemble.traceCount(); i++)
			{
				EnsembleTrace currentTrace = ensemble.trace(i);
				int receiverRowIndex = hashMap.get(currentTrace.StackTraceID);
				double oldElevation = currentTrace.header().getDouble(segyShotIndex);
				double newElevation = currentTrace.header().getDouble(segyElevationIndex);
				// only values strictly inside +/-3000 are applied
				if(oldElevation > -3000 && oldElevation < 3000)
				{
					double value = newElevation + (multiplier * oldElevation);
					receiverTable.putDouble(receiverRowIndex, tableColumnIndex, value);
					// The change is reported under group labels[4], matching the header entry read
					// for receivers.
					cellListener().cellChanged(labels[4], labels[1], currentTrace.StackTraceID, value);
				}
			}
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}

	private static final String[] labels;
	static
	{
		String encoded[] = { "", "", "", "", "", "", "", "" };
		labels = new String[encoded.length];
		for(int n = 0; n < encoded.length; n++)
		{
			char chars[] = encoded[n].toCharArray();
			for(int i = 0; i < chars.length; i++)
				chars[i] ^= i % 5 == 0 ? 56 : i % 5 == 1 ? 2 : i % 5 == 2 ? 74 : i % 5 == 3 ? 54 : 121;
			labels[n] = new String(chars).intern();
		}
	}
}
