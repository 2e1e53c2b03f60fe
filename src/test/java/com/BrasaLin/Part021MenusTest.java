/*
 * Each test builds a main window with ApplicationBootstrap.createMainWindow, hangs one menu on its
 * bar, clicks an item on the Swing event thread and searches the content pane for the view type
 * the item should add. contains does the search depth first and is also used by Part022MenusTest.
 * The interval velocity test needs no window: it uses a detached bar and a timer that closes the
 * dialogs the item opens.
 */
package com.BrasaLin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.Pecos;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.After;
import org.junit.Test;

/** Part 021's menus on the main window's bar, their items clicked as a user clicks them. */
public class Part021MenusTest
{
	@After
	public void closeProject() { AppContext.getInstance().setTables(null, null); }

	@Test
	public void componentMenuShowsTheViewInTheMainWindow() throws Exception
	{
		JFrame window = ApplicationBootstrap.createMainWindow("", new String[0], null);
		ComponentMenu menu = new ComponentMenu(window.getJMenuBar());
		// invokeAndWait runs the click on the event thread and returns only after the listener has
		// finished, so the content pane already holds the new view when it is searched.
		SwingUtilities.invokeAndWait(() -> menu.projectTablesItem.doClick());
		assertTrue(contains(window.getContentPane(), ComponentView.class));
	}

	@Test
	public void toolsMenuShowsTheTraceViewerInTheMainWindow() throws Exception
	{
		JFrame window = ApplicationBootstrap.createMainWindow("", new String[0], null);
		ToolsMenu2 menu = new ToolsMenu2(window.getJMenuBar());
		SwingUtilities.invokeAndWait(() -> menu.traceViewerItem.doClick());
		assertTrue(contains(window.getContentPane(), ViewerWindow.class));
	}

	@Test
	public void velocityMenuViewItemShowsTheViewInTheMainWindow() throws Exception
	{
		JFrame window = ApplicationBootstrap.createMainWindow("", new String[0], null);
		SeismicVelocityMenu menu = new SeismicVelocityMenu(window.getJMenuBar());
		SwingUtilities.invokeAndWait(() -> menu.viewItem.doClick());
		assertTrue(contains(window.getContentPane(), ComponentView.class));
	}

	/** The apply item adds each layer's interval velocity column to the project's tables and registers it.
	(The flag and position columns it then reads are named by hidden, empty labels, so the values stay unfilled.) */
	@Test
	public void velocityMenuIntervalVelocityItemAddsIntervalVelocityColumns() throws Exception
	{
		Table_Abstract shots = CalibrationMenuTest.layerTable("shots");
		Table_Abstract receivers = CalibrationMenuTest.layerTable("receivers");
		AppContext.getInstance().setTables(shots, receivers);
		// A detached bar is enough here, because only the tables and the session are checked, not
		// a window.
		SeismicVelocityMenu menu = new SeismicVelocityMenu(new JMenuBar());
		// Every 100 ms, on the event thread, the timer disposes every JDialog that is showing. A
		// modal dialog keeps dispatching events while it is open, so the timer can close it and
		// let the blocked click below return.
		Timer closer = new Timer(100, e -> { for (Window w : Window.getWindows()) if (w instanceof JDialog && w.isShowing()) w.dispose(); });
		closer.start();
		SwingUtilities.invokeAndWait(() -> menu.intervalVelocityItem.doClick());
		// The timer is stopped so it cannot close dialogs that later tests open.
		closer.stop();
		assertEquals(1, ProjectSession.getProject().getLayerCount());
		for (Table_Abstract t : new Table_Abstract[] { shots, receivers })
		{
			assertTrue(t.column_exists(Pecos.getConvWave_Vel(0)));
			assertTrue(ProjectSession.getInstance().getColumnManager().isRegistered(t.name(), Pecos.getConvWave_Vel(0)));
		}
	}

	/**
	 * Depth-first search that returns true at the first component of the given type at any depth;
	 * an empty container gives false. Swing components are Containers, so the search goes inside
	 * every panel.
	 */
	static boolean contains(Container container, Class<?> type)
	{
		for (Component c : container.getComponents())
		{
			if (type.isInstance(c)) return true;
			if (c instanceof Container && contains((Container) c, type)) return true;
		}
		return false;
	}
}
