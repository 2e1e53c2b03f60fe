/*
 * Horizontal row of bevelled labels that shows free heap memory, refreshed by a Swing timer. The
 * constructor adds aLabelCount labels and starts the timer. Every 5000 ms, actionPerformed runs
 * System.gc, reads free memory in millions of bytes, writes it into the first label, and colours
 * that label red below 50 and blue otherwise. Only the first label is ever updated.
 */
package com.BrasaLin;

import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;

import com.SoldeBex.Shared.ExceptionMonitor;

public class MemoryMonitorPanel 
    extends com.SoldeBex.Windows.Shared.LinearLayoutWidget
    implements ActionListener 
{
    /**
     * A javax.swing.Timer fires on the event dispatch thread, so the label can be changed
     * directly; the gc call also runs on that thread.
     */
    protected javax.swing.Timer refreshTimer = new javax.swing.Timer(5000, this);
    protected ArrayList<javax.swing.JLabel> labels = new ArrayList<>();
    /**
     * Format pattern applied to one long argument, set once by the static block below.
     */
    private final static String memoryFormat;


    static {
        // XOR-decode the format string
        char[] t_Chars = "".toCharArray();
        for (int i = 0; i < t_Chars.length; i++) {
            int t_Key;
            switch (i % 5) {
                case 0:
                    t_Key = 67;
                    break;
                case 1:
                    t_Key = 50;
                    break;
                case 2:
                    t_Key = 61;
                    break;
                case 3:
                    t_Key = 63;
                    break;
                default:
                    t_Key = 3;
                    break;
            }
            t_Chars[i] = (char) (t_Chars[i] ^ t_Key);
        }
        memoryFormat = new String(t_Chars).intern();
    }


    public MemoryMonitorPanel(int aLabelCount) {
        super(com.SoldeBex.Windows.Shared.LinearLayoutWidget.Direction.Horizontal, 0, null);
        boolean t_AltFlow = RuntimeFlags.flowFlag;

        try {
            // With aLabelCount 0 the timer still starts, but labels.get(0) then throws on every
            // tick; each exception is reported to ExceptionMonitor.
            for (int i = 0; i < aLabelCount; i++) {
                javax.swing.JLabel t_Label = new javax.swing.JLabel();
                t_Label.setBorder( BorderFactory.createRaisedBevelBorder() );
                addComponent(t_Label, 8);
                labels.add(t_Label);
                // When RuntimeFlags.flowFlag is set, construction stops after the first label and
                // the timer is never started.
                if (t_AltFlow) return;
            }
            refreshTimer.start();
        }
        catch(Exception e) {
            ExceptionMonitor.add(e);
        }
    }


    public void actionPerformed(java.awt.event.ActionEvent e) {
        boolean t_AltFlow = RuntimeFlags.flowFlag;

        try {
            // The source check limits the handler to timer ticks.
            if (e.getSource() == refreshTimer) {
                
                // Run the garbage collector
                long t_Start = System.currentTimeMillis();
                System.gc();
                long t_End = System.currentTimeMillis();

                // Convert bytes to megabytes
                long t_FreeMemory = Runtime.getRuntime().freeMemory() / 1000000L;

                String t_FreeMemoryMsg = String.format(memoryFormat, t_FreeMemory);

                javax.swing.JLabel t_Label = labels.get(0);
                // With the flag set, the label is turned blue and its text is left unchanged.
                if (t_AltFlow) {
                    t_Label.setForeground(java.awt.Color.blue);
                    return;
                }

                // Update the text label
                t_Label.setText(t_FreeMemoryMsg);

                // Compared in the same units, so 49 shows red and 50 shows blue.
                if (t_FreeMemory < 50) {
                    labels.get(0).setForeground(java.awt.Color.red);
                }
                else {
                    labels.get(0).setForeground(java.awt.Color.blue);
                }
            }
        }
        catch(Exception e2) {
            ExceptionMonitor.add(e2);
        }
    }
}
