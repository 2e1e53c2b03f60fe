/*
 * Tests hang Part 022 menus on a main window's bar, or on a detached bar when only data is
 * checked. They click items on the event thread and check either the content pane, the open
 * windows, the survey's traces or a local Mongo server. After each test the project tables and the
 * survey are both cleared. The trace test writes its headers under a TemporaryFolder, and the
 * export test shuts its server down in finally.
 */
package com.BrasaLin;

import static org.junit.Assert.*;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Data.TraceTable.TraceTable_Wrapper;
import com.SoldeBex.Data.TraceTable.Huge.TraceTable_Huge;
import com.mongodb.MongoClient;

import de.bwaldvogel.mongo.MongoServer;

import java.awt.Window;

import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Part 022's menus on the main window's bar, their items clicked as a user clicks them. */
public class Part022MenusTest
{
	/**
	 * Each test gets a new folder for trace files, and it is deleted afterwards.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@After
	public void closeProject()
	{
		AppContext.getInstance().setTables(null, null);
		// The trace test sets a survey, so it is cleared along with the tables to keep it from
		// later tests.
		AppContext.getInstance().setSurvey(null);
	}

	/**
	 * Runs the click on the event thread and blocks until its listeners have returned.
	 */
	static void click(JMenuItem item) throws Exception { SwingUtilities.invokeAndWait(() -> item.doClick()); }

	@Test
	public void mainMenu4ShowsItsComponentsInTheMainWindow() throws Exception
	{
		JFrame window = ApplicationBootstrap.createMainWindow("", new String[0], null);
		MainMenu4 menu = new MainMenu4(window.getJMenuBar());
		click(menu.delayTimeItem);
		click(menu.channelSelectorItem);
		assertTrue(Part021MenusTest.contains(window.getContentPane(), TraceTimeUpdater.class));
		assertTrue(Part021MenusTest.contains(window.getContentPane(), ChannelSelectorWidget.class));
	}

	@Test
	public void mainMenu5TraceWeightItemShowsTheWeightTool() throws Exception
	{
		JFrame window = ApplicationBootstrap.createMainWindow("", new String[0], null);
		MainMenu5 menu = new MainMenu5(window.getJMenuBar());
		click(menu.traceWeightItem);
		assertTrue(Part021MenusTest.contains(window.getContentPane(), TraceWeightUpdater.class));
	}

	@Test
	public void reportAndTomographyMenusShowTheirViews() throws Exception
	{
		JFrame window = ApplicationBootstrap.createMainWindow("", new String[0], null);
		ReportMenu report = new ReportMenu(window.getJMenuBar());
		TomographyMenu tomography = new TomographyMenu(window.getJMenuBar());
		click(report.settingsItem);
		click(tomography.tableViewItem);
		assertTrue(Part021MenusTest.contains(window.getContentPane(), OptionsPanel.class));
		assertTrue(Part021MenusTest.contains(window.getContentPane(), ComponentView.class));
	}

	@Test
	public void helpMenu2AboutItemShowsTheAboutDialog() throws Exception
	{
		JFrame window = ApplicationBootstrap.createMainWindow("", new String[0], null);
		HelpMenu2 menu = new HelpMenu2(window.getJMenuBar());
		click(menu.aboutItem);
		AboutDialog2 about = null;
		// Every open window is scanned; if more than one AboutDialog2 is showing, the last one
		// found is kept.
		for (Window w : Window.getWindows())
			if (w instanceof AboutDialog2 && w.isShowing()) about = (AboutDialog2) w;
		assertNotNull(about);
		// The dialog is disposed so it does not stay open for later tests.
		about.dispose();
	}

	/** The reset item zeroes the trace column (named by a hidden, empty label) of the opened traces. */
	@Test
	public void mainMenu5ZeroColumnItemZeroesTheTraceColumn() throws Exception
	{
		Table_Memory rows = new Table_Memory();
		rows.column_append("row", DataType.Int);
		// Three rows are added; their row values are never set, because only the float column
		// added below is checked.
		for (int r = 0; r < 3; r++) rows.row_increment();
		TraceTable_Huge traces = new TraceTable_Huge(folder.newFolder().getPath(), "headers", rows, 1);
		traces.appendTable(rows);
		// column_append returns the new column's index, which the writes and the checks below use.
		int c = traces.column_append("", DataType.Float);
		// A positive, a negative and a fractional value, so each must actually be reset to 0.
		float[] values = { 5, -1, 0.5F };
		for (int r = 0; r < 3; r++) traces.putFloat(r, c, values[r]);
		AppContext.getInstance().setSurvey(new TraceTable_Wrapper(traces));

		MainMenu5 menu = new MainMenu5(new javax.swing.JMenuBar());
		click(menu.zeroColumnItem);
		// The reset runs on AppContext's task thread. join waits at most 10 seconds; if the thread
		// is still running then, the asserts read whatever has been written so far.
		AppContext.getInstance().taskThread.join(10000);
		for (int r = 0; r < 3; r++) assertEquals(0, traces.getFloat(r, c), 0);
	}

	@Test
	public void traceExportMenuWritesTheProjectTablesToMongoDB() throws Exception
	{
		MongoServer server = LocalMongoServer.start();
		try
		{
			Table_Memory shots = new Table_Memory();
			shots.setName("shots");
			shots.column_append("shots", DataType.Int);
			// row_increment returns the new row's index, so the two rows hold 100 and 101.
			for (int i = 0; i < 2; i++) shots.putInt(shots.row_increment(), 0, 100 + i);
			Table_Memory receivers = new Table_Memory();
			receivers.setName("receivers");
			receivers.column_append("receivers", DataType.Int);
			receivers.putInt(receivers.row_increment(), 0, 7);
			AppContext.getInstance().setTables(shots, receivers);

			TraceExportMenu menu = new TraceExportMenu(new javax.swing.JMenuBar());
			click(menu.exportDatabaseItem);

			// Host and port come from system properties and default to localhost:27017, the port
			// the local server must use.
			MongoClient client = new MongoClient(System.getProperty("seismic.mongo.host", "localhost"), Integer.getInteger("seismic.mongo.port", 27017));
			long shotRows = 0;
			// The test does not know which database the export uses, so it adds up the shots
			// collection of every database. A collection that does not exist counts as 0, leaving
			// exactly the 2 exported rows.
			for (String name : client.listDatabaseNames())
				shotRows += client.getDatabase(name).getCollection("shots").countDocuments();
			client.close();
			assertEquals(2, shotRows);
		}
		finally
		{
			server.shutdown();
		}
	}
}
