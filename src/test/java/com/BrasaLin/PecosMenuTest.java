/*
 * Exercises PecosMenu's items end to end: tests build layer 1 velocity tables with
 * AppMenuTest.stations and set them as the project's tables. Where a fit needs one, they also
 * write a residuals chunk into the project folder. They click an item, close its dialog with the
 * OK button and wait for the task before reading velocities back. The residual geometry matches
 * the tables of layerOneTables: 5 shots 400 m apart and 20 receivers 100 m apart. The last test
 * runs TrajectoryAdjuster directly, over traces and stations stored in CalibrationContext's static
 * fields.
 */
package com.BrasaLin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Data.TraceTable.TraceTable;
import com.SoldeBex.Shared.Pecos;

import java.io.File;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** PecosMenu (009) on the main window's bar: its items queue tasks in the session's workspace and run them. */
public class PecosMenuTest
{
	/**
	 * Each call builds a new main window and hangs a PecosMenu on its bar.
	 */
	static PecosMenu start() throws Exception
	{
		JFrame window = ApplicationBootstrap.createMainWindow("", new String[0], null);
		return new PecosMenu(window.getJMenuBar());
	}

	/** Clicks the item; the dialog of the given type that it shows is closed with its OK button. */
	static <T extends JDialog> void clickThroughDialog(JMenuItem item, Class<T> type) throws Exception
	{
		// invokeLater is used instead of invokeAndWait because the item opens a modal dialog,
		// which would block the click until the dialog closed; the test thread polls for the
		// dialog instead.
		SwingUtilities.invokeLater(() -> item.doClick());
		T dialog = null;
		// Polls at most 100 times with 50 ms between polls, about 5 seconds. If no visible dialog
		// of the type appears, shown stays null and the button lookup below throws
		// NullPointerException.
		for (int i = 0; i < 100 && dialog == null; i++)
		{
			Thread.sleep(50);
			for (java.awt.Window w : java.awt.Window.getWindows())
				if (type.isInstance(w) && w.isVisible()) dialog = type.cast(w);
		}
		final T shown = dialog;
		// The button AppMenuTest.find returns from the dialog's content pane is clicked, then the
		// test waits for the task the dialog started.
		SwingUtilities.invokeAndWait(() -> AppMenuTest.find(shown.getContentPane(), javax.swing.JButton.class).doClick());
		AppMenuTest.waitForTask();
	}

	/** The residuals of an analysis (ChunkWorker's tables) of 5 shots and 20 receivers over a refractor of 3000 m/s. */
	static void writeResiduals() throws Exception
	{
		// The folder name is appended directly to projectPath(), so the test relies on that path
		// ending with a separator.
		String dir = AppContext.getInstance().projectPath() + "residuals" + File.separator;
		// listFiles gives null when the folder does not exist yet, and an empty array is used
		// then. Deleting old files keeps residuals from earlier tests out of this analysis.
		for (File old : new File(dir).listFiles() == null ? new File[0] : new File(dir).listFiles()) old.delete();
		Table_Memory rows = new Table_Memory();
		// Columns 0 to ChunkWorker.RECEIVER are made: Float at OFFSET and PICK, Int everywhere
		// else.
		for (int c = 0; c <= ChunkWorker.RECEIVER; c++) rows.column_append("c" + c, c == ChunkWorker.OFFSET || c == ChunkWorker.PICK ? DataType.Float : DataType.Int);
		for (int s = 0; s < 5; s++)
			for (int r = 0; r < 20; r++)
			{
				// Shots are 400 m apart and receivers 100 m apart, and 200 m is added to the
				// distance. Example: shot 1 and receiver 2 give |400 - 200| + 200 = 400 m.
				double offset = Math.abs(s * 400 - r * 100) + 200;
				int row = rows.row_increment();
				rows.putFloat(row, ChunkWorker.OFFSET, (float) offset);
				// The pick is 30 ms plus the offset's travel time at 3000 m/s, in ms: for 400 m,
				// 30 + 133.3 = 163.3.
				rows.putFloat(row, ChunkWorker.PICK, (float) (30 + 1000.0 * offset / 3000.0));
				rows.putInt(row, ChunkWorker.SHOT, s);
				rows.putInt(row, ChunkWorker.RECEIVER, r);
			}
		// The chunk is written as chunk0 into the residuals folder, where the fit tasks read it.
		TraceTable chunk = new TraceTable(dir, "chunk0", rows, 0);
		chunk.appendTable(rows);
		chunk.finishedAppending(null);
	}

