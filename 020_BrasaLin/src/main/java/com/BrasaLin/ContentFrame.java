/*
 * Wraps one Swing component in an internal frame that can be resized, closed, maximized and
 * iconified, sized 800 by 700, and returns the component again through getContent. The constructor
 * adds the component to a BorderLayout content pane under a decoded string constraint.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JInternalFrame;

public class ContentFrame extends JInternalFrame {
    protected JComponent content;
    private static final String strings = decode("");

    // Reverses the XOR masking applied to the string constant
    private static String decode(String s) {
        // Each character is XORed with a key picked by its position modulo 5, so running the same
        // cycle twice gives back the input.
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 4;
                    break;
                case 1:
                    key = 52;
                    break;
                case 2:
                    key = 54;
                    break;
                case 3:
                    key = 2;
                    break;
                default:
                    key = 48;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public ContentFrame(JComponent content, String title) {
        super(title, true, true, true, true);

        // A failure here is reported and swallowed, so the caller still gets a frame, possibly
        // without its content attached.
        try {
            this.content = content;
            this.setSize(800, 700);
            this.getContentPane().setLayout(new BorderLayout());
            this.getContentPane().add(this.content, strings);
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    public JComponent getContent() {
        return this.content;
    }
}
