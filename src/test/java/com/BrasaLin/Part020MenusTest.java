/*
 * Builds menus on the bar of the window from LaunchMenuTest.window(), clicks their items, and
 * checks the views each click adds, read back through LaunchMenuTest.shown in the order they were
 * clicked. Before each test a fresh, empty temporary folder becomes the project path; after each
 * test the project tables are cleared. Some tests first put tables in AppContext. Others answer
 * dialogs through the click helpers of MainMenuHandlerTest and MainMenu2Test. Two start a local
 * Mongo server and count the documents the menu wrote.
 */
package com.BrasaLin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.Pecos;
import com.SoldeBex.Tools.Tools_Strings;
import com.mongodb.MongoClient;
import com.mongodb.client.MongoDatabase;

import de.bwaldvogel.mongo.MongoServer;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.SwingUtilities;


import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;

/** Part 020's menus on the main window's bar, their items clicked as a user clicks them. */
public class Part020MenusTest
	{
	/**
	 * A test that blocks for more than 60 seconds, for example on a modal dialog nobody closes,
	 * fails instead of stalling the whole run.
	 */
	@Rule public Timeout timeout = Timeout.seconds(60);

	MainWindow window;

	@Before
	public void start() throws Exception
		{
		// Every test hangs its menus on this window's bar, and LaunchMenuTest.shown reads the
		// views back from it.
		window = LaunchMenuTest.window();
		// createTempDirectory makes a new, empty folder, so the backup test starts counting
		// entries from a known state and no test writes into another's project.
		AppContext.getInstance().projectPath = Files.createTempDirectory("project").toFile().getPath();
		}

	@After
	public void closeProject() { AppContext.getInstance().setTables(null, null); }

	@Test
	public void projectMenuItemsShowTheirViews()
		{
		ProjectMenu menu = new ProjectMenu(window.getJMenuBar());
		menu.geometryLayerItem.doClick();
		menu.geometryItem.doClick();
		menu.settingsPaneItem.doClick();
		menu.fieldTableItem.doClick();
		// The asserts below index this list by click order, so the four clicks above must stay in
		// the same order as the expected types.
		List<java.awt.Component> shown = LaunchMenuTest.shown(window);
		assertTrue(shown.get(0) instanceof GeometryLayer);
		assertTrue(shown.get(1) instanceof GeometryTool);
		assertTrue(shown.get(2) instanceof SettingsSplitPane);
		assertTrue(shown.get(3) instanceof EditorPanel);
		}

	/** Its file item shows what its twins' slot (018 MainMenuHandler's, 011 MainMenuBar's, ...) shows: the columns of the project's tables. */
	@Test
	public void projectMenuEditorListItemListsTheColumnsOfTheProjectTables() throws Exception
		{
		AppContext.getInstance().setTables(MainMenuHandlerTest.table("shots", 1, 2), MainMenuHandlerTest.table("receivers", 3));
		ProjectMenu menu = new ProjectMenu(window.getJMenuBar());
		menu.editorListItem.doClick();
		// The first shown view is cast to EditorListPanel, and its viewport's view to a JTable; if
		// the item showed anything else, this line throws ClassCastException before any assert
		// runs.
		javax.swing.JTable columns = (javax.swing.JTable) ((EditorListPanel) LaunchMenuTest.shown(window).get(0)).getViewport().getView();
		assertEquals(4, columns.getRowCount());
		assertEquals("receivers", columns.getValueAt(2, 0));
		assertEquals("x", columns.getValueAt(3, 1));
		}

	@Test
	public void projectMenuBackupMakesADatedFolder() throws Exception
		{
		ProjectMenu menu = new ProjectMenu(window.getJMenuBar());
		File project = new File(AppContext.getInstance().projectPath());
		// Counting the entries first means the assert only needs the backup to add exactly one
		// entry, whatever the folder already holds.
		int before = project.list().length;
		// The helper takes the item and a callback for the dialog the click raises; this callback
		// does nothing.
		MainMenuHandlerTest.click(menu.backupItem, d -> {});
		assertEquals(before + 1, project.list().length);
		}

	@Test
	public void appMenu3AndProjectMenu2ShowTheirViews()
		{
		AppMenu3 tools = new AppMenu3(window.getJMenuBar());
		ProjectMenu2 projects = new ProjectMenu2(window.getJMenuBar());
		tools.programFlagsItem.doClick();
		tools.optionsItem.doClick();
		tools.headerValuesItem.doClick();
		projects.aboutItem.doClick();
		List<java.awt.Component> shown = LaunchMenuTest.shown(window);
		assertTrue(shown.get(0) instanceof ProgramFlags);
		assertTrue(shown.get(1) instanceof OptionsPanel);
		assertTrue(shown.get(2) instanceof TraceValueRecorder);
		assertTrue(shown.get(3) instanceof AboutComponent);
		}

	@Test
	public void appMenu2ItemsShowTheirViews()
		{
		AppMenu2 menu = new AppMenu2(window.getJMenuBar());
		menu.traceHeadersItem.doClick();
		List<java.awt.Component> shown = LaunchMenuTest.shown(window);
		assertTrue(shown.get(0) instanceof HeaderPanel);
		}

	/** The view of ComponentMenu2's item opens the project's database first; where that fails (its address is a hidden label), the
	program says so and ends with status 1. */
	@Test
	public void componentMenu2ItemEndsTheProgramWhenTheProjectDatabaseFails() throws Exception
		{
		ComponentMenu2 menu = new ComponentMenu2(window.getJMenuBar());
		// A one-element array lets the lambda store the status, because a captured local variable
		// must be effectively final.
		Integer[] status = new Integer[1];
		// StartTest.exitStatus runs the click and gives back the status the program ended with,
		// which is 1 when the database cannot be opened.
		MainMenuHandlerTest.run(() -> status[0] = StartTest.exitStatus(() -> menu.componentItem.doClick()), d -> {});
		assertEquals(Integer.valueOf(1), status[0]);
		}

	@Test
	public void traceMenuControllerCopiesTablesToMongo() throws Exception
		{
		// The finally block below shuts the server down even when an assert fails, so the next
		// Mongo test can start its own.
		MongoServer server = LocalMongoServer.start();
		try
			{
			AppContext.getInstance().setTables(MongoExportMenuTest.table("shots", 1, 2, 3), MongoExportMenuTest.table("receivers", 7, 8));
			TraceMenuController menu = new TraceMenuController(window.getJMenuBar());
			menu.copyItem.doClick();
			// The client connects to localhost:27017, so the server from LocalMongoServer must
			// listen there.
			MongoClient client = new MongoClient("localhost", 27017);
			try
				{
				// The database is looked up under the project's name passed through
				// Tools_Strings.removeCrap; the expected counts 3 and 2 match the three values
				// given for shots and the two for receivers.
				MongoDatabase db = client.getDatabase(Tools_Strings.removeCrap(AppContext.getInstance().getDatabaseName(), false));
				assertEquals(3, db.getCollection("shots").countDocuments());
				assertEquals(2, db.getCollection("receivers").countDocuments());
				}
			finally { client.close(); }
			}
		finally { server.shutdown(); }
		}

	/** The calc item writes the static correction column the user names: the datum shift less each layer's delay. */
	@Test
	public void convWaveMenuStaticCorrectionItemWritesTheStaticCorrection() throws Exception
		{
		Table_Abstract shots = CalibrationMenuTest.layerTable("shots");
		// Row 0 gets 1000 in a newly appended Double column named for layer 0's velocity; that is
		// the 1000 in the second term of the check below.
		shots.putDouble(0, shots.column_append(Pecos.getConvWave_Vel(0), com.SoldeBex.Data.DataType.Double), 1000);
		// The same table is passed as both shots and receivers, so the one table carries the
		// written column.
		AppContext.getInstance().setTables(shots, shots);
		ConvWaveMenu menu = new ConvWaveMenu(window.getJMenuBar());
		// The dialog gets the column name statics and the values 2000 and 0. Traced: 1000 * (0 -
		// 40) / 2000 = -20, less 1000 * (100 - 40) / 1000 = 60, gives -80.
		MainMenu2Test.click(menu.staticCorrectionItem, MainMenu2Test.fields("statics", "2000", "0"));
		// An empty task run with invokeAndWait returns only after every event queued before it on
		// the event thread has run, so the column has been written before it is read.
		SwingUtilities.invokeAndWait(() -> { });
		// 1000 * (0 - 40) / 2000 less the first layer's delay 1000 * (100 - 40) / 1000
		assertEquals(-80.0, shots.getDouble(0, shots.column_indexOfColumn("statics")), 1e-9);
		}

	/** The compute item adds each layer's interval velocity column to the project's tables and registers it. */
	@Test
	public void convWaveMenuIntervalVelocityItemAddsIntervalVelocityColumns() throws Exception
		{
		Table_Abstract shots = CalibrationMenuTest.layerTable("shots");
		Table_Abstract receivers = CalibrationMenuTest.layerTable("receivers");
		AppContext.getInstance().setTables(shots, receivers);
		ConvWaveMenu menu = new ConvWaveMenu(window.getJMenuBar());
		MainMenuHandlerTest.click(menu.intervalVelocityItem, d -> {});
		// Both tables are checked: each one must get the column and have it registered with the
		// session's column manager.
		for (Table_Abstract t : new Table_Abstract[] { shots, receivers })
			{
			assertTrue(t.column_exists(Pecos.getConvWave_Vel(0)));
			assertTrue(ProjectSession.getInstance().getColumnManager().isRegistered(t.name(), Pecos.getConvWave_Vel(0)));
			}
		}
	}
