/*
 * Drives a MainMenu3 built on a new main window's bar by clicking its items and answering the
 * dialogs they open from a second thread. Each test then checks the trace, shot or receiver
 * tables, the selection or the files that the shared AppContext ends up with. The window and the
 * menu are built once for the class. Each test resets the menu's parameter and disposes leftover
 * dialogs first, and afterwards waits for the background task and clears the project. A few tests
 * run a task's execute directly, without any menu item.
 */
package com.BrasaLin;

import static org.junit.Assert.*;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Data.TraceTable.TraceTable_Wrapper;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Data.TraceTable.Huge.TraceTable_Huge;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.Timeout;

/**
 * MainMenu3 on the main window's bar, its items clicked as the user would, on tables the test makes.
 * The program's column names are its hidden, empty labels, so the tasks read and write the one trace column named "";
 * a table in memory refuses an empty column name, so the items that check the shot table for one refuse to run.
 */
public class MainMenu3Test {

    /**
     * Shared by every test, so isolation rests on noDialogsLeft and closeProject, not on a fresh
     * window per test.
     */
    static JFrame frame;
    static MainMenu3 menu;

    /** a dialog nobody answers fails its test instead of holding the run */
    @Rule
    public Timeout timeout = Timeout.seconds(60);

    /**
     * Gives each test fresh folders and files for trace tables and text input, removed after the
     * test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** the value the menu's parameter had before these tests */
    static String parameterBefore;

    /**
     * The window must exist first because the menu is attached to its bar, and the parameter is
     * written before the constructor runs so the constructor sees it.
     */
    @BeforeClass
    public static void start() {
        frame = ApplicationBootstrap.createMainWindow("", new String[0], null);
        // the menu offers its last two file items and its polygon tool when this parameter (named by an empty label) matches
        parameterBefore = AppContext.getInstance().getParameters().string_get("", null);
        AppContext.getInstance().getParameters().string_put("", "");
        menu = new MainMenu3(frame.getJMenuBar());
    }

    /**
     * Writes back the value read in start, so later test classes in the same run find the
     * parameter as it was.
     */
    @AfterClass
    public static void restore() {
        AppContext.getInstance().getParameters().string_put("", parameterBefore);
    }

    /**
     * The parameter is rewritten before each test because the shared menu and earlier tests could
     * have left it changed.
     */
    @Before
    public void noDialogsLeft() {
        AppContext.getInstance().getParameters().string_put("", "");
        // a dialog an earlier test left open would take this test's answers
        for (Window w : Window.getWindows())
            if (w instanceof java.awt.Dialog && w.isShowing()) w.dispose();
    }

    /**
     * Waits up to 10 s for a task a click may have started, so it cannot write into the next
     * test's tables, then empties the project state in AppContext.
     */
    @After
    public void closeProject() throws Exception {
        Thread task = AppContext.getInstance().taskThread;
        if (task != null) task.join(10000);
        AppContext.getInstance().setTables(null, null);
        AppContext.getInstance().setSurvey(null);
        AppContext.getInstance().setSelection(null);
    }

    // ------------------------------------------------------------------ helpers

    /** Writes and opens a trace table of the given float columns (name, values, name, values, ...) in the test's folder. */
    ITraceTable openTraces(Object... namesAndValues) throws Exception {
        // The row count comes from the first values array, and every later array needs at least
        // that many values or the fill loop throws; ("picks", {100, 500, -1, 900}) gives four
        // rows.
        int rows = ((float[]) namesAndValues[1]).length;
        // The template, an integer column with empty rows, sets the table's header layout and
        // supplies its rows through appendTable.
        Table_Memory template = new Table_Memory();
        template.column_append("row", DataType.Int);
        for (int r = 0; r < rows; r++) template.row_increment();
        TraceTable_Huge table = new TraceTable_Huge(folder.newFolder().getPath(), "headers", template, namesAndValues.length / 2);
        table.appendTable(template);
        for (int i = 0; i < namesAndValues.length; i += 2) {
            // column_append returns the new column's index, which the fill loop uses; columns are
            // added only after the rows exist.
            int c = table.column_append((String) namesAndValues[i], DataType.Float);
            for (int r = 0; r < rows; r++) table.putFloat(r, c, ((float[]) namesAndValues[i + 1])[r]);
        }
        // The wrapped table becomes the survey the menu's tasks work on, while the unwrapped table
        // is returned so assertions can read it directly.
        AppContext.getInstance().setSurvey(new TraceTable_Wrapper(table));
        return table;
    }

