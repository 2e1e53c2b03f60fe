package com.BrasaLin;

import static org.junit.Assert.*;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Shared.Pecos;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The refraction model the velocity panels and the time checks read, on made-up station tables. */
public class VelocityModelTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@After
	public void closeSurvey() {
		AppContext.getInstance().setSurvey(null);
		AppContext.getInstance().setTables(null, null);
	}

	/** Adds a layer column holding one value a station. */
	static void column(Table_Memory table, String name, double... values) throws Exception {
		int c = table.column_append(name, DataType.Double);
		for (int r = 0; r < table.row_count(); r++)
			table.putDouble(r, c, values[r % values.length]);
	}

	@Test
	public void twoLayersGiveTheDirectWaveNearAndTheRefractionFar() throws Exception {
		// weathering 500 m/s over a 2000 m/s refractor, 10 ms of delay at every station
		Table_Memory shots = TraceTableScanTest.stations("shots", 1, 0, 1000);
		Table_Memory receivers = TraceTableScanTest.stations("receivers", 101, 250, 500, 750);
		for (Table_Memory t : new Table_Memory[] { shots, receivers }) {
			column(t, Pecos.getColNameVel(0), 500);
			column(t, Pecos.getColNameVel(1), 2000);
			column(t, Pecos.getColNameDT(1), 10);
		}
		VelocityModel model = new VelocityModel(shots, receivers);
		assertEquals(10f, model.getTime(400, 0, 5f, true), 1e-4f);        // direct: 5 m at 500 m/s
		assertEquals(500f, model.getVelocity(400, 0, 5f), 1e-4f);
		assertEquals(520f, model.getTime(400, 0, 1000f, true), 1e-3f);    // 2 x 10 ms + 1000 m at 2000 m/s
		assertEquals(2000f, model.getVelocity(400, 0, 1000f), 1e-3f);
		assertEquals(22.5f, model.getTime(400, 0, 5f, false), 1e-4f);     // refracted waves alone
	}

	@Test
	public void delaysBetweenStationsAreWeightedByDistance() throws Exception {
		Table_Memory shots = TraceTableScanTest.stations("shots", 1, 0, 100);
		column(shots, Pecos.getColNameVel(1), 2000);
		column(shots, Pecos.getColNameDT(1), 10, 30);
		VelocityModel model = new VelocityModel(shots, null);
		assertEquals(40f + 500f, model.getTime(50, 0, 1000f, true), 1e-3f);  // halfway: 20 ms of delay
		assertEquals(20f + 500f, model.getTime(0, 0, 1000f, true), 1e-3f);   // on the first station
		assertTrue(Float.isNaN(new VelocityModel(TraceTableScanTest.stations("s", 1, 0), null).getTime(0, 0, 100f, true)));
	}

	@Test
	public void timeChecksBlankThePickOffTheModel() throws Exception {
		ITraceTable traces = TraceTableScanTest.openSurvey(dir);
		// the survey's picks are half the offset: a 2000 m/s refractor without delay
		for (Table_Memory t : new Table_Memory[] { (Table_Memory) AppContext.getInstance().shotTable(), (Table_Memory) AppContext.getInstance().receiverTable() }) {
			column(t, Pecos.getColNameVel(1), 2000);
			column(t, Pecos.getColNameDT(1), 0);
		}
		int pick = traces.column_indexOfColumn("pick");
		VelocityModel model = AppContext.getInstance().getTimeModel();
		TraceTableScan[] checks = { new ColumnTolerance("pick", 10, model), new ColumnTimeCheck("pick", 10, model), new ColumnLimiter("pick", 10, model),
				new TimeWindowFilter("pick", 10, model), new DelayedUpdater("pick", 10, model), new TargetTracker("pick", 10, model) };
		for (TraceTableScan check : checks) {
			traces.putFloat(16, pick, 10f); // shot 2, offset 400: 200 ms expected
			traces.putFloat(3, pick, 205f); // shot 1, offset 400: 200 ms expected, within 10 of it
			check.scan();
			assertEquals(check.getClass().getSimpleName(), -9999f, traces.getFloat(16, pick), 0f);
			assertEquals(check.getClass().getSimpleName(), 205f, traces.getFloat(3, pick), 0f);
		}
	}
}
