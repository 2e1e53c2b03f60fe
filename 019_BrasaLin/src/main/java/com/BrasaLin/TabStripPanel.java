/*
 * Builds a tab header component for a JTabbedPane: a transparent strip holding a title label and a
 * close button, both constructed with this panel. The tabbed pane is held only through a weak
 * reference. One static mouse listener is shared by every instance and exposed through
 * getClickListener.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.FlowLayout;
import java.awt.event.MouseListener;
import java.lang.ref.WeakReference;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class TabStripPanel extends JPanel {
    protected WeakReference<JTabbedPane> tabPane;
    /**
     * Static, so a single listener instance serves every panel.
     */
    private static final MouseListener clickListener = new ButtonHoverBorderListener();
    private static final String nullMessage = "".intern();
    public TabStripPanel(final JTabbedPane tabbedPane) {
        // FlowLayout alignment 0 is LEFT, and both gaps are zero, so the label and the button sit
        // flush side by side.
        super(new FlowLayout(0, 0, 0));
        try {
            if (TableScrollPane.flag == 0) {
                if (tabbedPane == null) {
                    throw new NullPointerException(nullMessage);
                }
                // A weak reference lets the tabbed pane be garbage-collected even while this
                // header still exists.
                this.tabPane = new WeakReference<JTabbedPane>(tabbedPane);
                this.setOpaque(false);
            }
            final JLabel label = new TabTitleLabel(this, tabbedPane);
            this.add(label);
            // Five pixels of empty right border separate the title from the close button. The
            // two-pixel top border on the panel shifts the whole row down.
            label.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 5));
            this.add(new TabCloseButton(this));
            this.setBorder(BorderFactory.createEmptyBorder(2, 0, 0, 0));
        }
        catch (Exception ex) {
            // Exceptions are handed to ExceptionMonitor and not rethrown, so the constructor
            // always returns, possibly with only some children added.
            ExceptionMonitor.add(ex);
        }
    }

    static MouseListener getClickListener() {
        return TabStripPanel.clickListener;
    }

}
