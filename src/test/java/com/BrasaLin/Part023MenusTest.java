/*
 * Clicks the items of several Part 023 menus on a fresh main window's bar, each on the event
 * thread, and checks with ViewMenuTest.shows that their views appear. Two tests instead check the
 * project tables after the fill task runs. Menus are found on the bar by their class through
 * ViewMenuTest.menuOf, and after each test the project tables are cleared.
 */
package com.BrasaLin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Shared.Pecos;

import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/** Part 023's menus on the main window's bar, their items clicked as a user clicks them. */
public class Part023MenusTest
{
	@After
	public void closeProject() { AppContext.getInstance().setTables(null, null); }

	static void click(JMenuItem item) throws Exception { SwingUtilities.invokeAndWait(() -> item.doClick()); }

	@Test
	public void windowAndDocumentMenusShowTheirComponents() throws Exception
	{
		JFrame window = ApplicationBootstrap.createMainWindow("", new String[0], null);
		// Items are picked by position, 0, 1 and 3, so reordering these menus changes what is
		// clicked; the asserts pair the clicks with types in the same order.
		click(ViewMenuTest.menuOf(window, WindowsMenu.class).getItem(0));
		click(ViewMenuTest.menuOf(window, WindowsMenu.class).getItem(1));
		click(ViewMenuTest.menuOf(window, WindowsMenu.class).getItem(3));
		click(ViewMenuTest.menuOf(window, DocumentMenu.class).getItem(0));
		assertTrue(ViewMenuTest.shows(window, ProgramFlags.class));
		assertTrue(ViewMenuTest.shows(window, ShotStatisticsAction.class));
		assertTrue(ViewMenuTest.shows(window, OptionsPanel.class));
		assertTrue(ViewMenuTest.shows(window, AboutComponent.class));
	}

	@Test
	public void applicationMenuShowsItsComponentsInTheMainWindow() throws Exception
	{
		JFrame window = ApplicationBootstrap.createMainWindow("", new String[0], null);
		ApplicationMenu2 menu = new ApplicationMenu2(window.getJMenuBar());
		// Six items are clicked, then six types checked; the failure message is the type's simple
		// name, so a failing run names the view that did not appear.
		for (JMenuItem item : new JMenuItem[] { menu.infoItem, menu.layerStatisticsItem, menu.shotTimeItem, menu.projectFilesItem, menu.importFilesItem, menu.aboutItem })
			click(item);
		for (Class<?> type : new Class<?>[] { StartComponent.class, ChannelSelectionPanel.class, ShotTimeAdjuster.class, CatalogComponent.class, ImportComponent.class, AboutComponent.class })
			assertTrue(type.getSimpleName(), ViewMenuTest.shows(window, type));
	}

	/** The extra menu's fill item queues a fill task a layer and runs them on the open project's tables. */
	@Test
	public void extraMenuFillItemFillsLayerVelocities() throws Exception
	{
		String vel = Pecos.getColNameVel(1);
		// Shot row 0 holds 0 in the layer 1 velocity column, and the fill is expected to give it
		// 2000.
		Table_Memory shots = AppMenuTest.stations(3, 100, new String[] { vel }, new double[][] { { 0, 1800, 2000 } });
		AppContext.getInstance().setTables(shots, AppMenuTest.stations(2, 100, new String[] { vel }, new double[][] { { 2100, 2100 } }));
		// The window is made only for its bar; nothing in it is checked.
		ApplicationMenu2 menu = new ApplicationMenu2(ApplicationBootstrap.createMainWindow("", new String[0], null).getJMenuBar());
		click(menu.extraMenu.addRowItem);
		AppMenuTest.waitForTask();
		assertEquals(2000.0, shots.getDouble(0, shots.column_indexOfColumn(vel)), 1e-9);
	}

	/** The run item of MenuActions sets the program going and starts the tasks queued on the project. */
	@Test
	public void runItemStartsTheQueuedTasks() throws Exception
	{
		String vel = Pecos.getColNameVel(1);
		Table_Memory shots = AppMenuTest.stations(3, 100, new String[] { vel }, new double[][] { { 1500, 0, 1700 } });
		AppContext.getInstance().setTables(shots, AppMenuTest.stations(1, 100, new String[] { vel }, new double[][] { { 1600 } }));
		// Clearing the collection first means the single FillColumnTask added next is the only
		// queued task.
		AppContext.getInstance().getItemCollection().clearItems();
		AppContext.getInstance().getItemCollection().addItem(new FillColumnTask(1));
		// active is set false beforehand, so the assert after the run shows that the run item set
		// it.
		AppContext.active = false;
		JFrame window = ApplicationBootstrap.createMainWindow("", new String[0], null);
		// The run item is the second item of MenuActions.
		click(ViewMenuTest.menuOf(window, MenuActions.class).getItem(1));
		AppMenuTest.waitForTask();
		assertTrue(AppContext.active);
		// Shot row 1 held 0 and is expected to come back as 1700.
		assertEquals(1700.0, shots.getDouble(1, shots.column_indexOfColumn(vel)), 1e-9);
	}
}
