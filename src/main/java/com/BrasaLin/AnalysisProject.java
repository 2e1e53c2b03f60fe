package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.History;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Map.HashMap_Integer;
import com.SoldeBex.Map.HashMap_Integers;
import com.SoldeBex.Shared.Pecos;

import java.io.File;

/**
 * The delay-time model that AnalysisRunner solves: a delay time for each shot and each receiver
 * and one refractor velocity, so that a first-break pick is
 *   pick = shotDelay + receiverDelay + 1000 * offset / velocity   (ms, offset in metres).
 * ChunkWorkers compare their traces with the model and hand the residuals back (addUpdate);
 * smooth() turns them into corrections of the model. Stations are held by their row in the
 * project's shot and receiver tables.
 */
public class AnalysisProject
{
	protected Table_Abstract shotTable;
	protected Table_Abstract receiverTable;

	public double[] shotX, shotY;
	public double[] receiverX, receiverY;

	public float[] shotDelay;
	public float[] receiverDelay;
	public double velocity = 0.0;

	/** Traces whose residual exceeds this percentage of their pick take no part in the update. */
	public float percentLimit = 100.0f;

	public HashMap_Integers<CellAccumulator> shotCorrections;
	public HashMap_Integers<CellAccumulator> receiverCorrections;

	protected History history;
	protected float[][] reference;

	// residuals handed back by the workers since prepareUpdate
	protected double[] shotResidual, shotCount;
	protected double[] receiverResidual, receiverCount;
	protected double offsetSquares, offsetResidual;

	// straight line fit of all picks over offset: the model to start from
	protected double fitCount, fitOffset, fitPick, fitOffsetOffset, fitOffsetPick;
	protected boolean started = false;

	// ----------------------------------------------------------------------------------
	// Constructors
	// ----------------------------------------------------------------------------------
	/** Reads the station positions (columns xColumn and yColumn) of the shot and receiver tables. */
	public AnalysisProject(Table_Abstract shots, Table_Abstract receivers, String xColumn, String yColumn, History history) throws Exception
	{
		this.shotTable = shots;
		this.receiverTable = receivers;
		this.history = history;

		int n = shots.row_count();
		shotX = new double[n];
		shotY = new double[n];
		readPositions(shots, xColumn, yColumn, shotX, shotY);

		n = receivers.row_count();
		receiverX = new double[n];
		receiverY = new double[n];
		readPositions(receivers, xColumn, yColumn, receiverX, receiverY);

		shotDelay = new float[shotX.length];
		receiverDelay = new float[receiverX.length];
		shotResidual = new double[shotX.length];
		shotCount = new double[shotX.length];
		receiverResidual = new double[receiverX.length];
		receiverCount = new double[receiverX.length];

		// the delay times the project holds from before are the reference of the new ones
		String dt = Pecos.getColNameDT(1);
		if (shots.column_exists(dt) && receivers.column_exists(dt))
		{
			reference = new float[][] { readColumn(shots, dt), readColumn(receivers, dt) };
		}
	}

	/** The model of the open project: its shot and receiver tables, its history file. */
	public AnalysisProject(AppContext app, String xColumn, String yColumn) throws Exception
	{
		this(app.shotTable(), app.receiverTable(), xColumn, yColumn, ProjectHistory.get());
		// the residual tables of an earlier run (ChunkWorker.results) go
		File[] old = new File(app.projectPath() + "residuals").listFiles();
		for (int i = 0; old != null && i < old.length; i++)
		{
			old[i].delete();
		}
	}

	protected static void readPositions(Table_Abstract table, String xColumn, String yColumn, double[] x, double[] y) throws Exception
	{
		int xi = table.column_indexOfColumn(xColumn);
		int yi = table.column_indexOfColumn(yColumn);
		for (int row = 0; row < x.length; row++)
		{
			x[row] = table.getDouble(row, xi);
			y[row] = table.getDouble(row, yi);
		}
	}

	protected static float[] readColumn(Table_Abstract table, String column) throws Exception
	{
		int index = table.column_indexOfColumn(column);
		float[] values = new float[table.row_count()];
		for (int row = 0; row < values.length; row++)
		{
			values[row] = table.getFloat(row, index);
		}
		return values;
	}

	public History history()
	{
		return history;
	}

	// ----------------------------------------------------------------------------------
	// Model
	// ----------------------------------------------------------------------------------
	/** Distance between the shot and the receiver (rows of their tables). */
	public double offset(int shot, int receiver)
	{
		double dx = shotX[shot] - receiverX[receiver];
		double dy = shotY[shot] - receiverY[receiver];
		return Math.sqrt(dx * dx + dy * dy);
	}

