package com.BrasaLin;

/**
 * The refractor below the shots (or the receivers) of the project's lines: for each station and
 * line ([station][line], both from 1) a velocity, a delay time (ms) and two static corrections
 * of the picks. The tasks add, trace by trace, weighted sums to the cells; the grid solves them
 * into changes, which a LineSmoother smooths along each line before they are applied.
 *
 * InversionTask fits, in each cell, the pick misfit against the offset (weighted* sums): the slope
 * changes the slowness, the intercept the delay (solve, prepareRow, solveRow, apply).
 * RowFitTask sums velocity estimates (weightedSum) and smooths their mean (regularize, loadBins,
 * storeBins, finishPass). Both read the model through valueAt / getVelocity and correction / getShift.
 */
public class StationGrid
{
	public final int stations;
	public final int lines;

	public float[][] velocity;
	public float[][] delay;
	/** Static corrections added to the picks: baseCorrection is also staticCorrection, residualCorrection also offsetCorrection. */
	public float[][] baseCorrection, residualCorrection;
	public float[][] staticCorrection, offsetCorrection;

	// sums of InversionTask: misfit (y, s) against offset (x, m)
	public float[][] weightedYSum, weightedXYSum, weightedXXSum, weightedXSum, weightSum, errorSum, hitCount;
	// sums of RowFitTask: weighted velocity estimates (weightSum, errorSum and sampleCount shared)
	public float[][] weightedSum, sampleCount;
	// the same corrections and sums under the names part 009's fits give them (TravelTimeInversionTask, IterativeFitTask)
	public float[][] baseDelay, layerDelay, baseShift, extraShift;
	public float[][] sumWeightedError, sumWeightedAmpError, sumWeightedAmpSquared, sumWeightedAmp, sumWeights, sumAbsError, count;
	public float[][] weightTotal, errorTotal;

	/** Changes solved for: of the slowness (s/m) or the velocity, and of the delay (ms). */
	protected double[][] slownessChange, delayChange, velocityEstimate;
	/** Reference velocity of each line (from setGrid), toward which the damping pulls. */
	protected double[] referenceVelocity;
	protected int rowStart = 0;

	public boolean active = true;
	public boolean solved, modified, changed;
	public boolean fitDone, offsetsValid, needsRefresh;

	protected double minimumVelocity = 400.0 / 3.1;
	protected double maximumVelocity = 29000.0 / 3.1;

	public StationGrid(int stations, int lines, float startVelocity)
	{
		this.stations = stations;
		this.lines = lines;
		velocity = new float[stations + 1][lines + 1];
		for (float[] row : velocity)
		{
			java.util.Arrays.fill(row, startVelocity);
		}
		delay = new float[stations + 1][lines + 1];
		baseCorrection = new float[stations + 1][lines + 1];
		residualCorrection = new float[stations + 1][lines + 1];
		staticCorrection = baseCorrection;
		baseDelay = baseShift = baseCorrection;
		layerDelay = extraShift = residualCorrection;
		offsetCorrection = residualCorrection;
		referenceVelocity = new double[lines + 1];
		clearSums();
	}

	protected void clearSums()
	{
		int s = stations + 1, l = lines + 1;
		weightedYSum = new float[s][l];
		weightedXYSum = new float[s][l];
		weightedXXSum = new float[s][l];
		weightedXSum = new float[s][l];
		weightSum = new float[s][l];
		errorSum = new float[s][l];
		hitCount = new float[s][l];
		weightedSum = new float[s][l];
		sampleCount = hitCount;
		sumWeightedError = weightedYSum;
		sumWeightedAmpError = weightedXYSum;
		sumWeightedAmpSquared = weightedXXSum;
		sumWeightedAmp = weightedXSum;
		sumWeights = weightTotal = weightSum;
		sumAbsError = errorTotal = errorSum;
		count = hitCount;
		slownessChange = new double[s][l];
		delayChange = new double[s][l];
		velocityEstimate = new double[s][l];
	}

	// ----------------------------------------------------------------------------------
	// State
	// ----------------------------------------------------------------------------------
	/** Off while the grid is being solved. */
	public void setActive(boolean value) { active = value; }

	public void setEnabled(boolean value) { setActive(value); }

	/** The reference velocity of each line: the grid's row (line - 1), first column, times its scale. */
	public void setGrid(GridData grid)
	{
		if (grid == null)
		{
			return;
		}
		for (int line = 1; line <= lines && line <= grid.rowCount; line++)
		{
			short v = grid.values[(line - 1) * grid.colCount];
			referenceVelocity[line] = v == grid.noData ? 0.0 : v * grid.scale;
		}
	}

	/** Velocity limits: feet per second when the project's parameters say so, else metres per second. */
	public void applySettings(com.SoldeBex.Data.ParameterTree settings)
	{
		boolean feet = settings.bool_get("units_feet", false);
		minimumVelocity = feet ? 400.0 : 400.0 / 3.1;
		maximumVelocity = feet ? 29000.0 : 29000.0 / 3.1;
	}

	// ----------------------------------------------------------------------------------
	// Model
	// ----------------------------------------------------------------------------------
	public float valueAt(int line, int station) { return velocity[station][line]; }

	public float getVelocity(int line, int station) { return valueAt(line, station); }

	/** The delay time of the station; x (the trace's crossline offset) adds nothing to it. */
	public float correction(int line, int station, float x, boolean useVelocity, boolean useTime) { return delay[station][line]; }