    /**
     * Copies a whole float column, found by name, into an array with one entry per row.
     */
    static float[] column(ITraceTable table, String name) throws Exception {
        int c = table.column_indexOfColumn(name);
        float[] values = new float[(int) table.rowCount()];
        for (int r = 0; r < values.length; r++) values[r] = table.getFloat(r, c);
        return values;
    }

    /** A shot (or receiver) table numbered in its first column. */
    static Table_Abstract numbered(int... numbers) throws Exception {
        // Each number becomes one row, in order, in the single integer column: numbered(10, 20)
        // gives two rows, 10 and 20.
        Table_Memory t = new Table_Memory();
        int c = t.column_append("shot", DataType.Int);
        for (int n : numbers) t.putInt(t.row_increment(), c, n);
        return t;
    }

    /**
     * Searches depth first and tests c itself before its children, returning the first match in
     * component order or null; MainMenu6Test uses it too.
     */
    static <T> T find(Component c, Class<T> type) {
        if (type.isInstance(c)) return type.cast(c);
        if (c instanceof Container)
            for (Component child : ((Container) c).getComponents()) {
                T found = find(child, type);
                if (found != null) return found;
            }
        return null;
    }

    /** A step of the user: the window it waits for and what it does there. */
    static Object[] step(Predicate<Window> which, Consumer<Window> action) { return new Object[] {which, action}; }

    /** Types the values into the fit dialog's fields and presses OK. */
    static Object[] fit(String... values) {
        // Fields are filled from index 0, so fewer values leave the later fields as they were and
        // more values than fields throw; fit() only presses OK.
        return step(w -> w instanceof FitDialog, w -> {
            FitDialog d = (FitDialog) w;
            for (int i = 0; i < values.length; i++) d.fields[i].setText(values[i]);
            d.okButton.doClick();
        });
    }

    /** Answers the message or confirmation with OK. */
    static Object[] ok() { return step(w -> find(w, JOptionPane.class) != null, w -> find(w, JOptionPane.class).setValue(JOptionPane.OK_OPTION)); }

    /** Picks the file in the file chooser. */
    static Object[] choose(File file) {
        // approveSelection closes the chooser as if the user had pressed its approve button with
        // that file selected.
        return step(w -> find(w, JFileChooser.class) != null, w -> {
            JFileChooser chooser = find(w, JFileChooser.class);
            chooser.setSelectedFile(file);
            chooser.approveSelection();
        });
    }