	/** The pick time the model gives for the trace. */
	public double predict(int shot, int receiver, double offset)
	{
		return shotDelay[shot] + receiverDelay[receiver] + 1000.0 * offset / velocity;
	}

	/** A trace the workers will solve for: its pick takes part in the fit the model starts from. */
	public synchronized void addStartSample(double offset, double pick)
	{
		fitCount++;
		fitOffset += offset;
		fitPick += pick;
		fitOffsetOffset += offset * offset;
		fitOffsetPick += offset * pick;
	}

	/** Starts an iteration; the first one sets the model from the straight line fit of the picks. */
	public void startIteration()
	{
		if (started)
		{
			return;
		}
		started = true;

		double slope = 0.0, intercept = 0.0;
		double det = fitCount * fitOffsetOffset - fitOffset * fitOffset;
		if (fitCount >= 2 && det > 0)
		{
			slope = (fitCount * fitOffsetPick - fitOffset * fitPick) / det;
			intercept = (fitPick - slope * fitOffset) / fitCount;
		}

		// slope in ms per metre; a flat or falling fit gives no velocity, 2000 m/s is taken then
		velocity = slope > 1.0e-6 ? 1000.0 / slope : 2000.0;
		float half = (float)Math.max(intercept / 2.0, 0.0);
		java.util.Arrays.fill(shotDelay, half);
		java.util.Arrays.fill(receiverDelay, half);
	}

	/** Clears the residuals before the workers run. */
	public synchronized void prepareUpdate()
	{
		java.util.Arrays.fill(shotResidual, 0.0);
		java.util.Arrays.fill(shotCount, 0.0);
		java.util.Arrays.fill(receiverResidual, 0.0);
		java.util.Arrays.fill(receiverCount, 0.0);
		offsetSquares = 0.0;
		offsetResidual = 0.0;
	}

	/** Adds the residuals a worker found. */
	public synchronized void addUpdate(double[] shotSum, double[] shotNumber, double[] receiverSum, double[] receiverNumber, double squares, double products)
	{
		for (int i = 0; i < shotSum.length; i++)
		{
			shotResidual[i] += shotSum[i];
			shotCount[i] += shotNumber[i];
		}
		for (int i = 0; i < receiverSum.length; i++)
		{
			receiverResidual[i] += receiverSum[i];
			receiverCount[i] += receiverNumber[i];
		}
		offsetSquares += squares;
		offsetResidual += products;
	}

	/**
	 * Turns the residuals into corrections of the model.
	 * order: stations with fewer traces take a correction scaled by their count / order;
	 * normalize 1: the mean shot delay and the mean receiver delay are kept equal;
	 * maxFactor / minFactor: the range the velocity may change by in one iteration;
	 * share: the part of a station's mean residual that goes to the station;
	 * the corrections shrink as iteration approaches iterations; each is kept within +-limit ms.
	 */
	public void smooth(int order, int normalize, float maxFactor, float minFactor, float share, int iterations, int iteration, float limit)
	{
		double damping = 1.0 - 0.5 * iteration / Math.max(iterations, 1);
		correct(shotDelay, shotResidual, shotCount, order, share * damping, limit);
		correct(receiverDelay, receiverResidual, receiverCount, order, share * damping, limit);

		// residuals that grow with the offset: the velocity is wrong (slowness in ms per metre)
		if (offsetSquares > 0)
		{
			double slowness = 1000.0 / velocity + offsetResidual / offsetSquares;
			double factor = (1000.0 / velocity) / Math.max(slowness, 1.0e-9);
			factor = Math.min(Math.max(factor, minFactor), maxFactor);
			velocity *= factor;
		}

		if (normalize == 1)
		{
			double c = (mean(shotDelay) - mean(receiverDelay)) / 2.0;
			shift(shotDelay, -c);
			shift(receiverDelay, c);
		}
	}

	protected static void correct(float[] delay, double[] residual, double[] count, int order, double share, float limit)
	{
		for (int i = 0; i < delay.length; i++)
		{
			if (count[i] <= 0)
			{
				continue;
			}
			double c = share * residual[i] / count[i];
			c *= Math.min(1.0, count[i] / Math.max(order, 1));
			c = Math.min(Math.max(c, -limit), limit);
			delay[i] += (float)c;
		}
	}

	protected static double mean(float[] values)
	{
		double sum = 0.0;
		for (float v : values)
		{
			sum += v;
		}
		return values.length == 0 ? 0.0 : sum / values.length;
	}

