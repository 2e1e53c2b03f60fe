package com.BrasaLin;

import static org.junit.Assert.*;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Shared.Pecos;

import org.junit.After;
import org.junit.Test;

/** The delay-time tool MainMenu4's job item opens: each shot's delay is its depth plus the set share of its datum time. */
public class TraceTimeUpdaterTest
{
	@After
	public void closeProject()
	{
		AppContext.getInstance().setTables(null, null);
	}

	/** The header entries have hidden (empty) names, so depth and datum time are read from the same entry. */
	@Test
	public void shotDelaysAreWrittenOnlyForDatumTimesInsideTheWindow() throws Exception
	{
		Table_Memory shots = new Table_Memory();
		shots.setName("shots");
		shots.column_append("id", DataType.Int);
		int dt = shots.column_append(Pecos.getColNameDT(1), DataType.Double);
		for (int id = 7; id <= 8; id++) shots.putInt(shots.row_increment(), 0, id);
		AppContext.getInstance().setTables(shots, new Table_Memory());

		Ensemble ensemble = new Ensemble();
		int entry = ensemble.dictionary().addEntry("", "", DataType.Double);
		EnsembleTrace inside = ensemble.addTrace();
		inside.StackTraceID = 7;
		inside.header().putDouble(entry, 10);
		EnsembleTrace outside = ensemble.addTrace();
		outside.StackTraceID = 8;
		outside.header().putDouble(entry, 400);

		TraceTimeUpdater tool = new TraceTimeUpdater();
		tool.ensemble = ensemble;
		tool.recordShotValues();

		// 10 + 50 % of 10; the datum time 400 lies outside (-300, 300): that shot keeps its value
		assertEquals(15, shots.getDouble(0, dt), 1e-9);
		assertEquals(0, shots.getDouble(1, dt), 1e-9);
	}
}
