package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.ParameterTree;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Data.TraceTable.TraceTable;
import com.SoldeBex.Shared.Pecos;

import java.io.File;
import java.util.Arrays;

/**
 * The refractor model the data menu's InversionTask and RowFitTask refine, with the traces they
 * refine it on: the traces AnalysisRunner solved for (its residual tables in the project's folder),
 * one line, the shots and the receivers as stations numbered by their rows (from 1).
 * The traces' columns: offset (m), pick (ms), crossline offset (0 on a line), line, status,
 * shot station, receiver station (and, where build made them, the trace's row in the project's
 * trace table). InversionTask names them one way, RowFitTask another.
 */
public class RefractionLines
{
	public TraceTable traceTable;
	public LineSmoother geometry;
	public LineSmoother binGeometry;

	/** The shots' grid (velocityModel, inlineModel) and the receivers' (interceptModel, crosslineModel). */
	public StationGrid velocityModel, inlineModel;
	public StationGrid interceptModel, crosslineModel;

	public int stakedTimeColumn = 0, timeColumn = 0;
	public int traceTimeColumn = 1, rowVelocityColumn = 1;
	public int crosslineColumn = 2, velocityColumn = 2;
	public int inlineIdColumn = 3, inlineColumn = 3;
	public int statusColumn = 4;
	/** The trace's row in the project's trace table (traces made by build only). */
	public int traceRowColumn = 7;
	public int velocityIndexColumn = 5, inlineBinColumn = 5;
	public int interceptIndexColumn = 6, crosslineBinColumn = 6;

	/** Number of lines (also a_reserved) and the length of each (from 1). */
	public int inlineCount = 1, a_reserved = 1;
	public double[] inlineLengths;
	/** The same model under the names part 009's fits give it (TravelTimeInversionTask, IterativeFitTask). */
	public TraceTable traces;
	public LineSmoother grid;
	public StationGrid sources, receivers;
	public int amplitudeColumn = 0, cmpColumn = 0;
	public int polarityColumn = 1;
	public int offsetColumn = 2;
	public int layerColumn = 3, regionColumn = 3;
	public int sourceColumn = 5, receiverColumn = 6;
	public int layerCount = 1, regionCount = 1;
	public double[] layerWidth;

	protected final Table_Abstract shotTable, receiverTable;

	public RefractionLines(TraceTable traces, Table_Abstract shots, Table_Abstract receivers, double binSize) throws Exception
	{
		traceTable = traces;
		shotTable = shots;
		receiverTable = receivers;
		geometry = new LineSmoother(binSize);
		binGeometry = geometry;
		velocityModel = grid(shots);
		inlineModel = velocityModel;
		interceptModel = grid(receivers);
		crosslineModel = interceptModel;
		inlineLengths = new double[] { 0.0, binSize * Math.max(shots.row_count(), receivers.row_count()) };
		this.traces = traceTable;
		this.grid = geometry;
		this.sources = velocityModel;
		this.receivers = interceptModel;
		this.layerWidth = inlineLengths;
	}

	/** The grid of the table's stations, from its layer 1 velocity and delay time (2000 and 0 where it has none). */
	protected static StationGrid grid(Table_Abstract table) throws Exception
	{
		StationGrid grid = new StationGrid(table.row_count(), 1, 2000.0f);
		int vel = table.column_indexOfColumn(Pecos.getColNameVel(1));
		int dt = table.column_indexOfColumn(Pecos.getColNameDT(1));
		for (int row = 0; row < table.row_count(); row++)
		{
			if (vel >= 0 && table.getFloat(row, vel) > 0)
			{
				grid.velocity[row + 1][1] = table.getFloat(row, vel);
			}
			if (dt >= 0)
			{
				grid.delay[row + 1][1] = table.getFloat(row, dt);
			}
		}
		return grid;
	}

