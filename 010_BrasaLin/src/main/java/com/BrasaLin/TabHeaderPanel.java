/*
 * Builds the header for one tab: a title label and a close button, laid out left to right with no
 * gaps, each given this header as its owner. The header keeps its tabbed pane only through a weak
 * reference. All headers share one mouse listener, which getTabMouseListener returns.
 */
package com.BrasaLin;

import java.awt.FlowLayout;
import java.awt.event.MouseListener;
import java.lang.ref.WeakReference;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import com.SoldeBex.Shared.ExceptionMonitor;

/**
 * A custom tab header component that provides a title label and close button.
 */
public class TabHeaderPanel extends JPanel {

    /**
     * Held weakly, so the header alone does not keep the tabbed pane from being garbage collected,
     * and get() can return null once the pane is gone.
     */
    protected WeakReference<JTabbedPane> tabbedPaneRef;
    private static final String nullPaneMessage;

    /**
     * Mouse listener shared by all tab headers.
     */
    private static final MouseListener tabMouseListener = new MenuHoverHandler();

    static {
        // Decode the message used when no tabbed pane is given
        char[] chars = "".toCharArray();
        // Each char is XORed with the key chosen by its position modulo 5, and the result is
        // interned.
        for (int i = 0; i < chars.length; i++) {
            int keyPart;
            switch (i % 5) {
                case 0:
                    keyPart = 41;
                    break;
                case 1:
                    keyPart = 46;
                    break;
                case 2:
                    keyPart = 39;
                    break;
                case 3:
                    keyPart = 37;
                    break;
                default:
                    keyPart = 68;
            }
            chars[i] ^= keyPart;
        }
        nullPaneMessage = new String(chars).intern();
    }

    public TabHeaderPanel(final JTabbedPane parentPane) {
        super(new FlowLayout(FlowLayout.LEFT, 0, 0));


        try {
            if (!Flags3.inactive) {
                // The catch below hands this exception to ExceptionMonitor, so a null pane ends
                // construction quietly, before the title label and close button are added.
                if (parentPane == null) throw new NullPointerException(nullPaneMessage);
                tabbedPaneRef = new WeakReference<>(parentPane);
                setOpaque(false);
            }

            JLabel titleLabel = new TabTitleLabel(this, parentPane);
            add(titleLabel);
            titleLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 5));

            add(new TabCloseButton(this));
            setBorder(BorderFactory.createEmptyBorder(2, 0, 0, 0));
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }

    }

    /**
     * Returns the shared mouse listener for tab components.
     */
    static MouseListener getTabMouseListener() {
        return tabMouseListener;
    }
}
