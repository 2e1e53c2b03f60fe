/*
 * Paints a histogram from a HistogramData: a light gray panel, blue bars for each bin with a
 * positive count, and a black x axis with numbered ticks below them. paintComponent works out a
 * plot box from the panel size, scales bar heights against the data's maxCount and spreads the
 * bins across the plot width. It then maps values between the data's min and max onto that same
 * width to place the ticks. Painting stops early when the panel is too small, no bin has a count,
 * or the value range is too narrow. Exceptions go to ExceptionMonitor rather than escaping Swing's
 * paint call.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_Strings;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

public class HistogramPanel extends JPanel {
   protected HistogramData data;
   /**
    * Set true by the constructor; while false, paintComponent draws only a plain white background
    * instead of the chart.
    */
   public boolean ready;
   final ChartContext context;

   public HistogramPanel(ChartContext context, HistogramData data) {
      super();
      this.context = context;
      this.data = new HistogramData(context);
      this.ready = true;
      this.data = data;
   }

   /**
    * Fallback fill, used when the panel is not ready.
    */
   protected void paintBackground(Graphics graphics) {
      try {
         Dimension size = this.getSize();
         Graphics2D g2 = (Graphics2D)graphics;
         g2.setColor(Color.WHITE);
         g2.fillRect(0, 0, size.width, size.height);
      } catch (Exception e) {
         ExceptionMonitor.add(e);
      }
   }

   @Override
   public void paintComponent(Graphics graphics) {
      int abortFlag = FlagHolder2.abortFlag;

      try {
         Dimension size = this.getSize();
         Graphics2D g2 = (Graphics2D)graphics;
         int left = this.ready ? 1 : 0;
         if (abortFlag == 0) {
            if (left == 0) {
               this.paintBackground(graphics);
               return;
            }

            g2.setColor(Color.LIGHT_GRAY);
            g2.fillRect(0, 0, size.width, size.height);
            // With no counts there is nothing to scale bar heights against, so only the gray fill
            // is left.
            if (this.data.maxCount <= 0) {
               return;
            }

            // The plot spans from x = 100 to 30 pixels short of the right edge, and from y = 20
            // down to 50 pixels above the bottom, which leaves room below for ticks and labels.
            left = 100;
         }

         int right = size.width - 30;
         int plotWidth = right - left;
         int top = plotWidth;
         if (abortFlag == 0) {
            if (top < 20) {
               return;
            }

            top = 20;
         }

         int baseline = size.height - 50;
         int plotHeight = baseline - top;
         int barSpan = plotHeight;
         if (abortFlag == 0) {
            if (barSpan < 20) {
               return;
            }

            barSpan = plotWidth;
         }

         // For a 530 x 370 panel with 40 bins, plotWidth is 400, so each bar is 10 pixels wide;
         // plotHeight is 300, so with maxCount 60 a bin of 12 rises 60 pixels above the baseline
         // at y 320.
         double barWidth = (double)barSpan / this.data.bins.length;
         double yScale = (double)plotHeight / this.data.maxCount;
         g2.setColor(Color.BLUE);

         for (int bin = 0; bin < this.data.bins.length && abortFlag == 0; bin++) {
            if (this.data.bins[bin] > 0) {
               int x = left + (int)(bin * barWidth);
               int barHeight = (int)(this.data.bins[bin] * yScale);
               // The width is padded by one pixel so that truncated bar edges leave no gaps
               // between neighbours.
               g2.fillRect(x, baseline - barHeight, (int)(1.0 + barWidth), barHeight);
            }
         }

         double range = this.data.max - this.data.min;
         int xSpan = range < 1.0E-4 ? -1 : (range == 1.0E-4 ? 0 : 1);
         if (abortFlag == 0) {
            // A value range under 0.0001 ends painting after the bars, so no axis line or ticks
            // are drawn.
            if (xSpan < 0) {
               return;
            }

            xSpan = plotWidth - 1;
         }

         // xScale and xOffset map a value v to left + (v - min) * xScale, so min lands on left and
         // max lands on left + plotWidth - 1.
         double xScale = xSpan / range;
         double xOffset = 0.0 - xScale * this.data.min;
         double step = MathUtil.niceStep(range, 10);
         // The cast truncates toward zero: with min 2.5 and step 2 the first tick is 2.0, and with
         // min -2.5 it is -2.0.
         double tick = (int)(this.data.min / step) * step;
         g2.setFont(ChartFonts.font);
         int fontHeight = g2.getFontMetrics().getHeight();
         int tickTop = baseline;
         int tickBottom = tickTop + 6;
         g2.setColor(Color.BLACK);
         g2.drawLine(left, baseline, right, baseline);
         int lastLabelEnd = -99999;

         do {
            // Ticks advance by step until they reach max, so max itself gets no tick.
            if (!(tick < this.data.max)) {
               return;
            }

            String label = Tools_Strings.doubleToString(tick, range, true);
            int tickX = left + (int)(tick * xScale + xOffset);
            g2.drawLine(tickX, tickTop, tickX, tickBottom);
            int labelWidth = g2.getFontMetrics().stringWidth(label);
            int labelX = tickX - labelWidth / 2;
            if (abortFlag != 0) {
               return;
            }

            // only draw labels that keep a gap to the previous one
            if (labelX > lastLabelEnd + 12) {
               // lastLabelEnd starts far to the left, so the first label always draws; after a 40
               // pixel label at tickX 200 it is 220, and the next label must start beyond 232.
               lastLabelEnd = tickX + labelWidth / 2;
               g2.drawString(label, labelX, tickBottom + fontHeight);
            }

            tick += step;
         } while (abortFlag == 0);
      } catch (Exception e) {
         ExceptionMonitor.add(e);
      }
   }
}
