/*
 * Runs MainMenuBuilderTest's kind of checks on MainMenu, reusing its click, isOpen, table and user
 * helpers and the same setup. That setup is a temporary project folder as project path, shots with
 * 3 rows, receivers with 2, and a menu built on a bar of its own. Each test clicks items on the
 * event thread and then checks the main window's tabs, files in the project folder, or the shared
 * context. Dialogs are answered either by a helper thread or by a Swing timer that fires on the
 * event thread while a click's modal dialog blocks it.
 */
package com.BrasaLin;

import static com.BrasaLin.MainMenuBuilderTest.click;
import static com.BrasaLin.MainMenuBuilderTest.isOpen;
import static com.BrasaLin.MainMenuBuilderTest.table;
import static com.BrasaLin.MainMenuBuilderTest.user;
import static org.junit.Assert.*;

import com.SoldeBex.Shared.SharedApplicationData;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Part 021's MainMenu on the main window's bar: its items open their views, dialogs and tasks on a project the test makes. */
public class MainMenuTest
{
	JFrame frame;
	MainMenu menu;
	File project;

	@Before
	public void openProject() throws Exception
	{
		project = Files.createTempDirectory("project").toFile();
		AppContext.getInstance().projectPath = project.getPath();
		AppContext.getInstance().setTables(table("shots", 3), table("receivers", 2));
		frame = ApplicationBootstrap.createMainWindow("", new String[0], null);
		JMenuBar bar = new JMenuBar();
		menu = new MainMenu(bar);
		assertEquals(1, bar.getMenuCount());
	}

	@After
	public void closeProject() throws Exception
	{
		AppContext.getInstance().setTables(null, null);
		// Disposes all windows on the event thread so dialogs left by a failed test do not reach
		// the next one.
		SwingUtilities.invokeAndWait(() -> { for (Window w : Window.getWindows()) w.dispose(); });
	}

	@Test
	public void viewItemsOpenTheirComponentsInTheMainWindow() throws Exception
	{
		// Views accumulate across the loop, so each check only asks that its class is in some tab
		// of either side.
		Object[][] items = { { menu.shotsAndReceiversItem, ProjectViewPanel.class }, { menu.tableListItem, ProjectListPanel.class }, { menu.shotTableItem, ProjectTablePanel.class },
				{ menu.dataSetsItem, SettingsSplitPane.class }, { menu.shotEditorItem, EditorPanel.class },
				{ menu.tableEditorItem, EditorTabPanel.class }, { menu.columnListItem, EditorListPanel.class }, { menu.receiverTableItem, ProjectGridPanel.class },
				{ menu.shotFormItem, EditorFormPanel.class }, { menu.geometryWorkerItem, GeometryWorker.class }, { menu.geometryElementItem, GeometryElement.class },
				{ menu.tablesViewItem, EditorViewPanel.class }, { menu.projectDetailsItem, ProjectDetailPanel.class }, { menu.receiverEditorItem, EditorMainPanel.class } };
		for (Object[] item : items)
		{
			click((JMenuItem) item[0]);
			assertTrue(((Class<?>) item[1]).getSimpleName(), isOpen(frame, (Class<?>) item[1]));
		}
	}

	@Test
	public void importViewItemOpensTheViewOfTheNamedData() throws Exception
	{
		Thread user = user(p -> { p.setInputValue("shots"); p.setValue(JOptionPane.OK_OPTION); });
		click(menu.importViewItem);
		user.join(10000);
		assertEquals("shots", SharedApplicationData.singleton().SharedString);
		assertTrue(isOpen(frame, ConflictTabbedPane.class));
	}

