/*
 * Helpers build station tables, wait on AppContext's task thread and search component trees; the
 * tests use them to drive AppMenu items and the delay-time and refraction solvers. Menu tests put
 * tables into the AppContext singleton, click an item on the event thread, wait for the task
 * thread, then read the tables or an exported file. Solver tests build picks from a known
 * refractor velocity and station delays, run the iterations, and check that the recovered velocity
 * or fit comes close. Because AppContext is shared, each test sets its own tables before it
 * clicks.
 */
package com.BrasaLin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.ParameterTree;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Data.TraceTable.TraceTable;
import com.SoldeBex.Shared.Pecos;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** AppMenu on the main window's bar, its data menu, and the delay-time solver behind its analysis item. */
public class AppMenuTest
{
	/** A station table: number (first column), x, y, and the given layer columns filled with the values. */
	static Table_Memory stations(int count, double spacing, String[] columns, double[][] values) throws Exception
	{
		// Columns 0 to 2 are id, x and y, so layer columns start at index 3. Example: stations(3,
		// 100, {vel}, {{0, 1800, 2000}}) gives ids 100, 101, 102 at x 0, 100, 200 with vel 0,
		// 1800, 2000.
		Table_Memory t = new Table_Memory();
		t.column_append("id", DataType.Int);
		t.column_append("x", DataType.Double);
		t.column_append("y", DataType.Double);
		for (String c : columns) t.column_append(c, DataType.Double);
		for (int i = 0; i < count; i++)
		{
			int row = t.row_increment();
			t.putInt(row, 0, 100 + i);
			t.putDouble(row, 1, i * spacing);
			t.putDouble(row, 2, 0.0);
			// Layer column c sits at index 3 + c; each values[c] must hold at least count entries
			// or this throws.
			for (int c = 0; c < columns.length; c++) t.putDouble(row, 3 + c, values[c][i]);
		}
		return t;
	}

	static void waitForTask() throws Exception
	{
		// The sleep gives the clicked item time to start its thread; if none is set yet the join
		// is skipped. join gives up after 20 s without failing, so a slow task shows up as a
		// failed assertion later.
		Thread.sleep(100);
		Thread t = AppContext.getInstance().taskThread;
		if (t != null) t.join(20000);
	}

	/**
	 * Depth-first, in component order: returns the first match at any depth, or null; the
	 * container passed in is not itself tested.
	 */
	static <T> T find(Container container, Class<T> type)
	{
		for (Component c : container.getComponents())
		{
			if (type.isInstance(c)) return type.cast(c);
			if (c instanceof Container)
			{
				T found = find((Container) c, type);
				if (found != null) return found;
			}
		}
		return null;
	}

	@Test
	public void statisticsItemShowsLayerStatisticsAndRunEditsOutlier() throws Exception
	{
		String dt = Pecos.getColNameDT(1);
		// Layer-1 delays 10, 10, 11, 10, 50 across five shots give a median of 10 with one station
		// far off it.
		Table_Memory shots = stations(5, 100, new String[] { dt }, new double[][] { { 10, 10, 11, 10, 50 } });
		AppContext.getInstance().setTables(shots, stations(3, 100, new String[0], new double[0][]));
		JFrame window = ApplicationBootstrap.createMainWindow("", new String[0], null);
		JMenuBar bar = window.getJMenuBar();
		AppMenu menu = new AppMenu(bar);

		SwingUtilities.invokeAndWait(() -> menu.statisticsItem.doClick());
		SettingsWidget widget = find(window.getContentPane(), SettingsWidget.class);
		assertNotNull(widget);
		StatisticsPanel row = widget.rows.get(0);
		SwingUtilities.invokeAndWait(() -> row.firstRadio.setSelected(true));
		SwingUtilities.invokeAndWait(() -> widget.refreshItems());
		// The histogram counts must sum to the five shots, so each station falls in some bin.
		assertEquals(5, java.util.Arrays.stream(row.model.histogram.counts).sum());

		// the run button edits the shots' layer 1 delay times: 50 lies more than 20 % off the median 10
		SwingUtilities.invokeAndWait(() -> row.runButton.doClick());
		waitForTask();
		// Column 3 is the DT1 column stations() added: the outlier in row 4 ends at the median 10
		// while row 2's 11 stays as it was.
		assertEquals(10.0, shots.getDouble(4, 3), 1e-9);
		assertEquals(11.0, shots.getDouble(2, 3), 1e-9);
	}

	@Test
	public void dataMenuFillItemFillsLayerVelocities() throws Exception
	{
		String vel = Pecos.getColNameVel(1);
		// Shots also carry a layer-2 delay column, and the last check expects a layer-2 velocity
		// column to exist after the fill.
		Table_Memory shots = stations(3, 100, new String[] { vel, Pecos.getColNameDT(2) }, new double[][] { { 0, 1800, 2000 }, { 5, 5, 5 } });
		Table_Memory receivers = stations(2, 100, new String[] { vel }, new double[][] { { 2100, 0 } });
		AppContext.getInstance().setTables(shots, receivers);
		// A detached bar is enough because the item is clicked directly and no window is needed.
		AppMenu menu = new AppMenu(new JMenuBar());

		SwingUtilities.invokeAndWait(() -> menu.dataMenu.fillColumnsItem.doClick());
		waitForTask();
		assertEquals(2000.0, shots.getDouble(0, shots.column_indexOfColumn(vel)), 1e-9);
		assertEquals(2100.0, receivers.getDouble(1, receivers.column_indexOfColumn(vel)), 1e-9);
		assertTrue(shots.column_exists(Pecos.getColNameVel(2)));
	}

