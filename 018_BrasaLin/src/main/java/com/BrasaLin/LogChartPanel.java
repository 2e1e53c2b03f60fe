/*
 * Draws a bar chart of a Cell's values on a base-ten logarithmic scale and tracks which bar the
 * mouse is nearest. paintComponent records each bar's centre x in barPositions and sets painted
 * only after a complete drawing. mouseMoved reads those positions, stores the closest bar in
 * selectedIndex and broadcasts through changeNotifier with this panel as source and null data. A
 * chart must be painted with a non-null series before mouse moves select anything.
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

public class LogChartPanel
    extends JPanel
    implements MouseMotionListener
{

  //////////////////////////////////////////////////////////////////////////////
  // attributes
  //////////////////////////////////////////////////////////////////////////////

  public Cell series;
  /**
   * True only from the end of a complete paint until the next paint starts, so mouse moves are
   * ignored while no chart is shown.
   */
  public boolean painted;
  /**
   * Centre x of each bar from the last paint; it starts as 100 zeros and is reallocated when the
   * series length differs.
   */
  public int[] barPositions;
  /**
   * Fill colour for the whole panel background; the constructor does not set it.
   */
  public Color barColor;
  public GenericObjectListener changeNotifier;
  /**
   * Zero-based index of the bar nearest the last mouse x.
   */
  public int selectedIndex;
  final TargetListWidget host;

  //////////////////////////////////////////////////////////////////////////////
  // construction
  //////////////////////////////////////////////////////////////////////////////

  public LogChartPanel(TargetListWidget host) {
    super();
    this.series = null;
    this.painted = false;
    this.barPositions = new int[100];
    this.changeNotifier = new GenericObjectListener();
    this.selectedIndex = 0;
    this.host = host;
    this.addMouseMotionListener(this);
  }

  //////////////////////////////////////////////////////////////////////////////
  // required methods
  //////////////////////////////////////////////////////////////////////////////

  @Override
  public void mouseDragged(MouseEvent e) {
  }

  @Override
  public void mouseMoved(MouseEvent e) {
    try {
      // Zero marks an unpainted chart and returns at once; 100000 serves as a starting distance
      // larger than the pixel gaps compared below.
      int diff = this.painted ? 100000 : 0;
      if (diff == 0) {
        return;
      }
      this.selectedIndex = 0;
      // Linear scan for the smallest horizontal distance; the strict < keeps the first bar on
      // ties, so mouse x 105 between bars at 100 and 110 selects the one at 100.
      for (int i = 0; i < this.barPositions.length; ++i) {
        int d = Math.abs(e.getX() - this.barPositions[i]);
        if (d < diff) {
          diff = Math.abs(e.getX() - this.barPositions[i]);
          this.selectedIndex = i;
        }
      }
      // Broadcasts on every move while painted, even when the selection did not change.
      this.changeNotifier.broadcast(this, null);
    } catch (Exception ex) {
      ExceptionMonitor.add(ex);
    }
  }

  @Override
  public void paintComponent(Graphics g) {
    try {
      // Cleared first so that a null series or an exception mid-paint leaves mouse selection off.
      this.painted = false;
      Dimension size = this.getSize();
      Graphics2D g2 = (Graphics2D) g;
      g2.setColor(this.barColor);
      g2.fillRect(0, 0, size.width, size.height);
      if (this.series == null) {
        return;
      }
      int indent = 90;
      int bottomIndent = 40;
      // Width of each bar's slot after the 90 px left margin for axis labels, never under 5 px;
      // width 590 with 50 values gives pitch 10. An empty values array divides by zero here, which
      // the catch reports, leaving painted false.
      int pitch = Math.max((size.width - indent) / this.series.values.length, 5);
      int barWidth = pitch - 3;
      // Forces an odd width so each bar sits symmetrically around its centre x: pitch 10 gives 7,
      // pitch 11 gives 8 and then 9.
      barWidth = (barWidth % 2 == 0) ? (barWidth + 1) : barWidth;
      int barWidthHalf = barWidth / 2;
      int xGap = pitch - barWidth;
      int maxValue = this.series.getMaxValue();
      int logMax = 10;
      // Rounds the top of the axis up to a power of ten, at least 10: a maximum of 3500 gives
      // 10000, and 10000 itself stays 10000.
      while (maxValue > logMax) {
        logMax *= 10;
      }
      int bottomY = size.height - bottomIndent;
      int topY = 7;
      // y position of the value 1; the scale runs up to topY at logMax
      int baseY = bottomY - topY;
      // The scale is negative so larger values move up the panel. With height 247, bottomY is 207
      // and baseY 200; for logMax 10000, yZoom is -48.25, so the value 100 lands at y 103.
      double yZoom = (topY - baseY) / Math.log10(logMax);
      double b = baseY;
      int fontHeight = g2.getFontMetrics().getHeight();
      // One grid line per power of ten from 1 to logMax, with its label right-aligned 3 px left of
      // the margin.
      for (int i = 1; i <= logMax; i *= 10) {
        int y = (int) (b + yZoom * Math.log10(i));
        g2.setColor(Color.LIGHT_GRAY);
        g2.drawLine(indent, y, size.width, y);
        String strLabel = Integer.toString(i);
        int w = g2.getFontMetrics().stringWidth(strLabel);
        g2.setColor(Color.black);
        g2.drawString(strLabel, indent - w - 3, y + 4);
      }
      g2.setColor(Color.LIGHT_GRAY);
      g2.drawLine(indent, 0, indent, bottomY);
      g2.drawLine(indent, bottomY, size.width, bottomY);
      // Reallocating here makes barPositions match the series length, so mouseMoved never scans
      // stale extra slots after a paint.
      if (this.barPositions.length != this.series.values.length) {
        this.barPositions = new int[this.series.values.length];
      }
      // The first bar centre sits half a pitch right of the vertical axis.
      int x = indent + 1 + (pitch / 2);
      int lastLabelRight = -9999;
      for (int i = 0; i < this.series.values.length; x += pitch, ++i) {
        this.barPositions[i] = x;
        // Values below 1 would have a zero or negative log, so they get no bar but still get a
        // position and a label.
        if (this.series.values[i] >= 1) {
          int y = (int) (b + yZoom * Math.log10(this.series.values[i]));
          g2.setColor(Color.BLUE);
          // The bar is filled with one vertical line per pixel column across its odd width.
          for (int j = -barWidthHalf; j <= barWidthHalf; ++j) {
            g2.drawLine(x + j, bottomY, x + j, y);
          }
        }
        String strLabel = Integer.toString(i + 1);
        int w = g2.getFontMetrics().stringWidth(strLabel);
        int lx = x - (w / 2);
        // Labels are 1-based. A label is skipped when it would start before the previous drawn
        // label's right edge plus 12 px, which thins labels on dense charts.
        if (lx > lastLabelRight) {
          g2.setColor(Color.black);
          g2.drawString(strLabel, lx, bottomY + 2 + fontHeight);
          lastLabelRight = lx + w + 12;
        }
      }
      g2.setColor(Color.black);
      // The text starts at the horizontal centre rather than being centred on it.
      g2.drawString(LogChartPanel.title, size.width / 2,
          size.height - 3);
      this.painted = true;
    } catch (Exception e) {
      ExceptionMonitor.add(e);
    }
  }

  // decoded string constant
  private static final String title;

  static {
    // title is built by XORing each character of the literal with a key that cycles through five
    // values by position, and the result is interned.
    String s = "";
    int b;
    char[] input = s.toCharArray();
    for (int j = 0, len = input.length; j < len; j++) {
      switch (j % 5) {
        case 0:
          b = 35;
          break;
        case 1:
          b = 44;
          break;
        case 2:
          b = 100;
          break;
        case 3:
          b = 101;
          break;
        default:
          b = 72;
          break;
      }
      input[j] = (char) (input[j] ^ b);
    }
    title = String.valueOf(input).intern();
  }

}
