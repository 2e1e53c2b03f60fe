/*
 * Drives MainMenuBuilder's items and checks what each click leaves behind: tabs in the main
 * window's split pane, dialogs holding tables, files in a temporary project folder, or values in
 * the shared parameter stores. Every test starts from the same setup, with two in-memory tables
 * (shots with 3 rows, receivers with 2) and the project path pointing at a fresh temporary folder.
 * The teardown clears those tables and disposes every window. Clicks go through invokeAndWait, so
 * an item that opens a modal dialog blocks the test until something closes that dialog. For that
 * reason, tests that expect an option pane start a user thread before clicking and join it
 * afterwards.
 */
package com.BrasaLin;

import static org.junit.Assert.*;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Shared.SharedApplicationData;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.function.Consumer;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** MainMenuBuilder on a menu bar of the main window: its items open their views, dialogs and tasks on a project the test makes. */
public class MainMenuBuilderTest
{
	JFrame frame;
	/**
	 * Built on a fresh bar of its own rather than the frame's bar. The tests still look for the
	 * views it opens inside frame.
	 */
	MainMenuBuilder menu;
	/**
	 * Temporary folder that setup makes the project path, so each test's saves, backups and output
	 * listings land there and are read back from there.
	 */
	File project;

	@Before
	public void openProject() throws Exception
	{
		project = Files.createTempDirectory("project").toFile();
		AppContext.getInstance().projectPath = project.getPath();
		// Shots gets IDs 1..3 and receivers gets IDs 1..2. The summary and record tests rely on
		// these counts and on this order.
		AppContext.getInstance().setTables(table("shots", 3), table("receivers", 2));
		frame = ApplicationBootstrap.createMainWindow("", new String[0], null);
		JMenuBar bar = new JMenuBar();
		menu = new MainMenuBuilder(bar);
		// The constructor must add exactly one menu to the empty bar.
		assertEquals(1, bar.getMenuCount());
	}

	@After
	public void closeProject() throws Exception
	{
		// Clears the shared singleton's tables so the next test does not inherit this test's
		// project.
		AppContext.getInstance().setTables(null, null);
		// Disposes every window on the event thread, including dialogs a failed test left open.
		SwingUtilities.invokeAndWait(() -> { for (Window w : Window.getWindows()) w.dispose(); });
	}

	static Table_Memory table(String name, int rows) throws Exception
	{
		Table_Memory t = new Table_Memory();
		t.setName(name);
		int id = t.column_append("ID", DataType.Int);
		// Each new row gets ID r + 1, so table("shots", 3) holds 1, 2, 3.
		for (int r = 0; r < rows; r++) t.putInt(t.row_increment(), id, r + 1);
		return t;
	}

	static void click(JMenuItem item) throws Exception
	{
		// invokeAndWait returns only after doClick has finished on the event thread. If the item
		// shows a modal dialog, it returns only after that dialog closes, so whatever answers the
		// dialog must already be running.
		SwingUtilities.invokeAndWait(() -> item.doClick());
	}

	/** A user who answers the option panes that show, one after the other: each answer gets its pane (and closes it by setting its value). */
	@SafeVarargs
	static Thread user(Consumer<JOptionPane>... answers)
	{
		Thread t = new Thread(() -> {
			try
			{
				int next = 0;
				// Polls up to 200 times at 50 ms, about 10 seconds, and stops early once every
				// answer has been used.
				for (int i = 0; i < 200 && next < answers.length; i++)
				{
					for (Window w : Window.getWindows())
					{
						// Looks only inside showing dialogs and takes the first option pane found
						// in each.
						JOptionPane pane = w instanceof JDialog && w.isShowing() ? find(w, JOptionPane.class) : null;
						// Skips a pane whose value is already set. A pane that has been answered
						// but has not yet disappeared is therefore not handed the next answer.
						if (pane == null || pane.getValue() != JOptionPane.UNINITIALIZED_VALUE) continue;
						Consumer<JOptionPane> answer = answers[next++];
						SwingUtilities.invokeAndWait(() -> answer.accept(pane));
						// At most one pane is answered per poll, so a pane opened by the previous
						// answer gets the next consumer in order.
						break;
					}
					Thread.sleep(50);
				}
			}
			catch (Exception e) { throw new RuntimeException(e); }
		});
		t.start();
		return t;
	}

