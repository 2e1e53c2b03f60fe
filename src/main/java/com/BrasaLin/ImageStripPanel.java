/*
 * Paints the model's thumbnails left to right with a 5-pixel gap, placing each image at the top
 * edge. It records each thumbnail's horizontal hit range on the thumbnail itself and fills a pink
 * background behind the one at currentIndex.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

public class ImageStripPanel extends JPanel {
   final ThumbnailStrip model;

   public ImageStripPanel(ThumbnailStrip traceStripModel) {
      this.model = traceStripModel;
   }

   @Override
   public void paintComponent(Graphics graphics) {
      int flag = ExceptionMonitor.a;

      try {
         Dimension dimension = this.getSize();
         Graphics2D graphics2D = (Graphics2D)graphics;
         graphics2D.setColor(this.getBackground());
         graphics2D.fillRect(0, 0, dimension.width, dimension.height);
         int x = 0;
         int gap = 5;
         int index = 0;

         while(true) {
            if (index < this.model.thumbnails.size()) {
               Thumbnail holder = this.model.thumbnails.get(index);
               // The range extends about half a gap on each side; gap / 2 is 2 in integer
               // division. For example, with width 60, index 1 sits at x = 65, with startX 63 and
               // endX 65 + 60 + 2 + 1 = 128.
               holder.startX = x - gap / 2;
               holder.endX = x + this.model.thumbnailWidth + gap / 2 + 1;
               if (flag != 0) {
                  break;
               }

               if (index == this.model.currentIndex) {
                  // The highlight is drawn before the image so that it shows behind it.
                  graphics2D.setColor(Color.PINK);
                  graphics2D.fillRect(x, 0, this.model.thumbnailWidth, dimension.height);
               }

               graphics2D.drawImage(holder.icon.getImage(), x, 0, null);
               x += this.model.thumbnailWidth + gap;
               ++index;
               if (flag == 0) {
                  continue;
               }
            }

            return;
         }

         return;
      } catch (Exception e) {
         // Painting errors are recorded and not rethrown, so a failing thumbnail stops the strip
         // without breaking the paint cycle.
         ExceptionMonitor.add(e);
      }
   }
}
