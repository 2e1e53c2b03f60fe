/*
 * Drives MainMenu2 end to end on the shared AppContext. Helpers open in-memory shot and receiver
 * tables and a temporary trace table as the project. A click helper presses an item on the event
 * thread, answers each dialog the item opens in order, then waits for the task thread AppContext
 * holds. Tests afterwards read the tables back, or the components the main window's split pane
 * shows. The @Before step disposes dialogs left showing, so each click answers only its own.
 */
package com.BrasaLin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Data.TraceTable.TraceTable_Wrapper;
import com.SoldeBex.Data.TraceTable.Huge.TraceTable_Huge;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Shared.Messenger;
import com.SoldeBex.Shared.SharedApplicationData;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import org.junit.Before;
import org.junit.Test;

/**
 * MainMenu2 on the main window's bar: its items open their components through the component manager, run their
 * tasks and dialogs on the open project's tables. The column names the items use are decoded labels, empty as all
 * labels here, so the tables the tests make name their columns "" where an item reads one.
 */
public class MainMenu2Test
{
    // ---------------------------------------------------------------------------------------------
    // the open project

    /** Opens a trace table of float columns (name, values, name, values, ...) as the project's survey. */
    static ITraceTable traces(Object... namesAndValues) throws Exception
    {
        // The row count is taken from the first values array, so every values array passed must
        // have at least that many entries.
        int rows = ((float[]) namesAndValues[1]).length;
        Table_Memory rowsOnly = new Table_Memory();
        rowsOnly.column_append("row", DataType.Int);
        for (int r = 0; r < rows; r++)
            rowsOnly.putInt(rowsOnly.row_increment(), 0, r);
        // A fresh temporary directory per call gives each test its own table storage, built on the
        // row-number table.
        TraceTable_Huge table = new TraceTable_Huge(Files.createTempDirectory("traces").toString(), "traces", rowsOnly, 8);
        // Appending the row-number table gives the trace table its rows before the float columns
        // are added and filled.
        table.appendTable(rowsOnly);
        for (int i = 0; i < namesAndValues.length; i += 2)
        {
            int c = table.column_append((String) namesAndValues[i], DataType.Float);
            for (int r = 0; r < rows; r++)
                table.putFloat(r, c, ((float[]) namesAndValues[i + 1])[r]);
        }
        // The project sees the wrapped table, while the raw table is returned so the tests can
        // read columns back.
        AppContext.getInstance().setSurvey(new TraceTable_Wrapper(table));
        return table;
    }

    static float[] column(ITraceTable table, String name) throws Exception
    {
        // rowCount is a long and is narrowed to size the array.
        float[] values = new float[(int) table.rowCount()];
        for (int r = 0; r < values.length; r++)
            values[r] = table.getFloat(r, table.column_indexOfColumn(name));
        return values;
    }

    /** A shot table: its first column the shot number, then a column "value". */
    static Table_Abstract shots(int... numbers) throws Exception
    {
        Table_Memory table = new Table_Memory();
        table.setName("shots");
        // Column 0, named "shots", holds the shot numbers, and column 1, "value", starts unset.
        // Tests reach them by index 0 and 1.
        table.column_append("shots", DataType.Int);
        table.column_append("value", DataType.Double);
        for (int number : numbers)
            table.putInt(table.row_increment(), 0, number);
        // The receiver table is left empty, since these tests read only shots.
        AppContext.getInstance().setTables(table, new Table_Memory());
        return table;
    }

    // ---------------------------------------------------------------------------------------------
    // clicking through the menu and its dialogs

    static MainMenu2 menu()
    {
        // A bar of its own, not on any window, is enough for tests that only use the items'
        // fields.
        return new MainMenu2(new JMenuBar());
    }

