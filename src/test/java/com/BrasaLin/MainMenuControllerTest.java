package com.BrasaLin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Data.TraceTable.TraceTable_Wrapper;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Data.TraceTable.Huge.TraceTable_Huge;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** MainMenuController on the main window's bar: its view items open the options panel, the parent context and the statics
 *  applier; its plug-ins item's task resets the traces' column (the program names that column with its hidden, empty label, so
 *  the traces here hold a column named ""). */
public class MainMenuControllerTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void closeProject()
    {
        AppContext.getInstance().setSurvey(null);
    }

    /** Opens a trace table whose column "" holds the values. */
    ITraceTable openTraces(float... values) throws Exception
    {
        Table_Memory rows = new Table_Memory();
        rows.column_append("row", DataType.Int);
        for (int r = 0; r < values.length; r++) rows.putInt(rows.row_increment(), 0, r);
        TraceTable_Huge table = new TraceTable_Huge(folder.newFolder().getPath(), "headers", rows, 1);
        table.appendTable(rows);
        int c = table.column_append("", DataType.Float);
        for (int r = 0; r < values.length; r++) table.putFloat(r, c, values[r]);
        AppContext.getInstance().setSurvey(new TraceTable_Wrapper(table));
        return table;
    }

    @Test
    public void viewItemsOpenTheirComponents() throws Exception
    {
        JFrame window = ApplicationBootstrap.createMainWindow("", new String[0], null);
        MainMenuController menu = new MainMenuController(window.getJMenuBar());
        SwingUtilities.invokeAndWait(() -> menu.saveAsFileItem.doClick());
        SwingUtilities.invokeAndWait(() -> menu.projectSummaryItem.doClick());
        SwingUtilities.invokeAndWait(() -> menu.staticsItem.doClick());
        assertEquals(3, MainMenuListenerTest.tabCount(window.getContentPane()));
    }

    @Test
    public void resetItemsTaskZeroesTheColumn() throws Exception
    {
        ITraceTable traces = openTraces(100F, 7F);
        MainMenuController menu = new MainMenuController(new javax.swing.JMenuBar());
        SwingUtilities.invokeAndWait(() -> menu.resetColumnItem.doClick());
        AppContext.getInstance().taskThread.join(10000);
        assertArrayEquals(new float[] { 0F, 0F }, MainMenu3Test.column(traces, ""), 0F);
    }
}
