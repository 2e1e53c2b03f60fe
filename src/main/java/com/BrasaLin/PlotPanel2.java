/*
 * Paints a scale image produced by a ScaleRenderer for the panel's current size and a value range
 * that starts at 0 to 100. Only setRange requests a repaint, so colour and title changes appear at
 * the next paint.
 */
package com.BrasaLin;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

import com.SoldeBex.Shared.ExceptionMonitor;

public class PlotPanel2 extends JPanel
{
protected ScaleRenderer renderer;
protected double minValue;
protected double maxValue;

public PlotPanel2() {
  this.renderer = new ScaleRenderer();
  this.minValue = 0.0;
  this.maxValue = 100.0;
}

public void setColor(final Color color) {
  try {
    if (color != null) {
      this.renderer.color = color;
    }
  }
  catch (Exception e) {
    ExceptionMonitor.add(e);
  }
}

public void setLabel(final String label) {
  try {
    this.renderer.setTitle(label);
  }
  catch (Exception e) {
    ExceptionMonitor.add(e);
  }
}

public void setRange(final double min, final double max) {
  try {
    this.minValue = min;
    this.maxValue = max;
    this.repaint();
  }
  catch (Exception e) {
    ExceptionMonitor.add(e);
  }
}

@Override
public void paintComponent(final Graphics g) {
  try {
    // A fresh image sized to the panel is requested on every paint and drawn at the top-left
    // corner.
    final Dimension size = this.getSize();
    ((Graphics2D)g).drawImage(this.renderer.render(size.width, size.height, this.minValue, this.maxValue), 0, 0, null);
  }
  catch (Exception e) {
    ExceptionMonitor.add(e);
  }
}
}
