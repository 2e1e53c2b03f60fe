package com.BrasaLin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Test;

/** ApplicationMenu on the main window's bar: its view items open their views through the component manager; its backup item makes
the day's backup folder in the project; its validation items stop at the Echos bridge's platform check. */
public class ApplicationMenuTest
	{
	@After
	public void closeProject() { AppContext.getInstance().setTables(null, null); }

	@Test
	public void viewItemsShowTheirViews()
		{
		MainWindow window = LaunchMenuTest.window();
		ApplicationMenu menu = new ApplicationMenu(window.getJMenuBar());
		menu.geometryToolItem.doClick();
		menu.geometryLayerItem.doClick();
		menu.shotEditorItem.doClick();
		menu.tableEditorItem.doClick();
		List<java.awt.Component> shown = LaunchMenuTest.shown(window);
		assertEquals(4, shown.size());
		assertTrue(shown.get(0) instanceof GeometryTool);
		assertTrue(shown.get(1) instanceof GeometryLayer);
		assertTrue(shown.get(2) instanceof EditorPanel);
		assertTrue(shown.get(3) instanceof EditorTabPanel);
		}

	/** The validation items run through the Echos bridge: without an Echos user and platform it loads nothing and tells the user why. */
	@Test
	public void validationItemStopsWithoutTheEchosPlatform() throws Exception
		{
		ApplicationMenu menu = new ApplicationMenu(LaunchMenuTest.window().getJMenuBar());
		final int[] dialogs = { 0 };
		MainMenuHandlerTest.click(menu.fifthToolItem, d -> dialogs[0]++);
		assertEquals("the bridge's message, then the item's", 2, dialogs[0]);
		assertTrue(com.BrasaLin.Echos.EchosBridge.environment == null);
		}

	/** The settings item asks for the most points a file keeps and stores what the user typed, kept within 100 to 1000. */
	@Test
	public void settingsItemStoresThePointCountWithinItsLimits() throws Exception
		{
		ApplicationMenu menu = new ApplicationMenu(LaunchMenuTest.window().getJMenuBar());
		MainMenuHandlerTest.click(menu.settingsItem, d -> {
			List<javax.swing.JTextField> fields = new java.util.ArrayList<>();
			InversionMenuTest.fields(d, fields);
			fields.get(0).setText("5000");
			InversionMenuTest.button(d, javax.swing.UIManager.getString("OptionPane.okButtonText")).doClick();
			});
		assertEquals(1000, com.SoldeBex.Shared.SharedApplicationData.singleton().getParameterTree().int_get("", 300));
		}

	@Test
	public void backupItemMakesTheDaysFolder() throws Exception
		{
		File project = Files.createTempDirectory("project").toFile();
		AppContext.getInstance().projectPath = project.getPath() + File.separator;
		ApplicationMenu menu = new ApplicationMenu(LaunchMenuTest.window().getJMenuBar());
		menu.backupItem.doClick();
		Calendar now = Calendar.getInstance();
		String day = "" + now.get(Calendar.YEAR) + (now.get(Calendar.MONTH) + 1) + now.get(Calendar.DAY_OF_MONTH) + 1;
		assertTrue(new File(project, day).isDirectory());
		}
	}
