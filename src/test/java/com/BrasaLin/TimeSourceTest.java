/*
 * Tests TimeSource, which keeps a trend of time against offset for each place and blends it
 * between places. The tests also cover the code that reads the trend: the pick checks, the
 * velocity panels and the trend tasks. All tests share the AppContext time model, grid conversion,
 * survey and tables. closeSurvey clears them and resets the grid to 25 by 25 bins after each test.
 * place builds places whose times are 20 ms plus offset over velocity, which keeps the expected
 * values simple.
 */
package com.BrasaLin;

import static org.junit.Assert.*;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Data.TraceTable.TraceTable_Wrapper;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Data.TraceTable.Huge.TraceTable_Huge;
import com.SoldeBex.Math.Grid3D_Conversion;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.Component;
import java.awt.Container;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The moveout trend the velocity panels and the time checks read. */
public class TimeSourceTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@After
	public void closeSurvey() {
		AppContext.getInstance().setSurvey(null);
		AppContext.getInstance().setTables(null, null);
		AppContext.getInstance().getTimeModel().clear();
		AppContext.getInstance().gridConversion().prepareRangeFinder();
		AppContext.getInstance().gridConversion().setBinSize(25, 25);
	}

	/**
	 * Depth-first search that returns the first component of the given type. A match inside a
	 * child is found by calling find on that child again.
	 */
	static <T> T find(Container parent, Class<T> type) {
		for (Component c : parent.getComponents()) {
			if (type.isInstance(c))
				return type.cast(c);
			if (c instanceof Container && find((Container) c, type) != null)
				return find((Container) c, type);
		}
		return null;
	}

	/** A place of the trend: 20 ms of delay, then 2000 m/s (or the given velocity). */
	static void place(TimeSource trend, double x, double y, float velocity) {
		trend.setLocation(x, y);
		float[] offsets = { 150, 450, 750, 1050 };
		float[] times = new float[4];
		for (int i = 0; i < 4; i++)
			times[i] = 20 + 1000 * offsets[i] / velocity;
		trend.addSamples(4, offsets, times);
	}

	@Test
	public void timesLieOnTheTrendAndBetweenPlaces() throws Exception {
		TimeSource trend = new TimeSource();
		// A trend with no places gives NaN, not zero.
		assertTrue(Float.isNaN(trend.getTime(0, 0, 500f, true)));
		place(trend, 0, 0, 2000);
		place(trend, 1000, 0, 4000);
		// Offset 600 at 2000 m/s gives 1000 * 600 / 2000 = 300 ms after the delay.
		assertEquals(20 + 300f, trend.getTime(0, 0, 600f, true), 1e-3f);        // on the first place, between samples
		assertEquals(20 + 1000f, trend.getTime(0, 0, 2000f, true), 1e-3f);      // beyond the last sample, on its line
		assertEquals(2000f, trend.getVelocity(0, 0, 600f), 1e-2f);
		// At x 500 both places are equally far away: 300 from the first and 150 from the 4000 m/s
		// place, averaging 225 plus 20.
		assertEquals(20 + 0.5f * (300 + 150), trend.getTime(500, 0, 600f, true), 1e-3f);  // halfway: the mean
		// With false, only the nearest place (1000,0) is used: 600 at 4000 m/s gives 150.
		assertEquals(20 + 150f, trend.getTime(900, 0, 600f, false), 1e-3f);    // the nearest place alone
		// A location with no samples added afterwards must leave the blend unchanged.
		trend.setLocation(500, 500);                                            // a place without samples counts for nothing
		assertEquals(20 + 0.5f * (300 + 150), trend.getTime(500, 0, 600f, true), 1e-3f);
	}

	@Test
	public void timeChecksBlankThePickOffTheTrend() throws Exception {
		ITraceTable traces = TraceTableScanTest.openSurvey(dir);
		// the survey's picks are half the offset: 2000 m/s without delay, at every place
		TimeSource trend = AppContext.getInstance().getTimeModel();
		trend.setLocation(550, 0);
		// One place with time equal to half the offset, matching the survey's picks.
		trend.addSamples(2, new float[] { 100, 1000 }, new float[] { 50, 500 });
		int pick = traces.column_indexOfColumn("pick");
		// Each check gets tolerance 10 against the same trend; a pick further than 10 ms off the
		// trend is set to -9999.
		TraceTableScan[] checks = { new ColumnTolerance("pick", 10, trend), new ColumnTimeCheck("pick", 10, trend), new ColumnLimiter("pick", 10, trend),
				new TimeWindowFilter("pick", 10, trend), new DelayedUpdater("pick", 10, trend), new TargetTracker("pick", 10, trend) };
		for (TraceTableScan check : checks) {
			// The row is rewritten before each check, because the previous check already blanked
			// it.
			traces.putFloat(16, pick, 10f);  // shot 2, offset 400: 200 ms expected
			traces.putFloat(3, pick, 205f);  // shot 1, offset 400: 200 ms expected, within 10 of it
			check.scan();
			assertEquals(check.getClass().getSimpleName(), -9999f, traces.getFloat(16, pick), 0f);
			assertEquals(check.getClass().getSimpleName(), 205f, traces.getFloat(3, pick), 0f);
		}
	}

	@Test
	public void velocityPanelsDrawTheTrendOnTheProjectBins() throws Exception {
		Grid3D_Conversion bins = AppContext.getInstance().gridConversion();
		// Project bins of 250 m, 5 by 3, so each panel's grid has 5 columns of 3 values.
		bins.setBinSize(250, 250);
		bins.setBinCounts(5, 3);
		TimeSource trend = AppContext.getInstance().getTimeModel();
		place(trend, 0, 0, 2000);
		place(trend, 1000, 500, 3000);
		VelocityMode v = VelocityMode.Velocity, t = VelocityMode.Time;
		LinearLayoutWidget[] panels = { new ModelRunPanel(trend, v), new VelocityFieldPanel(trend, t), new GridComputePanel(),
				new VelocityGridPanel(trend, v), new InterpolationPanel(), new VelocityInterpolationPanel(trend, t), new TimeStepPanel(),
				new GridRunPanel(), new VelocityPanel(trend, v), new VelocityTimeWidget(trend, t), new SimulationPanel(),
				new VelocityTimePanel(trend, v), new TravelTimeWidget(trend, t), new VelocityModelPanel(trend, v), new TimeStepWidget() };
		// True exactly for the panels built with VelocityMode.Velocity; the others, including
		// those built without a trend, must show times.
		boolean[] velocity = { true, false, false, true, false, false, false, false, true, false, false, true, false, true, false };
		for (int p = 0; p < panels.length; p++) {
			LinearLayoutWidget panel = panels[p];
			// The typed 800 is the offset at which each bin's value is read from the trend.
			find(panel, JTextField.class).setText("800");
			// The button is pressed on the event thread, where Swing expects it.
			SwingUtilities.invokeAndWait(() -> find(panel, JButton.class).doClick());
			ChannelPanel cell = find(panel, ChannelPanel.class);
			String name = panel.getClass().getSimpleName();
			assertEquals(name, 3, cell.layers.size());  // the grid and the two named overlays
			BinGeometry grid = (BinGeometry) cell.layers.get(0);
			assertEquals(name, 5, grid.getValues().length);
			for (int i = 0; i < 5; i++)
				for (int j = 0; j < 3; j++) {
					double x = grid.getX(i, j), y = grid.getY(i, j);
					// Compares against the trend evaluated at the grid's own bin centres.
					float expected = velocity[p] ? trend.getVelocity(x, y, 800f) : trend.getTime(x, y, 800f, true);
					assertEquals(name, expected, grid.getValues()[i][j], 1e-3f);
				}
		}
	}

	@Test
	public void trendTasksFillAndSaveTheTrend() throws Exception {
		// 60 shots and 60 receivers on a line, midpoints all in one cell; picks 100 ms + offset / 20
		double[] x = new double[60];
		for (int i = 0; i < 60; i++)
			x[i] = -400 + i * 800.0 / 59;
		Table_Memory shots = TraceTableScanTest.stations("shots", 1, x);
		Table_Memory receivers = TraceTableScanTest.stations("receivers", 101, x);
		Table_Memory rows = new Table_Memory();
		rows.column_append("shot", DataType.Int);
		rows.column_append("receiver", DataType.Int);
		rows.column_append("pick", DataType.Float);
		for (int s = 0; s < 60; s++)
			for (int r = 0; r < 60; r++) {
				int row = rows.row_increment();
				rows.putInt(row, 0, 1 + s);
				rows.putInt(row, 1, 101 + r);
				rows.putFloat(row, 2, (float) (100 + Math.abs(x[s] - x[r]) / 20));
			}
		File project = dir.newFolder();
		// Writes the pick rows to a trace table in project/traces, which TraceTable_Wrapper.open
		// then reads as the survey.
		TraceTable_Huge written = new TraceTable_Huge(new File(project, "traces").getPath(), "headers", rows, 4);
		written.appendTable(rows);
		written.finishedAppending(null);
		written.close();
		AppContext app = AppContext.getInstance();
		app.setTables(shots, receivers);
		app.setSurvey(TraceTable_Wrapper.open(project.getPath()));
		app.getParameters().string_put("", "pick");  // the pick column's setting (its key is a hidden string: empty)
		// Keeps the current units so the finally block can restore them.
		boolean feet = app.units_feet();
		app.getParameters().bool_put("units_feet", false);  // metres: 300 m offset bins
		MoveoutTrendCalculator calculator = new MoveoutTrendCalculator();
		calculator.parameters.string_put("", "pick");
		// Six routes that fill the trend. Each runs against a cleared trend with the saved file
		// deleted, so it is judged only on its own output.
		Runnable[] tasks = { () -> new MoveoutTrend().execute(new TaskMonitor()), calculator, () -> new TrendGridLayer().execute(new TaskMonitor()),
				() -> new TrendMapOverlay().execute(new TaskMonitor()), () -> new TrendGridTask().execute(new TaskMonitor()),
				() -> new DataSource3().execute(new TaskMonitor()) };
		try {
			for (Runnable task : tasks) {
				TimeSource trend = app.getTimeModel();
				trend.clear();
				new File(app.getTrendTarget()).delete();
				task.run();
				assertEquals(100 + 450 / 20f, trend.getTime(0, 0, 450f, true), 2f);
				// A slope of 1/20 ms per metre is 20 m/ms, that is 20000 m/s; the tolerance allows
				// 4000.
				assertEquals(20000f, trend.getVelocity(100, 0, 450f), 4000f);
				// Reading the file back must reproduce the trend's time, showing that the task
				// saved what it computed.
				TimeSource saved = new TimeSource();
				saved.read(app.getTrendTarget());
				assertEquals(trend.getTime(0, 0, 450f, true), saved.getTime(0, 0, 450f, true), 1e-4f);
			}
		} finally {
			// Puts the shared parameters back so that later tests see the pick setting and units
			// unchanged.
			app.getParameters().string_put("", null);
			app.getParameters().bool_put("units_feet", feet);
			new File(app.getTrendTarget()).delete();
		}
	}
}
