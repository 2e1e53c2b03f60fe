package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.Color;
import java.awt.Graphics2D;

public class CursorOverlay extends Layer
{
   protected Drawable dataSource;
   protected ViewMode viewMode;
   protected MetricType metricType;
   public double worldX;
   public double worldY;
   public int mouseX;
   public int mouseY;

   public CursorOverlay(Drawable model, ViewMode viewMode, MetricType metricType)
   {
      dataSource = model;
      this.viewMode = viewMode;
      this.metricType = metricType;
   }

   @Override
   public void reset()
   {
      ;
   }

   @Override
   public void onInput(InputEvent ev)
   {
      try
      {
         if (bypass)
            ;
         else
         {
            if (ev.type == EventType.MouseMoved)
            {
               mouseX = ev.x;
               mouseY = ev.y;
               worldX = ev.transform.toWorldX(mouseX);
               worldY = ev.transform.toWorldY(mouseY);
               changed = true;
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
   public void onAttach(PaintContext ctx)
   {
      try
      {
         if (bypass) ;
         else
         {
            if (dataSource == null)
               return;

            if ((!bypass) && viewMode == ViewMode.TomoVNS)
            {
               if ((!bypass))
               {
                  if (!(dataSource instanceof VelocityModel))
                     return;
               }

               VelocityModel model = (VelocityModel)dataSource;
               String blank = " ";
               Graphics2D g2 = ctx.graphics;

               // draw label
               g2.setColor(Color.black);
               if ((!bypass))
               {
                  if (metricType == MetricType.Velocity) // velocity metric
                  {
                     double vel = model.velocityAt(worldX, worldY);
                     String s = String.format(strings[1], vel);

                     if ((!bypass))
                     {
                        if (vel < 0)
                           g2.drawString(" ", mouseX, mouseY);
                        else
                           g2.drawString(s, mouseX, mouseY);
                     }

                     if (!bypass)
                     {
                        return;
                     }
                  } // velocity metric

                  int n = model.levelAt(worldX, worldY);
                  String s = String.format(strings[0], n);

                  if ((!bypass))
                  {
                     if (n < 0)
                        g2.drawString(" ", mouseX, mouseY);
                     else
                        g2.drawString(s, mouseX, mouseY);
                  }
               }
            }

            if ((!bypass))
            {
               if ((viewMode == ViewMode.Tomo3D) || bypass)
               {
                  if ((!bypass))
                  {
                     if (!(dataSource instanceof Tomo3DModel))
                        return;
                  }

                  Tomo3DModel model = (Tomo3DModel)dataSource;
                  String blank = " ";
                  Graphics2D g2 = ctx.graphics;

                  // draw label
                  g2.setColor(Color.black);
                  if ((!bypass))
                  {
                     if (metricType == MetricType.Velocity) // velocity metric
                     {
                        double vel = model.velocityAt(worldX, worldY);
                        String s = String.format(strings[1], vel);

                        if ((!bypass))
                        {
                           if (vel < 0)
                              g2.drawString(" ", mouseX, mouseY);
                           else
                              g2.drawString(s, mouseX, mouseY);
                        }

                        if (!bypass)
                        {
                           return;
                        }
                     } // velocity metric

                     int n = model.levelAt(worldX, worldY);
                     String s = String.format(strings[0], n);

                     if ((!bypass))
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