	protected static void shift(float[] values, double c)
	{
		for (int i = 0; i < values.length; i++)
		{
			values[i] += (float)c;
		}
	}

	/**
	 * Smooths the delays over the area (022's SearchSession): each station's delay becomes the mean
	 * delay of the stations of its table within width / 2 along x and height / 2 along y of it.
	 */
	public void smooth(float width, float height)
	{
		smoothArea(shotDelay, shotX, shotY, width / 2.0, height / 2.0);
		smoothArea(receiverDelay, receiverX, receiverY, width / 2.0, height / 2.0);
	}

	protected static void smoothArea(float[] delay, double[] x, double[] y, double dx, double dy)
	{
		if (dx <= 0 || dy <= 0)
		{
			return;
		}
		// stations by cell of the window's size: a station's neighbours lie in its cell and the cells around it
		java.util.HashMap<Long, java.util.ArrayList<Integer>> cells = new java.util.HashMap<Long, java.util.ArrayList<Integer>>();
		for (int i = 0; i < delay.length; i++)
		{
			cells.computeIfAbsent(cell(Math.floor(x[i] / dx), Math.floor(y[i] / dy)), k -> new java.util.ArrayList<Integer>()).add(i);
		}
		float[] mean = new float[delay.length];
		for (int i = 0; i < delay.length; i++)
		{
			double cx = Math.floor(x[i] / dx), cy = Math.floor(y[i] / dy), sum = 0.0;
			int n = 0;
			for (int a = -1; a <= 1; a++)
			{
				for (int b = -1; b <= 1; b++)
				{
					java.util.ArrayList<Integer> near = cells.get(cell(cx + a, cy + b));
					for (int j = 0; near != null && j < near.size(); j++)
					{
						int k = near.get(j);
						if (Math.abs(x[k] - x[i]) <= dx && Math.abs(y[k] - y[i]) <= dy)
						{
							sum += delay[k];
							n++;
						}
					}
				}
			}
			mean[i] = (float)(sum / n);
		}
		System.arraycopy(mean, 0, delay, 0, delay.length);
	}

	protected static long cell(double cx, double cy)
	{
		return ((long)cx << 32) ^ ((long)cy & 0xffffffffL);
	}

	// ----------------------------------------------------------------------------------
	// Uphole curve (011's AzimuthStackTask)
	// ----------------------------------------------------------------------------------
	/** The uphole survey the delays are held to (addCurve), null while none is. */
	protected UpholeInterpolator curve;

	/** The model's delay times (ms), shots and receivers, in ascending order: the time axis they lie on. */
	public float[] getTimeAxis()
	{
		float[] axis = new float[shotDelay.length + receiverDelay.length];
		System.arraycopy(shotDelay, 0, axis, 0, shotDelay.length);
		System.arraycopy(receiverDelay, 0, axis, shotDelay.length, receiverDelay.length);
		java.util.Arrays.sort(axis);
		return axis;
	}

	public void addCurve(UpholeInterpolator curve)
	{
		this.curve = curve;
	}

	/**
	 * A station's delay time is no longer than the vertical time (ms) through the near-surface down to the depth the
	 * curve is sampled to, at the curve's interval: each delay is kept within that time at its station.
	 */
	public void updateCurve()
	{
		if (curve == null || curve.getInterval() <= 0 || curve.getDepth() <= 0)
		{
			return;
		}
		float[] depths = new float[(int)(curve.getDepth() / curve.getInterval())];
		for (int i = 0; i < depths.length; i++)
		{
			depths[i] = (float)((i + 0.5) * curve.getInterval());
		}
		limitToCurve(shotDelay, shotX, shotY, depths);
		limitToCurve(receiverDelay, receiverX, receiverY, depths);
	}

	protected void limitToCurve(float[] delay, double[] x, double[] y, float[] depths)
	{
		float[] velocities = new float[depths.length];
		for (int i = 0; i < delay.length; i++)
		{
			curve.sample(x[i], y[i], 0.0, depths, velocities);
			double time = 0.0;
			for (float v : velocities)
			{
				time += v > 0 ? 1000.0 * curve.getInterval() / v : 0.0;
			}
			delay[i] = (float)Math.min(delay[i], time);
		}
	}

	/** Scales the refractor velocity. */
	public void scaleBy(float factor)
	{
		velocity *= factor;
	}

	/** The delay times the project held before the run (shots, receivers), null when it held none. */
	public float[][] reference()
	{
		return reference;
	}

