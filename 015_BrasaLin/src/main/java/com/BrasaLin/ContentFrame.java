/*
 * Wraps a single Swing component in an internal frame that is resizable, closable, maximizable and
 * iconifiable. The frame is sized 800 by 700 and uses a BorderLayout, and getContent returns the
 * wrapped component.
 */
package com.BrasaLin;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JInternalFrame;

public class ContentFrame extends JInternalFrame {

    protected JComponent content;
    private static final String layoutConstraint;

    static {
        // Builds the BorderLayout constraint used when adding the content, by XORing each
        // character with a key that repeats every five positions.
        char[] chars = "".toCharArray();
        int len = chars.length;

        for (int linePass = 0; len > linePass; ++linePass) {
            int idx = linePass;
            char orig = chars[idx];
            int mask;
            switch (linePass % 5) {
                case 0:
                    mask = 120;
                    break;
                case 1:
                    mask = 92;
                    break;
                case 2:
                    mask = 20;
                    break;
                case 3:
                    mask = 101;
                    break;
                default:
                    mask = 26;
            }

            chars[idx] = (char) (orig ^ mask);
        }

        layoutConstraint = new String(chars).intern();
    }

    public ContentFrame(JComponent comp, String title) {
        super(title, true, true, true, true);

        try {
            this.content = comp;
            this.setSize(800, 700);
            this.getContentPane().setLayout(new BorderLayout());
            this.getContentPane().add(this.content, ContentFrame.layoutConstraint);
        } catch (Exception thrown) {
            // A failure while laying out is logged through ErrorLog, and the frame is still
            // created.
            com.ErrorLog.log(thrown);
        }
    }

    public JComponent getContent() {
        return this.content;
    }
}
