/*
 * Draws a text readout at the mouse position over a trace display. onTraceSelected stores the
 * pixel position of each mouse-move event, converts it to world coordinates through the event's
 * selection, and broadcasts. onDataChanged later reads those stored fields and labels the point
 * with the model's velocity or level. A label is drawn only in TomoVNS view with a VelocityModel
 * source, or in Tomo3D view with a Tomo3DModel source. Until a mouse move has been handled, worldX
 * and worldY are 0.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.Color;
import java.awt.Graphics2D;

public class CursorOverlay extends TraceDisplayListener
{
   protected Plottable dataSource;
   protected ViewMode viewMode;
   protected MetricType metricType;
   /**
    * World position of the last mouse move; onDataChanged samples the model here.
    */
   public double worldX;
   public double worldY;
   /**
    * Pixel position of the last mouse move; it is used as the drawString anchor, whose y is the
    * text baseline.
    */
   public int mouseX;
   public int mouseY;

   public CursorOverlay(Plottable model, ViewMode viewMode, MetricType metricType)
   {
      dataSource = model;
      this.viewMode = viewMode;
      this.metricType = metricType;
   }

   /**
    * Does nothing, so the stored cursor position survives a reset.
    */
   @Override
   public void onReset()
   {
      ;
   }

   @Override
   public void onTraceSelected(InputState ev)
   {
      try
      {
         if (debugMode)
            ;
         else
         {
            // Only mouse-move events update the position; every other mode leaves the last values
            // in place.
            if (ev.mode == EventType.MouseMoved)
            {
               mouseX = ev.mouseX;
               mouseY = ev.mouseY;
               worldX = ev.selection.toWorldX(mouseX);
               worldY = ev.selection.toWorldY(mouseY);
               // Marks the overlay active and calls broadcast with itself as the first argument.
               active = true;
               broadcast(this, null);
            }
         }
      }
      catch (Exception e)
      {
         ExceptionMonitor.add(e);
      }
   }

   @Override
   public void onDataChanged(PaintContext ctx)
   {
      try
      {
         if (debugMode) ;
         else
         {
            // Without a data source nothing is drawn.
            if (dataSource == null)
               return;

            if ((!debugMode) && viewMode == ViewMode.TomoVNS)
            {
               if ((!debugMode))
               {
                  // In TomoVNS view a source of any type other than VelocityModel draws nothing.
                  if (!(dataSource instanceof VelocityModel))
                     return;
               }

               VelocityModel model = (VelocityModel)dataSource;
               String blank = " ";
               Graphics2D g2 = ctx.graphics;

               // draw label
               g2.setColor(Color.black);
               if ((!debugMode))
               {
                  // The velocity metric formats the value with strings[1]. A negative velocity
                  // draws a single space instead of the number.
                  if (metricType == MetricType.Velocity) // velocity metric
                  {
                     double vel = model.velocityAt(worldX, worldY);
                     String s = String.format(strings[1], vel);

                     if ((!debugMode))
                     {
                        if (vel < 0)
                           g2.drawString(" ", mouseX, mouseY);
                        else
                           g2.drawString(s, mouseX, mouseY);
                     }

                     // Returning here skips the level label and the Tomo3D block below.
                     if (!debugMode)
                     {
                        return;
                     }
                  } // velocity metric

                  // Any other metric shows the integer level formatted with strings[0], and a
                  // negative level again draws only a space.
                  int n = model.levelAt(worldX, worldY);
                  String s = String.format(strings[0], n);

                  if ((!debugMode))
                  {
                     if (n < 0)
                        g2.drawString(" ", mouseX, mouseY);
                     else
                        g2.drawString(s, mouseX, mouseY);
                  }
               }
            }

            // Reached when the view is not TomoVNS, or when it is TomoVNS with a non-velocity
            // metric. In that second case the Tomo3D test fails, so only the level label is drawn.
            if ((!debugMode))
            {
               if ((viewMode == ViewMode.Tomo3D) || debugMode)
               {
                  if ((!debugMode))
                  {
                     // Tomo3D view requires a Tomo3DModel; any other source type stops drawing.
                     if (!(dataSource instanceof Tomo3DModel))
                        return;
                  }

                  Tomo3DModel model = (Tomo3DModel)dataSource;
                  String blank = " ";
                  Graphics2D g2 = ctx.graphics;

                  // draw label
                  g2.setColor(Color.black);
                  if ((!debugMode))
                  {
                     if (metricType == MetricType.Velocity) // velocity metric
                     {
                        double vel = model.velocityAt(worldX, worldY);
                        String s = String.format(strings[1], vel);

                        if ((!debugMode))
                        {
                           if (vel < 0)
                              g2.drawString(" ", mouseX, mouseY);
                           else
                              g2.drawString(s, mouseX, mouseY);
                        }

                        if (!debugMode)
                        {
                           return;
                        }
                     } // velocity metric

                     int n = model.levelAt(worldX, worldY);
                     String s = String.format(strings[0], n);

                     if ((!debugMode))
                     {
                        if (n < 0)
                           g2.drawString(" ", mouseX, mouseY);
                        else
                           g2.drawString(s, mouseX, mouseY);
                     }
                  }
               }
            }
         }
      }
      catch (Exception e)
      {
         ExceptionMonitor.add(e);
      }
   }

   private static final String[] strings;
   /**
    * Each character is XORed with a key picked by its index modulo 5. For example, index 7 gives 7
    * % 5 = 2 and uses the third key value. Results are interned.
    */
   static
   {
      // strings are stored masked with a repeating 5-value XOR key
      String[] encoded = { "", "" };
      strings = new String[encoded.length];
      for (int n = 0; n < encoded.length; n++)
      {
         char[] chars = encoded[n].toCharArray();
         for (int i = 0; i < chars.length; i++)
         {
            int key;
            switch (i % 5)
            {
               case 0: key = 96; break;
               case 1: key = 73; break;
               case 2: key = 84; break;
               case 3: key = 84; break;
               default: key = 32; break;
            }
            chars[i] = (char) (chars[i] ^ key);
         }
         strings[n] = new String(chars).intern();
      }
   }
}