	/** Picks of a refractor: velocity 2500 m/s, shot and receiver delays that differ from station to station. */
	static float pick(int s, int r, double offset)
	{
		// Shot delay 12 + 3·(s % 3), receiver delay 8 + 2·(r % 4), plus travel time in ms at 2500
		// m/s. Example: s 1, r 2, offset 1000 gives 15 + 12 + 400 = 427.
		return (float) (12 + (s % 3) * 3 + 8 + (r % 4) * 2 + 1000.0 * offset / 2500.0);
	}

	@Test
	public void analysisSolverFitsPicks() throws Exception
	{
		// Eight shots 250 m apart span 0 to 1750; 41 receivers 50 m apart span 0 to 2000.
		Table_Memory shots = stations(8, 250, new String[0], new double[0][]);
		Table_Memory receivers = stations(41, 50, new String[0], new double[0][]);
		AnalysisProject project = new AnalysisProject(shots, receivers, "x", "y", null);
		ChunkWorker worker = new ChunkWorker(AnalysisRunner.getInstance(), 0, project, 10);
		for (int s = 0; s < 8; s++)
			for (int r = 0; r < 41; r++)
				if (project.offset(s, r) > 100) worker.addTrace(pick(s, r, project.offset(s, r)), s, r, s * 41 + r);
		// The buffered traces are flushed once, before any iteration runs.
		worker.flush();

		// the iterations as AnalysisRunner runs them
		int iterations = 12;
		// All iterations but the last prepare an update and set percentLimit to max(100 − 10·ii,
		// 10): 90, 80, and so on, reaching 10 at ii 9 and staying there. Smoothing follows each of
		// those runs with 8 and 1 until ii 5 and 3 and 0 from ii 6; the last run is neither
		// prepared nor smoothed.
		for (int ii = 1; ii <= iterations; ii++)
		{
			project.startIteration();
			worker.iteration = ii;
			worker.iterationCount = iterations;
			if (ii < iterations)
			{
				project.prepareUpdate();
				project.percentLimit = Math.max(100 - 10 * ii, 10);
			}
			worker.run();
			if (ii < iterations) project.smooth(ii >= 6 ? 3 : 8, ii >= 6 ? 0 : 1, 1.04f, 0.96f, 0.5f, iterations, ii, 20);
		}
		// The message carries the score so a failure shows how far off the fit was.
		assertTrue("rms " + worker.score, worker.score < 1.0);
		assertEquals(2500.0, project.velocity, 50.0);
	}

	@Test
	public void referenceMovesLevelBetweenShotsAndReceivers() throws Exception
	{
		String dt = Pecos.getColNameDT(1);
		// Solver delays are 15 at every station while the tables hold DT1 10 for shots and 20 for
		// receivers; after the reference is applied the shot delay reads 10 and the receiver delay
		// 20, 5 ms moved each way.
		Table_Memory shots = stations(2, 100, new String[] { dt }, new double[][] { { 10, 10 } });
		Table_Memory receivers = stations(2, 100, new String[] { dt }, new double[][] { { 20, 20 } });
		AnalysisProject project = new AnalysisProject(shots, receivers, "x", "y", null);
		project.shotDelay = new float[] { 15, 15 };
		project.receiverDelay = new float[] { 15, 15 };

		project.applyReference(project.reference());
		assertEquals(10.0, project.shotDelay[0], 1e-6);
		assertEquals(20.0, project.receiverDelay[1], 1e-6);
	}

	/** Traces of one line over a refractor of 3000 m/s, 30 ms of delay: 5 shots, 20 receivers. */
	static RefractionLines refractorLines(String name) throws Exception
	{
		// columns: offset, pick, crossline, line, status, shot station, receiver station
		Table_Memory rows = new Table_Memory();
		// Columns 0 to 2 are floats and 3 to 6 ints; crossline and status are never written.
		for (int c = 0; c < 7; c++) rows.column_append("c" + c, c < 3 ? DataType.Float : DataType.Int);
		for (int s = 1; s <= 5; s++)
			for (int r = 1; r <= 20; r++)
			{
				// Offset is |400·s − 100·r| + 200, so it is never below 200. Example: s 1, r 4
				// gives 200 and a pick of 30 + 66.7 ms.
				double offset = Math.abs(s * 400 - r * 100) + 200;
				int row = rows.row_increment();
				rows.putFloat(row, 0, (float) offset);
				rows.putFloat(row, 1, (float) (30 + 1000.0 * offset / 3000.0));
				rows.putInt(row, 3, 1);
				rows.putInt(row, 5, s);
				rows.putInt(row, 6, r);
			}
		// The table's path joins the project path with the given name; the two solver tests pass
		// different names.
		TraceTable traces = new TraceTable(AppContext.getInstance().projectPath() + name, "traces", rows, 0);
		traces.appendTable(rows);
		traces.finishedAppending(null);
		return new RefractionLines(traces, stations(5, 400, new String[0], new double[0][]), stations(20, 100, new String[0], new double[0][]), 100.0);
	}

