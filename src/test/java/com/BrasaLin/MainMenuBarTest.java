/*
 * Drives a MainMenuBar on a new main window for each test, with a project whose shot table (ids
 * 101 and 102) and receiver table (ids 1, 2 and 3) are set in AppContext. Each item is clicked on
 * a thread of its own, so a modal dialog blocks only that thread, while user threads wait for the
 * windows that open and answer them. Tests then check files in the project or home folder, values
 * in the parameter tree or the tables, and which views the split pane's tab panes hold. After each
 * test the saved parameter is written back and showing dialogs are disposed on the event thread.
 */
package com.BrasaLin;

import static org.junit.Assert.*;

import com.SoldeBex.Application.Environment;
import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Shared.SharedApplicationData;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.util.Calendar;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class MainMenuBarTest {

    /**
     * Instance fields: JUnit makes a new instance for each test, so each test gets its own window,
     * menu and tables.
     */
    JFrame frame;
    MainMenuBar menu;
    /**
     * Kept so a test can change a shot value and check it after an item has run.
     */
    Table_Memory shots;

    /** The parameter the menu's option and units items keep (named by the hidden empty label), as it was before the test. */
    String savedParameter;

    @Before
    public void openProject() throws Exception {
        // Read before anything else so closeDialogs can put the parameter back after the test.
        savedParameter = SharedApplicationData.singleton().getParameterTree().string_get("", null);
        frame = ApplicationBootstrap.createMainWindow("", new String[0], null);
        menu = new MainMenuBar(frame.getJMenuBar());
        shots = table("shots", 101, 102);
        AppContext.getInstance().setTables(shots, table("receivers", 1, 2, 3));
    }

    /**
     * Column 0 holds the id and column 1 holds id × 10, so table("shots", 101, 102) has x values
     * 1010 and 1020.
     */
    static Table_Memory table(String name, int... ids) throws Exception {
        Table_Memory t = new Table_Memory();
        t.setName(name);
        t.column_append("id", DataType.Int);
        t.column_append("x", DataType.Double);
        for (int id : ids) {
            int row = t.row_increment();
            t.putInt(row, 0, id);
            t.putDouble(row, 1, id * 10.0);
        }
        return t;
    }

    /** Windows a user has already acted on: no user acts on one twice. */
    static final Set<Window> answered = Collections.newSetFromMap(new WeakHashMap<>());

    /** A user who waits for a showing window the test names and acts on it. */
    static Thread user(Predicate<Window> which, Consumer<Window> act) {
        // Polls up to 300 times, 50 ms apart (about 15 s), for a showing window it has not yet
        // acted on, then repeats the action up to 20 times, 250 ms apart, while that window stays
        // open; if no window appears, the thread simply ends.
        Thread t = new Thread(() -> {
            try {
                for (int i = 0; i < 300; i++) {
                    for (Window w : Window.getWindows())
                        if (w.isShowing() && !answered.contains(w) && which.test(w)) {
                            // The window is marked before acting, so another user thread waiting
                            // for a matching window passes over it; the weak set lets disposed
                            // windows be collected.
                            answered.add(w);
                            // a box that has just opened may reset the answer: answer again while it stays open
                            for (int k = 0; k < 20 && w.isShowing(); k++) {
                                SwingUtilities.invokeAndWait(() -> act.accept(w));
                                Thread.sleep(250);
                            }
                            return;
                        }
                    Thread.sleep(50);
                }
            } catch (Exception e) { throw new RuntimeException(e); }
        });
        t.start();
        return t;
    }

    /**
     * Unlike MainMenu3Test.find, this skips c itself and returns the first matching descendant,
     * depth first, or null.
     */
    static <T> T find(Container c, Class<T> type) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) return type.cast(child);
            if (child instanceof Container) {
                T found = find((Container) child, type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Answers the next message or question box with its first button. */
    static Thread pressFirstButton() {
        return user(w -> find(w, JOptionPane.class) != null, w -> {
            JOptionPane pane = find(w, JOptionPane.class);
            Object[] options = pane.getOptions();
            // Option boxes are answered with their first custom button, and plain boxes, which
            // have no options, with OK_OPTION.
            pane.setValue(options != null ? options[0] : JOptionPane.OK_OPTION);
        });
    }

    /** Clicks the item as the user does (a modal dialog it opens does not stop the test) and waits for the users. */
    static void click(JMenuItem item, Thread... users) throws Exception {
        // doClick runs off the event thread so the test thread stays free; each join is capped at
        // 15 s, and users are awaited before the clicker because the clicker is blocked until they
        // answer.
        Thread clicker = new Thread(item::doClick);
        clicker.start();
        for (Thread u : users) u.join(15000);
        clicker.join(15000);
    }

    @After
    public void closeDialogs() throws Exception {
        SharedApplicationData.singleton().getParameterTree().string_put("", savedParameter);
        // Disposal runs on the event thread, after the parameter is restored, so no dialog from
        // this test is left to take the next test's answers.
        SwingUtilities.invokeAndWait(() -> {
            for (Window w : Window.getWindows())
                if (w instanceof Dialog && w.isShowing()) w.dispose();
        });
    }

    /**
     * Looks only at the direct children of the two tab panes in the split pane at content index 0;
     * a view nested deeper is not found.
     */
    boolean shows(Class<?> type) {
        JSplitPane split = (JSplitPane) frame.getContentPane().getComponent(0);
        for (Component side : new Component[] { split.getLeftComponent(), split.getRightComponent() })
            for (Component c : ((JTabbedPane) side).getComponents())
                if (type.isInstance(c)) return true;
        return false;
    }

    @Test
    public void componentItemsOpenTheirViewsInTheMainWindow() throws Exception {
        Object[][] items = {
            { menu.editorPanelItem, EditorPanel.class }, { menu.projectListItem, ProjectListPanel.class },
            { menu.projectTableItem, ProjectTablePanel.class }, { menu.viewItem, ProjectViewPanel.class },
            { menu.editItem, EditorTabPanel.class }, { menu.editorListItem, EditorListPanel.class },
            { menu.projectGridItem, ProjectGridPanel.class }, { menu.editorFormPanelItem, EditorFormPanel.class },
            { menu.editorViewItem, EditorViewPanel.class }, { menu.projectDetailItem, ProjectDetailPanel.class },
            { menu.editorMainPanelItem, EditorMainPanel.class }, { menu.settingsPaneItem, SettingsSplitPane.class },
            { menu.geometryItem, GeometryLayer.class },
            { menu.alternateGeometryItem, GeometryTool.class } };
        // These items open views, not modal dialogs, so they are clicked on the test thread, and a
        // failure names the missing class.
        for (Object[] item : items) {
            ((JMenuItem) item[0]).doClick();
            assertTrue(((Class<?>) item[1]).getSimpleName(), shows((Class<?>) item[1]));
        }
    }

    @Test
    public void backupItemMakesTheDatedBackupFolderInTheProject() throws Exception {
        Calendar now = Calendar.getInstance();
        // Calendar months start at 0, hence the + 1, and the parts are joined without zero
        // padding.
        String name = "" + now.get(Calendar.YEAR) + (now.get(Calendar.MONTH) + 1) + now.get(Calendar.DATE);
        File project = new File(AppContext.getInstance().projectPath());
        // n becomes the first suffix, counting from 1, with no such folder yet, which is the
        // folder the backup is expected to create.
        int n = 1;
        while (new File(project, name + n).isDirectory()) n++;

        click(menu.backupItem);

        assertTrue(new File(project, name + n).isDirectory());
    }

    @Test
    public void closeProjectItemSavesAndClosesTheProject() throws Exception {
        File saved = new File(AppContext.getInstance().projectPath(), "shots.tbl");
        // Deleted first so the file existing afterwards shows that the close wrote it.
        saved.delete();

        click(menu.closeProjectItem);

        assertTrue(saved.isFile());
        assertNull(AppContext.getInstance().shotTable());
    }

    @Test
    public void graphItemClosesTheProjectAndItsViewsOnceConfirmed() throws Exception {
        // A view is opened first so the test can show that confirming the close also removes it.
        menu.projectListItem.doClick();
        assertTrue(shows(ProjectListPanel.class));

        click(menu.confirmCloseItem, pressFirstButton());

        assertFalse(shows(ProjectListPanel.class));
        assertNull(AppContext.getInstance().shotTable());
    }

    @Test
    public void optionItemKeepsTheFitPointsTheUserTyped() throws Exception {
        Thread typist = user(w -> w instanceof FitDialog, w -> {
            ((FitDialog) w).fields[0].setText("500");
            ((FitDialog) w).okButton.doClick();
        });

        click(menu.optionItem, typist);

        // 300 is returned only if the parameter is absent, so the test passes only when 500 was
        // stored.
        assertEquals(500, SharedApplicationData.singleton().getParameterTree().int_get("", 300));
    }

    @Test
    public void unitsItemConvertsTheProjectToFeet() throws Exception {
        // The project is put into meters first, so the change to feet has an effect to check.
        AppContext.getInstance().convertToMeters();

        // the user picks the first unit, then reads the message that tells of the conversion
        Thread clicker = new Thread(menu.unitsItem::doClick);
        clicker.start();
        // A plain loop instead of user(): every 100 ms, for up to 200 rounds (about 20 s) while
        // the clicker runs, each showing box is answered, which covers both the unit choice and
        // the message after it.
        for (int i = 0; i < 200 && clicker.isAlive(); i++) {
            for (Window w : Window.getWindows())
                if (w.isShowing() && find(w, JOptionPane.class) != null)
                    SwingUtilities.invokeAndWait(() -> {
                        JOptionPane pane = find(w, JOptionPane.class);
                        pane.setValue(pane.getOptions() != null ? pane.getOptions()[0] : JOptionPane.OK_OPTION);
                    });
            Thread.sleep(100);
        }

        assertTrue(AppContext.getInstance().units_feet());
    }

    @Test
    public void exportTracesItemWritesTheProjectTablesIntoTheChosenFolder() throws Exception {
        File folder = new File(SharedApplicationData.singleton().homeDirectory(), "diagnostic");
        folder.mkdirs();
        File written = new File(folder.getPath() + AppContext.getInstance().getDatabaseName());
        // Deleted first so a file left by an earlier run cannot pass the test.
        written.delete();
        Thread chooser = user(w -> find(w, JFileChooser.class) != null, w -> {
            JFileChooser c = find(w, JFileChooser.class);
            c.setSelectedFile(folder);
            c.approveSelection();
        });

        click(menu.exportTracesItem, chooser);

        assertTrue(written.isFile());
    }

    @Test
    public void licenceCheckItemsStopAtTheRefusedLicence() throws Exception {
        // the Echos host (stand-in on java.library.path) loads for a user, so the check reaches the licence
        for (String dir : System.getProperty("java.library.path").split(File.pathSeparator))
            if (new File(dir, System.mapLibraryName("echosstub")).isFile())
                Environment.XT_LIB_DIR = new File(dir, System.mapLibraryName("echosstub")).getAbsolutePath();
        // The user name is set so the check goes on to the licence step.
        SharedApplicationData.singleton().setEchosUser("user");
        // A one-element array lets the user thread's lambda record the box's message type; it
        // stays −1 if no box appears.
        int[] shown = { -1 };
        Thread reader = user(w -> find(w, JOptionPane.class) != null, w -> {
            JOptionPane pane = find(w, JOptionPane.class);
            shown[0] = pane.getMessageType();
            pane.setValue(JOptionPane.OK_OPTION);
        });

        click(menu.rebuildItem, reader);

        assertEquals(JOptionPane.ERROR_MESSAGE, shown[0]);
    }

    @Test
    public void validateItemSetsTheValuesTheDatabaseCannotStore() throws Exception {
        // Row 0's x becomes NaN, while row 1 keeps 1020.
        shots.putDouble(0, 1, Double.NaN);

        click(menu.validateItem, pressFirstButton());

        // The NaN is replaced by 0.0, and the valid value in row 1 is left unchanged.
        assertEquals(0.0, shots.getDouble(0, 1), 0.0);
        assertEquals(1020.0, shots.getDouble(1, 1), 0.0);
    }

    @Test
    public void importItemOpensTheImportViewOfTheChosenData() throws Exception {
        click(menu.importItem, pressFirstButton());

        // Which view the import opens depends on the data chosen through the first button, so any
        // of the three passes.
        assertTrue(shows(ConflictTabbedPane.class) || shows(GeometryLayer.class) || shows(GeometryTool.class));
    }

    @Test
    public void dialogItemsOpenTheirWindows() throws Exception {
        Object[][] items = {
            { menu.dumpItem, OptionsDialog.class }, { menu.summaryItem, SummaryDialog.class },
            { menu.outputItem, OutputDialog.class }, { menu.diagnosticsItem, DiagnosticsDialog.class },
            { menu.recordsItem, RecordDialog.class }, { menu.aboutDialogItem, AboutDialog2.class } };
        for (Object[] item : items) {
            Class<?> type = (Class<?>) item[1];
            // The user records that the dialog appeared and disposes it; false means no such
            // window showed within about 15 s.
            boolean[] seen = { false };
            click((JMenuItem) item[0], user(type::isInstance, w -> { seen[0] = true; w.dispose(); }));
            assertTrue(type.getSimpleName(), seen[0]);
        }
    }

    @Test
    public void unitsCheckItemKeepsItsState() throws Exception {
        // The state before the click gives the expected value after it, the negation.
        boolean before = menu.unitsCheckItem.getState();

        click(menu.unitsCheckItem);

        // before is also the default, so if the parameter was never written the assertion fails.
        assertEquals(!before, SharedApplicationData.singleton().getParameterTree().bool_get("", before));
    }

    @Test
    public void copyToHomeItemCopiesTheProjectFilesIntoTheHomeFolder() throws Exception {
        File file = new File(AppContext.getInstance().projectPath(), "notes.txt");
        // A one-byte file in the project folder, whose copy is deleted first so finding it
        // afterwards shows the item copied it.
        java.nio.file.Files.write(file.toPath(), "x".getBytes());
        File copy = new File(SharedApplicationData.singleton().homeDirectory(), "notes.txt");
        copy.delete();

        click(menu.copyToHomeItem);

        assertTrue(copy.isFile());
    }
}
