/*
 * Shows an application-modal dialog, 1200 by 900 pixels and centred on screen, with a title
 * decoded at class load. The constructor makes the dialog visible itself, and because the dialog
 * is modal that call blocks until the dialog closes.
 */
package com.BrasaLin;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

public class MainDialog extends JDialog implements ActionListener {
    private static final String title;

    public MainDialog() {
        try {
            this.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
            this.getContentPane().setLayout(new BorderLayout());
            this.setSize(1200, 900);
            // A null argument centres the dialog on the screen.
            this.setLocationRelativeTo(null);
            this.setTitle(title);
            // The value 2 is WindowConstants.DISPOSE_ON_CLOSE, so closing the dialog releases its
            // window resources.
            this.setDefaultCloseOperation(2);
            this.setVisible(true);
            this.requestFocus();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void actionPerformed(ActionEvent event) {
    }

    static {
        // Decodes the dialog title.
        char[] chars = "".toCharArray();
        int length = chars.length;

        for(int pos = 0; length > pos; ++pos) {
            char c = chars[pos];
            int key;
            // Each character is XORed with one of five keys picked by its position modulo 5, and
            // the key sequence repeats every five characters.
            switch(pos % 5) {
            case 0:
                key = 127;
                break;
            case 1:
                key = 61;
                break;
            case 2:
                key = 102;
                break;
            case 3:
                key = 63;
                break;
            default:
                key = 31;
            }

            chars[pos] = (char)(c ^ key);
        }

        title = (new String(chars)).intern();
    }
}