	/**
	 * Shot and receiver delays are known up to a constant moved from one to the other: that
	 * constant is chosen so that both change on average by the same amount from the reference.
	 */
	public void applyReference(float[][] ref)
	{
		if (ref == null)
		{
			return;
		}
		double c = ((mean(ref[0]) - mean(shotDelay)) - (mean(ref[1]) - mean(receiverDelay))) / 2.0;
		shift(shotDelay, c);
		shift(receiverDelay, -c);
		shiftResults(shotCorrections, c);
		shiftResults(receiverCorrections, -c);
	}

	protected static void shiftResults(HashMap_Integers<CellAccumulator> corrections, double c)
	{
		if (corrections == null)
		{
			return;
		}
		for (CellAccumulator acm : corrections.getValues())
		{
			acm.result += c;
		}
	}

	/** Keeps the delays in the range a refraction model allows: none below zero. */
	public void refresh()
	{
		for (int i = 0; i < shotDelay.length; i++)
		{
			shotDelay[i] = Math.max(shotDelay[i], 0.0f);
		}
		for (int i = 0; i < receiverDelay.length; i++)
		{
			receiverDelay[i] = Math.max(receiverDelay[i], 0.0f);
		}
	}

	/** Ends the iterations: the residual sums are let go. */
	public void finish()
	{
		prepareUpdate();
		started = false;
	}

	// ----------------------------------------------------------------------------------
	// Tables
	// ----------------------------------------------------------------------------------
	/**
	 * Starting delays from a table of the project database: rows whose kindColumn is 1 are shots,
	 * the others receivers, keyed by keyColumn (the station's ID); valueColumn goes into column.
	 */
	public void loadCorrections(String column, Table_Abstract source, String keyColumn, String kindColumn, String valueColumn) throws Exception
	{
		int ki = source.column_indexOfColumn(keyColumn);
		int kind = source.column_indexOfColumn(kindColumn);
		int vi = source.column_indexOfColumn(valueColumn);
		HashMap_Integer shots = AppContext.indexMap(shotTable);
		HashMap_Integer receivers = AppContext.indexMap(receiverTable);
		int shotIndex = appendColumn(shotTable, column);
		int receiverIndex = appendColumn(receiverTable, column);
		for (int row = 0; row < source.row_count(); row++)
		{
			int id = source.getInt(row, ki);
			double value = source.getDouble(row, vi);
			if (source.getInt(row, kind) == 1)
			{
				if (shots.containsKey(id))
				{
					shotTable.putDouble(shots.get(id), shotIndex, value);
					shotDelay[shots.get(id)] = (float)value;
				}
			}
			else if (receivers.containsKey(id))
			{
				receiverTable.putDouble(receivers.get(id), receiverIndex, value);
				receiverDelay[receivers.get(id)] = (float)value;
			}
		}
	}

	/** Writes the current delays into the shot table's shotColumn and the receiver table's receiverColumn. */
	public void saveCorrections(String shotColumn, String receiverColumn) throws Exception
	{
		int si = appendColumn(shotTable, shotColumn);
		for (int row = 0; row < shotDelay.length; row++)
		{
			shotTable.putDouble(row, si, shotDelay[row]);
		}
		int ri = appendColumn(receiverTable, receiverColumn);
		for (int row = 0; row < receiverDelay.length; row++)
		{
			receiverTable.putDouble(row, ri, receiverDelay[row]);
		}
	}

	/**
	 * Writes the solution into the tables (layer 1): the delay time, the mean residual and the
	 * trace count of each station that traces reached, and the refractor velocity.
	 */
	public void commit() throws Exception
	{
		commit(shotTable, shotCorrections);
		commit(receiverTable, receiverCorrections);
	}

	protected void commit(Table_Abstract table, HashMap_Integers<CellAccumulator> corrections) throws Exception
	{
		if (corrections == null)
		{
			return;
		}
		int dt = appendColumn(table, Pecos.getColNameDT(1));
		int error = appendColumn(table, Pecos.getColNameError(1));
		int count = appendColumn(table, Pecos.getColNameCount(1));
		int vel = appendColumn(table, Pecos.getColNameVel(1));
		for (int row = 0; row < table.row_count(); row++)
		{
			int id = table.getInt(row, 0);
			table.putDouble(row, vel, velocity);
			if (!corrections.containsKey(id))
			{
				continue;
			}
			CellAccumulator acm = corrections.get(id);
			table.putDouble(row, dt, acm.result);
			table.putDouble(row, error, acm.sumSecondary);
			table.putDouble(row, count, acm.count);
		}
	}

	protected static int appendColumn(Table_Abstract table, String column) throws Exception
	{
		if (table.column_exists(column))
		{
			return table.column_indexOfColumn(column);
		}
		return table.column_append(column, DataType.Double);
	}
}