    /** Clicks the item and answers each dialog it opens, in order, then waits for the task it started. */
    @SafeVarargs
    static void click(JMenuItem item, Consumer<Window>... answers) throws Exception
    {
        // Dialogs already answered are remembered, so the next answer waits for a new dialog
        // rather than reusing one still closing.
        HashSet<Window> answered = new HashSet<>();
        // invokeLater, not invokeAndWait: a modal dialog blocks the click on the event thread, and
        // the test thread must stay free to answer it.
        SwingUtilities.invokeLater(item::doClick);
        for (Consumer<Window> answer : answers)
        {
            Window dialog = null;
            // Polls every 25 ms for up to 200 tries, about 5 s. If no new dialog shows, the answer
            // receives null.
            for (int tries = 0; dialog == null && tries < 200; tries++)
            {
                Thread.sleep(25);
                for (Window w : Window.getWindows())
                    if (w instanceof JDialog && w.isShowing() && !answered.contains(w))
                        dialog = w;
            }
            answered.add(dialog);
            // a pane that has just shown resets its value once: answer after that
            Thread.sleep(200);
            final Window shown = dialog;
            // The answer touches Swing components, so it runs on the event thread.
            SwingUtilities.invokeAndWait(() -> answer.accept(shown));
        }
        // An empty invokeAndWait flushes events queued so far. The sleep lets follow-up events
        // post, and the second flush runs them.
        SwingUtilities.invokeAndWait(() -> { });
        Thread.sleep(100);
        SwingUtilities.invokeAndWait(() -> { });
        // An item that starts no task leaves taskThread null; otherwise the test waits up to 10 s
        // for the task.
        Thread task = AppContext.getInstance().taskThread;
        if (task != null)
            task.join(10000);
    }

    @SuppressWarnings("unchecked")
    static <T> T find(Component c, Class<T> type)
    {
        // The search is depth first and may return c itself, so the first match in component order
        // wins.
        if (type.isInstance(c))
            return (T) c;
        if (c instanceof Container)
            for (Component child : ((Container) c).getComponents())
            {
                T found = find(child, type);
                if (found != null)
                    return found;
            }
        return null;
    }

    /** The field editors of a dialog in order: its combo boxes and text fields. */
    static List<Component> editors(Component c, List<Component> found)
    {
        // Combo boxes and text fields are not searched inside, so a combo's own editor field is
        // not counted as a separate editor.
        if (c instanceof JComboBox || c instanceof JTextField)
            found.add(c);
        else if (c instanceof Container)
            for (Component child : ((Container) c).getComponents())
                editors(child, found);
        return found;
    }

    /** Presses OK in a message, confirm or input pane (the input text given, when any). */
    static Consumer<Window> ok(String... input)
    {
        return w -> {
            JOptionPane pane = find(w, JOptionPane.class);
            // The input value is set before the value, so an input pane returns the typed text
            // once OK closes it.
            if (input.length > 0)
                pane.setInputValue(input[0]);
            pane.setValue(JOptionPane.OK_OPTION);
        };
    }

    /** Fills the fields of a pane's panel (combo boxes by item, text fields by text) in order, then OK. */
    static Consumer<Window> fields(String... values)
    {
        return w -> {
            List<Component> editors = editors(w, new ArrayList<>());
            // Only as many editors as values are filled; any further fields keep what the dialog
            // put in them.
            for (int i = 0; i < values.length; i++)
                if (editors.get(i) instanceof JComboBox)
                    ((JComboBox<?>) editors.get(i)).setSelectedItem(values[i]);
                else
                    ((JTextField) editors.get(i)).setText(values[i]);
            // FitDialog and ShowFieldDialog close through their own OK buttons; any other window
            // is taken to hold a JOptionPane.
            if (w instanceof FitDialog)
                ((FitDialog) w).okButton.doClick();
            else if (w instanceof ShowFieldDialog)
                ((ShowFieldDialog) w).okButton.doClick();
            else
                find(w, JOptionPane.class).setValue(JOptionPane.OK_OPTION);
        };
    }

    /** Chooses the file or folder in a file chooser. */
    static Consumer<Window> choose(File file)
    {
        return w -> {
            javax.swing.JFileChooser chooser = find(w, javax.swing.JFileChooser.class);
            chooser.setSelectedFile(file);
            // approveSelection closes the chooser as if the user had confirmed the selected file.
            chooser.approveSelection();
        };
    }

    /** Records the messages broadcast while it lives. */
    static class Heard implements Messenger.Listener
    {
        List<Messenger.Message> messages = new ArrayList<>();

        /**
         * The listener registers as it is built, so it hears only messages broadcast after the
         * test creates it.
         */
        Heard() { Messenger.singleton().addListener(this); }

        @Override
        public void handleMessenger(Messenger.Message message, Object variant, Object whatChanged) { messages.add(message); }
    }

