/*
 * Shows a ModalPanel in an application-modal dialog, and the dialog closes itself when the panel
 * calls onAdd or onRemove. Because setVisible(true) blocks on a modal dialog, the constructor
 * returns only once the dialog has been disposed, either by one of those callbacks or by the user
 * closing the window. Its texts come from a static table that is built once when the class loads.
 */
package com.BrasaLin;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

import com.DocumentListener2;
import com.ErrorEx;

public class ModalDialog extends JDialog implements ActionListener, DocumentListener2, StateListener {

    protected ModalPanel panel;

    protected int mode = 0;

    public ModalDialog(boolean messageMode, boolean resetDefaultProcessMode) {
        try {
            panel = new ModalPanel(messageMode, this, resetDefaultProcessMode);
            getContentPane().setLayout(new BorderLayout());
            getContentPane().add(panel, strings[0]);
            setModalityType(ModalityType.APPLICATION_MODAL);
            setDefaultCloseOperation(DISPOSE_ON_CLOSE);
            setSize(650, 750);
            setTitle(strings[1]);
            setLocationRelativeTo(null);
            // This call blocks until the dialog is disposed, so requestFocus runs only after the
            // dialog has closed.
            setVisible(true);
            requestFocus();
        } catch (Exception e) {
            ErrorEx.log(e);
        }
    }

    @Override
    public void actionPerformed(ActionEvent args_) {
    }

    @Override
    public void handleEvent(Object source_, Object args_) {
    }

    @Override
    public void onAdd(ModalPanel sender) {
        try {
            dispose();
        } catch (Exception e) {
            ErrorEx.log(e);
        }
    }

    @Override
    public void onRemove(ModalPanel sender) {
        try {
            System.out.println(strings[2]);
            dispose();
        } catch (Exception e) {
            ErrorEx.log(e);
        }
    }
    /**
     * Holds three entries at indices 0..2, filled by the static block below.
     */
    private static final String[] strings;

    static {
        String[] strings_ = new String[3];
        int stringsINdex_ = 0;
        String encStr_ = null;
        // Three passes run, for encStrINdex_ = -1, 0 and 1; each XORs the characters of its source
        // string with a five-value key repeated by position (i % 5) and interns the result.
        for (int encStrINdex_ = -1; encStrINdex_ < 2; encStrINdex_++) {
            encStr_ = "";
            char[] charArray_ = encStr_.toCharArray();
            for (int i = 0, il = charArray_.length; i < il; i++) {
                char c = charArray_[i];
                int xorCode = 0;
                switch (i % 5) {
                    case 0:
                        xorCode = 6;
                        break;
                    case 1:
                        xorCode = 86;
                        break;
                    case 2:
                        xorCode = 32;
                        break;
                    case 3:
                        xorCode = 111;
                        break;
                    default:
                        xorCode = 7;
                        break;
                }
                charArray_[i] = (char) (c ^ xorCode);
            }
            encStr_ = new String(charArray_).intern();
            // Results are routed in order: pass -1 fills slot 0 and moves to 1, pass 0 fills slot
            // 1 and moves to 2, and pass 1 fills slot 2.
            switch (encStrINdex_) {
                case 0:
                    strings_[stringsINdex_] = encStr_;
                    stringsINdex_ = 2;
                    break;
                case 1:
                    strings_[stringsINdex_] = encStr_;
                    break;
                default:
                    strings_[stringsINdex_] = encStr_;
                    stringsINdex_ = 1;
                    break;
            }
        }
        strings = strings_;
    }
}
