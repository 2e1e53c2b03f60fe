package com.BrasaLin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Shared.Pecos;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.After;
import org.junit.Test;

/** InversionMenu on the main window's bar: its inversion item asks for the output column, the replacement velocity and the datum,
then writes each row's datum correction, less the layers' delays, into that column of the project's tables. */
public class InversionMenuTest
	{
	/** A table of one row and one layer whose layer velocity (the apply step's result) is known. */
	static Table_Abstract layerTable(String name) throws Exception
		{
		Table_Memory t = new Table_Memory();
		t.setName(name);
		int e0 = t.column_append(Pecos.getColNameElev(0), DataType.Double);
		int e1 = t.column_append(Pecos.getColNameElev(1), DataType.Double);
		int cv = t.column_append(Pecos.getConvWave_Vel(0), DataType.Double);
		int row = t.row_increment();
		t.putDouble(row, e0, 100);
		t.putDouble(row, e1, 40);
		t.putDouble(row, cv, 1500);
		return t;
		}

	static void fields(Component c, List<JTextField> out)
		{
		if (c instanceof JTextField) out.add((JTextField) c);
		if (c instanceof Container) for (Component k : ((Container) c).getComponents()) fields(k, out);
		}

	static JButton button(Component c, String text)
		{
		if (c instanceof JButton && text.equals(((JButton) c).getText())) return (JButton) c;
		if (c instanceof Container) for (Component k : ((Container) c).getComponents()) { JButton b = button(k, text); if (b != null) return b; }
		return null;
		}

	@After
	public void closeProject() { AppContext.getInstance().setTables(null, null); }

	@Test
	public void datumCorrectionItemWritesDatumCorrections() throws Exception
		{
		Table_Abstract shots = layerTable("shots");
		Table_Abstract receivers = layerTable("receivers");
		AppContext.getInstance().setTables(shots, receivers);
		final InversionMenu inversion = new InversionMenu(ApplicationBootstrap.createMainWindow("", new String[0], null).getJMenuBar());
		// the user types the column, a velocity of 2000 and a datum of 0, then presses OK
		Timer typist = new Timer(100, e -> {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing())
					{
					List<JTextField> f = new ArrayList<>();
					fields(w, f);
					f.get(0).setText("datum");
					f.get(1).setText("2000");
					f.get(2).setText("0");
					button(w, javax.swing.UIManager.getString("OptionPane.okButtonText")).doClick();
					}
			});
		typist.start();
		SwingUtilities.invokeAndWait(() -> inversion.datumCorrectionItem.doClick());
		typist.stop();
		for (Table_Abstract t : new Table_Abstract[] { shots, receivers })
			assertEquals(1000.0 * (0 - 40) / 2000 - 1000.0 * (100 - 40) / 1500, t.getDouble(0, t.column_indexOfColumn("datum")), 1e-9);
		assertTrue(ProjectSession.getInstance().getColumnManager().isRegistered("shots", "datum"));
		}
	}
