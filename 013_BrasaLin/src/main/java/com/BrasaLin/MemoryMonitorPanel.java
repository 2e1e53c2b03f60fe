/*
 * Shows free heap memory in a row of bevelled labels, refreshed by a Swing timer that fires every
 * five seconds on the event thread. The constructor builds the labels and starts the timer. Each
 * tick forces a garbage collection and writes the formatted figure into the first label, red below
 * 50 and blue otherwise. Exceptions from either step go to ExceptionMonitor rather than
 * propagating.
 */
package com.BrasaLin;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.Timer;

import com.BasePanel;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.Orientation;

public class MemoryMonitorPanel extends BasePanel implements ActionListener
{
/**
 * Pattern applied to the free-memory figure, built once by the static block at the end of the
 * class.
 */
private static final String memoryFormat;
protected Timer refreshTimer;
protected ArrayList<JLabel> labels;

public MemoryMonitorPanel(final int numLabels) {
  super(Orientation.Horizontal, 0, null);
  this.refreshTimer = new Timer(5000, this);
  this.labels = new ArrayList<JLabel>();
  try {
    for (int i = 0; i < numLabels; ++i) {
      final JLabel gcLabel = new JLabel();
      gcLabel.setBorder(BorderFactory.createRaisedBevelBorder());
      this.place(gcLabel, 8);
      this.labels.add(gcLabel);
      if (ChoiceBox.state != 0) {
        return;
      }
    }
    this.refreshTimer.start();
  }
  catch (Exception e) {
    ExceptionMonitor.add(e);
  }
}

@Override
public void actionPerformed(final ActionEvent e) {
  try {
    if (e.getSource() == this.refreshTimer) {
      System.currentTimeMillis();
      System.gc();
      System.currentTimeMillis();
      // Free bytes are divided by 1,000,000, so 45,000,000 free bytes give 45 (red) and
      // 120,000,000 give 120 (blue); this is free space in the currently allocated heap.
      final long minorGCFree = Runtime.getRuntime().freeMemory() / 1000000L;
      final String minorGCString = String.format(MemoryMonitorPanel.memoryFormat, minorGCFree);
      if (ChoiceBox.state == 0) {
        // Only the first label is written; with numLabels of 0 the get(0) throws and the exception
        // is handed to ExceptionMonitor.
        this.labels.get(0).setText(minorGCString);
        if (minorGCFree < 50L) {
          this.labels.get(0).setForeground(Color.red);
          return;
        }
      }
      this.labels.get(0).setForeground(Color.blue);
    }
  }
  catch (Exception e2) {
    ExceptionMonitor.add(e2);
  }
}

// Decodes the obfuscated format string.
static {
  final char[] chars = "".toCharArray();
  // Each character is XORed with a key picked by its position modulo 5, so positions 0 and 5 share
  // the same key.
  for (int pos = 0; pos < chars.length; pos++) {
    int key;
    switch (pos % 5) {
    case 0:
      key = 5;
      break;
    case 1:
      key = 10;
      break;
    case 2:
      key = 83;
      break;
    case 3:
      key = 3;
      break;
    default:
      key = 61;
      break;
    }
    chars[pos] = (char)(chars[pos] ^ key);
  }
  memoryFormat = new String(chars).intern();
}
}