	@Test
	public void folderExportItemWritesTheLoadedTables() throws Exception
	{
		// Replaces setup's tables with ones built by MainMenuBarTest's helper, holding the rows
		// the export is expected to write.
		AppContext.getInstance().setTables(MainMenuBarTest.table("shots", 101, 102), MainMenuBarTest.table("receivers", 1, 2, 3));
		File folder = new File(project, "export");
		folder.mkdirs();
		// The helper thread reacts to a window holding a file chooser. It selects the export
		// folder and approves it as if the user had.
		Thread chooser = MainMenuBarTest.user(w -> MainMenuBarTest.find(w, JFileChooser.class) != null, w -> {
			JFileChooser c = MainMenuBarTest.find(w, JFileChooser.class);
			c.setSelectedFile(folder);
			c.approveSelection();
		});
		MainMenuBarTest.click(menu.folderExportItem, chooser);
		// the tables' file names end in hidden (empty) suffixes: both go to the folder's path and the project's name, the receivers last
		File written = new File(folder.getPath() + AppContext.getInstance().getDatabaseName());
		assertEquals(java.util.Arrays.asList("id\tx", "1\t10.0", "2\t20.0", "3\t30.0"), Files.readAllLines(written.toPath()));
	}

	@Test
	public void backupItemTakesTheNextFreeFolderOfTheDay() throws Exception
	{
		click(menu.backupItem);
		click(menu.backupItem);
		// Only folders count, so table files in the project folder do not change the result.
		String[] folders = project.list((dir, name) -> new File(dir, name).isDirectory());
		java.util.Arrays.sort(folders);
		assertEquals(2, folders.length);
		assertTrue(folders[0].endsWith("1"));
		// The second backup on the same day must take the next number, ending in 2.
		assertTrue(folders[1].endsWith("2"));
	}

	@Test
	public void unitsItemConvertsTheProjectToFeet() throws Exception
	{
		// Starts from meters so picking feet is an actual change.
		AppContext.getInstance().convertToMeters();
		answerUnits(0);
		assertTrue(AppContext.getInstance().units_feet());
	}

	/** Clicks the units item and picks the option of that index (then closes the message that follows).
	(The option labels are hidden, empty strings, so every button answers as the first.) */
	void answerUnits(int option) throws Exception
	{
		Timer answerer = new Timer(200, e -> {
			for (Window w : Window.getWindows())
			{
				JOptionPane p = w instanceof JDialog && w.isShowing() ? MainMenuBuilderTest.find(w, JOptionPane.class) : null;
				// A plain message has no options array and is closed with OK. A pane with options
				// gets the option at the given index.
				if (p != null) p.setValue(p.getOptions() == null ? JOptionPane.OK_OPTION : p.getOptions()[option]);
			}
		});
		answerer.start();
		click(menu.unitsItem);
		// Stopped only after the click returns, which happens after the last modal dialog has
		// closed.
		answerer.stop();
	}

	@Test
	public void closeItemSavesTheProjectAndClosesTheUnlockedViews() throws Exception
	{
		click(menu.tableListItem);
		// Confirms the pane the close item shows, which lets the save and close go ahead.
		Thread user = user(p -> p.setValue(JOptionPane.OK_OPTION));
		click(menu.closeProjectItem);
		user.join(10000);
		// The list view opened first must be gone, and the saved project file must exist.
		assertFalse(isOpen(frame, ProjectListPanel.class));
		assertTrue(new File(project, "project.xml").isFile());
	}

	@Test
	public void newItemSavesTheProjectAndLetsItGo() throws Exception
	{
		click(menu.newItem);
		// The new item first saves the project, so shots.tbl appears, and then both shared tables
		// are cleared.
		assertTrue(new File(project, "shots.tbl").isFile());
		assertNull(AppContext.getInstance().shotTable());
		assertNull(AppContext.getInstance().receiverTable());
	}

	@Test
	public void echosItemsTellTheUserWhenTheLibraryCannotBeLoaded() throws Exception
	{
		SharedApplicationData.singleton().setEchosUser("");
		for (JMenuItem item : new JMenuItem[] { menu.runTwoItem, menu.xdbItem, menu.runOneItem })
		{
			// Each item gets its own counter and timer, so every item must show a dialog on its
			// own.
			int[] told = { 0 };
			Timer closer = new Timer(100, e -> { for (Window w : Window.getWindows()) if (w instanceof JDialog && w.isShowing()) { told[0]++; w.dispose(); } });
			closer.start();
			click(item);
			closer.stop();
			assertTrue(told[0] > 0);
		}
	}
}
