/*
 * Draws a bar chart of the values in histogramData on a base-ten logarithmic vertical scale and
 * reports which bar the mouse is over. paintComponent lays out the bars from the panel size,
 * records each bar's centre x in barXs and sets dirty once a full pass completes. mouseMoved
 * searches those centres only while dirty is set, stores the nearest bar in hoverIndex and
 * broadcasts through changeNotifier. Both methods read RuntimeFlags.toggle on entry and take
 * shorter paths when it is set. Exceptions from either go to ExceptionMonitor instead of
 * propagating.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import javax.swing.JPanel;

public class HistogramPanel2 extends JPanel implements MouseMotionListener {
  /**
   * Source of the bar heights; while it is null the panel paints only its background colour.
   */
  public IndexRecord2 histogramData;
  /**
   * True only after a paint pass has laid out every bar, so barXs matches what is on screen;
   * paintComponent clears it on entry.
   */
  public boolean dirty;
  /**
   * Centre x of each drawn bar, written by paintComponent and searched by mouseMoved; it starts as
   * 100 zeroed slots and is reallocated on the first paint whose value count differs.
   */
  public int[] barXs;
  public Color barColor;
  public GenericObjectListener changeNotifier;
  /**
   * Index of the bar nearest the cursor, readable by listeners once mouseMoved broadcasts.
   */
  public int hoverIndex;
  final SettingsWidget owner;
  private static final String strings;
  
  public HistogramPanel2(final SettingsWidget owner) {
    this.histogramData = null;
    this.dirty = false;
    this.barXs = new int[100];
    this.changeNotifier = new GenericObjectListener();
    this.hoverIndex = 0;
    final boolean flipped = RuntimeFlags.toggle;
    this.owner = owner;
    this.addMouseMotionListener(this);
    // When AppContext.counter is non-zero, RuntimeFlags.toggle is set to the inverse of the value
    // read above, which changes the paths the other methods of this panel take.
    if (AppContext.counter != 0) {
      RuntimeFlags.toggle = !flipped;
    }
  }
  
  @Override
  public void mouseDragged(final MouseEvent e) {
  }
  
  @Override
  public void mouseMoved(final MouseEvent e) {
    final boolean flipped = RuntimeFlags.toggle;
    try {
      int d = this.dirty ? 1 : 0;
      if (!flipped) {
        if (d == 0) {
          return;
        }
        // Starting from bar 0 with a distance larger than any panel width means the first bar is
        // taken until a closer one is found.
        this.hoverIndex = 0;
        d = 100000;
      }
      // Pick the bar whose centre is nearest to the cursor.
      for (int i = 0; i < this.barXs.length; ++i) {
        if (flipped) {
          return;
        }
        final int m = Math.abs(e.getX() - this.barXs[i]);
        if (m < d) {
          d = Math.abs(e.getX() - this.barXs[i]);
          this.hoverIndex = i;
        }
      }
      // Listeners receive this panel as the source and can read hoverIndex from it.
      this.changeNotifier.broadcast(this, null);
    }
    catch (Exception p2) {
      ExceptionMonitor.add(p2);
    }
  }
  
  @Override
  public void paintComponent(final Graphics g2D) {
    final boolean flipped = RuntimeFlags.toggle;
    try {
      // Cleared first so that a paint which returns early or throws leaves hover tracking
      // disabled.
      this.dirty = false;
      final Dimension c = this.getSize();
      final Graphics2D g2 = (Graphics2D)g2D;
      g2.setColor(this.barColor);
      g2.fillRect(0, 0, c.width, c.height);
      if (this.histogramData == null) {
        return;
      }
      final int leftSpace = 90;
      final int botomSpace = 40;
      // Each bar gets an equal share of the width right of the 90-pixel label gutter, never under
      // 5 pixels; a 590-wide panel with 50 values gives spacing 10, width 7 and halfWidth 3, so
      // each bar spans its centre minus 3 to plus 3.
      final int spacing = Math.max((c.width - leftSpace) / this.histogramData.values.length, 5);
      int width = spacing - 3;
      final int halfWidth;
      if (flipped) {
        halfWidth = width % 2;
      } else {
        // An odd width lets the bar be drawn as halfWidth columns on each side of its centre
        // column.
        if (width % 2 == 0) {
          ++width;
        }
        halfWidth = width / 2;
      }
      final int margins = spacing - width;
      final int max = this.histogramData.maxValue();
      // logValue ends as the smallest power of ten, at least 10, that is not below the largest
      // value; a maximum of 350 gives 1000.
      int logValue = 10;
      while (max > logValue) {
        logValue *= 10;
        if (flipped) {
          return;
        }
      }
      final int plotYMax = c.height - botomSpace;
      final int plotYMin = plotYMax - 7;
      // The scale is inverted: log10(i)*logmult+logbase maps 1 to plotYMin and logValue to y=7.
      // For a 240-high panel and logValue 1000, plotYMin is 193 and logmult is -62, so the
      // gridlines for 10 and 100 fall at y=131 and y=69.
      final int plotHeight = 7 - plotYMin;
      final double logv = Math.log10(logValue);
      final double logmult = plotHeight / logv;
      final double logbase = plotYMin;
      final int stringHeight = g2.getFontMetrics().getHeight();
      int i = 1;
      while (true) {
        // One gridline and left-side label per decade 1, 10, 100 and so on up to logValue, then
        // the two axis lines.
        if (i <= logValue) {
          final int y = (int)(Math.log10(i) * logmult + logbase);
          g2.setColor(Color.LIGHT_GRAY);
          g2.drawLine(leftSpace, y, c.width, y);
          final String string = Integer.toString(i);
          final int stringWidth = g2.getFontMetrics().stringWidth(string);
          g2.setColor(Color.black);
          g2.drawString(string, leftSpace - stringWidth - 3, y + 4);
          i *= 10;
          if (flipped) {
            break;
          }
          continue;
        }
        g2.setColor(Color.LIGHT_GRAY);
        g2.drawLine(leftSpace, 0, leftSpace, plotYMax);
        g2.drawLine(leftSpace, plotYMax, c.width, plotYMax);
        break;
      }
      int currentX;
      if (flipped) {
        currentX = this.barXs.length + this.histogramData.values.length;
      } else {
        if (this.barXs.length != this.histogramData.values.length) {
          // Reallocated so that there is exactly one stored centre per value.
          this.barXs = new int[this.histogramData.values.length];
        }
        // The first bar centre sits half a spacing right of the vertical axis line.
        currentX = leftSpace + 1 + spacing / 2;
      }
      int lastLabel = -9999;
      boolean finished = true;
      for (int j = 0; j < this.histogramData.values.length; ++j) {
        this.barXs[j] = currentX;
        if (flipped) {
          finished = false;
          break;
        }
        // Zero and negative values draw no bar; a value of 1 still draws the 7-pixel stub between
        // the baseline and plotYMin.
        if (this.histogramData.values[j] >= 1) {
          final int barTop = (int)(Math.log10(this.histogramData.values[j]) * logmult + logbase);
          g2.setColor(Color.BLUE);
          for (int k = -halfWidth; k <= halfWidth; ++k) {
            g2.drawLine(currentX + k, plotYMax, currentX + k, barTop);
          }
        }
        final String label = Integer.toString(j + 1);
        final int labelWidth = g2.getFontMetrics().stringWidth(label);
        final int startLabel = currentX - labelWidth / 2;
        // Skip labels that would overlap the previous one.
        if (startLabel > lastLabel) {
          g2.setColor(Color.black);
          g2.drawString(label, startLabel, plotYMax + 2 + stringHeight);
          // The next label must start at least 12 pixels after this one ends.
          lastLabel = startLabel + labelWidth + 12;
        }
        currentX += spacing;
      }
      // finished stays true unless the bar loop was broken off, so the centred caption is drawn
      // only after a complete pass.
      if (finished) {
        g2.setColor(Color.black);
        g2.drawString(HistogramPanel2.strings, c.width / 2, c.height - 3);
      }
      // Marks barXs as matching the drawn bars, which enables mouseMoved.
      this.dirty = true;
    }
    catch (Exception p2) {
      ExceptionMonitor.add(p2);
    }
  }
  
  static {
    final char[] charArray = "".toCharArray();
    for (int i = 0, length = charArray.length; i < length; ++i) {
      final int n = i;
      // Each character is XORed with the key character at its position modulo 5, and the result is
      // interned as the caption drawn under the chart.
      charArray[n] ^= "Fv-mI".charAt(i % 5);
    }
    strings = new String(charArray).intern();
  }
}
