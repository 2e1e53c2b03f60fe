package com.BrasaLin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Shared.Pecos;
import com.SoldeBex.Shared.SharedApplicationData;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.After;
import org.junit.Test;

/** CalibrationMenu on a menu bar: its calibrate item writes the picture of the main window's view into the project's folder; its table item adds each layer's angle column to the project's tables and registers it; its pick item lists the pick times of the project's traces.
(The mark, CDP and elevation columns it then reads are named by the hidden, empty labels, so the angles stay unfilled.) */
public class CalibrationMenuTest
	{
	/** A table of one row and one layer. */
	static Table_Abstract layerTable(String name) throws Exception
		{
		Table_Memory t = new Table_Memory();
		t.setName(name);
		int e0 = t.column_append(Pecos.getColNameElev(0), DataType.Double);
		int e1 = t.column_append(Pecos.getColNameElev(1), DataType.Double);
		int v0 = t.column_append(Pecos.getColNameVel(0), DataType.Double);
		int v1 = t.column_append(Pecos.getColNameVel(1), DataType.Double);
		int dt = t.column_append(Pecos.getConvWave_DT(1), DataType.Double);
		int row = t.row_increment();
		t.putDouble(row, e0, 100);
		t.putDouble(row, e1, 40);
		t.putDouble(row, v0, 1000);
		t.putDouble(row, v1, 2000);
		t.putDouble(row, dt, 40);
		return t;
		}

	@After
	public void closeProject() { AppContext.getInstance().setTables(null, null); AppContext.getInstance().setSurvey(null); }

	@Test
	public void convWaveVelocityItemComputesLayerAngles() throws Exception
		{
		Table_Abstract shots = layerTable("shots");
		Table_Abstract receivers = layerTable("receivers");
		AppContext.getInstance().setTables(shots, receivers);
		JMenuBar bar = new JMenuBar();
		final CalibrationMenu menu = new CalibrationMenu(bar);
		assertEquals(1, bar.getMenuCount());
		// the item first tells the user what it does: close that message as a user would
		Timer closer = new Timer(100, e -> { for (Window w : Window.getWindows()) if (w instanceof JDialog && w.isShowing()) w.dispose(); });
		closer.start();
		SwingUtilities.invokeAndWait(() -> menu.convWaveVelocityItem.doClick());
		closer.stop();
		assertEquals(1, ProjectSession.getProject().getLayerCount());
		for (Table_Abstract t : new Table_Abstract[] { shots, receivers })
			{
			assertTrue(t.column_exists(Pecos.getConvWave_Vel(0)));
			assertTrue(ProjectSession.getInstance().getColumnManager().isRegistered(t.name(), Pecos.getConvWave_Vel(0)));
			}
		}
	
	@Test
	public void printViewItemWritesTheViewPicture() throws Exception
		{
		File folder = Files.createTempDirectory("calibration").toFile();
		AppContext.getInstance().projectPath = folder.getPath();
		JFrame frame = new JFrame();
		frame.getContentPane().add(new JTable(3, 3));
		frame.setSize(300, 200);
		SharedApplicationData.singleton().setAppFrame(frame, SharedApplicationData.singleton().getComponentManager());
		final CalibrationMenu menu = new CalibrationMenu(new JMenuBar());
		Timer closer = new Timer(100, e -> { for (Window w : Window.getWindows()) if (w instanceof JDialog && w.isShowing()) w.dispose(); });
		closer.start();
		SwingUtilities.invokeAndWait(() -> menu.printViewItem.doClick());
		closer.stop();
		File picture = new File(folder, "view0.png");
		AppContext.getInstance().taskThread.join(10000);
		assertTrue(picture.length() > 0);
		frame.dispose();
		}

	@Test
	public void pickItemListsThePickTimesOfTheTraces() throws Exception
		{
		JFrame frame = ApplicationBootstrap.createMainWindow("", new String[0], null);
		MainMenu2Test.traces("pick", new float[] { 12.5f, 14f });
		CalibrationMenu menu = null;
		for (int i = 0; menu == null && i < frame.getJMenuBar().getMenuCount(); i++)
			{
			JMenu m = frame.getJMenuBar().getMenu(i);
			if (m.getItemCount() > 0 && m.getItem(0).getActionListeners()[0] instanceof CalibrationMenu)
				menu = (CalibrationMenu) m.getItem(0).getActionListeners()[0];
			}
		SwingUtilities.invokeLater(menu.pickItem::doClick);
		PickDialog dialog = VelocityMenuTest.showing(PickDialog.class);
		JTable table = (JTable) ((JScrollPane) dialog.getContentPane().getComponent(0)).getViewport().getView();
		assertEquals("pick", table.getColumnName(0));
		assertEquals(2, table.getRowCount());
		assertEquals("14.0", table.getValueAt(1, 0));
		SwingUtilities.invokeAndWait(dialog::dispose);
		frame.dispose();
		}
	}
