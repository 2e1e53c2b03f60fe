/*
 * Builds the header for one tab: a panel laid out in a row with no gaps, holding a title label and
 * a close button. The tabbed pane is held only through a weak reference, so the header does not
 * keep it reachable. A single mouse listener is created when the class loads and is shared by
 * every header through getSharedMouseListener.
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

public class TabHeaderPanel
        extends JPanel {

    protected WeakReference<JTabbedPane> tabbedPane;

    private static final MouseListener sharedMouseListener;


    public TabHeaderPanel(JTabbedPane tabbedPane) {

        // Alignment 0 is FlowLayout.LEFT, and both gaps are zero, so the label and button sit
        // flush.
        super(new FlowLayout(0, 0, 0));

        try {

            // The null check, weak reference and transparency happen only when
            // TableScrollPane.strictMode is 0; in any other mode the field stays null and the pane
            // goes to the label as given.
            if ( TableScrollPane.strictMode == 0 ) {

                if ( tabbedPane == null ) {

                    // The exception is caught below and sent to ExceptionMonitor, so the panel is
                    // left with no label or button.
                    throw new NullPointerException(strings);

                }

                this.tabbedPane = new WeakReference(tabbedPane);

                setOpaque(false);

            }

            JLabel label = new TabTitleLabel(this, tabbedPane);

            add(label);

            // Five pixels of right padding separate the title from the close button.
            label.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 5));

            add(new TabCloseButton(this));

            // Two pixels of top padding.
            setBorder(BorderFactory.createEmptyBorder(2, 0, 0, 0));

        }
        catch (Exception ex) {

            ExceptionMonitor.add(ex);

        }
    }

    static MouseListener getSharedMouseListener() {
        return sharedMouseListener;
    }

    private static final String strings;

    // Decodes the obfuscated message text
    static
    {
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 54;
                    break;
                case 1:
                    key = 103;
                    break;
                case 2:
                    key = 76;
                    break;
                case 3:
                    key = 93;
                    break;
                default:
                    key = 29;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        strings = new String(chars).intern();
        sharedMouseListener = new TabMouseListener();
    }
}
