/*
 * Builds a trace table of first-break times for three shots and ten receivers over a 2000 m/s
 * refractor and loads it, with station positions, into CalibrationContext's static fields. One
 * receiver is then misplaced. TraceMatcher must move it back near its true x while leaving a
 * correctly placed receiver where it was.
 */
package com.BrasaLin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Data.TraceTable.TraceTable;

import org.junit.Test;

/** TraceMatcher (023), the task MenuActions2 and ShotMenu close their queue with: the station relocation on the refractor model. */
public class TraceMatcherTest
{
	@Test
	public void movesMisplacedReceiverTowardItsPicks() throws Exception
	{
		// three shots, ten receivers on a line, picks of a 2000 m/s refractor; receiver 6 is recorded 40 m off
		Table_Memory rows = new Table_Memory();
		for (String c : new String[] { "time", "pair", "start", "end" }) rows.column_append(c, c.equals("time") ? DataType.Float : DataType.Int);
		double[] shotX = { 0, 500, 1000 };
		for (int s = 0; s < 3; s++)
			for (int r = 0; r < 10; r++)
			{
				int row = rows.row_increment();
				// Time in ms is 1000 times the offset over 2000 m/s: the shot at 500 to receiver 6
				// at 650 gives 150 m and 75 ms.
				rows.putFloat(row, 0, (float) (1000.0 * Math.abs(shotX[s] - (50 + r * 100)) / 2000.0));
				rows.putInt(row, 1, 1);
				rows.putInt(row, 2, r);
				rows.putInt(row, 3, s);
			}
		TraceTable traces = new TraceTable(AppContext.getInstance().projectPath() + "matcher-test", "traces", rows, 0);
		traces.appendTable(rows);
		traces.finishedAppending(null);
		CalibrationContext.traces = traces;
		CalibrationContext.maxPair = 1;
		CalibrationContext.startPoints = new CalibrationContext.Stations(AppMenuTest.stations(10, 100, new String[0], new double[0][]), new StationGrid(10, 1, 2000f));
		CalibrationContext.endPoints = new CalibrationContext.Stations(AppMenuTest.stations(3, 500, new String[0], new double[0][]), new StationGrid(3, 1, 2000f));
		// Receiver 6 is placed at 610 instead of 650, while its picks were computed for 650.
		for (int r = 0; r < 10; r++) CalibrationContext.startPoints.coordX[r] = 50 + r * 100 + (r == 6 ? -40 : 0);
		CalibrationContext.endPoints.coordX = shotX.clone();

		assertTrue(new TraceMatcher().execute(AppContext.getInstance().monitor()));
		assertTrue(Math.abs(CalibrationContext.startPoints.coordX[6] - 650) < 20);
		assertEquals(250.0, CalibrationContext.startPoints.coordX[2], 10.0);
	}
}