    /** Clicks the item while a user thread takes the steps in turn; waits for the task the item started. */
    static void click(JMenuItem item, Object[]... steps) throws Exception {
        // For each step the user polls every showing window up to 200 times, 50 ms apart (about 10
        // s); the action runs on the event thread through invokeAndWait, and an exception ends
        // only this thread.
        Thread user = new Thread(() -> {
            try {
                for (Object[] s : steps) {
                    @SuppressWarnings("unchecked") Predicate<Window> which = (Predicate<Window>) s[0];
                    @SuppressWarnings("unchecked") Consumer<Window> action = (Consumer<Window>) s[1];
                    Window found = null;
                    for (int i = 0; i < 200 && found == null; i++) {
                        // If several windows match, the last one in getWindows order is taken.
                        for (Window w : Window.getWindows()) if (w.isShowing() && which.test(w)) found = w;
                        if (found == null) Thread.sleep(50);
                    }
                    Window w = found;
                    // When no window appears, the remaining steps are dropped and the test fails
                    // only through its assertions.
                    if (w == null) return;
                    // let the window's own "shown" handling run first (a JOptionPane resets its value then)
                    Thread.sleep(200);
                    SwingUtilities.invokeAndWait(() -> action.accept(w));
                    // Waits up to 2 s for the window to close, so the next step cannot match the
                    // same window again.
                    for (int i = 0; i < 100 && w.isShowing(); i++) Thread.sleep(20);
                }
            } catch (Exception e) { throw new RuntimeException(e); }
        });
        // The user thread starts first because doClick, called on the test thread, blocks while a
        // modal dialog the item opens is showing.
        user.start();
        item.doClick();
        user.join(20000);
        // The item may hand its work to a background task, so the assertions wait for that thread
        // as well.
        Thread task = AppContext.getInstance().taskThread;
        if (task != null) task.join(20000);
    }

    // ------------------------------------------------------------------ tools menu

    @Test
    public void linearFitItemWritesTheVelocityLineIntoTheTraces() throws Exception {
        ITraceTable traces = openTraces("", new float[] {0, 1000, 2000});
        // start 3000, rising by 100 over a step of 500
        click(menu.linearFitItem, ok(), fit("3000", "500", "3100"), ok());
        // Slope 100 / 500 = 0.2, so each value x becomes 3000 + 0.2 · x, for example 1000 gives
        // 3200.
        assertArrayEquals(new float[] {3000, 3200, 3400}, column(traces, ""), 0.01F);
    }

    @Test
    public void linearFitItemCancelledLeavesTheTracesAlone() throws Exception {
        ITraceTable traces = openTraces("", new float[] {0, 1000});
        // Cancelling the first message leaves no later steps, and the column must stay exact, with
        // zero tolerance.
        click(menu.linearFitItem, step(w -> find(w, JOptionPane.class) != null, w -> find(w, JOptionPane.class).setValue(JOptionPane.CANCEL_OPTION)));
        assertArrayEquals(new float[] {0, 1000}, column(traces, ""), 0F);
    }

    @Test
    public void quadFitItemWritesTheParabolaThroughThePoints() throws Exception {
        ITraceTable traces = openTraces("", new float[] {3000, 3100, 3200, 3150});
        // points (3000, 0), (3100, 100), (3200, -300)
        click(menu.quadFitItem, ok(), fit("3000", "100", "3100", "-300", "3200"), ok());
        // With u = x − 3000 the curve is −0.025u² + 3.5u, so 3150 (u = 150) gives −562.5 + 525 =
        // −37.5.
        assertArrayEquals(new float[] {0, 100, -300, -37.5F}, column(traces, ""), 0.01F);
    }

    @Test
    public void pickColumnItemAddsAnUnpickedPickColumnToTheOpenedTraceTable() throws Exception {
        // a trace table written in a project folder and opened as the program opens one
        Table_Memory rows = new Table_Memory();
        rows.column_append("shot", DataType.Int);
        // Three rows numbered 10, 11 and 12 in column 0.
        for (int i = 0; i < 3; i++) rows.putInt(rows.row_increment(), 0, 10 + i);
        File project = folder.newFolder("project");
        TraceTable_Huge written = new TraceTable_Huge(new File(project, "traces").getPath(), "headers", rows, 2);
        written.appendTable(rows);
        // finishedAppending and close complete the table on disk, so open can read it back from
        // the project folder.
        written.finishedAppending(null);
        written.close();
        TraceTable_Wrapper opened = TraceTable_Wrapper.open(project.getPath());
        AppContext.getInstance().setSurvey(opened);

        // The one field takes the new column's name.
        click(menu.pickColumnItem, fit("first breaks"));
        // Each of the three traces starts with −1 in the new column.
        assertArrayEquals(new float[] {-1, -1, -1}, column(opened.traceTable(), "first breaks"), 0F);
        // Releases the table's files before the temporary folder is removed.
        opened.close();
    }