	/** The model of the open project, on the traces of its last analysis (AnalysisRunner). */
	public static RefractionLines build(AppContext app) throws Exception
	{
		String dir = app.projectPath() + "residuals" + File.separator;
		Table_Memory rows = new Table_Memory();
		for (int c = 0; c < 8; c++)
		{
			rows.column_append("c" + c, c < 3 ? DataType.Float : DataType.Int);
		}
		for (int chunk = 0; new File(dir, "chunk" + chunk + ".header").exists(); chunk++)
		{
			TraceTable part = new TraceTable(dir, "chunk" + chunk);
			for (int r = 0; r < part.rowCount(); r++)
			{
				int row = rows.row_increment();
				rows.putFloat(row, 0, part.getFloat(r, ChunkWorker.OFFSET));
				rows.putFloat(row, 1, part.getFloat(r, ChunkWorker.PICK));
				rows.putFloat(row, 2, 0.0f);
				rows.putInt(row, 3, 1);
				rows.putInt(row, 4, 0);
				rows.putInt(row, 5, part.getInt(r, ChunkWorker.SHOT) + 1);
				rows.putInt(row, 6, part.getInt(r, ChunkWorker.RECEIVER) + 1);
				// the trace's row from ChunkWorker's sectionColumn (1) and rowColumn (2)
				rows.putInt(row, 7, part.getInt(r, 1) * 1000000 + part.getInt(r, 2));
			}
		}
		TraceTable traces = new TraceTable(app.projectPath() + "refraction", "traces", rows, 0);
		traces.appendTable(rows);
		traces.finishedAppending(null);
		return new RefractionLines(traces, app.shotTable(), app.receiverTable(), app.gridConversion().m_inlineBinSize);
	}

	/** The project's parameters. */
	public ParameterTree getSettings()
	{
		return AppContext.getInstance().getParameters();
	}

	/** Median layer 1 velocity of the shots and receivers as the tables hold it, one row a line. */
	public GridData velocityGrid() throws Exception
	{
		return lineGrid(median(tableColumn(shotTable), tableColumn(receiverTable)));
	}

	/** Median velocity of the model's stations, one row a line. */
	public GridData baseGrid()
	{
		return lineGrid(median(column(velocityModel), column(interceptModel)));
	}

	protected static float[] tableColumn(Table_Abstract table) throws Exception
	{
		int vel = table.column_indexOfColumn(Pecos.getColNameVel(1));
		float[] values = new float[vel < 0 ? 0 : table.row_count()];
		for (int row = 0; row < values.length; row++)
		{
			values[row] = table.getFloat(row, vel);
		}
		return values;
	}

	protected static float[] column(StationGrid grid)
	{
		float[] values = new float[grid.stations];
		for (int s = 1; s <= grid.stations; s++)
		{
			values[s - 1] = grid.velocity[s][1];
		}
		return values;
	}

	protected static double median(float[] a, float[] b)
	{
		float[] all = Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, all, a.length, b.length);
		Arrays.sort(all);
		return all.length == 0 ? 0.0 : all[all.length / 2];
	}

	protected GridData lineGrid(double value)
	{
		GridData grid = new GridData();
		grid.rowCount = inlineCount;
		grid.colCount = 1;
		grid.scale = 1.0f;
		grid.values = new short[inlineCount];
		Arrays.fill(grid.values, value > 0 ? (short)Math.min(value, Short.MAX_VALUE) : (short)grid.noData);
		return grid;
	}

	/** Writes the model's layer 1 velocities and delay times into the shot and receiver tables (none without traces). */
	public void commit() throws Exception
	{
		if (traceTable.rowCount() == 0)
		{
			return;
		}
		commit(shotTable, velocityModel);
		commit(receiverTable, interceptModel);
	}

	protected static void commit(Table_Abstract table, StationGrid grid) throws Exception
	{
		int vel = AnalysisProject.appendColumn(table, Pecos.getColNameVel(1));
		int dt = AnalysisProject.appendColumn(table, Pecos.getColNameDT(1));
		for (int row = 0; row < table.row_count(); row++)
		{
			table.putDouble(row, vel, grid.velocity[row + 1][1]);
			table.putDouble(row, dt, grid.delay[row + 1][1]);
		}
	}
}
