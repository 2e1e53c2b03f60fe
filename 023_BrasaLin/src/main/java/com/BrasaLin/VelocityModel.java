package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.Pecos;

import java.util.ArrayList;

/**
 * The project's near-surface refraction model, as the velocity panels (the velocity or first-break
 * time of each bin at an offset) and the time checks of the trace-table scan (a pick against the
 * model's time at the trace's midpoint and offset) read it. Its layers are the columns of the shot
 * and receiver tables: the velocity of each layer (Pecos.getColNameVel(i), layer 0 the weathering
 * layer) and, for each refractor i from 1, the station's delay time (Pecos.getColNameDT(i), ms), as
 * the refraction solution (AnalysisProject.commit) and the data menu's tasks write them. A station
 * stands at the X and Y of the columns after its number (the second and third, as the trace-table
 * scan reads them).
 * <p>
 * At a place, each value is the inverse-distance weighted mean of the nearest stations that hold it;
 * the arrival along refractor i at an offset is then
 *   t = 2 * delay + 1000 * offset / velocity   (ms; the delays of the shot and of the receiver, both
 * taken at the place), and the direct wave t = 1000 * offset / velocity of layer 0. The values are read
 * from the tables at each call, so the model follows the tables as tasks rewrite them; where no layer
 * has values the model answers NaN (no time, no velocity).
 */
public class VelocityModel
{
	/** How many of the nearest stations a value is the weighted mean of. */
	public int stationCount = 8;

	protected Table_Abstract shotTable;
	protected Table_Abstract receiverTable;

	// the stations of both tables: their table, row and place, in cells of a square grid
	protected ArrayList<Table_Abstract> tables = new ArrayList<Table_Abstract>();
	protected int[] rows = new int[0];
	protected double[] xs = new double[0], ys = new double[0];
	protected int shotRows = -1, receiverRows = -1;
	protected double minX, minY, cellSize = 1.0;
	protected int cellsX, cellsY;
	protected int[][] cells = new int[0][];

	/** The model of the open project (AppContext's shot and receiver tables). */
	public VelocityModel()
	{
		this(AppContext.getInstance().shotTable(), AppContext.getInstance().receiverTable());
	}

	/** The model the layer columns of these station tables hold (either may be null). */
	public VelocityModel(Table_Abstract shots, Table_Abstract receivers)
	{
		shotTable = shots;
		receiverTable = receivers;
	}

	/** Whether the model reads these tables. */
	public boolean reads(Table_Abstract shots, Table_Abstract receivers)
	{
		return shotTable == shots && receiverTable == receivers;
	}

	// ----------------------------------------------------------------------
	// what the panels and the checks ask

	/**
	 * The arrival time (ms) at a place (x, y) and an offset: with firstBreak, the earliest of the direct
	 * wave and the waves refracted along each layer (the first break); without, the earliest of the
	 * refracted waves alone. NaN where the model holds no layer there.
	 */
	public float getTime(double x, double y, float offset, boolean firstBreak) throws Exception
	{
		double[] arrival = firstArrival(x, y, offset, firstBreak);
		return arrival == null ? Float.NaN : (float)arrival[0];
	}

	/** The velocity of the layer whose wave arrives first at a place (x, y) and an offset; NaN where the model holds no layer there. */
	public float getVelocity(double x, double y, float offset) throws Exception
	{
		double[] arrival = firstArrival(x, y, offset, true);
		return arrival == null ? Float.NaN : (float)arrival[1];
	}

	// ----------------------------------------------------------------------
	// the model

	/** The earliest arrival at the place and offset: {time, velocity of its layer}; null when no layer has values there. */
	protected double[] firstArrival(double x, double y, double offset, boolean direct) throws Exception
	{
		double[] best = null;
		int[] near = nearest(x, y);
		// layer 0 (the direct wave) may be missing; the refractors go on while their velocity column stands
		for (int layer = direct ? 0 : 1; layer == 0 || has(shotTable, Pecos.getColNameVel(layer)) || has(receiverTable, Pecos.getColNameVel(layer)); layer++)
		{
			String vel = Pecos.getColNameVel(layer);
			double velocity = mean(near, vel, x, y, true);
			double delay = layer == 0 ? 0.0 : mean(near, Pecos.getColNameDT(layer), x, y, false);
			if (Double.isNaN(velocity) || Double.isNaN(delay))
			{
				continue;
			}
			double time = 2.0 * delay + 1000.0 * Math.abs(offset) / velocity;
			if (best == null || time < best[0])
			{
				best = new double[] { time, velocity };
			}
		}
		return best;
	}

	protected static boolean has(Table_Abstract table, String column)
	{
		return table != null && table.column_exists(column);
	}