    @Test
    public void pickTimeWindowItemRemovesThePicksOutsideTheWindow() throws Exception {
        ITraceTable traces = openTraces("picks", new float[] {100, 500, -1, 900});
        click(menu.pickTimeWindowItem, fit("picks", "200", "800"));
        // The window is 200 to 800, so 100 and 900 become −1, 500 stays, and the existing −1 stays
        // −1.
        assertArrayEquals(new float[] {-1, 500, -1, -1}, column(traces, "picks"), 0F);
    }

    @Test
    public void pickOffsetWindowItemRemovesThePicksOutsideTheOffsetWindow() throws Exception {
        ITraceTable traces = openTraces("picks", new float[] {100, 500, 900}, "offset", new float[] {50, 1500, 3000});
        click(menu.pickOffsetWindowItem, fit("picks", "1000", "2000", "offset"));
        // The window applies to the offset column, not to the pick times: offsets 50 and 3000 fall
        // outside 1000 to 2000, and 1500 keeps its pick.
        assertArrayEquals(new float[] {-1, 500, -1}, column(traces, "picks"), 0F);
    }

    @Test
    public void shiftPicksItemShiftsThePicksAndKeepsTheUnpicked() throws Exception {
        ITraceTable traces = openTraces("picks", new float[] {100, -1, 20});
        click(menu.shiftPicksItem, fit("picks", "-50"));
        // 100 − 50 = 50 and 20 − 50 = 0, while −1 is left as it is instead of becoming −51.
        assertArrayEquals(new float[] {50, -1, 0}, column(traces, "picks"), 0F);
    }

    @Test
    public void polygonItemMakesTheSelectionTheExportsUse() throws Exception {
        // The step matches any window holding a JTextArea and types the four corners of a 10 by 10
        // square, one per line, then presses the picker's own OK.
        click(menu.polygonItem, step(w -> find(w, JTextArea.class) != null, w -> {
            find(w, JTextArea.class).setText("0 0\n10 0\n10 10\n0 10\n");
            menu.selectionPicker.okButton.doClick();
        }));
        RangeFilter selection = AppContext.getInstance().getSelection();
        // (5, 5) lies inside the square and (15, 5) lies outside it.
        assertTrue(selection.contains(5, 5));
        assertFalse(selection.contains(15, 5));
    }

    @Test
    public void fewerThanThreeCornersMakeNoSelection() throws Exception {
        // Two corner lines are parsed without any dialog, and filterOf returns null for them.
        assertNull(SelectionPicker.filterOf("0 0\n10 10\n"));
    }

    // ------------------------------------------------------------------ file menu

    @Test
    public void newTablesItemMakesNewNumberedTablesWithTheOldColumns() throws Exception {
        Table_Abstract old = numbered(1, 2);
        old.column_append("x", DataType.Double);
        AppContext.getInstance().setTables(old, numbered(5));
        // The typed values give three shots numbered from 100 and two receivers numbered from 7.
        click(menu.newTablesItem, fit("3", "100", "2", "7"));
        Table_Abstract shots = AppContext.getInstance().shotTable();
        assertEquals(3, shots.row_count());
        // Shot numbers are 100, 101 and 102, so row 2 holds 102; the old column x is carried over,
        // and the new rows hold 0.0 in it.
        assertEquals(102, shots.getInt(2, 0));
        assertEquals(0.0, shots.getDouble(2, shots.column_indexOfColumn("x")), 0.0);
        assertEquals(8, AppContext.getInstance().receiverTable().getInt(1, 0));
    }

