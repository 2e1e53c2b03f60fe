/*
 * Draws a ValueHistogram as blue bars on a light gray area, with a tick-marked horizontal axis
 * beneath, inside fixed margins; when highlighted is false it paints only a white background. Each
 * bar's width is the plot width split evenly over the buckets, and heights are scaled so the
 * largest count fills the plot height. Ticks step by AxisUtils.tickIncrement, starting from a
 * multiple of that step, and labels that would crowd the previous one are dropped. Painting errors
 * go to ExceptionMonitor.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

import com.SoldeBex.Tools.Tools_Strings;

public class BarChartPanel
  extends JPanel
{
  protected ValueHistogram data;
  public boolean highlighted;
  final SettingsWidget owner;
  
  public BarChartPanel(SettingsWidget ownergraph, ValueHistogram thedata)
  {
    this.owner = ownergraph;
    this.data = new ValueHistogram(new float[0], 1);
    this.highlighted = true;
    this.data = thedata;
  }
  
  protected void paintBackground(Graphics g)
  {
    try
    {
      Dimension d = getSize();
      Graphics2D g2d = (Graphics2D)g;
      g2d.setColor(Color.WHITE);
      g2d.fillRect(0, 0, d.width, d.height);
    }
    catch (Exception err)
    {
      ExceptionMonitor.add(err);
    }
  }
  
  @Override
  public void paintComponent(Graphics g)
  {
    try
    {
      Dimension d = getSize();
      Graphics2D g2d = (Graphics2D)g;
      if (!this.highlighted)
      {
        paintBackground(g);
        return;
      }
      g2d.setColor(Color.LIGHT_GRAY);
      g2d.fillRect(0, 0, d.width, d.height);
      // With no positive count there is nothing to draw, and this check also keeps h_scal from
      // dividing by zero.
      if (this.data.maxCount() <= 0) {
        return;
      }
      int margin_l = 100;
      int margin_r = 30;
      int margin_b = 50;
      int margin_t = 20;
      // The plot area leaves 100 px on the left, 30 on the right, 50 at the bottom and 20 at the
      // top; a 400x300 panel gives 270x230.
      int width = d.width - margin_r - margin_l;
      if (width < 20) {
        return;
      }
      int height = d.height - margin_b - margin_t;
      if (height < 20) {
        return;
      }
      // For example, 270 px over 10 buckets gives wb = 27, and a count equal to maxCount gets the
      // full plot height.
      double wb = (double)width / this.data.counts.length;
      double h_scal = (double)height / this.data.maxCount();
      

      g2d.setColor(Color.BLUE);
      for (int i = 0; i < this.data.counts.length; i++) {
        if (this.data.counts[i] > 0)
        {
          int l = margin_l + (int)(i * wb);
          int h = (int)(this.data.counts[i] * h_scal);
          // Adding one pixel to the width covers the gaps that truncating each left edge would
          // otherwise leave between bars.
          g2d.fillRect(l, d.height - margin_b - h, (int)(1.0D + wb), h);
        }
      }
      double h_range = this.data.maximum - this.data.minimum;
      // A value range this small would make scale huge, so the axis is skipped.
      if (h_range < 1.0E-4D) {
        return;
      }
      // A value v maps to x = margin_l + v*scale + offset, which puts minimum at margin_l and
      // maximum width-1 pixels to its right.
      double scale = (width - 1) / h_range;
      double offset = 0.0D - scale * this.data.minimum;
      double tenpow = AxisUtils.tickIncrement(h_range, 10);
      // The first tick is minimum truncated toward zero to a multiple of tenpow; for example,
      // minimum 23.7 with step 5 gives 20.
      double d2d = (int)(this.data.minimum / tenpow) * tenpow;
      
      g2d.setFont(FontSettings.chartFont);
      int fontheight = g2d.getFontMetrics().getHeight();
      int t = d.height - margin_b;
      int b = t + 6;
      g2d.setColor(Color.BLACK);
      g2d.drawLine(margin_l, t, d.width - margin_r, t);
      
      // A label is drawn only if its left edge lies more than 12 px to the right of the right edge
      // of the last label drawn.
      int avoidarabitur = 12;
      int lastx = -99999;
      
      while (d2d < this.data.maximum)
      {
        String label = Tools_Strings.doubleToString(d2d, h_range, true);
        int x = margin_l + (int)(d2d * scale + offset);
        g2d.drawLine(x, t, x, b);
        int len = g2d.getFontMetrics().stringWidth(label);
        int widthLabel = x - len / 2;
        // skip labels that would overlap the previous one
        if (widthLabel > lastx + avoidarabitur)
        {
          lastx = x + len / 2;
          g2d.drawString(label, widthLabel, b + fontheight);
        }
        d2d += tenpow;
      }
    }
    catch (Exception err)
    {
      ExceptionMonitor.add(err);
    }
  }
}
