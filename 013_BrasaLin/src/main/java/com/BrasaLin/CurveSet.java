/*
 * Samples each dataset row's chart onto a time grid and keeps a growing pool of reusable Curve3
 * objects. updateCurves and plotCurves reuse one curve, which they reload from each row's chart
 * and parameter column. They evaluate it at grid points that pass a Q-dependent threshold, write
 * two positions into added columns and replace the row's chart with the sampled values.
 * averageCurve runs updateCurves first, then sums the rewritten charts of rows in a parameter
 * range, using those two stored positions as per-row limits. collectPoints loads enabled,
 * unflagged rows into successive pooled curves, and exceptions are reported to ExceptionMonitor.
 */
package com.BrasaLin;

import com.ChartBuffer;
import com.SoldeBex.Data.DataType;
import com.Dataset;
import com.DataRow;
import com.DataTable2;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.Row;
import java.util.ArrayList;

public class CurveSet
{

	/**
	 * Pool indexed by slot. It only grows through getCurve and is emptied by clear.
	 */
	protected ArrayList<Curve3> curves = new ArrayList<>();

	/**
	 * Number of curves filled by the last collectPoints call, which is what getCount reports.
	 */
	protected int count = 0;

	/**
	 * Scratch array shared by every method and row. It is reallocated only when a chart's length
	 * differs from its current length.
	 */
	protected float[] buffer = new float[10];

	public int getCount()
	{
		return count;
	}

	/**
	 * Column-name parts used by every method, paired as group and name. Each entry's characters
	 * are XORed with a five-value key that repeats by position, and the result is interned once at
	 * class load.
	 */
	private static final String[] lookupStrings;
	static {
		String[] work={
			"",
			"",
			"",
			"",
			"",
			"",
			"",
			"",
		};
		for (int j=0; j<work.length; ++j) {
			String s=work[j];
			char[] a=s.toCharArray();
			for (int i = 0; i < a.length; i++) {
				char k=0;
				switch (i%5)
				{
					case 0:
						k=0x42;
						break;
					case 1:
						k=0x43;
						break;
					case 2:
						k=0x1a;
						break;
					case 3:
						k=0x0c;
						break;
					default:
						k=0x4c;
						break;
				}
				a[i] ^= k;
			}
			work[j]=new String(a).intern();
		}
		lookupStrings=work;
	};
	/**
	 * Returns, per grid point, the summed chart values of the selected rows, scaled by a
	 * neighbourhood count. It returns null if anything throws.
	 */
	public float[] averageCurve(Dataset dataset, float[] time, float timeStart, float timeStep, double Q, double smbImpMin, double smbImpMax)
	{
		try
		{
			updateCurves(dataset, time, timeStart, timeStep, Q);

			float[] output = new float[time.length];
			// This local array shadows the count field, so averageCurve leaves the pool size
			// unchanged.
			float[] count = new float[time.length];
			float[] powers = new float[time.length];

			for (int i = 0; i < time.length; i++)
			{
				output[i] = 0f;
				count[i] = 1e-40f;
			}

			// An empty dataset gives an all-zero array of time.length; updateCurves has already
			// returned early in that case.
			if(dataset.getRowCount() < 1)
				return output;

			DataTable2 table = dataset.getTable();
			int colSv = table.getColumn(lookupStrings[1],lookupStrings[0]);

			// These are the same two column names updateCurves adds, so each row's window is its
			// own first-pass and first-threshold position.
			int colSmb = table.getColumn(lookupStrings[1],lookupStrings[2]);
			int colSmbMax = table.getColumn(lookupStrings[1],lookupStrings[3]);

			float min=1e-40f;

			for (int i = 0; i < dataset.getRowCount(); i++)
			{
				DataRow dr = dataset.getRow(i);
				Row row = dr.getValues();
				double axray = row.getFloat(colSv);
				float smbImp = row.getFloat(colSmb);
				float smbImpMaxVal = row.getFloat(colSmbMax);

				// The row's parameter must lie in the inclusive range, and only those rows
				// contribute.
				if ((axray >= smbImpMin) && (axray <= smbImpMax))
				{
					ChartBuffer chart = dr.getChart();

					// At this point the chart holds the sampled curve updateCurves wrote, with one
					// value per grid point.
					chart.getData(powers);

					float position = timeStart;
					for (int j = 0; j < time.length; j++)
					{
						// The window is strict at both ends, so a grid position equal to either
						// stored value is skipped.
						if ((position > smbImp) && (position < smbImpMaxVal))
						{
							output[j] += powers[j];
							count[j]++;
						}
						position += timeStep;
					}
				}
			}

			// each point sums the counts of its neighbourhood of five points either side
			for (int i = 0; i < time.length; i++)
			{
				powers[i] = 0;
				for (int j = -5; j <= 5; j++)
				{
					// Near the edges the window is clipped. For example, point 0 sums indices 0 to
					// 5 (six terms) and an interior point sums eleven.
					if (i + j >= 0 && i + j < count.length)
					{
						powers[i] += count[i + j];
					}
				}
			}

			for (int i = 0; i < time.length; i++)
			{
				// The summed values are multiplied by the neighbourhood count sum, not divided.
				output[i] *= powers[i];
			}

			return output;
		}
		catch (Exception xx)
		{
			ExceptionMonitor.add(xx);
		}
		return null;
	}

