package com.BrasaLin;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;

import javax.swing.JFrame;

import org.junit.After;
import org.junit.Test;

/** MenuBarBuilder (010) on the bar the start builds: its view items open their views in the main window; its backup item makes the dated backup folder in the project. */
public class MenuBarBuilderTest
	{
	@After
	public void closeProject() { AppContext.getInstance().setTables(null, null); }

	@Test
	public void itemsOpenViewsAndBackUpTheProject() throws Exception
		{
		File project = Files.createTempDirectory("project").toFile();
		AppContext.getInstance().projectPath = project.getPath() + File.separator;
		AppContext.getInstance().setTables(MainMenuHandlerTest.table("shots", 1.0, 3.0), MainMenuHandlerTest.table("receivers", 10.0));
		JFrame frame = ApplicationBootstrap.createMainWindow("", new String[0], null);
		MenuBarBuilder menu = new MenuBarBuilder(frame.getJMenuBar());
		menu.helpItem.doClick();
		menu.cacheItem.doClick();
		menu.summaryItem.doClick();
		assertTrue(WindowMenuTest.shows(frame.getContentPane(), GeometryLayer.class));
		assertTrue(WindowMenuTest.shows(frame.getContentPane(), SettingsSplitPane.class));
		assertTrue(WindowMenuTest.shows(frame.getContentPane(), ProjectGridPanel.class));
		menu.backupItem.doClick();
		String year = "" + Calendar.getInstance().get(Calendar.YEAR);
		boolean dated = false;
		for (File f : project.listFiles())
			dated |= f.isDirectory() && f.getName().startsWith(year);
		assertTrue(dated);
		frame.dispose();
		}
	}
