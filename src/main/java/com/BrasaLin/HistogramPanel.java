/*
 * Paints a bar chart of a ValueHistogram's counts on a logarithmic scale and reports which bar the
 * mouse is nearest. Each paint records the centre x of every bar in xPositions and sets dirty once
 * drawing completes. mouseMoved acts only while dirty is set: it stores the closest recorded
 * position in hoverIndex and broadcasts to listeners. Hover tracking therefore starts after the
 * first full paint with data present.
 */
package com.BrasaLin;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import javax.swing.JPanel;

import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Shared.ExceptionMonitor;

public class HistogramPanel extends JPanel implements MouseMotionListener {
   public ValueHistogram data = null;
   public boolean dirty = false;
   /**
    * Replaced at paint time to match the number of bins, so its length equals data.counts.length
    * after a full paint.
    */
   public int[] xPositions = new int[100];
   public Color background;
   public GenericObjectListener listeners = new GenericObjectListener();
   public int hoverIndex = 0;
   final RowsPanel owner;
   private static final String axisLabel;

   public HistogramPanel(RowsPanel owner) {
      int mode = RuntimeFlags.mode;
      this.owner = owner;
      this.addMouseMotionListener(this);
      if (RuntimeFlags.flowFlag) {
         ++mode;
         RuntimeFlags.mode = mode;
      }

   }

   @Override
   public void mouseDragged(MouseEvent e) {
   }

   @Override
   public void mouseMoved(MouseEvent e) {
      int mode = RuntimeFlags.mode;

      try {
         // dirty stays false until a paint finishes. Mouse moves before then, or while data is
         // null, are ignored and nothing is broadcast.
         int closest = this.dirty ? 1 : 0;
         if (mode == 0) {
            if (closest == 0) {
               return;
            }

            this.hoverIndex = 0;
            // The large starting value makes sure the first bar becomes the candidate. The strict
            // comparison keeps the earlier bar when two bars are equally close.
            closest = 100000;
         }

         // Picks the bar whose x position is nearest to the pointer.
         for(int index = 0; index < this.xPositions.length; ++index) {
            if (mode != 0) {
               return;
            }

            int distance = Math.abs(e.getX() - this.xPositions[index]);
            if (distance < closest) {
               distance = e.getX() - this.xPositions[index];
               distance = Math.abs(distance);
               closest = distance;
               this.hoverIndex = index;
            }
         }

         this.listeners.broadcast(this, null);
      } catch (Exception ex) {
         ExceptionMonitor.add(ex);
      }
   }

   @Override
   public void paintComponent(Graphics g) {
      int mode = RuntimeFlags.mode;

      try {
         // Cleared first, so a paint that returns early, for example with no data, leaves hover
         // tracking off.
         this.dirty = false;
         Dimension size = this.getSize();
         Graphics2D g2 = (Graphics2D)g;
         g2.setColor(this.background);
         g2.fillRect(0, 0, size.width, size.height);
         if (this.data == null) {
            return;
         }

         int left = 90;
         int bottom = 40;
         // Each bar gets an equal share of the width to the right of the 90 px axis margin, and
         // never less than 5 px. For example, width 490 with 20 bins gives step 20, bar width 17
         // and half width 8.
         int step = Math.max((size.width - left) / this.data.counts.length, 5);
         int barWidth = step - 3;
         int halfWidth = barWidth % 2;
         if (mode == 0) {
            // An even bar width is raised to the next odd number so the bar spans x-half to x+half
            // evenly. Step 19 gives a width of 16, which becomes 17.
            if (halfWidth == 0) {
               ++barWidth;
            }

            halfWidth = barWidth / 2;
         }

         int maxCount = this.data.maxCount();
         int scale = 10;

         // scale becomes the smallest power of ten that is not below the largest count, and it is
         // at least 10. A maximum count of 345 gives 1000.
         while(maxCount > scale) {
            scale *= 10;
            if (mode != 0) {
               return;
            }
         }

         // Vertical axis is logarithmic, one grid line per power of ten.
         int baseline = size.height - bottom;
         int top = baseline - 7;
         // Count 1 maps to top, 7 px above the baseline, and a count equal to scale maps to y 7.
         // With height 300 and scale 1000 the slope is -82, and count 100 lands at y 89.
         double slope = (7 - top) / Math.log10(scale);
         double offset = top;
         int fontHeight = g2.getFontMetrics().getHeight();
         int tick = 1;

         while(true) {
            if (tick <= scale) {
               int y = (int)(Math.log10(tick) * slope + offset);
               g2.setColor(Color.LIGHT_GRAY);
               g2.drawLine(left, y, size.width, y);
               String tickLabel = Integer.toString(tick);
               int tickWidth = g2.getFontMetrics().stringWidth(tickLabel);
               g2.setColor(Color.black);
               // Tick labels are right-aligned 3 px left of the axis and moved 4 px down to sit
               // near their grid line.
               g2.drawString(tickLabel, left - tickWidth - 3, y + 4);
               tick *= 10;
               if (mode != 0) {
                  break;
               }

               continue;
            }

            g2.setColor(Color.LIGHT_GRAY);
            g2.drawLine(left, 0, left, baseline);
            g2.drawLine(left, baseline, size.width, baseline);
            break;
         }

         int x;
         if (mode != 0) {
            x = this.xPositions.length + this.data.counts.length;
         } else {
            if (this.xPositions.length != this.data.counts.length) {
               this.xPositions = new int[this.data.counts.length];
            }

            // The first bar centre is half a step past the axis. With step 20 it is 90+1+10 = 101.
            x = left + 1 + step / 2;
         }

         int lastLabelEnd = -9999;

         for(int index = 0; index < this.data.counts.length; ++index) {
            this.xPositions[index] = x;
            if (mode != 0) {
               this.dirty = true;
               return;
            }

            // Counts below 1 get no bar, which also keeps log10 away from zero.
            if (this.data.counts[index] >= 1) {
               int barTop = (int)(Math.log10(this.data.counts[index]) * slope + offset);
               g2.setColor(Color.BLUE);

               for(int dx = -halfWidth; dx <= halfWidth; ++dx) {
                  g2.drawLine(x + dx, baseline, x + dx, barTop);
               }
            }

            String label = Integer.toString(index + 1);
            int labelWidth = g2.getFontMetrics().stringWidth(label);
            int labelX = x - labelWidth / 2;
            // Skips labels that would overlap the previous one.
            if (labelX > lastLabelEnd) {
               g2.setColor(Color.black);
               g2.drawString(label, labelX, baseline + 2 + fontHeight);
               // The 12 px added to the label's right edge is the smallest gap allowed before the
               // next label may start.
               lastLabelEnd = labelX + labelWidth + 12;
            }

            x += step;
         }

         g2.setColor(Color.black);
         g2.drawString(axisLabel, size.width / 2, size.height - 3);
         // Set after the loop has stored every bar position for this paint.
         this.dirty = true;
      } catch (Exception ex) {
         ExceptionMonitor.add(ex);
      }
   }

   // Decodes the XOR-encoded axis label.
   private static final String decodeAxisLabel() {
      char[] chars = "".toCharArray();

      for(int pos = 0; chars.length > pos; ++pos) {
         char c = chars[pos];
         byte key;
         switch(pos % 5) {
         case 0:
            key = 101;
            break;
         case 1:
            key = 93;
            break;
         case 2:
            key = 91;
            break;
         case 3:
            key = 32;
            break;
         default:
            key = 60;
         }

         chars[pos] = (char)(c ^ key);
      }

      return (new String(chars)).intern();
   }

   static {
      axisLabel = decodeAxisLabel();
   }
}
