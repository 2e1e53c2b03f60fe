package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Data.TraceTable.Huge.TraceTable_Huge;
import com.SoldeBex.Data.TraceTable.TraceTable;
import com.SoldeBex.Math.Grid3D_Conversion;

/**
 * The velocity-grid state TraceVelocityTask works on (020's IntParamRow names it ResultMode): the
 * picked traces of the refractor model of the last analysis (CalibrationContext's traces, which
 * ItemRunner loads before the task) with their layer, pick time, offset, status and the bin of their
 * midpoint; the grid the velocities are binned into; and the shots (primary) and receivers
 * (secondary) whose layer velocity the gridded field is sampled into.
 */
public class ProjectState
{
	public static TraceTable traceTable;
	public static int maxVelocityIndex;
	public static VelocityGrid binGeometry;
	public static int lineColumn = 0, timeColumn = 1, offsetColumn = 2, flagColumn = 3, inlineColumn = 4, crosslineColumn = 5;
	public static StationDisplay primaryDisplay, secondaryDisplay;

	/** Takes the traces and stations of the model CalibrationContext holds, binned on the project's grid. */
	public static void load(AppContext app) throws Exception
	{
		binGeometry = new VelocityGrid(app.gridConversion());
		maxVelocityIndex = CalibrationContext.maxPair;
		primaryDisplay = new StationDisplay(CalibrationContext.endPoints);
		secondaryDisplay = new StationDisplay(CalibrationContext.startPoints);
		Table_Memory rows = new Table_Memory();
		String[] names = { "line", "time", "offset", "flag", "inline", "crossline" };
		for (int c = 0; c < names.length; c++)
			rows.column_append(names[c], c == 1 || c == 2 ? DataType.Float : DataType.Int);
		TraceTable_Huge in = CalibrationContext.traces;
		for (long r = 0; r < in.rowCount(); r++)
		{
			int row = rows.row_increment();
			binGeometry.setWorldLocation(in.getFloat(r, CalibrationContext.xColumn), in.getFloat(r, CalibrationContext.yColumn));
			rows.putInt(row, lineColumn, in.getInt(r, CalibrationContext.pairColumn));
			rows.putFloat(row, timeColumn, in.getFloat(r, CalibrationContext.timeColumn));
			rows.putFloat(row, offsetColumn, in.getFloat(r, CalibrationContext.shotTimeColumn));
			rows.putInt(row, flagColumn, in.getInt(r, CalibrationContext.groupColumn));
			rows.putInt(row, inlineColumn, binGeometry.Inline);
			rows.putInt(row, crosslineColumn, binGeometry.Crossline);
		}
		TraceTable table = new TraceTable(app.projectPath() + "velocity", "traces", rows, 0);
		table.appendTable(rows);
		table.finishedAppending(null);
		traceTable = table;
	}

	// ------------------------------------------------------------------------

	/**
	 * The bins of the project's grid, each holding the slowness (pick time over offset, ms per
	 * distance unit) of the traces whose midpoint falls in it; getGrid is the velocity field made from it.
	 */
	public static class VelocityGrid extends BinGeometry
	{
		protected float[][] grid = new float[0][0];

		public VelocityGrid(Grid3D_Conversion conversion)
		{
			super(conversion);
		}

		/** Empties the bins and their sums. */
		@Override
		public void clear()
		{
			super.clear();
			reset();
		}

		/** Adds a trace's time over offset, with its weight, to the bin of the inline and crossline. */
		public void addPoint(int inline, int crossline, float offset, float time, float weight)
		{
			int i = inline - m_minInline, j = crossline - m_minCrossline;
			if (i < 0 || j < 0 || i >= sums.length || j >= sums[i].length || offset <= 0.0f) return;
			sums[i][j] += weight * time / offset;
			weights[i][j] += weight;
		}