	@Test
	public void inversionTaskFitsRefractorVelocity() throws Exception
	{
		InversionTask task = new InversionTask();
		task.log = refractorLines("inversion-test");
		task.adaptive = false;
		task.parameters.int_put("", 5);

		assertTrue(task.execute(AppContext.getInstance().monitor()));
		// from 2000 m/s everywhere the velocities move toward the refractor's 3000 m/s
		assertTrue(task.log.velocityModel.valueAt(1, 3) > 2300);
		assertTrue(task.log.interceptModel.valueAt(1, 10) > 2300);
	}

	@Test
	public void rowFitTaskFitsRefractorVelocity() throws Exception
	{
		RowFitTask task = new RowFitTask();
		task.solver = refractorLines("rowfit-test");
		task.reuseBins = false;

		assertTrue(task.execute(AppContext.getInstance().monitor()));
		assertTrue(task.solver.inlineModel.getVelocity(1, 3) > 2300);
		assertTrue(task.solver.crosslineModel.getVelocity(1, 10) > 2300);
	}

	@Test
	public void dataMenuExportWritesLayerStatistics() throws Exception
	{
		String dt = Pecos.getColNameDT(1);
		AppContext.getInstance().setTables(stations(3, 100, new String[] { dt }, new double[][] { { 4, 6, 8 } }),
			stations(2, 100, new String[0], new double[0][]));
		AppMenu menu = new AppMenu(new JMenuBar());
		// The old file is deleted first so output from an earlier run cannot satisfy the check.
		java.io.File file = new java.io.File(AppContext.getInstance().exportBaseName() + "_layers.csv");
		file.delete();

		// invokeLater, because the item opens a modal dialog that would block invokeAndWait; the
		// loop then polls up to 100 times at 50 ms for the visible options dialog, and if none
		// appears the click below throws.
		SwingUtilities.invokeLater(() -> menu.dataMenu.exportItem.doClick());
		TaskOptionsDialog dialog = null;
		for (int i = 0; i < 100 && dialog == null; i++)
		{
			Thread.sleep(50);
			for (java.awt.Window w : java.awt.Window.getWindows())
				if (w instanceof TaskOptionsDialog && w.isVisible()) dialog = (TaskOptionsDialog) w;
		}
		final TaskOptionsDialog shown = dialog;
		SwingUtilities.invokeAndWait(() -> shown.okButton.doClick());
		waitForTask();
		// The expected line holds DT1, the count 3 and the shots' values 4, 6 and 8 with two
		// decimals; the leading comma leaves the first field empty.
		assertTrue(java.nio.file.Files.readAllLines(file.toPath()).contains(",DT1,3,4.00,6.00,8.00"));
	}

	/** Under a locale that writes decimal commas the statistics still hold decimal points, so each value stays one field. */
	@Test
	public void dataMenuExportWritesLayerStatisticsWithDecimalPoints() throws Exception
	{
		java.util.Locale locale = java.util.Locale.getDefault();
		// Under GERMANY a default format would write 6,00 and split the field; finally restores
		// the previous default so later tests see it unchanged.
		java.util.Locale.setDefault(java.util.Locale.GERMANY);
		try
		{
			dataMenuExportWritesLayerStatistics();
		}
		finally
		{
			java.util.Locale.setDefault(locale);
		}
	}

	/** The data menu's open item opens the chosen folder as the project saved there: its tables' rows and its parameters come back. */
	@Test(timeout = 60000)
	public void dataMenuOpenItemOpensTheSavedProject() throws Exception
	{
		AppContext app = AppContext.getInstance();
		File folder = Files.createTempDirectory("project").toFile();
		app.projectPath = folder.getPath();
		app.setTables(stations(3, 10, new String[0], new double[0][]), stations(2, 10, new String[0], new double[0][]));
		app.getParameters().string_put("survey", "north");
		app.saveProject();
		// Tables and parameters are cleared after saving so that what the open item brings back
		// can only come from the folder.
		app.setTables(null, null);
		app.parameters = new ParameterTree();
		AppMenu menu = new AppMenu(LaunchMenuTest.window().getJMenuBar());
		MainMenu2Test.click(menu.dataMenu.openItem, MainMenu2Test.choose(folder));
		assertEquals(3, app.shotTable().row_count());
		assertEquals(2, app.receiverTable().row_count());
		assertEquals("north", app.getParameters().string_get("survey", ""));
		// The loaded tables are cleared so later tests do not start with this project open.
		app.setTables(null, null);
	}
}
