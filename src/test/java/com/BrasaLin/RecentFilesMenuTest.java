/*
 * Drives two items of the RecentFilesMenu on a newly built main window and checks what they write
 * into the station tables held by AppContext. The first test answers the FitDialog from a separate
 * thread that polls the open windows, so the dialog is handled while the click on the test thread
 * is still running. The second seeds layer tables and residuals through PecosMenuTest, sets the
 * shared grid to two by two bins and recomputes the expected velocity by hand. Both tests call
 * AppMenuTest.waitForTask before reading the tables, because the items hand their work to a
 * background task.
 */
package com.BrasaLin;

import static org.junit.Assert.assertEquals;

import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Math.Grid3D_Conversion;
import com.SoldeBex.Shared.Pecos;

import java.awt.Window;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * 017's RecentFilesMenu on the bar: its velocity-parameters item asks for the layers' velocities and gives them to every station;
 * its fill item grids the picks' velocities of the last analysis (TraceVelocityTask) into the stations.
 */
public class RecentFilesMenuTest
{
	@Test(timeout = 60000)
	public void parametersItemSetsTheLayerVelocities() throws Exception
	{
		String vel1 = Pecos.getColNameVel(1), vel2 = Pecos.getColNameVel(2);
		Table_Memory shots = AppMenuTest.stations(3, 100, new String[] { vel1, vel2 }, new double[][] { { 0, 0, 0 }, { 0, 0, 0 } });
		Table_Memory receivers = AppMenuTest.stations(2, 100, new String[] { vel1, vel2 }, new double[][] { { 0, 0 }, { 0, 0 } });
		AppContext.getInstance().setTables(shots, receivers);
		JFrame window = ApplicationBootstrap.createMainWindow("", new String[0], null);
		// Plays the user. It polls up to 200 times, 50 ms apart (about 10 s), for a showing
		// FitDialog, then fills both fields and presses OK on the event thread. It returns after
		// the first dialog it answers.
		Thread user = new Thread(() -> {
			try {
				for (int i = 0; i < 200; i++) {
					for (Window w : Window.getWindows())
						if (w instanceof FitDialog && w.isShowing()) {
							FitDialog d = (FitDialog) w;
							SwingUtilities.invokeAndWait(() -> { d.fields[0].setText("10"); d.fields[1].setText("2000"); d.okButton.doClick(); });
							return;
						}
					Thread.sleep(50);
				}
			} catch (Exception e) { throw new RuntimeException(e); }
		});
		user.start();
		ViewMenuTest.menuOf(window, RecentFilesMenu.class).getItem(10).doClick();
		user.join(15000);
		AppMenuTest.waitForTask();
		// With 10 and 2000 typed, the last shot gets 2000 in the layer 1 column and the last
		// receiver gets 2200 in the layer 2 column.
		assertEquals(2000.0, shots.getDouble(2, shots.column_indexOfColumn(vel1)), 1e-6);
		assertEquals(2200.0, receivers.getDouble(1, receivers.column_indexOfColumn(vel2)), 1e-6);
		window.dispose();
	}

	@Test(timeout = 60000)
	public void fillItemGridsThePickVelocitiesIntoTheStations() throws Exception
	{
		Table_Memory[] tables = PecosMenuTest.layerOneTables(0, 0);
		PecosMenuTest.writeResiduals();
		// the hidden position column names leave every station at 0,0: one bin holds all the picks
		Grid3D_Conversion grid = AppContext.getInstance().gridConversion();
		// The grid conversion is shared by all tests, so the finally block calls
		// prepareRangeFinder to reset it after these 2 by 2 bins.
		grid.setBinCounts(2, 2);
		try
		{
			JFrame window = ApplicationBootstrap.createMainWindow("", new String[0], null);
			ViewMenuTest.menuOf(window, RecentFilesMenu.class).getItem(2).doClick();
			AppMenuTest.waitForTask();
			// Expected velocity is the harmonic mean over 5 shots 400 m apart and 20 receivers 100
			// m apart. Each pick adds its time over offset, divided by 100. For example, s=0 and
			// r=0 give offset 200 and time 30+66.67=96.67 ms, which adds 0.004833; 1000 over the
			// sum is the velocity.
			double slowness = 0;
			for (int s = 0; s < 5; s++)
				for (int r = 0; r < 20; r++)
				{
					double offset = Math.abs(s * 400 - r * 100) + 200;
					slowness += (float) (30 + 1000.0 * offset / 3000.0) / (float) offset / 100;
				}
			int vel = tables[0].column_indexOfColumn(Pecos.getColNameVel(1));
			// All picks fall in one bin, so a shot row and a receiver row must both get the same
			// gridded value.
			assertEquals(1000.0 / slowness, tables[0].getDouble(4, vel), 0.5);
			assertEquals(1000.0 / slowness, tables[1].getDouble(11, vel), 0.5);
			window.dispose();
		}
		finally
		{
			grid.prepareRangeFinder();
		}
	}
}
