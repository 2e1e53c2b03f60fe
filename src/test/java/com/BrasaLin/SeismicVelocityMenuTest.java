package com.BrasaLin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Shared.Pecos;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.After;
import org.junit.Test;

/** Part 021's SeismicVelocityMenu: the items that compute, picture and show the project's velocity data. */
public class SeismicVelocityMenuTest
{
	@After
	public void closeProject() throws Exception
	{
		AppContext.getInstance().setTables(null, null);
		SwingUtilities.invokeAndWait(() -> { for (Window w : Window.getWindows()) if (w instanceof JDialog) w.dispose(); });
	}

	/** A table of a project without layers: the surface elevation of each station. */
	static Table_Abstract surface(String name, double... elevations) throws Exception
	{
		Table_Memory t = new Table_Memory();
		t.setName(name);
		int e0 = t.column_append(Pecos.getColNameElev(0), DataType.Double);
		for (double e : elevations) t.putDouble(t.row_increment(), e0, e);
		return t;
	}

	/** Clicks the item and closes each dialog it shows, first handing it to the user; returns the dialogs it showed. */
	static List<JDialog> click(javax.swing.JMenuItem item, java.util.function.Consumer<JDialog> user) throws Exception
	{
		List<JDialog> shown = new ArrayList<>();
		Runnable close = () -> {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing() && !shown.contains(w)) { shown.add((JDialog) w); user.accept((JDialog) w); w.dispose(); }
		};
		Timer closer = new Timer(100, e -> close.run());
		closer.start();
		SwingUtilities.invokeAndWait(() -> item.doClick());
		closer.stop();
		SwingUtilities.invokeAndWait(close); // a dialog that is not modal is still showing
		return shown;
	}

	/** The compute item asks for the output column, velocity and datum, then writes each station's delay from its elevation to the datum. */
	@Test
	public void computeItemWritesTheDatumCorrectionOfEachStation() throws Exception
	{
		Table_Abstract shots = surface("shots", 100, 150), receivers = surface("receivers", 50);
		AppContext.getInstance().setTables(shots, receivers);
		SeismicVelocityMenu menu = new SeismicVelocityMenu(new JMenuBar());
		click(menu.computeItem, d -> {
			JOptionPane pane = MainMenuBuilderTest.find(d, JOptionPane.class);
			JTextField[] fields = fields((JPanel) pane.getMessage());
			fields[0].setText("DATUMCORR");
			fields[1].setText("2000");
			fields[2].setText("200");
			pane.setValue(JOptionPane.OK_OPTION);
		});
		int s = shots.column_indexOfColumn("DATUMCORR"), r = receivers.column_indexOfColumn("DATUMCORR");
		assertEquals(50.0, shots.getDouble(0, s), 1e-9);
		assertEquals(25.0, shots.getDouble(1, s), 1e-9);
		assertEquals(75.0, receivers.getDouble(0, r), 1e-9);
		assertTrue(ProjectSession.getInstance().getColumnManager().isRegistered("shots", "DATUMCORR"));
	}

	/** Cancelling the settings leaves the tables as they were. */
	@Test
	public void computeItemCancelledWritesNothing() throws Exception
	{
		Table_Abstract shots = surface("shots", 100), receivers = surface("receivers", 50);
		AppContext.getInstance().setTables(shots, receivers);
		SeismicVelocityMenu menu = new SeismicVelocityMenu(new JMenuBar());
		click(menu.computeItem, d -> MainMenuBuilderTest.find(d, JOptionPane.class).setValue(JOptionPane.CANCEL_OPTION));
		assertEquals(1, shots.column_count());
		assertEquals(1, receivers.column_count());
	}

	static JTextField[] fields(JPanel panel)
	{
		List<JTextField> fields = new ArrayList<>();
		for (java.awt.Component c : panel.getComponents()) if (c instanceof JTextField) fields.add((JTextField) c);
		return fields.toArray(new JTextField[0]);
	}

	/** The settings item tells the user, then has the project's view written as a picture into the project folder. */
	@Test
	public void exportViewItemWritesTheViewPicture() throws Exception
	{
		File folder = Files.createTempDirectory("velocity").toFile();
		AppContext.getInstance().projectPath = folder.getPath();
		ApplicationBootstrap.createMainWindow("", new String[0], null);
		SeismicVelocityMenu menu = new SeismicVelocityMenu(new JMenuBar());
		click(menu.exportViewItem, d -> {});
		AppContext.getInstance().taskThread.join(10000);
		assertTrue(new File(folder, "view0.png").length() > 0);
	}

	/** The display and picks items open the results and the pick verification dialog. */
	@Test
	public void displayAndPicksItemsOpenTheirDialogs() throws Exception
	{
		SeismicVelocityMenu menu = new SeismicVelocityMenu(new JMenuBar());
		assertTrue(click(menu.displayItem, d -> {}).get(0) instanceof ResultDialog);
		assertTrue(click(menu.picksItem, d -> {}).get(0) instanceof PickDialog);
	}
}
