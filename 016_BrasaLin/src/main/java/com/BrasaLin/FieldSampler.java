package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Shared.ExceptionMonitor;

public class FieldSampler extends RunnerJob
{
	protected int columnIndex;
	protected String fieldName;
	protected Encoder grid;
	protected double threshold;

	public FieldSampler(com.IndexResolver resolver, String fieldLabel,
			String fieldName, double distribution, double size, Encoder grid)  throws Exception
	{
		super();
		try
		{
			if (resolver.contains(fieldLabel))
				columnIndex = resolver.indexOf(fieldLabel);
			else
				columnIndex = -999;
			this.fieldName = fieldName;
			this.grid = grid;
			this.grid.reset();
			this.threshold = distribution;
		}
		catch (Exception theException)
		{
			ExceptionMonitor.add(theException);
			throw theException;
		}
	}

	public Encoder getGrid()
	{
		return grid;
	}
	
	@Override
	public void finish()  throws Exception 
	{
		try
		{
			grid.interpolate(3);
		}
		catch (Exception theException)
		{
			ExceptionMonitor.add(theException);
			throw theException;
		}
	}

	public void fillInterpolated() throws Exception 
	{
		try
		{
			int fieldIndex = sourceTable.addColumn(fieldName,
					com.SoldeBex.Data.DataType.Double);

			for (int i = 0; i < sourceTable.getRowCount(); i++)
			{
				double x = sourceTable.getDouble(i, sourceXColumn);
				double y = sourceTable.getDouble(i, sourceYColumn);

				float v = grid.valueAt(x, y);
				sourceTable.setDouble(i, fieldIndex, v);
			}
			
			app.getProjectModel().columnChanged(sourceTable, fieldName);

			fieldIndex = targetTable.addColumn(fieldName,
					com.SoldeBex.Data.DataType.Double);

			for (int i = 0; i < targetTable.getRowCount(); i++)
			{
				double x = targetTable.getDouble(i, targetXColumn);
				double y = targetTable.getDouble(i, targetYColumn);

				float v = grid.valueAt(x, y);
				targetTable.setDouble(i, fieldIndex, v);
			}
			
			app.getProjectModel().columnChanged(targetTable, fieldName);
			app.notifyChanged();
		}
		catch (Exception theException)
		{
			ExceptionMonitor.add(theException);
			throw theException;
		}
	}

	@Override
	public void processRecord() throws Exception 
	{
		try
		{
			if (columnIndex < 0)
				return;

			float value = records.getFloat(recordIndex, columnIndex);

			if (distance > threshold)
				return;

			if (value < 0)
				return;

			grid.addSample(pointX, pointY, value, 1.0f);
		}
		catch (Exception theException)
		{
			ExceptionMonitor.add(theException);
			throw theException;
		}
	}


}
