/*
 * Draws a bar chart of the model's values on a base-10 logarithmic y axis, with a power-of-ten
 * grid on the left and a 1-based bar number under each bar. Painting records the centre x of every
 * bar in barPositions and only then sets painting to true. Mouse moves use those positions to pick
 * the nearest bar into selectedIndex and notify listeners through broadcaster, so listeners read
 * the selection back from this panel.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import javax.swing.JPanel;

public class ChartPanel extends JPanel implements MouseMotionListener {
  public ChartModel model = null;
  /**
   * Set true only at the very end of a paint that finished without returning early or throwing, so
   * mouse moves are ignored until barPositions matches a completed layout.
   */
  public boolean painting = false;
  /**
   * Starts with 100 zeros and is reallocated during painting to one entry per model value.
   */
  public int[] barPositions = new int[100];
  public Color barColor;
  public GenericObjectListener broadcaster = new GenericObjectListener();
  public int selectedIndex = 0;
  final ChannelSelectorWidget owner;
  private static final String decodedText;

  static {
    char[] charArray = "".toCharArray();
    int length = charArray.length;
    for (int i = 0; length > i; i++) charArray[i] ^= i % 5 == 0 ? '<' : (i % 5 == 1 ? 'A' : (i % 5 == 2 ? 'M' : (i % 5 == 3 ? 'F' : '%')));
    decodedText = new String( charArray).intern();
  }

  public ChartPanel(ChannelSelectorWidget o) {
    super();
    boolean flag = RuntimeFlags.toggled;
    owner = o;
    addMouseMotionListener(this);
    if (AppContext.debugActive) {
      RuntimeFlags.toggled = !flag;
    }
  }

  @Override
  public void mouseDragged(MouseEvent e) {
  }

  @Override
  public void mouseMoved(MouseEvent e) {
    try {
      if (!this.painting) return;

      // The large start distance lets the first bar win at once, and the strict comparison keeps
      // the lower index on ties. Example: bars at 100 and 110 with the mouse at 105 select the bar
      // at 100.
      int dx = 100000;
      this.selectedIndex = 0;
      for (int i = 0; i < this.barPositions.length; i++) {
        int dx_left = Math.abs(e.getX() - this.barPositions[i]);
        if (dx_left < dx) {
          dx = Math.abs(e.getX() - this.barPositions[i]);
          this.selectedIndex = i;
        }
      }
      // Fires on every handled move, even when the selection did not change; the value is null, so
      // listeners must read selectedIndex from the source.
      this.broadcaster.broadcast(this, null);
    } catch (Exception ex) {
      ExceptionMonitor.add(ex);
    }
  }

  @Override
  public void paintComponent(Graphics g) {
    try {
      // Cleared first so that an exception or a null model leaves mouse selection switched off.
      this.painting = false;

      Dimension d = getSize();
      Graphics2D g2d = (Graphics2D) g;
      g2d.setColor(this.barColor);

      g2d.fillRect(0, 0, d.width, d.height);
      if (this.model == null) return;

      int left_space = 90;
      int bottom_space = 40;

      int plot_y = d.height - bottom_space;
      // Bars share the width right of the 90-pixel margin and are at least 5 pixels wide. Example:
      // width 590 with 50 values gives 500 / 50 = 10. An empty values array divides by zero, which
      // is caught below.
      int bar_w = Math.max((d.width - left_space) / this.model.values.length, 5);
      // Bar widths 9 and 10 both give 3, so bars are drawn 2 * 3 + 1 = 7 pixels wide and a gap
      // remains between them.
      int half_w = (bar_w - 3) % 2 == 0 ? (bar_w - 3 + 1) / 2 : (bar_w - 3) / 2;
      int x_step = bar_w;

      int maxVal = this.model.maxValue();
      // Becomes the smallest power of ten that is at least maxVal, and never less than 10.
      // Example: 350 gives 1000 and 100 gives 100.
      int order_mag = 10;
      while (maxVal > order_mag) {
        order_mag *= 10;
      }
      // Logarithmic y axis from the plot bottom up to 7 pixels below the top
      double int_start = plot_y - 7;
      double int_end = 7.0D;
      // Pixels per decade, negative because y grows downward. Example: plot_y 400 and order_mag
      // 1000 give (7 - 393) / 3 ≈ -128.7, so a value of 10 lands near y 264.
      double norm = (int_end - int_start) / Math.log10(order_mag);
      double scaledY0 = int_start;

      FontMetrics fm = g2d.getFontMetrics();
      int font_h = fm.getHeight();
      for (int v = 1; v <= order_mag; v *= 10) {
        int y = (int) (Math.log10(v) * norm + scaledY0);
        g2d.setColor(Color.LIGHT_GRAY);

        g2d.drawLine(left_space, y, d.width, y);
        String num = Integer.toString(v);
        int num_w = g2d.getFontMetrics().stringWidth(num);
        g2d.setColor(Color.black);
        g2d.drawString(num, left_space - num_w - 3, y + 4);
      }
      g2d.setColor(Color.LIGHT_GRAY);

      g2d.drawLine(left_space, 0, left_space, plot_y);
      g2d.drawLine(left_space, plot_y, d.width, plot_y);

      if (this.barPositions.length != this.model.values.length) this.barPositions = new int[this.model.values.length];

      int x = left_space + 1 + bar_w / 2;
      int xbar_l = -9999;
      for (int i = 0; i < this.model.values.length; i++) {
        this.barPositions[i] = x;
        // Values below 1 get no bar, because their logarithm would fall below the axis base, but
        // they still get a position and a label.
        if (this.model.values[i] >= 1) {
          int y_val = (int) (Math.log10(this.model.values[i]) * norm + scaledY0);
          g2d.setColor(Color.BLUE);

          for (int k = -half_w; k <= half_w; k++) {
            g2d.drawLine(x + k, plot_y, x + k, y_val);
          }
        }
        String num = Integer.toString(i + 1);
        int num_w = g2d.getFontMetrics().stringWidth(num);
        int xbar = x - num_w / 2;
        // A label is drawn only if it starts at least 12 pixels past the end of the last drawn
        // label, so crowded labels are skipped.
        if (xbar > xbar_l) {
          g2d.setColor(Color.black);
          g2d.drawString(num, xbar, plot_y + 2 + font_h);
          xbar_l = xbar + num_w + 12;
        }
        x += x_step;
      }
      g2d.setColor(Color.black);

      // Starts the caption at the horizontal midpoint; it is not centred on it.
      g2d.drawString(decodedText, d.width / 2, d.height - 3);
      this.painting = true;
    } catch (Exception ex) {
      ExceptionMonitor.add(ex);
    }
  }
}
