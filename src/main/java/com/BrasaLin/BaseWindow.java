package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.IComponentManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Window;
import java.awt.event.WindowListener;
import java.util.ArrayList;
import java.util.HashSet;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.WindowConstants;

/**
 * The base of the program's main window (MainWindow): the menu bar that every menu class adds
 * itself to, and two tab panes, left and right, in which the component manager shows the
 * components the menus open; the window's own components open in the left one.
 */
public class BaseWindow extends JFrame implements IComponentManager {

    /** Counts the main windows made while their flag is set; read when the window closes. */
    public static int counter;
    public static int flag;
    public static boolean closeFlag;
    /** When set, closing the window does not end the program. */
    protected boolean keepOpen;

    private final JTabbedPane left = new JTabbedPane();
    private final JTabbedPane right = new JTabbedPane();
    private JTabbedPane active = left;
    private final HashSet<Component> locked = new HashSet<Component>();

    public BaseWindow(ArrayList<LabeledComponent> components, String title, int width, int height) {
        super(title);
        setJMenuBar(new JMenuBar());
        JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, left, right);
        split.setResizeWeight(0.5);
        getContentPane().add(split, BorderLayout.CENTER);
        left.addChangeListener(e -> active = left);
        right.addChangeListener(e -> active = right);
        for (LabeledComponent c : components) left.addTab(c.tooltip, null, c.component, c.description);
        setSize(width, height);
        setLocationRelativeTo(null);
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        if (this instanceof WindowListener) addWindowListener((WindowListener) this);
    }

    // ---------------------------------------------------------------------------------------
    // IComponentManager
    // ---------------------------------------------------------------------------------------

    /** Shows the component of the named class; one already open is selected, not made again. */
    public void showComponent(String componentName, String title, String tooltip, boolean lock) {
        try {
            open(componentName, title, tooltip, lock);
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    public void showComponent(JComponent component, String title, String tooltip) {
        add(component, title, tooltip, false);
    }

    public JComponent showAndLockComponent(String componentName, String title, String tooltip) {
        try {
            return open(componentName, title, tooltip, true);
        } catch (Exception e) {
            ExceptionMonitor.add(e);
            return null;
        }
    }

    public void closeSelectedComponent() {
        close(active, active.getSelectedIndex());
    }

    public void closeLeftSelectedComponent() {
        close(left, left.getSelectedIndex());
    }

    public void closeRightSelectedComponent() {
        close(right, right.getSelectedIndex());
    }

    public void closeAllLeftComponents() {
        for (int i = left.getTabCount() - 1; i >= 0; i--) close(left, i);
    }

    public void closeAllRightComponents() {
        for (int i = right.getTabCount() - 1; i >= 0; i--) close(right, i);
    }

    public void closeAllComponents() {
        closeAllLeftComponents();
        closeAllRightComponents();
    }

    public void unlockAllComponents() {
        locked.clear();
    }

    // ---------------------------------------------------------------------------------------

    private JComponent open(String componentName, String title, String tooltip, boolean lock) throws Exception {
        for (JTabbedPane pane : new JTabbedPane[] {left, right}) {
            for (int i = 0; i < pane.getTabCount(); i++) {
                Component c = pane.getComponentAt(i);
                if (c.getClass().getName().equals(componentName)) {
                    pane.setSelectedIndex(i);
                    if (lock) locked.add(c);
                    return (JComponent) c;
                }
            }
        }
        Object created = Class.forName(componentName).getDeclaredConstructor().newInstance();
        if (created instanceof Window) {
            ((Window) created).setVisible(true);
            return null;
        }
        add((JComponent) created, title, tooltip, lock);
        return (JComponent) created;
    }

    /** A new component goes to the side that holds fewer, the left one on a tie. */
    private void add(JComponent component, String title, String tooltip, boolean lock) {
        JTabbedPane pane = right.getTabCount() < left.getTabCount() ? right : left;
        pane.addTab(title, null, component, tooltip);
        pane.setSelectedComponent(component);
        if (lock) locked.add(component);
        active = pane;
    }

    /** Locked components stay open until unlockAllComponents. */
    private void close(JTabbedPane pane, int index) {
        if (index < 0 || locked.contains(pane.getComponentAt(index))) return;
        pane.removeTabAt(index);
    }
}
