/*
 * Shows free JVM heap memory in a row of bevelled labels, refreshed by a Swing timer that this
 * panel both owns and listens to. The constructor creates the labels and starts the timer. Each
 * five-second tick runs actionPerformed on the event dispatch thread, which requests a garbage
 * collection, reads free memory and writes a formatted figure into the first label, coloured by a
 * fixed threshold.
 */
package com.BrasaLin;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.Timer;

import com.BasePanel2;
import com.ErrorLog;
import com.Orientation;

public class MemoryMonitorPanel extends BasePanel2 implements ActionListener {
    protected Timer refreshTimer;
    protected ArrayList<JLabel> labels;

    /**
     * Used as the String.format pattern, with the free-megabyte count as its one argument.
     */
    private static final String strings = MemoryMonitorPanel.decode("");

    public MemoryMonitorPanel(int columns) {
        super(Orientation.Horizontal, 0, null);

        // Fires every 5000 ms and calls back into this panel, so the panel is both the timer's
        // owner and its listener.
        refreshTimer = new Timer(5000, this);
        labels = new ArrayList<JLabel>();

        try {
            for (int i = 0; i < columns; ++i) {
                JLabel label = new JLabel();
                label.setBorder(BorderFactory.createRaisedBevelBorder());
                addComponent(label, 8);
                labels.add(label);
            }

            // The first tick arrives five seconds after start, so until then the labels keep the
            // empty text a new JLabel starts with.
            refreshTimer.start();
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        try {
            // Ignores events from any other source that may share this listener.
            if (ev.getSource() == refreshTimer) {
                long beforeTime = System.currentTimeMillis();
                // System.gc is only a request to the JVM; free memory is read after it so the
                // figure includes whatever was reclaimed.
                System.gc();
                long gcTime = System.currentTimeMillis();
                long freeMemory = Runtime.getRuntime().freeMemory();
                // Divides by decimal megabytes with integer truncation, so 73,400,320 free bytes
                // gives 73.
                long freeMemoryMB = freeMemory / 1000000L;
                String message = String.format(strings, freeMemoryMB);
                // Only the first label is written; with zero columns get(0) throws
                // IndexOutOfBoundsException, which the catch below logs.
                labels.get(0).setText(message);

                // Below 50 MB the text turns red, otherwise blue, so 49 shows red and 50 shows
                // blue.
                if (freeMemoryMB < 50) {
                    labels.get(0).setForeground(Color.red);
                } else {
                    labels.get(0).setForeground(Color.blue);
                }
            }
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    // Restores a stored text by XOR-ing each character with a five-step mask.
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 5) {
                case 0:
                    mask = 113;
                    break;
                case 1:
                    mask = 87;
                    break;
                case 2:
                    mask = 8;
                    break;
                case 3:
                    mask = 115;
                    break;
                default:
                    mask = 20;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
        }
        return new String(chars).intern();
    }
}
