/*
 * Drives the items of a MenuBarBuilder wrapped around the bar that ApplicationBootstrap builds. It
 * checks that the view items show their panels in the content pane, that the backup item makes a
 * folder named from the current year in a temporary project, and that the check item turns
 * non-finite cells into zero. It also checks that the start-up option is read back by a second
 * builder on the same bar. Every test works on the shared AppContext singleton, so each installs
 * its own tables and the @After hook clears them.
 */
package com.BrasaLin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.SoldeBex.Data.Table_Abstract;

import java.awt.Window;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.After;
import org.junit.Test;

/** MenuBarBuilder (010) on the bar the start builds: its view items open their views in the main window (its page-settings item 010's PageSettingsPanel); its backup item makes the dated backup folder in the project. */
public class MenuBarBuilderTest
	{
	/**
	 * Runs after every test, so tables put into the shared AppContext singleton do not carry over
	 * into the next test.
	 */
	@After
	public void closeProject() { AppContext.getInstance().setTables(null, null); }

	@Test
	public void itemsOpenViewsAndBackUpTheProject() throws Exception
		{
		File project = Files.createTempDirectory("project").toFile();
		// The path ends with a separator; the assertion below lists only the temp directory's own
		// children, so the backup folder has to end up inside it.
		AppContext.getInstance().projectPath = project.getPath() + File.separator;
		AppContext.getInstance().setTables(MainMenuHandlerTest.table("shots", 1.0, 3.0), MainMenuHandlerTest.table("receivers", 10.0));
		JFrame frame = ApplicationBootstrap.createMainWindow("", new String[0], null);
		MenuBarBuilder menu = new MenuBarBuilder(frame.getJMenuBar());
		menu.geometryImportItem.doClick();
		menu.settingsViewItem.doClick();
		menu.receiverTableItem.doClick();
		assertTrue(WindowMenuTest.shows(frame.getContentPane(), GeometryLayer.class));
		assertTrue(WindowMenuTest.shows(frame.getContentPane(), SettingsSplitPane.class));
		assertTrue(WindowMenuTest.shows(frame.getContentPane(), ProjectGridPanel.class));
		menu.backupItem.doClick();
		// Only the year prefix of the folder name is compared, so the check does not depend on the
		// rest of the name.
		String year = "" + Calendar.getInstance().get(Calendar.YEAR);
		boolean dated = false;
		for (File f : project.listFiles())
			dated |= f.isDirectory() && f.getName().startsWith(year);
		assertTrue(dated);
		frame.dispose();
		}
	
	@Test
	public void checkItemZeroesTheTablesNonNumbers() throws Exception
		{
		Table_Abstract shots = MainMenuHandlerTest.table("shots", 1.0, Double.NaN, 3.0);
		Table_Abstract receivers = MainMenuHandlerTest.table("receivers", Double.POSITIVE_INFINITY, 20.0);
		AppContext.getInstance().setTables(shots, receivers);
		JFrame frame = ApplicationBootstrap.createMainWindow("", new String[0], null);
		final MenuBarBuilder menu = new MenuBarBuilder(frame.getJMenuBar());
		// The check item shows a dialog; this timer polls every 100 ms and disposes any showing
		// JDialog, so the click can return instead of blocking the test.
		Timer closer = new Timer(100, e -> { for (Window w : Window.getWindows()) if (w instanceof JDialog && w.isShowing()) w.dispose(); });
		closer.start();
		// The click runs on the event thread through invokeAndWait, where the timer's action also
		// runs while the dialog is up.
		SwingUtilities.invokeAndWait(() -> menu.checkTablesItem.doClick());
		closer.stop();
		// Row 1 of shots held NaN and row 0 of receivers held positive infinity; both read back as
		// 0.0, while the finite 3.0 in row 2 keeps its value.
		assertEquals(0.0, shots.getDouble(1, 1), 0.0);
		assertEquals(3.0, shots.getDouble(2, 1), 0.0);
		assertEquals(0.0, receivers.getDouble(0, 1), 0.0);
		frame.dispose();
		}

	@Test
	public void loadOnStartOptionIsKeptInTheSettings() throws Exception
		{
		JFrame frame = ApplicationBootstrap.createMainWindow("", new String[0], null);
		MenuBarBuilder menu = new MenuBarBuilder(frame.getJMenuBar());
		// The starting state is read rather than assumed, because the option is kept in the
		// settings; the second click restores it, so the test leaves the setting as it found it.
		boolean before = menu.loadOnStartItem.getState();
		menu.loadOnStartItem.doClick();
		assertEquals(!before, new MenuBarBuilder(frame.getJMenuBar()).loadOnStartItem.getState());
		menu.loadOnStartItem.doClick();
		assertEquals(before, new MenuBarBuilder(frame.getJMenuBar()).loadOnStartItem.getState());
		frame.dispose();
		}
	}
