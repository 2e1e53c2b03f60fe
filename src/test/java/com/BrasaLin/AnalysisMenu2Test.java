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
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import org.junit.Test;

/** AnalysisMenu2 on the main window's bar: its tables item adds the converted-wave velocity column of each layer to
 *  the shot and receiver tables and registers it with the session; its component item opens the calibration view;
 *  its analyze item runs the view request of its twins' slot (018 CalibrationMenu), which writes view0.png.
 *  (The flag and coordinate columns the computation reads have empty names, as all decoded labels here, and no table
 *  holds a column without a name, so the values themselves are not computed.) */
public class AnalysisMenu2Test
{
    static Table_Abstract stations(String name) throws Exception
    {
        Table_Memory t = new Table_Memory();
        t.setName(name);
        int elev0 = t.column_append(Pecos.getColNameElev(0), DataType.Double);
        int vel0 = t.column_append(Pecos.getColNameVel(0), DataType.Double);
        int elev1 = t.column_append(Pecos.getColNameElev(1), DataType.Double);
        int vel1 = t.column_append(Pecos.getColNameVel(1), DataType.Double);
        int dt1 = t.column_append(Pecos.getConvWave_DT(1), DataType.Double);
        int row = t.row_increment();
        t.putDouble(row, elev0, 100.0);
        t.putDouble(row, vel0, 800.0);
        t.putDouble(row, elev1, 50.0);
        t.putDouble(row, vel1, 2000.0);
        t.putDouble(row, dt1, 20.0);
        return t;
    }

    /** Closes the message dialog the menu shows before it works. */
    static void dismissDialog() throws Exception
    {
        for (int tries = 0; tries < 100; tries++)
        {
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing())
                {
                    SwingUtilities.invokeAndWait(() -> w.dispose());
                    return;
                }
            Thread.sleep(50);
        }
    }

    static MainWindow window() throws Exception
    {
        MainWindow window = new MainWindow(new java.util.ArrayList<LabeledComponent>(), "", 1100, 950);
        window.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        SharedApplicationData.singleton().setAppFrame(window, window);
        return window;
    }

    @Test
    public void convWaveVelocityItemAddsLayerColumns() throws Exception
    {
        MainWindow window = window();
        Table_Abstract shots = stations("shots"), receivers = stations("receivers");
        AppContext.getInstance().setTables(shots, receivers);
        AnalysisMenu2 menu = new AnalysisMenu2(window.getJMenuBar());

        SwingUtilities.invokeLater(() -> menu.convWaveVelocityItem.doClick());
        dismissDialog();
        SwingUtilities.invokeAndWait(() -> { });

        for (Table_Abstract t : new Table_Abstract[] { shots, receivers })
        {
            assertTrue(t.column_exists(Pecos.getConvWave_Vel(0)));
            assertTrue(ProjectSession.getInstance().getColumnManager().isRegistered(t.name(), Pecos.getConvWave_Vel(0)));
        }
        window.dispose();
    }

    @Test
    public void tableViewItemOpensCalibrationView() throws Exception
    {
        MainWindow window = window();
        AppContext.getInstance().setTables(stations("shots"), stations("receivers"));
        AnalysisMenu2 menu = new AnalysisMenu2(window.getJMenuBar());

        SwingUtilities.invokeAndWait(() -> menu.tableViewItem.doClick());

        JSplitPane split = (JSplitPane) window.getContentPane().getComponent(0);
        JTabbedPane left = (JTabbedPane) split.getLeftComponent();
        assertEquals(1, left.getTabCount());
        assertTrue(left.getComponentAt(0) instanceof ComponentView);
        window.dispose();
    }

    @Test
    public void analyzeItemWritesTheViewPictureIntoTheProject() throws Exception
    {
        File project = Files.createTempDirectory("project").toFile();
        AppContext.getInstance().projectPath = project.getPath();
        JFrame frame = ApplicationBootstrap.createMainWindow("", new String[0], null);

        SwingUtilities.invokeLater(ViewMenuTest.menuOf(frame, AnalysisMenu2.class).getItem(2)::doClick);
        dismissDialog();
        SwingUtilities.invokeAndWait(() -> { });
        AppMenuTest.waitForTask();

        assertTrue(new File(project, "view0.png").length() > 0);
        frame.dispose();
    }
}
