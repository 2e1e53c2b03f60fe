package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Data.TraceTable.Huge.TraceTable_Huge;
import com.SoldeBex.Data.TraceTable.TraceTable;

import java.util.Arrays;

/**
 * The model the station relocation (TrajectoryAdjuster) works on, loaded from the refractor model the
 * fits ran on (ProjectSession.process): the traces with their pick time, their layer (pair) and the
 * rows of their receiver (start point) and shot (end point), and the two station sets with their
 * positions (the tables' position columns) and refractor. Stations are held by their row in the
 * project's tables (from 0).
 */
public class CalibrationContext
{
	public static Stations startPoints, endPoints;
	public static int maxPair;
	public static TraceTable_Huge traces;
	public static int timeColumn = 0, pairColumn = 1, startColumn = 2, endColumn = 3;

	/** Loads the receivers (start points), the shots (end points) and the traces of the model. */
	public static void load(RefractionLines lines, String directory) throws Exception
	{
		Table_Memory rows = new Table_Memory();
		rows.column_append("time", DataType.Float);
		rows.column_append("pair", DataType.Int);
		rows.column_append("start", DataType.Int);
		rows.column_append("end", DataType.Int);
		TraceTable_Huge in = lines.traceTable;
		for (long r = 0; r < in.rowCount(); r++)
		{
			int row = rows.row_increment();
			rows.putFloat(row, timeColumn, in.getFloat(r, lines.traceTimeColumn));
			rows.putInt(row, pairColumn, in.getInt(r, lines.inlineIdColumn));
			rows.putInt(row, startColumn, in.getInt(r, lines.interceptIndexColumn) - 1);
			rows.putInt(row, endColumn, in.getInt(r, lines.velocityIndexColumn) - 1);
		}
		TraceTable table = new TraceTable(directory, "stations", rows, 0);
		table.appendTable(rows);
		table.finishedAppending(null);
		traces = table;
		maxPair = lines.inlineCount;
		startPoints = new Stations(lines.receiverTable, lines.interceptModel);
		endPoints = new Stations(lines.shotTable, lines.velocityModel);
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
			xColumn = table.column_indexOfColumn(strings[0]);
			yColumn = table.column_indexOfColumn(strings[1]);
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

	private static final String[] strings;

	// string table, XOR-decoded once at class load
	static
	{
		String[] encoded = { "", "" };
		strings = new String[encoded.length];
		for (int k = 0; k < encoded.length; k++)
		{
			char[] chars = encoded[k].toCharArray();
			for (int p = 0; p < chars.length; p++)
			{
				int mask;
				switch (p % 5)
				{
					case 0: mask = 41; break;
					case 1: mask = 17; break;
					case 2: mask = 88; break;
					case 3: mask = 6; break;
					default: mask = 73; break;
				}
				chars[p] = (char)(chars[p] ^ mask);
			}
			strings[k] = new String(chars).intern();
		}
	}
}
