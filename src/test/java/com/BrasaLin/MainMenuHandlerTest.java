/*
 * Exercises MainMenuHandler's items against a MainWindow and a project of two in-memory tables.
 * Shots has x values 1.0, NaN and 3.0; receivers has 10.0 and 20.0. View items are clicked
 * directly and checked through LaunchMenuTest.shown, whose list follows click order. Items that
 * open dialogs go through click or run, which perform the action on the event thread while a Swing
 * timer answers and disposes each dialog. The Timeout rule caps every test at 60 seconds, and the
 * teardown clears the shared tables.
 */
package com.BrasaLin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Shared.SharedApplicationData;

import java.awt.Color;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.function.Consumer;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;

/** MainMenuHandler on a menu bar: its items open their views through the component manager, open their windows on the project's
tables, and run their tasks on the project's data. */
public class MainMenuHandlerTest
	{
	@Rule public Timeout timeout = Timeout.seconds(60);

	MainWindow window;
	MainMenuHandler menu;
	Table_Abstract shots;
	Table_Abstract receivers;

	/**
	 * Column 0 is id (1..n) and column 1 is x, filled from the values, so getDouble(row, 1) reads
	 * x.
	 */
	static Table_Abstract table(String name, double... values) throws Exception
		{
		Table_Memory t = new Table_Memory();
		t.setName(name);
		int id = t.column_append("id", DataType.Int);
		int x = t.column_append("x", DataType.Double);
		for (int i = 0; i < values.length; i++)
			{
			int row = t.row_increment();
			t.putInt(row, id, i + 1);
			t.putDouble(row, x, values[i]);
			}
		return t;
		}

	@Before
	public void openProject() throws Exception
		{
		window = LaunchMenuTest.window();
		AppContext.getInstance().projectPath = Files.createTempDirectory("project").toFile().getPath();
		shots = table("shots", 1.0, Double.NaN, 3.0);
		receivers = table("receivers", 10.0, 20.0);
		AppContext.getInstance().setTables(shots, receivers);
		menu = new MainMenuHandler(window.getJMenuBar());
		// After the handler is built, the window's bar must hold exactly one menu.
		assertEquals(1, window.getJMenuBar().getMenuCount());
		}

	@After
	public void closeProject() { AppContext.getInstance().setTables(null, null); }

	/** Clicks the item on the event thread; a timer hands each dialog it opens to the answer, then disposes it. */
	static void click(final javax.swing.JMenuItem item, final Consumer<JDialog> answer) throws Exception
		{
		run(() -> item.doClick(), answer);
		}

	/** Runs the action on the event thread; a timer hands each dialog it opens, once it has been showing a moment (a JOptionPane resets its
	answer when it is first shown), to the answer, then disposes it. */
	static void run(final Runnable action, final Consumer<JDialog> answer) throws Exception
		{
		// One-element array so the timer's lambda can report back to this method.
		final boolean[] answered = { false };
		final java.util.Set<Window> seen = new java.util.HashSet<Window>();
		Timer closer = new Timer(150, e -> {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing() && !seen.add(w)) { answer.accept((JDialog)w); answered[0] = true; w.dispose(); }
		});
		closer.start();
		// While a modal dialog is open this call blocks, and the timer keeps answering and
		// disposing dialogs on the event thread.
		SwingUtilities.invokeAndWait(action);
		// After the action returns, waits up to 30 × 100 ms for a first answer. If no dialog ever
		// appears, the full 3 seconds pass.
		for (int wait = 0; !answered[0] && wait < 30; wait++)
			Thread.sleep(100);
		closer.stop();
		}

	@Test
	public void viewItemsShowTheirViews()
		{
		menu.geometryItem.doClick();
		menu.alternateGeometryItem.doClick();
		menu.settingsPaneItem.doClick();
		menu.editorPanelItem.doClick();
		// One view per click, in click order: index 0 is geometry, 1 the alternate geometry, 2
		// settings, 3 the editor.
		assertEquals(4, LaunchMenuTest.shown(window).size());
		assertTrue(LaunchMenuTest.shown(window).get(0) instanceof GeometryLayer);
		assertTrue(LaunchMenuTest.shown(window).get(1) instanceof GeometryTool);
		assertTrue(LaunchMenuTest.shown(window).get(2) instanceof SettingsSplitPane);
		assertTrue(LaunchMenuTest.shown(window).get(3) instanceof EditorPanel);
		}

	/** The query item's panel reads the project's database, opened as the program's own callers open it; its address is a hidden
	label, so the opening fails and the program says so and ends with status 1. */
	@Test
	public void queryItemOpensTheProjectDatabase() throws Exception
		{
		// A fresh, empty folder as project path for this test.
		AppContext.getInstance().projectPath = Files.createTempDirectory("query").toFile().getPath();
		// Array so the action's lambda can hand the exit status back.
		Integer[] status = new Integer[1];
		run(() -> status[0] = StartTest.exitStatus(() -> menu.chartQueryItem.doClick()), d -> {});
		assertEquals(Integer.valueOf(1), status[0]);
		}

	@Test
	public void geometryViewShowsTheProjectTables()
		{
		menu.geometryItem.doClick();
		GeometryLayer layer = (GeometryLayer)LaunchMenuTest.shown(window).get(0);
		SummaryTab tab = null;
		// Keeps the last SummaryTab found. If none exists, tab stays null and the next line
		// throws.
		for (int i = 0; i < layer.getTabCount(); i++)
			if (layer.getComponentAt(i) instanceof SummaryTab)
				tab = (SummaryTab)layer.getComponentAt(i);
		assertEquals(3, tab.shots.getRowCount());
		assertEquals(2, tab.receivers.getRowCount());
		}

	@Test
	public void settingsPaneOpensTheTablePicked()
		{
		menu.settingsPaneItem.doClick();
		SettingsSplitPane pane = (SettingsSplitPane)LaunchMenuTest.shown(window).get(0);
		// Index 1 picks receivers, whose 2 rows the opened tab must show.
		pane.navigator.select(1);
		assertEquals(1, pane.tabs.getTabCount());
		ParentWindow tab = (ParentWindow)pane.tabs.getComponentAt(0);
		assertEquals(2, tab.table.getRowCount());
		}

	@Test
	public void validateItemSetsNonFiniteValuesToZero() throws Exception
		{
		click(menu.validateItem, d -> {});
		// Row 1 of shots held NaN in x and must now be 0.0. Row 2's finite 3.0 must be left alone.
		assertEquals(0.0, shots.getDouble(1, 1), 0.0);
		assertEquals(3.0, shots.getDouble(2, 1), 0.0);
		}

	@Test
	public void recordsItemShowsATabATable() throws Exception
		{
		final int[] tabs = { -1 };
		click(menu.recordsItem, d -> { if (d instanceof RecordDialog) tabs[0] = ((RecordDialog)d).tabs.getTabCount(); });
		// One tab per project table: shots and receivers.
		assertEquals(2, tabs[0]);
		}

	static JFileChooser chooser(java.awt.Container c)
		{
		for (java.awt.Component child : c.getComponents())
			{
			if (child instanceof JFileChooser) return (JFileChooser)child;
			// Depth-first. On a match in a child the search is run a second time to return the
			// result.
			if (child instanceof java.awt.Container && chooser((java.awt.Container)child) != null) return chooser((java.awt.Container)child);
			}
		return null;
		}

	@Test
	public void submissionLicenceCheckIsRefused() throws Exception
		{
		// Starts true, so the assertion passes only if run() returns false.
		final boolean[] granted = { true };
		run(() -> granted[0] = new SetupChecker("", "project", "user", "user@host", 3, AppContext.getInstance()).run(), d -> {});
		assertTrue(!granted[0]);
		}

	static javax.swing.JOptionPane optionPane(java.awt.Container c)
		{
		for (java.awt.Component child : c.getComponents())
			{
			if (child instanceof javax.swing.JOptionPane) return (javax.swing.JOptionPane)child;
			if (child instanceof java.awt.Container && optionPane((java.awt.Container)child) != null) return optionPane((java.awt.Container)child);
			}
		return null;
		}

	@Test
	public void importItemOpensTheDataChosen() throws Exception
		{
		// Confirms any option pane with OK. Dialogs without a pane are just disposed.
		click(menu.importItem, d -> { javax.swing.JOptionPane pane = optionPane(d); if (pane != null) pane.setValue(javax.swing.JOptionPane.OK_OPTION); });
		assertEquals("shots", SharedApplicationData.singleton().SharedString);
		assertEquals(1, LaunchMenuTest.shown(window).size());
		ConflictTabbedPane view = (ConflictTabbedPane)LaunchMenuTest.shown(window).get(0);
		// Exactly one view is shown, and it carries the chosen name.
		assertEquals("shots", view.name);
		}

	@Test
	public void queryOverlayLeavesOutRowsBeyondTheLimit() throws Exception
		{
		QueryOverlay overlay = new QueryOverlay();
		overlay.active = true;
		// The x values 5.0, -12.0 and 9.0 sit in rows 0, 1 and 2, with ids 1 to 3.
		overlay.setTable(table("q", 5.0, -12.0, 9.0));
		overlay.setFilterField("id");
		overlay.setDataField("x");
		overlay.limit = 10;
		overlay.color = Color.RED;
		assertTrue(overlay.accepts(0));
		// Row 1 (x = -12) is refused under the limit of 10, while row 0 (x = 5) is kept.
		assertTrue(!overlay.accepts(1));
		// The fourth bounds entry must be 9.0, the largest x among the rows kept once -12 is left
		// out.
		assertEquals(9.0, overlay.bounds()[3], 0.0);
		}
	}
