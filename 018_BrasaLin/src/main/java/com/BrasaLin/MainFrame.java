/*
 * Builds the application's main Swing window: a ContentPanel fills a BorderLayout content pane,
 * and the frame is sized to 1100 by 950, centred, titled and set to exit the process when closed.
 * The layout constraint and the title come from a private string table that the static initializer
 * fills before any constructor runs.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.BorderLayout;

import javax.swing.JFrame;

public class MainFrame extends JFrame {

    protected ContentPanel content;
    private static final String[] strings;

    static {
        String[] init = new String[2];
        String[] sp = init;

        String str = "";
        int offset = -1;

        // Each pass XORs the current string's characters with a key that cycles through five
        // values by position, interns the result and stores it at the pass index; the second pass
        // publishes the two-entry array and leaves the loop.
        decode:
        while (true) {
            offset++;
            char[] charArray = str.toCharArray();
            int xorKey;
            int len = charArray.length;
            for (int i = 0; len > i; i++) {
                switch (i % 5) {
                    case 0:
                        xorKey = 122;
                        break;
                    case 1:
                        xorKey = 50;
                        break;
                    case 2:
                        xorKey = 127;
                        break;
                    case 3:
                        xorKey = 24;
                        break;
                    default:
                        xorKey = 53;
                }
                charArray[i] = (char) (charArray[i] ^ xorKey);
            }

            String result = new String(charArray);
            result = result.intern();

            switch (offset) {
                case 0:
                    sp[0] = result;
                    sp = init;
                    str = "";
                    break;
                case 1:
                    sp[1] = result;
                    strings = init;
                    break decode;
                default:
                    sp[0] = result;
                    sp = init;
                    str = "";
            }
        }
    }

    public MainFrame() {
        try {
            content = new ContentPanel();

            getContentPane().setLayout(new BorderLayout());
            getContentPane().add(content, strings[1]);


            setSize(1100, 950);
            setLocationRelativeTo(null);
            setTitle(strings[0]);
            setDefaultCloseOperation(EXIT_ON_CLOSE);
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

}
