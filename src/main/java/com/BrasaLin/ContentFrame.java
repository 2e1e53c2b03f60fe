/*
 * Wraps a single Swing component in an internal window that can be resized, closed, maximized and
 * iconified, with a default size of 800 by 700. The constructor stores the component, gives the
 * content pane a BorderLayout and adds the component under a constraint string that the static
 * initializer builds before any frame is created. getContent returns the stored component.
 */
package com.BrasaLin;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JInternalFrame;

public class ContentFrame extends JInternalFrame {
    // --- Inner component hosted in this internal window ---
    protected JComponent content;
    /**
     * Built once in the static block and shared by every frame as the BorderLayout constraint.
     */
    private static final String layoutConstraint;

    public ContentFrame(JComponent content, String title) {
        super(title, true, true, true, true);

        // A setup failure is logged instead of thrown, so the frame still exists but may lack its
        // content.
        try {
            try {

                // Keep reference to the panel inside this window.
                this.content = content;

                // Establish the default window dimensions.
                setSize(800, 700);

                // The layout is set before the add so that BorderLayout interprets the constraint
                // string.
                getContentPane().setLayout(new BorderLayout());

                // Mount the child component in the frame.
                getContentPane().add(this.content, layoutConstraint);

            } catch (Exception error) {
                throw error;
            }

        } catch (Exception error) {
            com.SoldeBex.Shared.ExceptionMonitor.add(error);
        }
    }

    // -------------------------------------------------
    // Fetch the stored component
    // -------------------------------------------------
    public JComponent getContent() {

        // Provide access to the component stored in this frame.
        return content;
    }

    static {
        // Each character of the source string is XORed with a key picked by its position modulo 5,
        // and the interned result becomes the constraint.
        char[] chars;
        int length;
        int i;
        java.lang.String str = "";
        chars = str.toCharArray();
        length = chars.length;
        i = 0;
        while (length > i) {
            char key;
            char encrypted;
            switch (i % 5) {
                case 0:
                    key = 102;
                    break;
                case 1:
                    key = 118;
                    break;
                case 2:
                    key = 61;
                    break;
                case 3:
                    key = 37;
                    break;
                default:
                    key = 56;
            }
            encrypted = chars[i];
            encrypted ^= key;
            chars[i] = encrypted;
            i++;
        }
        str = new java.lang.String(chars);
        layoutConstraint = str.intern();
    }
}
