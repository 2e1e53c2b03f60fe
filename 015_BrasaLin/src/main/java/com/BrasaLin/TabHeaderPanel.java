/*
 * Builds the header for one tab of a JTabbedPane as a left-aligned row holding a TabLabel and a
 * TabCloseButton, each given a back-reference to this panel. The pane is held only through a
 * WeakReference. One MouseListener, shared by all headers, is handed to other classes through
 * getMouseHandler.
 */
package com.BrasaLin;

import java.awt.FlowLayout;
import java.awt.event.MouseListener;
import java.lang.ref.WeakReference;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import com.ErrorLog;

public class TabHeaderPanel extends JPanel {

    /**
     * Weak, so a header does not keep the tabbed pane alive; it is set only when
     * ChartSettings.mode is 0 and stays null otherwise.
     */
    protected WeakReference<JTabbedPane> tabbedPane;
    private static final MouseListener mouseHandler = new ButtonHoverBorder();

    private static final String errorMessage = decrypt("");

    public TabHeaderPanel(JTabbedPane pane) {
        super(new FlowLayout(FlowLayout.LEFT, 0, 0));
        try {
            // The null check, the weak reference and the transparency are all applied only in mode
            // 0.
            if (0 == ChartSettings.mode) {
                if (pane == null)
                    throw new NullPointerException(errorMessage);

                tabbedPane = new WeakReference<JTabbedPane>(pane);
                setOpaque(false);
            }

            JLabel label = new TabLabel(this, pane);
            add(label);
            // Five pixels of right padding separate the title from the close button.
            label.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 5));
            add(new TabCloseButton(this));
            setBorder(BorderFactory.createEmptyBorder(2, 0, 0, 0));

        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    /**
     * Returns the single listener instance created when the class loads.
     */
    static MouseListener getMouseHandler() {
        return mouseHandler;
    }

    // Giải mã chuỗi bằng phép XOR với khóa lặp 5 ký tự
    private static String decrypt(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:  key = 11;  break;
                case 1:  key = 119; break;
                case 2:  key = 96;  break;
                case 3:  key = 20;  break;
                default: key = 40;  break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