	static <T> T find(Component c, Class<T> type)
	{
		// Depth-first search: the component itself is tested first, then its children in container
		// order, and the first match is returned.
		if (type.isInstance(c)) return type.cast(c);
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents())
			{
				T found = find(child, type);
				if (found != null) return found;
			}
		return null;
	}

	static <T extends Window> T showing(Class<T> type)
	{
		for (Window w : Window.getWindows())
			if (type.isInstance(w) && w.isShowing()) return type.cast(w);
		// fail throws an AssertionError, so the return below only satisfies the compiler.
		fail("no " + type.getSimpleName() + " showing");
		return null;
	}

	static boolean isOpen(JFrame frame, Class<?> type)
	{
		// Assumes the content pane's first child is a split pane whose two sides are tabbed panes.
		// Any other layout throws ClassCastException.
		JSplitPane split = (JSplitPane) frame.getContentPane().getComponent(0);
		for (Component side : new Component[] { split.getLeftComponent(), split.getRightComponent() })
		{
			JTabbedPane pane = (JTabbedPane) side;
			for (int i = 0; i < pane.getTabCount(); i++)
				if (type.isInstance(pane.getComponentAt(i))) return true;
		}
		return false;
	}

	@Test
	public void viewItemsOpenTheirComponentsInTheMainWindow() throws Exception
	{
		Object[][] items = { { menu.projectViewItem, ProjectViewPanel.class }, { menu.shotTableItem, ProjectTablePanel.class },
				{ menu.receiverTableItem, ProjectGridPanel.class }, { menu.tableListItem, ProjectListPanel.class },
				{ menu.shotEditorItem, EditorPanel.class }, { menu.tablesEditorItem, EditorTabPanel.class }, { menu.shotFormItem, EditorFormPanel.class },
				{ menu.columnListItem, EditorListPanel.class }, { menu.tablesViewItem, EditorViewPanel.class }, { menu.projectDetailsItem, ProjectDetailPanel.class },
				{ menu.receiverEditorItem, EditorMainPanel.class }, { menu.settingsViewItem, SettingsSplitPane.class },
				{ menu.geometryLayerItem, GeometryLayer.class }, { menu.geometryToolItem, GeometryTool.class } };
		// Views are opened one after another without closing earlier ones, so each check only asks
		// that the class appears in some tab.
		for (Object[] item : items)
		{
			click((JMenuItem) item[0]);
			// The simple class name is the failure message, so a failing run names the view that
			// did not open.
			assertTrue(((Class<?>) item[1]).getSimpleName(), isOpen(frame, (Class<?>) item[1]));
		}
	}

	@Test
	public void importViewItemOpensTheViewOfTheNamedData() throws Exception
	{
		// Types the table name into the input pane and confirms it. The item is expected to store
		// the name in the shared string and open a ConflictTabbedPane.
		Thread user = user(p -> { p.setInputValue("shots"); p.setValue(JOptionPane.OK_OPTION); });
		click(menu.importViewItem);
		// Waits at most 10 seconds, matching the user thread's own polling budget.
		user.join(10000);
		assertEquals("shots", SharedApplicationData.singleton().SharedString);
		assertTrue(isOpen(frame, ConflictTabbedPane.class));
	}

	@Test
	public void summaryItemCountsTheRowsOfTheProjectTables() throws Exception
	{
		click(menu.summaryItem);
		JTable table = showing(SummaryDialog.class).table;
		assertEquals("shots", table.getValueAt(0, 0));
		// The expected 3 boxes to Integer and is compared with equals, so the cell must hold an
		// Integer, not a Long. Row 0 is shots (3 rows) and row 1 is receivers (2).
		assertEquals(3, table.getValueAt(0, 1));
		assertEquals(2, table.getValueAt(1, 1));
	}

	@Test
	public void recordItemShowsTheRowsOfEachTable() throws Exception
	{
		click(menu.recordsItem);
		JTabbedPane tabs = showing(RecordDialog.class).tabs;
		assertEquals(2, tabs.getTabCount());
		assertEquals(3, find(tabs.getComponentAt(0), JTable.class).getRowCount());
		// The second tab is receivers. Its row 1 holds ID 2, which the dialog is expected to show
		// as the string "2".
		assertEquals("2", find(tabs.getComponentAt(1), JTable.class).getValueAt(1, 0));
	}

	@Test
	public void outputItemListsTheFilesTheProjectWrote() throws Exception
	{
		// Saving first writes shots.tbl into the project folder, proving the save target is the
		// path set in setup.
		click(menu.saveProjectItem);
		assertTrue(new File(project, "shots.tbl").isFile());
		new File(project, "exports").mkdir();
		Files.write(new File(project, "exports/a.csv").toPath(), new byte[7]);
		click(menu.outputFilesItem);
		JTable table = showing(OutputDialog.class).table;
		assertEquals("exports" + File.separator + "a.csv", table.getValueAt(0, 0));
		// The listing shows the path relative to the project folder, with the platform separator,
		// and the 7-byte size as a Long.
		assertEquals(7L, table.getValueAt(0, 1));
	}

	@Test
	public void optionsItemKeepsTheJobSettingsOnlyWhenTheNumberIsValid() throws Exception
	{
		// Clears the job setting, so reading it back gives the default -1 unless the dialog stored
		// a number.
		AppContext.getInstance().getParameters().string_put(MainMenuBuilder.strings[54], null);
		click(menu.reportsItemO);
		OptionsDialog dialog = showing(OptionsDialog.class);
		SwingUtilities.invokeAndWait(() -> { dialog.numberField.setText("x"); dialog.okButton.doClick(); });
		// "x" is not a number, so OK must keep the dialog open and store nothing.
		assertTrue("a wrong number leaves the dialog open", dialog.isShowing());
		assertEquals(-1, AppContext.getInstance().getParameters().int_get(MainMenuBuilder.strings[54], -1));
		// A valid number is accepted: the dialog closes and 7 is stored under the same key.
		SwingUtilities.invokeAndWait(() -> { dialog.numberField.setText("7"); dialog.okButton.doClick(); });
		assertFalse(dialog.isShowing());
		assertEquals(7, AppContext.getInstance().getParameters().int_get(MainMenuBuilder.strings[54], -1));
	}

	@Test
	public void backupItemTakesTheNextFreeFolderOfTheDay() throws Exception
	{
		click(menu.backupItem);
		click(menu.backupItem);
		// Counts only folders, so files in the project folder do not affect the result.
		String[] folders = project.list((dir, name) -> new File(dir, name).isDirectory());
		java.util.Arrays.sort(folders);
		assertEquals(2, folders.length);
		assertTrue(folders[0].endsWith("1"));
		assertTrue(folders[1].endsWith("2"));
		// Both names share everything but the last character. The second backup of the day reuses
		// the prefix and takes the next number.
		assertEquals(folders[0].substring(0, folders[0].length() - 1), folders[1].substring(0, folders[1].length() - 1));
	}

	@Test
	public void settingItemKeepsTheNumberWithinItsRange() throws Exception
	{
		// Enters 5000 into the pane's text field and confirms.
		Thread user = user(p -> { find(p, JTextField.class).setText("5000"); p.setValue(JOptionPane.OK_OPTION); });
		click(menu.intSettingItem);
		user.join(10000);
		// 5000 is stored as 1000, so an entry above the range is brought down to that bound.
		assertEquals(1000, SharedApplicationData.singleton().getParameterTree().int_get(MainMenuBuilder.strings[72], 0));
	}

	@Test
	public void unitsItemConvertsTheProjectToFeet() throws Exception
	{
		// Starts from meters so the switch to feet is an actual change.
		AppContext.getInstance().convertToMeters();
		// The first answer picks the pane's first option. The second confirms the pane that
		// follows it.
		Thread user = user(p -> p.setValue(p.getOptions()[0]), p -> p.setValue(JOptionPane.OK_OPTION));
		click(menu.unitsItem);
		user.join(10000);
		assertTrue(AppContext.getInstance().units_feet());
	}

	@Test
	public void echosItemsTellTheUserWhenTheLibraryCannotBeLoaded() throws Exception
	{
		SharedApplicationData.singleton().setEchosUser("");
		int[] told = { 0 };
		// The timer fires on the event thread while the click blocks in a modal dialog. It
		// disposes each showing dialog and counts it.
		Timer closer = new Timer(100, e -> { for (Window w : Window.getWindows()) if (w instanceof JDialog && w.isShowing()) { told[0]++; w.dispose(); } });
		closer.start();
		click(menu.toolsItemV);
		closer.stop();
		// At least one dialog must have appeared to tell the user.
		assertTrue(told[0] > 0);
	}

	@Test
	public void closeItemSavesTheProjectAndClosesTheUnlockedViews() throws Exception
	{
		// Opens a view first so the close item has something to close.
		click(menu.projectViewItem);
		Thread user = user(p -> p.setValue(JOptionPane.OK_OPTION));
		click(menu.closeAllItem);
		user.join(10000);
		assertFalse(isOpen(frame, ProjectViewPanel.class));
		assertTrue(new File(project, "project.xml").isFile());
	}
}