		/** Each bin takes its mean; with fill, an empty bin takes the inverse-distance mean of the bins within the radius. */
		public void interpolate(double radius, boolean fill)
		{
			int ni = sums.length, nx = ni == 0 ? 0 : sums[0].length, r = (int)Math.ceil(radius);
			grid = new float[ni][nx];
			for (int i = 0; i < ni; i++)
				for (int j = 0; j < nx; j++)
				{
					if (weights[i][j] > 0.0f)
					{
						values[i][j] = sums[i][j] / weights[i][j];
						continue;
					}
					values[i][j] = 0.0f;
					if (!fill) continue;
					double sum = 0.0, weight = 0.0;
					for (int a = Math.max(i - r, 0); a <= Math.min(i + r, ni - 1); a++)
						for (int b = Math.max(j - r, 0); b <= Math.min(j + r, nx - 1); b++)
						{
							double d = Math.hypot(a - i, b - j);
							if (weights[a][b] <= 0.0f || d > radius) continue;
							sum += sums[a][b] / weights[a][b] / d;
							weight += 1.0 / d;
						}
					if (weight > 0.0) values[i][j] = (float)(sum / weight);
				}
		}

		/** Smooths the filled bins with the 3 x 3 box the given number of times (empty bins stay empty). */
		public void smoothPasses(int passes)
		{
			for (int p = 0; p < passes; p++)
			{
				float[][] next = new float[values.length][];
				for (int i = 0; i < values.length; i++)
				{
					next[i] = values[i].clone();
					for (int j = 0; j < values[i].length; j++)
					{
						if (values[i][j] <= 0.0f) continue;
						double sum = 0.0;
						int n = 0;
						for (int a = Math.max(i - 1, 0); a <= Math.min(i + 1, values.length - 1); a++)
							for (int b = Math.max(j - 1, 0); b <= Math.min(j + 1, values[i].length - 1); b++)
								if (values[a][b] > 0.0f) { sum += values[a][b]; n++; }
						next[i][j] = (float)(sum / n);
					}
				}
				values = next;
			}
		}

		/** Multiplies the field by the factor (023's VelocityCorrectionTask, with its correction on). */
		public void applyScale(double factor)
		{
			for (float[] row : grid)
				for (int j = 0; j < row.length; j++)
					row[j] *= (float)factor;
		}

		/** The field made from the bins (the caller writes it: velocity from slowness). */
		public float[][] getGrid()
		{
			return grid;
		}

		/** The field's value in the bin of a world location (0 outside the grid). */
		public float gridAt(double x, double y)
		{
			setWorldLocation(x, y);
			int i = Inline - m_minInline, j = Crossline - m_minCrossline;
			return (i < 0 || j < 0 || i >= grid.length || j >= grid[i].length) ? 0.0f : grid[i][j];
		}
	}

	// ------------------------------------------------------------------------

	/** The stations of one table whose layer velocity takes the gridded field at their positions. */
	public static class StationDisplay
	{
		protected final CalibrationContext.Stations stations;
		/** Set once the stations' velocities differ from the tables' (ItemRunner writes them back). */
		public boolean dirty = false;
		protected int loaded = 0;

		public StationDisplay(CalibrationContext.Stations stations)
		{
			this.stations = stations;
		}

		/** Each station takes the field's velocity at its position as its velocity of the layer (none there: it keeps its own). */
		public void loadGrid(VelocityGrid grid, int layer)
		{
			loaded = 0;
			if (stations == null || layer >= stations.grid.velocity[0].length) return;
			for (int row = 0; row < stations.coordX.length; row++)
			{
				float v = grid.gridAt(stations.coordX[row], stations.coordY[row]);
				if (v > 0.0f && !Float.isInfinite(v))
				{
					stations.grid.velocity[row + 1][layer] = v;
					loaded++;
				}
			}
		}

		/** The program's views show the stations anew. */
		public void refresh()
		{
			if (loaded > 0) AppContext.getInstance().refresh();
		}
	}
}
