/*
 * Shows a row of raised bevelled labels and, every five seconds, requests garbage collection and
 * writes the JVM's free memory in megabytes into the first label, red when low and blue otherwise.
 * The timer starts in the constructor and calls actionPerformed on the Swing event thread;
 * exceptions go to the exception monitor.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.Timer;

public class MemoryMonitorPanel extends LinearLayoutWidget implements ActionListener {
    /**
     * A Swing Timer repeats by default, so this fires every 5000 ms until stopped.
     */
    protected Timer refreshTimer = new Timer(5000, this);
    protected ArrayList<JLabel> labels = new ArrayList<JLabel>();

    /**
     * Applied to a single long value, the free megabytes.
     */
    private static final String format;
    // Decodes the XOR-encoded format string
    static {
        char[] chars = "".toCharArray();
        for (int j = 0, len1 = chars.length; j < len1; ++j) {
            int key;
            switch (j % 5) {
                case 0: key = 62; break;
                case 1: key = 20; break;
                case 2: key = 103; break;
                case 3: key = 83; break;
                default: key = 57; break;
            }
            chars[j] = (char) (chars[j] ^ key);
        }
        format = new String(chars).intern();
    }

    public MemoryMonitorPanel(int numItems) {
        super(LinearLayoutWidget.Direction.Horizontal, 0, null);

        try {
            // Only the first label is ever updated; with numItems of 0 the list is empty, so
            // labels.get(0) throws on every tick and the exception is logged.
            for (int i = 0; i < numItems; ++i) {
                JLabel label = new JLabel();
                label.setBorder(BorderFactory.createRaisedBevelBorder());
                addComponent(label, 8);
                labels.add(label);
            }

            refreshTimer.start();
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    public void actionPerformed(ActionEvent ev) {
        try {
            if (ev.getSource() == refreshTimer) {
                System.currentTimeMillis();
                // Asks for a collection first, so the reading is taken after it if the JVM honors
                // the request.
                System.gc();
                System.currentTimeMillis();
                // Divides by 1,000,000, not 1,048,576, so 104,857,600 free bytes shows as 104;
                // freeMemory counts free space in the current heap only.
                long freeMB = Runtime.getRuntime().freeMemory() / 1000000L;
                labels.get(0).setText(String.format(format, freeMB));
                // Values below 50 turn red, and exactly 50 or more turn blue.
                if (freeMB < 50) {
                    labels.get(0).setForeground(Color.red);
                } else {
                    labels.get(0).setForeground(Color.blue);
                }
            }
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }
}
