package com.BrasaLin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Shared.Pecos;

import javax.swing.JMenu;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;

/** Part 020's data submenu (ShotDataMenu), its items clicked as a user clicks them. */
public class ShotDataMenuTest
	{
	@Rule public Timeout timeout = Timeout.seconds(60);

	@After
	public void closeProject()
		{
		AppContext.getInstance().setTables(null, null);
		}

	/** The add item queues a fill task for every layer and runs the queue: each layer's velocity column is filled from its neighbours. */
	@Test
	public void addItemFillsEveryLayerVelocityColumn() throws Exception
		{
		String vel = Pecos.getColNameVel(1);
		Table_Memory shots = AppMenuTest.stations(3, 100, new String[] { vel, Pecos.getColNameDT(2) }, new double[][] { { 0, 1800, 2000 }, { 5, 5, 5 } });
		Table_Memory receivers = AppMenuTest.stations(2, 100, new String[] { vel }, new double[][] { { 2100, 0 } });
		AppContext.getInstance().setTables(shots, receivers);
		ShotDataMenu menu = new ShotDataMenu(new JMenu());

		SwingUtilities.invokeAndWait(() -> menu.addRecordsItem.doClick());
		AppMenuTest.waitForTask();
		assertEquals(2000.0, shots.getDouble(0, shots.column_indexOfColumn(vel)), 1e-9);
		assertEquals(2100.0, receivers.getDouble(1, receivers.column_indexOfColumn(vel)), 1e-9);
		assertTrue(shots.column_exists(Pecos.getColNameVel(2)));
		}
	}
