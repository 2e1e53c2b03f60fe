/*
 * Checks what ApplicationBootstrap.createMainWindow builds: a MainWindow that exits with status 0
 * when closed, and that also acts as the shared component manager. The manager places components
 * in a left and a right tab pane of a split pane. exitStatus catches System.exit with a temporary
 * SecurityManager so that the test JVM keeps running.
 */
package com.BrasaLin;

import static org.junit.Assert.*;

import com.SoldeBex.Shared.SharedApplicationData;
import com.SoldeBex.Windows.Shared.IComponentManager;

import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;

import org.junit.Test;

public class StartTest {

    /**
     * A public panel with a no-argument constructor, passed to the manager by its class name.
     */
    public static class Probe extends JPanel {
    }

    /** Runs the action with System.exit trapped; answers the status asked for, or null. */
    static Integer exitStatus(Runnable action) {
        Integer[] status = new Integer[1];
        // This manager allows every permission check except exit. checkExit records the status and
        // throws, which unwinds the action.
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkPermission(java.security.Permission p) { }
            @Override public void checkExit(int s) { status[0] = s; throw new SecurityException(); }
        });
        // The finally block removes the manager even when the action fails, so later tests can
        // exit normally.
        try { action.run(); } catch (SecurityException e) { } finally { System.setSecurityManager(null); }
        // Null if the action never called exit.
        return status[0];
    }

    @Test
    public void closingTheMainWindowEndsTheProgram() {
        JFrame frame = ApplicationBootstrap.createMainWindow("", new String[0], null);
        assertTrue(frame instanceof MainWindow);
        assertEquals(Integer.valueOf(0), exitStatus(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING))));
    }

    @Test
    public void startMakesMainWindowWhoseManagerShowsComponentsLeftAndRight() {
        JFrame frame = ApplicationBootstrap.createMainWindow("", new String[0], null);
        assertNotNull(frame.getJMenuBar());
        IComponentManager cm = SharedApplicationData.singleton().getComponentManager();
        assertSame(frame, cm);
        assertSame(frame, SharedApplicationData.singleton().appFrame());

        JSplitPane split = (JSplitPane) frame.getContentPane().getComponent(0);
        JTabbedPane left = (JTabbedPane) split.getLeftComponent();
        JTabbedPane right = (JTabbedPane) split.getRightComponent();
        // Given by class name, the component goes to the left pane. The true argument locks it, so
        // closeAllComponents leaves it until unlockAllComponents is called.
        cm.showComponent(Probe.class.getName(), "a", "a", true);
        // A panel instance shown this way goes to the right pane.
        cm.showComponent(new JPanel(), "b", "b");
        assertEquals(1, left.getTabCount());
        assertEquals(1, right.getTabCount());
        // Showing the same name again selects the open tab instead of adding a second one.
        cm.showComponent(Probe.class.getName(), "a", "a", false);
        assertEquals("an open component is selected, not made again", 1, left.getTabCount());

        cm.closeAllComponents();
        assertEquals("a locked component stays", 1, left.getTabCount());
        assertEquals(0, right.getTabCount());
        cm.unlockAllComponents();
        cm.closeLeftSelectedComponent();
        assertEquals(0, left.getTabCount());
    }
}