	/**
	 * Reuses curve slot 0 for every row, which overwrites whatever collectPoints stored there.
	 */
	public void updateCurves(Dataset dataset, float[] time, float timeStart, float timeStep, double Q)
	{
		try
		{
			if (dataset.getRowCount() < 1)
				return;

			DataTable2 table = dataset.getTable();
			int colSv = table.getColumn(lookupStrings[1],lookupStrings[0]);

			int colZout = table.addColumn(lookupStrings[1],lookupStrings[2], DataType.Double);
			int colPout = table.addColumn(lookupStrings[1],lookupStrings[3], DataType.Double);

			Curve3 cc = getCurve(0);
			// With Q clamped to at least 1, alpha is never zero. For example, Q=1 gives beta=1.01
			// and alpha≈0.142, and Q=50 gives beta=1.5 and alpha≈1.118.
			double beta = 1.0 + 0.01 * Math.max(Q, 1.0);
			double alpha = Math.sqrt(beta * beta - 1.0);

			float[] stat = new float[time.length];
			for (int i = 0; i < dataset.getRowCount(); i++)
			{
				DataRow currentDataRow = dataset.getRow(i);
				Row currentRow = currentDataRow.getValues();

				// let's share one buffer/curve at first
				double sv = currentRow.getDouble(colSv);

				ChartBuffer chart = currentDataRow.getChart();

				if (buffer.length != chart.getLength())
				{
					buffer = new float[chart.getLength()];
				}
				chart.getData(buffer);

				// The curve must be reloaded before evaluation because the same instance serves
				// every row.
				cc.setData(buffer, chart.getStart(), chart.getStep());
				cc.setParameter(sv);

				// If no point passes, minValue keeps -9999 and maxIsAt stays the last grid time.
				// For example, start 0, step 0.5 and 11 points give 5.0.
				float minValue = -9999f;
				boolean found = false;
				boolean reached = false;
				float maxIsAt = timeStart + ((time.length - 1) * timeStep);
				for (int whichPoint = 0; whichPoint < time.length; whichPoint++)
				{
					float Qt = timeStart + whichPoint * timeStep;
					float scaled = time[whichPoint];

					double test1 = Qt;
					// For example, sv=2, scaled=10 and alpha≈1.118 give about 178.9, so only Qt
					// above that passes. A scaled of 0 yields infinity or NaN, which fails the
					// test and leaves the point at 0.
					double test2 = 1000.0*(sv)/( scaled * alpha );
					if( test1 > test2 )
					{
						if (!found)
						{
							minValue = Qt;
							found = true;
						}

						float freq = 1000f * (float) sv / scaled;
						float freqSquared = freq * freq;
						float QtSquared = Qt * Qt;
						// This is the hypotenuse of freq and Qt. For example, freq=200 and Qt=300
						// give about 360.6.
						float freqRatio = (float)Math.sqrt(freqSquared + QtSquared);
						// remember where the curve first reaches its threshold
						if( freqRatio >= cc.threshold && !reached )
						{
							reached = true;
							maxIsAt = Qt;
						}
						stat[whichPoint] = cc.evaluate( freqRatio );
					}
					else
					{
						stat[whichPoint] = 0f;
					}

				}
				currentRow.setFloat( colZout,minValue);
				currentRow.setFloat( colPout,maxIsAt);

				// The original chart is replaced by the sampled curve starting at 0. A later call
				// therefore reads this result instead of the raw data.
				chart.setStart(0.0f);
				chart.setStep(timeStep);
				chart.setData(stat, stat.length);
			}
		}
		catch (Exception xx)
		{
			ExceptionMonitor.add(xx);
		}
	}