    /** Closes the dialogs earlier tests left showing, so that each click answers its own. */
    @Before
    public void closeLeftDialogs() throws Exception
    {
        // Disposal runs on the event thread, and the sleep gives it time before the test's first
        // click.
        SwingUtilities.invokeLater(() -> {
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing())
                    w.dispose();
        });
        Thread.sleep(200);
    }

    // ---------------------------------------------------------------------------------------------
    // the jobs

    @Test(timeout = 60000)
    public void componentItemsOpenInMainWindow() throws Exception
    {
        MainWindow window = new MainWindow(new java.util.ArrayList<LabeledComponent>(), "", 1100, 950);
        window.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        // The window becomes the shared frame and component manager, so the items' components open
        // in its split pane.
        SharedApplicationData.singleton().setAppFrame(window, window);
        shots(1, 2);
        traces("", new float[] { 5, 1, 3 });
        MainMenu2 menu = new MainMenu2(window.getJMenuBar());

        // Each click waits for its task before the next, so the components are added one after
        // another.
        click(menu.offsetCorrectionItem);
        click(menu.exportItem);
        click(menu.tableViewItem);
        click(menu.traceStatisticsItem);
        click(menu.shotTableItem);

        JSplitPane split = (JSplitPane) window.getContentPane().getComponent(0);
        List<Class<?>> shown = new ArrayList<>();
        ComponentStats stats = null;
        for (JTabbedPane pane : new JTabbedPane[] { (JTabbedPane) split.getLeftComponent(), (JTabbedPane) split.getRightComponent() })
            for (int i = 0; i < pane.getTabCount(); i++)
            {
                shown.add(pane.getComponentAt(i).getClass());
                if (pane.getComponentAt(i) instanceof ComponentStats)
                    stats = (ComponentStats) pane.getComponentAt(i);
            }
        // the trace column's count, smallest, largest and mean value (row 0 is the table's row column)
        for (int tries = 0; tries < 100 && stats.model.getRowCount() < 2; tries++)
            Thread.sleep(20);
        // The statistics fill in after the component shows, hence the wait above. For 5, 1 and 3,
        // the count is 3, the smallest 1, the largest 5 and the mean 9 / 3 = 3, the count coming
        // back as a Long.
        assertEquals(Arrays.asList(3L, 1.0, 5.0, 3.0), Arrays.asList(stats.model.getValueAt(1, 2), stats.model.getValueAt(1, 3),
                stats.model.getValueAt(1, 4), stats.model.getValueAt(1, 5)));
        assertTrue(shown.containsAll(Arrays.asList(OffsetCorrectionWorker.class, ComponentReport.class, ComponentView.class, ComponentStats.class,
                javax.swing.JScrollPane.class)));
        window.dispose();
    }

    @Test(timeout = 60000)
    public void importItemReportsShotColumns() throws Exception
    {
        MainWindow window = new MainWindow(new java.util.ArrayList<LabeledComponent>(), "", 1100, 950);
        window.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        SharedApplicationData.singleton().setAppFrame(window, window);
        Table_Abstract shots = shots(10, 20, 30);
        // Column 1 gets 0, 2 and 4 in turn, so the report's expected smallest is 0, largest 4 and
        // mean 2.
        for (int row = 0; row < 3; row++)
            shots.putDouble(row, 1, 2.0 * row);
        MainMenu2 menu = new MainMenu2(window.getJMenuBar());

        click(menu.importItem);

        JSplitPane split = (JSplitPane) window.getContentPane().getComponent(0);
        // The report is the only component shown, so it is the first tab of the left side.
        ComponentReport report = (ComponentReport) ((JTabbedPane) split.getLeftComponent()).getComponentAt(0);
        // the rows of the "value" column: table, column, rows, smallest, largest, mean
        assertEquals(Arrays.asList("shots", "value", 3, 0.0, 4.0, 2.0), Arrays.asList(report.model.getValueAt(1, 0), report.model.getValueAt(1, 1),
                report.model.getValueAt(1, 2), report.model.getValueAt(1, 3), report.model.getValueAt(1, 4), report.model.getValueAt(1, 5)));
        window.dispose();
    }

    @Test(timeout = 60000)
    public void calibrationWritesLinearTimes() throws Exception
    {
        ITraceTable traces = traces("", new float[] { 0, 1000, -500 });
        // 3000 ms at offset 0, 3100 ms at offset 500
        click(menu().linearCalibrationItem, ok(), fields("3000", "500", "3100"), ok());
        // The times give a slope of (3100 - 3000) / 500 = 0.2 ms per m. Offset 1000 gives 3000 +
        // 200 = 3200 and offset -500 gives 3000 - 100 = 2900, so the sign of the offset counts.
        assertArrayEquals(new float[] { 3000, 3200, 2900 }, column(traces, ""), 0.01F);
    }

    @Test(timeout = 60000)
    public void secondCalibrationFitsParabola() throws Exception
    {
        ITraceTable traces = traces("", new float[] { 0, 100, -300, 50 });
        // (offset, time): (0, 3000), (100, 3100), (-300, 3200)
        click(menu().parabolicCalibrationItem, ok(), fields("3000", "100", "3100", "-300", "3200"), ok());
        // Fitting t = 3000 + b x + c x² through the three points gives c = 500 / 120000 and b = 1
        // - 100 c. At x = 50 this is 3000 + 29.1667 + 10.4167 = 3039.583.
        assertArrayEquals(new float[] { 3000, 3100, 3200, 3039.583F }, column(traces, ""), 0.01F);
    }

    @Test(timeout = 60000)
    public void pickColumnItemAddsColumnWithoutPicks() throws Exception
    {
        ITraceTable traces = traces("", new float[] { 5, 6 });
        Heard heard = new Heard();
        click(menu().newPickColumnItem, ok("first breaks"));
        // The new column holds -1 in every row, the value that marks a trace with no pick.
        assertArrayEquals(new float[] { -1, -1 }, column(traces, "first breaks"), 0F);
        assertEquals(Arrays.asList(Messenger.Message.PickColumnAdded), heard.messages);
    }

    @Test(timeout = 60000)
    public void pickEditItemShiftsPicks() throws Exception
    {
        ITraceTable traces = traces("", new float[] { 1, 2, 3 }, "fb", new float[] { 100, -1, 20 });
        Heard heard = new Heard();
        click(menu().shiftPicksItem, fields("fb", "-50"));
        // The shift of -50 takes 100 to 50 and 20 to 0; the -1 of the trace with no pick stays -1.
        assertArrayEquals(new float[] { 50, -1, 0 }, column(traces, "fb"), 0F);
        assertEquals(Arrays.asList(Messenger.Message.PicksChanged), heard.messages);
    }

    @Test(timeout = 60000)
    public void pickSetItemFillsMissingPicks() throws Exception
    {
        ITraceTable traces = traces("a", new float[] { 1, 2, 3 }, "b", new float[] { -1, 7, -1 });
        click(menu().copyMissingPicksItem, fields("a", "b"));
        // Only the rows of b holding -1 take a's value, so b's 7 is kept and rows 0 and 2 get 1
        // and 3.
        assertArrayEquals(new float[] { 1, 7, 3 }, column(traces, "b"), 0F);
    }

    @Test(timeout = 60000)
    public void shotListItemMarksListedShots() throws Exception
    {
        Table_Abstract shots = shots(10, 20, 30);
        File list = File.createTempFile("shots", ".txt");
        Files.write(list.toPath(), Arrays.asList("20", "", "40"));
        click(menu().shotListItem, fields(list.getPath(), "listed"));
        int c = shots.column_indexOfColumn("listed");
        // Of the listed lines, only 20 names a shot in the table, so just row 1 is marked. The
        // blank line and shot 40 mark nothing.
        assertArrayEquals(new int[] { 0, 1, 0 }, new int[] { shots.getInt(0, c), shots.getInt(1, c), shots.getInt(2, c) });
    }

    /** A line whose first field is dots and digits but no number (a date) is passed over; the shots listed after it are marked. */
    @Test(timeout = 60000)
    public void shotListItemPassesOverLinesThatAreNoNumber() throws Exception
    {
        Table_Abstract shots = shots(10, 20, 30);
        File list = File.createTempFile("shots", ".txt");
        Files.write(list.toPath(), Arrays.asList("18.12.2026", "30"));
        click(menu().shotListItem, fields(list.getPath(), "listed"));
        int c = shots.column_indexOfColumn("listed");
        // The first line does not parse as a shot number and is passed over; 30 still marks row 2.
        assertArrayEquals(new int[] { 0, 0, 1 }, new int[] { shots.getInt(0, c), shots.getInt(1, c), shots.getInt(2, c) });
    }

    @Test(timeout = 60000)
    public void fieldImportItemReadsShotValuesByKey() throws Exception
    {
        Table_Abstract shots = shots(10, 20);
        File file = File.createTempFile("ffid", ".txt");
        // a heading, an unknown shot and a short line are passed over
        Files.write(file.toPath(), Arrays.asList("shot ffid", "10 5.5", "99 1", "20", "20 7"));
        click(menu().ffidImportItem, fields("shots", "value", file.getPath()));
        // The heading, the unknown shot 99 and the line "20" with no value set nothing. Shot 10
        // gets 5.5 and shot 20 gets 7 from the last line.
        assertArrayEquals(new double[] { 5.5, 7 }, new double[] { shots.getDouble(0, 1), shots.getDouble(1, 1) }, 0);
    }

    @Test(timeout = 60000)
    public void zeroColumnItemZeroesTraceColumn() throws Exception
    {
        ITraceTable traces = traces("", new float[] { 5, 6 });
        // The click is given no answers, so the test expects the item to zero the column without a
        // dialog.
        click(menu().zeroColumnItem);
        assertArrayEquals(new float[] { 0, 0 }, column(traces, ""), 0F);
    }

    @Test(timeout = 60000)
    public void openItemOpensChosenProjectWithTheTablesSavedInIt() throws Exception
    {
        AppContext appContext = AppContext.getInstance();
        // AppContext is shared across tests, so its path and parameters are saved here and
        // restored in the finally block.
        String before = appContext.projectPath;
        com.SoldeBex.Data.ParameterTree parameters = appContext.parameters;
        File folder = Files.createTempDirectory("project").toFile();
        Table_Abstract shots = shots(101, 102);
        shots.putDouble(1, 1, 2.5);
        Table_Memory receivers = new Table_Memory();
        receivers.column_append("receivers", DataType.Text);
        for (String name : new String[] { "r1", "r2", "r3" })
            receivers.putString(receivers.row_increment(), 0, name);
        appContext.setTables(shots, receivers);
        // The path is given with a trailing separator, the form the project path takes in the
        // new-project test as well.
        appContext.projectPath = folder.getPath() + File.separator;
        appContext.parameters = new com.SoldeBex.Data.ParameterTree();
        appContext.parameters.string_put("survey", "north");
        appContext.saveProject();
        // Clearing the tables and parameters after the save means the values checked below can
        // only come from opening the saved project.
        appContext.setTables(null, null);
        appContext.parameters = new com.SoldeBex.Data.ParameterTree();
        try
        {
            click(menu().openItem, choose(folder));
            assertEquals("north", appContext.getParameters().string_get("survey", ""));
            assertEquals(2, appContext.shotTable().row_count());
            assertEquals(102, appContext.shotTable().getInt(1, 0));
            assertEquals(2.5, appContext.shotTable().getDouble(1, 1), 0);
            assertEquals(3, appContext.receiverTable().row_count());
            assertEquals("r3", appContext.receiverTable().getString(2, 0));
        }
        finally
        {
            appContext.projectPath = before;
            appContext.parameters = parameters;
        }
    }

    @Test(timeout = 60000)
    public void newProjectItemStartsProjectInChosenFolder() throws Exception
    {
        AppContext appContext = AppContext.getInstance();
        String before = appContext.projectPath;
        com.SoldeBex.Data.ParameterTree parameters = appContext.parameters;
        File folder = Files.createTempDirectory("project").toFile();
        try
        {
            click(menu().newProjectItem, choose(folder));
            assertTrue(new File(folder, "project.xml").exists());
            // The project path becomes the chosen folder's absolute path with a trailing
            // separator.
            assertEquals(folder.getAbsolutePath() + File.separator, appContext.projectPath());
        }
        finally
        {
            appContext.projectPath = before;
            appContext.parameters = parameters;
        }
    }

    @Test(timeout = 60000)
    public void syntheticDialogHandsItsValuesUnderTheNamesTheCreatorReads() throws Exception
    {
        com.SoldeBex.Data.ParameterTree parameters = new TraceInfo().getParameters();
        // Every setting name the creator lists must exist as a double among the dialog's
        // parameters, or the creator would not find it.
        for (String name : com.SoldeBex.Data.Synthetic.SyntheticCreator.settingNames())
            assertTrue(parameters.double_exists(name));
    }
}
