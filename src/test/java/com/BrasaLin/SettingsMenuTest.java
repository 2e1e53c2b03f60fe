/*
 * Puts one FillColumnTask for layer 1 alone in the shared item collection, clears
 * AppContext.active, then clicks the first two SettingsMenu items on a new main window. Shot row 1
 * holds 0 between 1500 and 1700. It must stay 0 after the first item and read 1700 once the second
 * item has run the queue.
 */
package com.BrasaLin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Shared.Pecos;

import javax.swing.JFrame;

import org.junit.Test;

/** 019's SettingsMenu on the bar: its first item sets the program going and starts nothing; its second starts the queued tasks. */
public class SettingsMenuTest
{
	@Test(timeout = 60000)
	public void firstItemActivatesWithoutRunningTheQueue() throws Exception
	{
		String vel = Pecos.getColNameVel(1);
		Table_Memory shots = AppMenuTest.stations(3, 100, new String[] { vel }, new double[][] { { 1500, 0, 1700 } });
		AppContext.getInstance().setTables(shots, AppMenuTest.stations(1, 100, new String[] { vel }, new double[][] { { 1600 } }));
		// Clearing first leaves the queue holding only this task, so no task queued by an earlier
		// test can change the columns.
		AppContext.getInstance().getItemCollection().clearItems();
		AppContext.getInstance().getItemCollection().addItem(new FillColumnTask(1));
		AppContext.active = false;
		JFrame window = ApplicationBootstrap.createMainWindow("", new String[0], null);
		Part023MenusTest.click(ViewMenuTest.menuOf(window, SettingsMenu.class).getItem(0));
		// The fixed 500 ms wait gives any task started by the first item time to write; an
		// unchanged 0 then shows that nothing ran.
		Thread.sleep(500);
		assertTrue(AppContext.active);
		assertEquals(0.0, shots.getDouble(1, shots.column_indexOfColumn(vel)), 1e-9);
		Part023MenusTest.click(ViewMenuTest.menuOf(window, SettingsMenu.class).getItem(1));
		AppMenuTest.waitForTask();
		assertEquals(1700.0, shots.getDouble(1, shots.column_indexOfColumn(vel)), 1e-9);
		window.dispose();
	}
}