	/**
	 * Works like updateCurves, but the grid for each row comes from axisY1 instead of a time
	 * array.
	 */
	public void plotCurves(Dataset dataset, Axis axisY1, float timeStart, double Q)
	{
		try
		{
			int count = dataset.getRowCount();

			if (count < 1)
				return;

			// The first row's chart fixes the length and step used for the axis and the stat
			// buffer.
			int length = dataset.getRow(0).getChart().getLength();

			// reset y axis to match data
			float timeStep = dataset.getRow(0).getChart().getStep();
			axisY1.setRange(0.0f,timeStep, length);

			// Now load curves
			DataTable2 table = dataset.getTable();

			int colTimeBuildRate = table.getColumn(lookupStrings[1],lookupStrings[7]);
			int colTimeBuildDuration = table.getColumn(lookupStrings[1],lookupStrings[7]);

			int colSv = table.getColumn(lookupStrings[1],lookupStrings[0]);

			int colZout = table.addColumn(lookupStrings[1],lookupStrings[2], DataType.Double);
			int colPout = table.addColumn(lookupStrings[1],lookupStrings[3], DataType.Double);

			Curve3 cc = getCurve(0);

			double beta = 1.0 + 0.01 * Math.max(Q, 1.0);
			double alpha = Math.sqrt(beta * beta - 1.0);

			float[] stat = new float[length];

			for (int i = 0; i < dataset.getRowCount(); i++)
			{
				DataRow currentDataRow = dataset.getRow(i);
				Row currentRow = currentDataRow.getValues();

				// let's share one buffer/curve at first
				double sv = currentRow.getDouble(colSv);

				// Each row supplies its own grid values from the two looked-up columns.
				float axisXExtent[] = axisY1.getValues(currentRow.getDouble(colTimeBuildRate), currentRow.getDouble(colTimeBuildDuration));

				ChartBuffer chart = currentDataRow.getChart();
				if (buffer.length != chart.getLength())
				{
					buffer = new float[chart.getLength()];
				}
				chart.getData(buffer);
				cc.setData(buffer, chart.getStart(), chart.getStep());
				cc.setParameter(sv);

				float minValue = -9999f;
				boolean found = false;
				boolean reached = false;
				// The loop runs over the axis values rather than over stat's length.
				float maxIsAt = timeStart + ((axisXExtent.length - 1) * timeStep);
				for (int whichPoint = 0; whichPoint < axisXExtent.length; whichPoint++)
				{
					float Qt = timeStart + whichPoint * timeStep;
					float scaled = axisXExtent[whichPoint];

					double test1 = Qt;
					double saturationAdjustedVoltage = 1000.0 * (sv) / (scaled * alpha);
					if( test1 > saturationAdjustedVoltage )
					{
						if( !found )
						{
							minValue = Qt;
							found = true;
						}

						float freq = 1000.0f * (float) sv / (float)(scaled);
						float freqSquared = freq * freq;
						float QtSquared = Qt * Qt;
						float freqRatio = (float)Math.sqrt(freqSquared + QtSquared);

						// remember where the curve first reaches its threshold
						if( freqRatio >= cc.threshold && !reached )
						{
							reached = true;
							maxIsAt = Qt;
						}
						stat[whichPoint] = cc.evaluate( freqRatio );
					}
					else
					{
						stat[whichPoint] = 0f;
					}
				}
				currentRow.setFloat( colZout,minValue);
				currentRow.setFloat( colPout,maxIsAt);
				chart.setStart(0.0f);
				chart.setStep(timeStep);
				chart.setData(stat, stat.length);
			}
		}
		catch (Exception xx)
		{
			ExceptionMonitor.add(xx);
		}
	}