	public float getShift(int line, int station, float x, boolean useTime, boolean useVelocity) { return correction(line, station, x, useVelocity, useTime); }
	// the names part 009's fits give these
	public float velocity(int line, int station) { return valueAt(line, station); }
	public float estimate(int line, int station) { return valueAt(line, station); }
	public float delay(int line, int station, float x, boolean useVelocity, boolean useTime) { return correction(line, station, x, useVelocity, useTime); }
	public void setFixed(boolean value) { setActive(value); }
	public void setValid(boolean value) { setActive(value); }
	public float getStatic(int line, int station) { return delay[station][line]; }
	public float computeStatic(int line, int station, float x, boolean useVelocity, boolean useTime) { return correction(line, station, x, useVelocity, useTime); }

	// ----------------------------------------------------------------------------------
	// InversionTask
	// ----------------------------------------------------------------------------------
	/** Fits each cell's misfit against the offset: slope to the slowness, intercept to the delay. */
	public void solve()
	{
		for (int s = 1; s <= stations; s++)
		{
			for (int l = 1; l <= lines; l++)
			{
				double w = weightSum[s][l];
				double det = w * weightedXXSum[s][l] - (double)weightedXSum[s][l] * weightedXSum[s][l];
				if (hitCount[s][l] < 2 || w <= 0 || det <= 1.0e-9)
				{
					slownessChange[s][l] = 0.0;
					delayChange[s][l] = 0.0;
					continue;
				}
				double slope = (w * weightedXYSum[s][l] - (double)weightedXSum[s][l] * weightedYSum[s][l]) / det;
				double intercept = (weightedYSum[s][l] - slope * weightedXSum[s][l]) / w;
				// the shot and the receiver of a trace share its misfit: half goes to each
				slownessChange[s][l] = -slope / 2.0;
				delayChange[s][l] = -500.0 * intercept;
			}
		}
	}

	/** Hands the slowness changes of the line, with their weights, to the smoother. */
	public void prepareRow(LineSmoother smoother, int line)
	{
		double[] values = new double[stations];
		double[] weights = new double[stations];
		double[] reference = new double[stations];
		for (int s = 1; s <= stations; s++)
		{
			values[s - 1] = slownessChange[s][line];
			weights[s - 1] = weightSum[s][line];
			reference[s - 1] = referenceVelocity[line] > 0 ? 1.0 / referenceVelocity[line] - 1.0 / velocity[s][line] : 0.0;
		}
		rowStart = append(smoother, values, weights, reference);
	}

	/** Takes the smoothed slowness changes of the line back. */
	public void solveRow(LineSmoother smoother, int line)
	{
		smoother.smoothOnce();
		for (int s = 1; s <= stations; s++)
		{
			slownessChange[s][line] = smoother.values[rowStart + s - 1];
		}
	}

	/** Applies the changes to the velocities and delays and clears the sums. */
	public void apply()
	{
		for (int s = 1; s <= stations; s++)
		{
			for (int l = 1; l <= lines; l++)
			{
				double slowness = 1.0 / velocity[s][l] + slownessChange[s][l];
				velocity[s][l] = (float)limit(slowness > 0 ? 1.0 / slowness : maximumVelocity);
				delay[s][l] = (float)Math.max(delay[s][l] + delayChange[s][l], 0.0);
			}
		}
		clearSums();
	}

	protected double limit(double v)
	{
		return Math.min(Math.max(v, minimumVelocity), maximumVelocity);
	}

	// the names TravelTimeInversionTask (009) gives solve, prepareRow and solveRow
	public void initializeFromSums() { solve(); }
	public void addOffsetWeights(LineSmoother smoother, int line) { prepareRow(smoother, line); }
	public void applyFilter(LineSmoother smoother, int line) { solveRow(smoother, line); }

	// ----------------------------------------------------------------------------------
	// RowFitTask
	// ----------------------------------------------------------------------------------
	/** The mean velocity estimate of each cell (cells without one keep their velocity). */
	public void regularize(int pass)
	{
		for (int s = 1; s <= stations; s++)
		{
			for (int l = 1; l <= lines; l++)
			{
				velocityEstimate[s][l] = weightSum[s][l] > 0 ? limit(weightedSum[s][l] / weightSum[s][l]) : velocity[s][l];
			}
		}
	}

	/** Hands the velocity estimates of the line, with their weights, to the smoother. */
	public void loadBins(LineSmoother smoother, int line)
	{
		double[] values = new double[stations];
		double[] weights = new double[stations];
		double[] reference = new double[stations];
		for (int s = 1; s <= stations; s++)
		{
			values[s - 1] = velocityEstimate[s][line];
			weights[s - 1] = weightSum[s][line];
			reference[s - 1] = velocity[s][line];
		}
		rowStart = append(smoother, values, weights, reference);
	}

	/** Takes the smoothed velocities of the line back as the model's. */
	public void storeBins(LineSmoother smoother, int line)
	{
		smoother.smoothOnce();
		for (int s = 1; s <= stations; s++)
		{
			velocity[s][line] = (float)limit(smoother.values[rowStart + s - 1]);
		}
	}

	/** Ends a pass: the sums are cleared. */
	public void finishPass()
	{
		clearSums();
	}

	// the names IterativeFitTask (009) gives regularize, loadBins, storeBins and finishPass
	public void finishIteration(int pass) { regularize(pass); }
	public void loadGrid(LineSmoother smoother, int line) { loadBins(smoother, line); }
	public void storeGrid(LineSmoother smoother, int line) { storeBins(smoother, line); }
	public void commit() { finishPass(); }

	protected static int append(LineSmoother smoother, double[] values, double[] weights, double[] reference)
	{
		int start = smoother.values.length;
		smoother.values = concat(smoother.values, values);
		smoother.weights = concat(smoother.weights, weights);
		smoother.reference = concat(smoother.reference, reference);
		smoother.smoothed = false;
		return start;
	}

	protected static double[] concat(double[] a, double[] b)
	{
		double[] c = java.util.Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, c, a.length, b.length);
		return c;
	}
}
