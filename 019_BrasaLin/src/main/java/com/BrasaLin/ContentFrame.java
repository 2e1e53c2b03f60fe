/*
 * Wraps one Swing component in an internal frame that can be resized, closed, maximized and
 * iconified, starts at 800 by 700, and places the component in a BorderLayout under a constraint
 * decoded when the class loads. Any exception during construction goes to ExceptionMonitor instead
 * of being thrown.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JInternalFrame;

@SuppressWarnings("serial")
public class ContentFrame extends JInternalFrame {
    protected JComponent content;

    public ContentFrame(JComponent content, String title) {
        super(title, true, true, true, true);
    
        try {
            this.content = content;
            
            setSize(800, 700);
            getContentPane().setLayout(new BorderLayout());
            getContentPane().add(this.content, contentConstraint);
            
        } catch(Exception e) {
            ExceptionMonitor.add(e);
        }
    }
    
    public JComponent getContent() {
        return content;
    }

    // layout constraint for the content, XOR-decoded at class load
    private static final String contentConstraint;

    static {
        // Static initialization runs at class load, before any constructor, so the constraint is
        // already set when the constructor adds the content. Each char is XORed with the key at
        // its position modulo five.
        char[] chars = "".toCharArray();
        int[] keys = new int[] {103, 84, 110, 105, 56};
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ keys[i % keys.length]);
        }
        contentConstraint = new String(chars).intern();
    }
}