	/**
	 * Sets one layer 1 velocity for every shot and another for every receiver, on the same station
	 * layout as writeResiduals, and returns shots first, then receivers.
	 */
	static Table_Memory[] layerOneTables(double shotVelocity, double receiverVelocity) throws Exception
	{
		String vel = Pecos.getColNameVel(1);
		Table_Memory shots = AppMenuTest.stations(5, 400, new String[] { vel }, new double[][] { { shotVelocity, shotVelocity, shotVelocity, shotVelocity, shotVelocity } });
		double[] rv = new double[20];
		java.util.Arrays.fill(rv, receiverVelocity);
		Table_Memory receivers = AppMenuTest.stations(20, 100, new String[] { vel }, new double[][] { rv });
		AppContext.getInstance().setTables(shots, receivers);
		return new Table_Memory[] { shots, receivers };
	}

	@Test
	public void fillItemGivesStationsWithoutVelocityTheMedian() throws Exception
	{
		String vel = Pecos.getColNameVel(1);
		Table_Memory shots = AppMenuTest.stations(3, 100, new String[] { vel }, new double[][] { { 0, 1800, 2000 } });
		// Receiver row 1 holds 0, a station without a velocity, and is expected to be filled with
		// 2100.
		Table_Memory receivers = AppMenuTest.stations(2, 100, new String[] { vel }, new double[][] { { 2100, 0 } });
		AppContext.getInstance().setTables(shots, receivers);
		PecosMenu menu = start();

		SwingUtilities.invokeAndWait(() -> menu.fillItem.doClick());
		AppMenuTest.waitForTask();
		assertEquals(2000.0, shots.getDouble(0, shots.column_indexOfColumn(vel)), 1e-9);
		assertEquals(2100.0, receivers.getDouble(1, receivers.column_indexOfColumn(vel)), 1e-9);
	}

	@Test
	public void configItemSetsOneVelocityForEveryStation() throws Exception
	{
		Table_Memory[] tables = layerOneTables(1500, 2500);
		writeResiduals();
		PecosMenu menu = start();

		clickThroughDialog(menu.configItem, FitDialog.class);
		// the dialog's values travel under the parameters' hidden names: the layer velocity taken is the default, 600
		int vel = tables[1].column_indexOfColumn(Pecos.getColNameVel(1));
		assertEquals(600.0, tables[0].getDouble(3, vel), 1e-9);
		assertEquals(600.0, tables[1].getDouble(17, vel), 1e-9);
	}

	@Test
	public void inversionItemFitsRefractorOnAnalysisResiduals() throws Exception
	{
		Table_Memory[] tables = layerOneTables(2000, 2000);
		writeResiduals();
		PecosMenu menu = start();

		clickThroughDialog(menu.inversionItem, TaskOptionsDialog.class);
		// TravelTimeInversionTask moves the stations' velocities from 2000 m/s toward the refractor's 3000 m/s
		int vel = tables[0].column_indexOfColumn(Pecos.getColNameVel(1));
		// A threshold of 2100 requires each velocity to move at least 100 m/s up from its starting
		// 2000.
		assertTrue(tables[0].getDouble(2, vel) > 2100);
		assertTrue(tables[1].getDouble(10, vel) > 2100);
	}