	/**
	 * The inverse-distance weighted mean of a column over the given stations, those that hold a value
	 * (a velocity above 0; a delay above the missing -9999); NaN when none does.
	 */
	protected double mean(int[] stations, String column, double x, double y, boolean velocity) throws Exception
	{
		double sum = 0.0, weights = 0.0;
		for (int s : stations)
		{
			Table_Abstract table = tables.get(s);
			int index = table.column_indexOfColumn(column);
			if (index < 0)
			{
				continue;
			}
			double value = table.getDouble(rows[s], index);
			if (Double.isNaN(value) || (velocity ? value <= 0.0 : value <= -9999.0))
			{
				continue;
			}
			double d2 = (xs[s] - x) * (xs[s] - x) + (ys[s] - y) * (ys[s] - y);
			if (d2 < 1e-12)
			{
				return value;
			}
			sum += value / d2;
			weights += 1.0 / d2;
		}
		return weights > 0.0 ? sum / weights : Double.NaN;
	}

	// ----------------------------------------------------------------------
	// the stations

	/** The nearest stations (up to stationCount of them) to a place. */
	protected int[] nearest(double x, double y) throws Exception
	{
		index();
		int n = Math.min(stationCount, rows.length);
		int[] found = new int[n];
		double[] distance = new double[n];
		int count = 0;
		if (n == 0)
		{
			return found;
		}
		int cx = clamp((int)Math.floor((x - minX) / cellSize), cellsX);
		int cy = clamp((int)Math.floor((y - minY) / cellSize), cellsY);
		// rings of cells about the place's cell, until the ring lies farther than the n-th station found
		for (int ring = 0; ring <= Math.max(cellsX, cellsY); ring++)
		{
			if (count == n && (ring - 1) * cellSize > Math.sqrt(distance[n - 1]))
			{
				break;
			}
			for (int i = cx - ring; i <= cx + ring; i++)
			{
				for (int j = cy - ring; j <= cy + ring; j++)
				{
					if (i < 0 || j < 0 || i >= cellsX || j >= cellsY || (Math.abs(i - cx) != ring && Math.abs(j - cy) != ring))
					{
						continue;
					}
					for (int s : cells[i * cellsY + j])
					{
						double d2 = (xs[s] - x) * (xs[s] - x) + (ys[s] - y) * (ys[s] - y);
						if (count == n && d2 >= distance[n - 1])
						{
							continue;
						}
						int k = count < n ? count++ : n - 1;
						while (k > 0 && distance[k - 1] > d2)
						{
							distance[k] = distance[k - 1];
							found[k] = found[k - 1];
							k--;
						}
						distance[k] = d2;
						found[k] = s;
					}
				}
			}
		}
		return count == n ? found : java.util.Arrays.copyOf(found, count);
	}

	protected static int clamp(int cell, int cells)
	{
		return Math.max(0, Math.min(cells - 1, cell));
	}

	/** Reads the stations' places into the cells again when the tables' rows changed. */
	protected void index() throws Exception
	{
		int shots = shotTable == null ? 0 : shotTable.row_count();
		int receivers = receiverTable == null ? 0 : receiverTable.row_count();
		if (shots == shotRows && receivers == receiverRows)
		{
			return;
		}
		shotRows = shots;
		receiverRows = receivers;
		tables.clear();
		rows = new int[shots + receivers];
		xs = new double[rows.length];
		ys = new double[rows.length];
		for (int s = 0; s < rows.length; s++)
		{
			Table_Abstract table = s < shots ? shotTable : receiverTable;
			int row = s < shots ? s : s - shots;
			tables.add(table);
			rows[s] = row;
			xs[s] = table.column_count() > 2 ? table.getDouble(row, 1) : 0.0;
			ys[s] = table.column_count() > 2 ? table.getDouble(row, 2) : 0.0;
		}

		// square cells that hold about two stations each
		double maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
		minX = minY = Double.MAX_VALUE;
		for (int s = 0; s < rows.length; s++)
		{
			minX = Math.min(minX, xs[s]);
			maxX = Math.max(maxX, xs[s]);
			minY = Math.min(minY, ys[s]);
			maxY = Math.max(maxY, ys[s]);
		}
		double extent = Math.max(maxX - minX, maxY - minY);
		cellSize = rows.length == 0 || extent <= 0.0 ? 1.0 : extent / Math.ceil(Math.sqrt(rows.length / 2.0));
		cellsX = rows.length == 0 ? 0 : 1 + (int)((maxX - minX) / cellSize);
		cellsY = rows.length == 0 ? 0 : 1 + (int)((maxY - minY) / cellSize);
		int[] counts = new int[cellsX * cellsY];
		int[] cellOf = new int[rows.length];
		for (int s = 0; s < rows.length; s++)
		{
			cellOf[s] = clamp((int)((xs[s] - minX) / cellSize), cellsX) * cellsY + clamp((int)((ys[s] - minY) / cellSize), cellsY);
			counts[cellOf[s]]++;
		}
		cells = new int[counts.length][];
		for (int c = 0; c < counts.length; c++)
		{
			cells[c] = new int[counts[c]];
			counts[c] = 0;
		}
		for (int s = 0; s < rows.length; s++)
		{
			cells[cellOf[s]][counts[cellOf[s]]++] = s;
		}
	}
}
