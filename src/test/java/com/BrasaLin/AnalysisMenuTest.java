package com.BrasaLin;

import static org.junit.Assert.assertTrue;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.Pecos;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.After;
import org.junit.Test;

/** AnalysisMenu (010) on the bar the start builds: its setup item prints the main window's view into the project as an image; its run item adds each layer's result column to the project's tables and registers it
(the mark column it then reads is named by a hidden, empty label, so the values stay unfilled). */
public class AnalysisMenuTest
	{
	@After
	public void closeProject() { AppContext.getInstance().setTables(null, null); }

	@Test
	public void convertedVelocityItemAddsLayerColumns() throws Exception
		{
		Table_Abstract shots = CalibrationMenuTest.layerTable("shots");
		Table_Abstract receivers = CalibrationMenuTest.layerTable("receivers");
		AppContext.getInstance().setTables(shots, receivers);
		JFrame frame = ApplicationBootstrap.createMainWindow("", new String[0], null);
		final AnalysisMenu menu = new AnalysisMenu(frame.getJMenuBar());
		Timer closer = new Timer(100, e -> { for (Window w : Window.getWindows()) if (w instanceof JDialog && w.isShowing()) w.dispose(); });
		closer.start();
		SwingUtilities.invokeAndWait(() -> menu.convertedVelocityItem.doClick());
		closer.stop();
		for (Table_Abstract t : new Table_Abstract[] { shots, receivers })
			{
			assertTrue(t.column_exists(Pecos.getConvWave_Vel(0)));
			assertTrue(ProjectSession.getInstance().getColumnManager().isRegistered(t.name(), Pecos.getConvWave_Vel(0)));
			}
		frame.dispose();
		}
	
	@Test
	public void printItemPrintsTheViewIntoTheProject() throws Exception
		{
		File project = Files.createTempDirectory("project").toFile();
		AppContext.getInstance().projectPath = project.getPath();
		AppContext.getInstance().setTables(CalibrationMenuTest.layerTable("shots"), CalibrationMenuTest.layerTable("receivers"));
		JFrame frame = ApplicationBootstrap.createMainWindow("", new String[0], null);
		final AnalysisMenu menu = new AnalysisMenu(frame.getJMenuBar());
		Timer closer = new Timer(100, e -> { for (Window w : Window.getWindows()) if (w instanceof JDialog && w.isShowing()) w.dispose(); });
		closer.start();
		SwingUtilities.invokeAndWait(() -> menu.printItem.doClick());
		closer.stop();
		File image = new File(project, "view0.png");
		for (int i = 0; i < 100 && image.length() == 0; i++) Thread.sleep(100);
		assertTrue(image.length() > 0);
		frame.dispose();
		}
	}
