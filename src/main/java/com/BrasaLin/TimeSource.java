package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Refraction.IMoveoutTrendData;

import java.util.ArrayList;

/**
 * The moveout trend of the project's first breaks: at places of the survey (the cells MoveoutTrend
 * gathers the picks of), the mean pick time (ms) at offsets, as the trend task fills it (clear,
 * setLocation, addSamples). The velocity panels draw it over the bins (getTime, getVelocity at the
 * offset entered) and the time checks of the trace-table scan blank the picks that lie too far from
 * it (getTime at the trace's midpoint and offset).
 * <p>
 * At one place the time at an offset lies on the straight line through the two samples about it (the
 * first or last two beyond the samples; through the origin when the place has one sample); between
 * places it is the inverse-distance weighted mean of the nearest places' times. The velocity is the
 * apparent one, offset over time, along that line (m/s for metres and ms). Where the trend holds no
 * place both are NaN: no time, no velocity. It is the project's moveout trend data (IMoveoutTrendData).
 */
public class TimeSource implements IMoveoutTrendData
{
	/** How many of the nearest places a time between places is the weighted mean of. */
	public int placeCount = 4;

	protected ArrayList<double[]> places = new ArrayList<double[]>();
	protected ArrayList<float[]> offsets = new ArrayList<float[]>();
	protected ArrayList<float[]> times = new ArrayList<float[]>();

	// ----------------------------------------------------------------------
	// filling the trend

	/** Removes every place. */
	public void clear()
	{
		places.clear();
		offsets.clear();
		times.clear();
	}

	/** Starts a place of the trend (its samples follow). */
	public void setLocation(double x, double y)
	{
		places.add(new double[] { x, y });
		offsets.add(new float[0]);
		times.add(new float[0]);
	}

	/** Adds the first count samples (offsets ascending, times in ms) to the place set last. */
	public void addSamples(int count, float[] sampleOffsets, float[] sampleTimes)
	{
		int last = places.size() - 1;
		float[] o = offsets.get(last), t = times.get(last);
		float[] no = java.util.Arrays.copyOf(o, o.length + count), nt = java.util.Arrays.copyOf(t, t.length + count);
		System.arraycopy(sampleOffsets, 0, no, o.length, count);
		System.arraycopy(sampleTimes, 0, nt, t.length, count);
		offsets.set(last, no);
		times.set(last, nt);
	}

	/** Writes the trend into a table file (a row a sample: the place's X and Y, the offset, the time). */
	public void save(String path) throws Exception
	{
		Table_Memory table = new Table_Memory();
		for (int c = 0; c < 4; c++)
		{
			table.column_append("c" + c, DataType.Double);
		}
		for (int p = 0; p < places.size(); p++)
		{
			for (int k = 0; k < times.get(p).length; k++)
			{
				int row = table.row_increment();
				table.putDouble(row, 0, places.get(p)[0]);
				table.putDouble(row, 1, places.get(p)[1]);
				table.putDouble(row, 2, offsets.get(p)[k]);
				table.putDouble(row, 3, times.get(p)[k]);
			}
		}
		table.saveBinary(path);
	}

	/** Reads the trend save wrote into the file (the places it held before go). */
	public void read(String path) throws Exception
	{
		Table_Memory table = new Table_Memory();
		table.readBinary(path);
		clear();
		for (int row = 0; row < table.row_count(); row++)
		{
			double x = table.getDouble(row, 0), y = table.getDouble(row, 1);
			if (places.isEmpty() || places.get(places.size() - 1)[0] != x || places.get(places.size() - 1)[1] != y)
			{
				setLocation(x, y);
			}
			addSamples(1, new float[] { (float)table.getDouble(row, 2) }, new float[] { (float)table.getDouble(row, 3) });
		}
	}

	// ----------------------------------------------------------------------
	// what the panels and the checks ask

	/**
	 * The trend's time (ms) at a place (x, y) and an offset: between the nearest places (interpolated)
	 * or at the nearest place alone; NaN where the trend holds no place.
	 */
	public float getTime(double x, double y, float offset, boolean interpolated)
	{
		return (float)weighted(x, y, offset, interpolated ? placeCount : 1, false);
	}

	/** The apparent velocity of the trend (offset over time, m/s) at a place (x, y) and an offset; NaN where it holds none. */
	public float getVelocity(double x, double y, float offset)
	{
		double slowness = weighted(x, y, offset, placeCount, true);
		return slowness > 0.0 ? (float)(1000.0 / slowness) : Float.NaN;
	}

	// ----------------------------------------------------------------------
	// the trend

	/** The inverse-distance weighted mean over the nearest places of their time (or slope, ms a metre) at the offset. */
	protected double weighted(double x, double y, double offset, int count, boolean slope)
	{
		// the nearest places that hold samples
		int[] near = new int[Math.min(count, places.size())];
		double[] distance = new double[near.length];
		int found = 0;
		for (int p = 0; p < places.size(); p++)
		{
			if (times.get(p).length == 0)
			{
				continue;
			}
			double d2 = (places.get(p)[0] - x) * (places.get(p)[0] - x) + (places.get(p)[1] - y) * (places.get(p)[1] - y);
			if (found == near.length && d2 >= distance[found - 1])
			{
				continue;
			}
			int k = found < near.length ? found++ : found - 1;
			while (k > 0 && distance[k - 1] > d2)
			{
				distance[k] = distance[k - 1];
				near[k] = near[k - 1];
				k--;
			}
			distance[k] = d2;
			near[k] = p;
		}
		if (found == 0)
		{
			return Double.NaN;
		}
		if (distance[0] < 1e-12)
		{
			return along(near[0], offset, slope);
		}
		double sum = 0.0, weights = 0.0;
		for (int i = 0; i < found; i++)
		{
			sum += along(near[i], offset, slope) / distance[i];
			weights += 1.0 / distance[i];
		}
		return sum / weights;
	}

	/** The time (or slope) at the offset along the samples of one place. */
	protected double along(int place, double offset, boolean slope)
	{
		float[] o = offsets.get(place), t = times.get(place);
		if (o.length == 1)
		{
			return slope ? t[0] / o[0] : t[0] * offset / o[0];
		}
		// the segment about the offset (the first or last one beyond the samples)
		int k = 1;
		while (k < o.length - 1 && o[k] < offset)
		{
			k++;
		}
		double s = (t[k] - t[k - 1]) / (double)(o[k] - o[k - 1]);
		return slope ? s : t[k - 1] + s * (offset - o[k - 1]);
	}
}
