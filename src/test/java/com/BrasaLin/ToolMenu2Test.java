package com.BrasaLin;

import static org.junit.Assert.assertTrue;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.Pecos;

import javax.swing.SwingUtilities;

import org.junit.Test;

/** ToolMenu2 on the main window's bar: its compute item adds the converted-wave velocity column of each layer to the
 *  shot and receiver tables and registers it with the session; its help item opens the calibration view. */
public class ToolMenu2Test
{
    @Test
    public void intervalVelocityItemAddsLayerColumns() throws Exception
    {
        MainWindow window = AnalysisMenu2Test.window();
        Table_Abstract shots = AnalysisMenu2Test.stations("shots"), receivers = AnalysisMenu2Test.stations("receivers");
        AppContext.getInstance().setTables(shots, receivers);
        ToolMenu2 menu = new ToolMenu2(window.getJMenuBar());

        SwingUtilities.invokeLater(() -> menu.intervalVelocityItem.doClick());
        AnalysisMenu2Test.dismissDialog();
        SwingUtilities.invokeAndWait(() -> { });

        for (Table_Abstract t : new Table_Abstract[] { shots, receivers })
        {
            assertTrue(t.column_exists(Pecos.getConvWave_Vel(0)));
            assertTrue(ProjectSession.getInstance().getColumnManager().isRegistered(t.name(), Pecos.getConvWave_Vel(0)));
        }
        window.dispose();
    }

    @Test
    public void projectTablesItemOpensTheCalibrationView() throws Exception
    {
        MainWindow window = AnalysisMenu2Test.window();
        ToolMenu2 menu = new ToolMenu2(window.getJMenuBar());
        SwingUtilities.invokeAndWait(() -> menu.projectTablesItem.doClick());
        assertTrue(MainMenu3Test.find(window.getContentPane(), ComponentView.class) != null);
        window.dispose();
    }
}
