package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Data.TraceTable.Huge.TraceTable_Huge;
import com.SoldeBex.Data.TraceTable.TraceTable;

import java.util.Arrays;

/**
 * The model the tasks on the refractor model of the last analysis work on (ProjectSession.process
 * loads it from the model the fits ran on): the station relocation (TrajectoryAdjuster) and the pick
 * check (ShotRecordMatcher). Its trace table holds, a trace a row: the pick time, the layer (pair),
 * the rows of its receiver (start point) and shot (end point) in the project's tables (from 0), its
 * offset, crossline offset and status, the stations of its shot and receiver in the refractor grids
 * (from 1), its row in the project's trace table and its midpoint. The two station sets hold the
 * stations' positions (the tables' position columns) and refractor.
 */
public class CalibrationContext
{
	public static RefractionLines lines;
	public static Stations startPoints, endPoints;
	public static int maxPair, maxIndex;
	public static TraceTable_Huge traces, calibrationTable;
	public static int timeColumn = 0, pairColumn = 1, startColumn = 2, endColumn = 3;
	// ShotRecordMatcher's names: the grids of the shots and receivers, and the columns it reads
	public static StationGrid shot, receiver;
	public static int hyperbolaColumn = 0, rowColumn = 1, shotTimeColumn = 4, recTimeColumn = 5, groupColumn = 6;
	public static int shotIndexColumn = 7, recIndexColumn = 8, traceRowColumn = 9, xColumn = 10, yColumn = 11;

	/** Loads the receivers (start points), the shots (end points) and the traces of the model. */
	public static void load(RefractionLines lines, String directory) throws Exception
	{
		CalibrationContext.lines = lines;
		startPoints = new Stations(lines.receiverTable, lines.interceptModel);
		endPoints = new Stations(lines.shotTable, lines.velocityModel);
		shot = lines.velocityModel;
		receiver = lines.interceptModel;
		maxPair = maxIndex = lines.inlineCount;
		Table_Memory rows = new Table_Memory();
		String[] names = { "time", "pair", "start", "end", "offset", "crossline", "status", "shot", "receiver", "trace", "x", "y" };
		for (int c = 0; c < names.length; c++)
			rows.column_append(names[c], c == 0 || c == 4 || c == 5 || c >= 10 ? DataType.Float : DataType.Int);
		TraceTable_Huge in = lines.traceTable;
		boolean hasRows = in.column_count() > lines.traceRowColumn;
		for (long r = 0; r < in.rowCount(); r++)
		{
			int row = rows.row_increment();
			int start = in.getInt(r, lines.interceptIndexColumn) - 1;
			int end = in.getInt(r, lines.velocityIndexColumn) - 1;
			rows.putFloat(row, timeColumn, in.getFloat(r, lines.traceTimeColumn));
			rows.putInt(row, pairColumn, in.getInt(r, lines.inlineIdColumn));
			rows.putInt(row, startColumn, start);
			rows.putInt(row, endColumn, end);
			rows.putFloat(row, shotTimeColumn, in.getFloat(r, lines.stakedTimeColumn));
			rows.putFloat(row, recTimeColumn, in.getFloat(r, lines.crosslineColumn));
			rows.putInt(row, groupColumn, in.getInt(r, lines.statusColumn));
			rows.putInt(row, shotIndexColumn, end + 1);
			rows.putInt(row, recIndexColumn, start + 1);
			rows.putInt(row, traceRowColumn, hasRows ? in.getInt(r, lines.traceRowColumn) : -1);
			rows.putFloat(row, xColumn, (float)(0.5 * (startPoints.coordX[start] + endPoints.coordX[end])));
			rows.putFloat(row, yColumn, (float)(0.5 * (startPoints.coordY[start] + endPoints.coordY[end])));
		}
		TraceTable table = new TraceTable(directory, "stations", rows, 0);
		table.appendTable(rows);
		table.finishedAppending(null);
		traces = calibrationTable = table;
	}

	/**
	 * The stations of one table: their positions (from the table's position columns) and the grid of
	 * their refractor, read by the station's row.
	 */
	public static class Stations
	{
		public final Table_Abstract table;
		public final StationGrid grid;
		public double[] coordX, coordY;
		/** The static correction of each station and layer: [row][pair]. */
		public float[][] timeCorrections;
		public final int xColumn, yColumn;

		public Stations(Table_Abstract table, StationGrid grid) throws Exception
		{
			this.table = table;
			this.grid = grid;
			// the position columns TrajectoryAdjuster refreshes after it moves the stations
			xColumn = table.column_indexOfColumn(TrajectoryAdjuster.TEXTS[4]);
			yColumn = table.column_indexOfColumn(TrajectoryAdjuster.TEXTS[3]);
			coordX = new double[table.row_count()];
			coordY = new double[table.row_count()];
			for (int row = 0; row < coordX.length; row++)
			{
				coordX[row] = xColumn < 0 ? 0.0 : table.getDouble(row, xColumn);
				coordY[row] = yColumn < 0 ? 0.0 : table.getDouble(row, yColumn);
			}
			timeCorrections = Arrays.copyOfRange(grid.baseCorrection, 1, grid.stations + 1);
		}

		public float velocity(int pair, int row) { return grid.valueAt(pair, row + 1); }

		public float delay(int pair, int row, double theta, boolean useVelocity, boolean useTime)
		{
			return grid.correction(pair, row + 1, (float)theta, useVelocity, useTime);
		}

		/** Moves the station of the row to the position. */
		public void moveTo(int row, double x, double y) throws Exception
		{
			coordX[row] = x;
			coordY[row] = y;
			if (xColumn >= 0) table.putDouble(row, xColumn, x);
			if (yColumn >= 0) table.putDouble(row, yColumn, y);
		}
	}
}
