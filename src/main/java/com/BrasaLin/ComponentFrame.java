package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JInternalFrame;

public class ComponentFrame extends JInternalFrame {
    protected JComponent content;

    public ComponentFrame(final JComponent component, final String title) {
        super(title, true, true, true, true);
        try {
            this.content = component;
            this.setSize(800, 700);
            this.getContentPane().setLayout(new BorderLayout());
            this.getContentPane().add(this.content, ComponentFrame.decodedText);
        }
        catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    public JComponent getContent() {
        return this.content;
    }

    private static final String decodedText;

    static {
        final String text = "".intern();
        final char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ "\u0025\u0013\u001c\u0005\u0014".charAt(i % 5));
        }
        decodedText = new String(chars).intern();
    }
}