    @Test
    public void shotItemsTaskSavesTheColumnOfEachTrace() throws Exception {
        // The task is run directly: it writes one line per trace, made of the first column's value
        // and the statics value in float text, as in "10.0 1.5".
        openTraces("", new float[] {10, 12}, "statics", new float[] {1.5F, -2});
        File file = folder.newFile("column.txt");
        SaveAsTask task = new SaveAsTask();
        task.outputPath = file.getPath();
        task.columnName = "statics";
        assertTrue(task.execute(AppContext.getInstance().monitor()));
        assertEquals(Arrays.asList("10.0 1.5", "12.0 -2.0"), Files.readAllLines(file.toPath()));
    }

    @Test
    public void sumItemsTaskReadsAValueForEachShotIntoItsTraces() throws Exception {
        ITraceTable traces = openTraces("", new float[] {10, 20, 30, 10});
        File file = folder.newFile("shots.txt");
        // The first line is a header; shot 30 has no line.
        Files.write(file.toPath(), Arrays.asList("shot value", "10 5", "20 7"));
        ImportRequest task = new ImportRequest();
        task.fileName = file.getPath();
        task.offset = 1;
        task.valueColumnName = "statics";
        assertTrue(task.execute(AppContext.getInstance().monitor()));
        // Each value gets the offset of 1 added: shot 10 gets 5 + 1 = 6 on both of its traces,
        // shot 20 gets 8, and shot 30, not in the file, gets 0.
        assertArrayEquals(new float[] {6, 8, 0, 6}, column(traces, "statics"), 0F);
    }

    @Test
    public void importColumnItemWithoutShotTableColumnRunsNothing() throws Exception {
        // The shot table has no columns at all, so the item only shows a message, answered OK, and
        // the traces keep 10.
        AppContext.getInstance().setTables(new Table_Memory(), numbered(1));
        ITraceTable traces = openTraces("", new float[] {10});
        click(menu.importColumnItem, ok());
        assertArrayEquals(new float[] {10}, column(traces, ""), 0F);
    }

    @Test
    public void closeProjectItemClosesTheProject() throws Exception {
        AppContext.getInstance().setTables(numbered(10), numbered(1));
        // fit() with no values just presses OK in the closing dialog.
        click(menu.closeProjectItem, fit());
        assertNull(AppContext.getInstance().shotTable());
    }

    @Test
    public void projectSummaryItemShowsTheProjectSummaryInTheMainWindow() throws Exception {
        AppContext.getInstance().setTables(numbered(10, 20), numbered(1));
        // The main window's content holds a split pane at index 0, and the summary may open on
        // either side, so both tab panes are searched.
        JTabbedPane left = (JTabbedPane) ((JSplitPane) frame.getContentPane().getComponent(0)).getLeftComponent();
        JTabbedPane right = (JTabbedPane) ((JSplitPane) frame.getContentPane().getComponent(0)).getRightComponent();
        // No dialog opens here, so the item is clicked directly on the test thread.
        menu.projectSummaryItem.doClick();
        ParentContext summary = find(left, ParentContext.class) != null ? find(left, ParentContext.class) : find(right, ParentContext.class);
        // The model is read only after refresh; cell (1, 1) holds 2, the shot table's row count
        // here, while the receiver table has one row.
        summary.refresh();
        assertEquals(2, summary.model.getValueAt(1, 1));
    }

    @Test
    public void coordsListItemListsTheShots() throws Exception {
        AppContext.getInstance().setTables(numbered(10, 20), numbered(1));
        // doClick returns while the dialog is still showing, so the dialog is then found among the
        // windows.
        menu.coordsListItem.doClick();
        ComponentDialog dialog = null;
        for (Window w : Window.getWindows()) if (w instanceof ComponentDialog && w.isShowing()) dialog = (ComponentDialog) w;
        JTable table = find(dialog, JTable.class);
        assertEquals(2, table.getRowCount());
        // One row per shot, with the shot number in column 0 as text.
        assertEquals("20", table.getValueAt(1, 0));
        dialog.okButton.doClick();
        assertFalse(dialog.isShowing());
    }
}