	@Test
	public void inversionItemDampsShotsTowardTheirLayerVelocity() throws Exception
	{
		// the shots' layer holds the refractor's 3000 m/s; the receivers have no layer velocity yet (2000 m/s in the model)
		String vel = Pecos.getColNameVel(1);
		Table_Memory shots = AppMenuTest.stations(5, 400, new String[] { vel }, new double[][] { { 3000, 3000, 3000, 3000, 3000 } });
		// The receivers table is built with no velocity column at all.
		AppContext.getInstance().setTables(shots, AppMenuTest.stations(20, 100, new String[0], new double[0][]));
		writeResiduals();
		PecosMenu menu = start();

		clickThroughDialog(menu.inversionItem, TaskOptionsDialog.class);
		// the shots are held toward their layer's velocity, not pulled toward the model's median of 2000 m/s
		assertTrue(shots.getDouble(2, shots.column_indexOfColumn(vel)) > 3000);
	}

	@Test
	public void iterativeFitItemFitsRefractorOnAnalysisResiduals() throws Exception
	{
		Table_Memory[] tables = layerOneTables(2000, 2000);
		writeResiduals();
		PecosMenu menu = start();

		clickThroughDialog(menu.iterativeFitItem, TaskOptionsDialog.class);
		int vel = tables[0].column_indexOfColumn(Pecos.getColNameVel(1));
		assertTrue(tables[0].getDouble(2, vel) > 2100);
		assertTrue(tables[1].getDouble(10, vel) > 2100);
	}

	@Test
	public void trajectoryAdjusterMovesMisplacedReceiverTowardItsPicks() throws Exception
	{
		// three shots, ten receivers on a line; receiver 4 is recorded 40 m off its true place
		Table_Memory rows = new Table_Memory();
		// time is a Float column and pair, start and end are Int columns, used below as time,
		// pair, receiver and shot.
		for (String c : new String[] { "time", "pair", "start", "end" }) rows.column_append(c, c.equals("time") ? DataType.Float : DataType.Int);
		double[] shotX = { 0, 500, 1000 };
		for (int s = 0; s < 3; s++)
			for (int r = 0; r < 10; r++)
			{
				int row = rows.row_increment();
				// Times are ms at 2000 m/s from each shot to the receiver's true position 50 + r *
				// 100. Example: the shot at 500 and receiver 4 at 450 give 1000 * 50 / 2000 = 25
				// ms.
				rows.putFloat(row, 0, (float) (1000.0 * Math.abs(shotX[s] - (50 + r * 100)) / 2000.0));
				rows.putInt(row, 1, 1);
				rows.putInt(row, 2, r);
				rows.putInt(row, 3, s);
			}
		TraceTable traces = new TraceTable(AppContext.getInstance().projectPath() + "trajectory-test", "traces", rows, 0);
		traces.appendTable(rows);
		traces.finishedAppending(null);
		CalibrationContext.traces = traces;
		CalibrationContext.maxPair = 1;
		CalibrationContext.startPoints = new CalibrationContext.Stations(AppMenuTest.stations(10, 100, new String[0], new double[0][]), new StationGrid(10, 1, 2000f));
		CalibrationContext.endPoints = new CalibrationContext.Stations(AppMenuTest.stations(3, 500, new String[0], new double[0][]), new StationGrid(3, 1, 2000f));
		// Receiver 4 is recorded at 490 instead of its true 450, while the picks above use 450.
		for (int r = 0; r < 10; r++) CalibrationContext.startPoints.coordX[r] = 50 + r * 100 + (r == 4 ? 40 : 0);
		// The shot positions are a copy, so the adjuster cannot change the test's shotX array.
		CalibrationContext.endPoints.coordX = shotX.clone();

		assertTrue(new TrajectoryAdjuster().execute(AppContext.getInstance().monitor()));
		// Receiver 4 must come within 20 m of its true 450, and receiver 1, which was recorded
		// correctly, must stay within 10 m of 150.
		assertTrue(Math.abs(CalibrationContext.startPoints.coordX[4] - 450) < 20);
		assertEquals(150.0, CalibrationContext.startPoints.coordX[1], 10.0);
	}
}
