/*
 * Tab header that places a TabTitleLabel and a TabButton left to right with no layout gaps and
 * pads them with empty borders. When PanelFlags.flowFlag is false, the pane must be non-null; the
 * header keeps it only through a WeakReference and is made transparent. One TabMouseListener,
 * created at class load, is shared through getMouseListener. Constructor failures are logged to
 * ExceptionMonitor instead of propagating.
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

public class TabHeaderPanel extends JPanel {

    public TabHeaderPanel(final JTabbedPane pane) {
        // unset default FlowLayout' gaps
        super(new FlowLayout(FlowLayout.LEFT, 0, 0));
        try {
            if (PanelFlags.flowFlag) {
                JLabel titleLabel = new TabTitleLabel(this, pane);
                add(titleLabel);
                // Adds a 5-pixel gap between the title and the button.
                titleLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 5));
                add(new TabButton(this));
                // Adds 2 pixels of top padding to the whole header.
                setBorder(BorderFactory.createEmptyBorder(2, 0, 0, 0));
            } else {
                if (pane == null) {
                    // Caught below and logged, so construction still finishes, leaving an empty
                    // panel.
                    throw new NullPointerException(nullMessage);
                }
                tabbedPane = new WeakReference<JTabbedPane>(pane);
                setOpaque(false);

                JLabel titleLabel = new TabTitleLabel(this, pane);
                add(titleLabel);
                titleLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 5));
                add(new TabButton(this));
                setBorder(BorderFactory.createEmptyBorder(2, 0, 0, 0));
            }

        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    /**
     * Weak, so the header does not keep the tabbed pane alive on its own.
     */
    protected WeakReference<JTabbedPane> tabbedPane;
    private static final MouseListener mouseListener;

    static MouseListener getMouseListener() {
        return mouseListener;
    }
    private static final String nullMessage;

    // The message text is stored encoded and XOR-decoded with a repeating five-value key.
    static {
        char[] chars = "".toCharArray();
        int[] key = {3, 85, 57, 114, 127};
        for (int k = 0; k < chars.length; k++) {
            chars[k] = (char) (chars[k] ^ key[k % key.length]);
        }
        nullMessage = new String(chars).intern();
        // A single instance shared by every header.
        mouseListener = new TabMouseListener();
    }
}