	/**
	 * Rebuilds the pool from the dataset and returns how many curves were filled. Errors are
	 * reported and rethrown.
	 */
	public int collectPoints(Dataset dataset, boolean parsedCurves)
		throws Exception
	{
		try
		{
			DataTable2 table = dataset.getTable();
			int col7BuildRate = -999;
			int col7BuildTime = -999;
			int colPPhD = -999;
			// The -999 defaults keep the flag checks below off when parsedCurves is true.
			// Otherwise a flag column is checked only when findColumn returns a non-negative
			// index.
			int colTimeBuildRate = table.findColumn(lookupStrings[1],lookupStrings[0]);

			if (!parsedCurves)
			{
				col7BuildRate = table.findColumn(lookupStrings[4],lookupStrings[6]);
				col7BuildTime = table.findColumn(lookupStrings[5],lookupStrings[6]);
				colPPhD = table.findColumn(lookupStrings[1],lookupStrings[6]);
			}
			// Slots beyond the new count keep the data of earlier calls, so callers must rely on
			// count, not on the pool size.
			count = 0;

			for (int i = 0; i < dataset.getRowCount(); i++)
			{
				DataRow dataRow = dataset.getRow(i);
				Row row = dataRow.getValues();

				// a row is used only when none of the existing flag columns is set
				boolean plotDataRow = true;
				if (!parsedCurves)
				{
					if (col7BuildRate >= 0)
					{
						plotDataRow = !row.getBoolean(col7BuildRate);
					}
					if (plotDataRow && col7BuildTime >= 0)
					{
						plotDataRow = !row.getBoolean(col7BuildTime);
					}
					if (plotDataRow && colPPhD >= 0)
					{
						plotDataRow = !row.getBoolean(colPPhD);
					}
				}

				if (plotDataRow && dataRow.isEnabled())
				{
					ChartBuffer chart = dataRow.getChart();

					if (buffer.length != chart.getLength())
					{
						buffer = new float[chart.getLength()];
					}

					chart.getData(buffer);
					// Kept rows fill consecutive slots 0, 1, 2 and so on, in row order.
					Curve3 allCurve = getCurve(count);
					allCurve.setData(buffer, chart.getStart(), chart.getStep());
					allCurve.setParameter(row.getDouble(colTimeBuildRate));
					count++;
				}
			}
			return count;
		}
		catch (Exception xx)
		{
			ExceptionMonitor.add(xx);
			throw xx;
		}
	}

	public void clear()
	{
		try
		{
			curves.clear();
		}
		catch (Exception xx)
		{
			ExceptionMonitor.add(xx);
		}
	}

	/**
	 * Creates empty curves until the index exists. For example, with a size of 2, which=4 adds
	 * three, and a negative index throws, is reported and is rethrown.
	 */
	public Curve3 getCurve(int which) throws Exception
	{
		try
		{
			while (curves.size() <= which)
				curves.add(new Curve3());
			return curves.get(which);
		}
		catch (Exception xx)
		{
			ExceptionMonitor.add(xx);
			throw xx;
		}

	}

}
