/*
 * Draws a value scale that fills the panel. On every repaint it asks a ScaleRenderer for an image
 * at the panel's current size and the stored min/max range. The setters pass color and title to
 * that renderer, and any exception is handed to ExceptionMonitor instead of being thrown.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

public class ColorScalePanel extends JPanel
   {
   protected ScaleRenderer renderer;
   protected double minValue,maxValue;

   public ColorScalePanel()
      {
      renderer=new ScaleRenderer();
      minValue=0.0;
      maxValue=100.0;
      }
   /**
    * Null is ignored and the old color is kept; no repaint is requested, so the change shows on
    * the next repaint.
    */
   public void setColor(Color c)
      {
      try
         {
         if(c!=null)
            {
            renderer.color=c;
            }
         }
      catch(Exception e)
         {
         ExceptionMonitor.add(e);
         }
      }
   public void setTitle(String s)
      {
      try
         {
         renderer.setTitle(s);
         }
      catch(Exception e)
         {
         ExceptionMonitor.add(e);
         }
      }
   public void setRange(double min,double max)
      {
      try
         {
         // The range is stored as given, with no check on order or equality, and repaint makes
         // paintComponent render with it.
         minValue=min;
         maxValue=max;
         repaint();
         }
      catch(Exception e)
         {
         ExceptionMonitor.add(e);
         }
      }
   @Override
   public void paintComponent(Graphics gIn)
      {
      try
         {
         Graphics2D g=(Graphics2D)gIn;
         Dimension d=getSize();
         // A new image is requested on every paint at the current size, so resizing needs no extra
         // handling here.
         BufferedImage image=renderer.render(d.width,d.height,minValue,maxValue);
         g.drawImage(image,0,0,null);
         }
      catch(Exception e)
         {
         ExceptionMonitor.add(e);
         }
      }
   }
