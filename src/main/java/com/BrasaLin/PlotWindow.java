/*
 * Creates a chart of clamped size bound to a PlotModel over a DataView, and configure later fits
 * the chart's axes to the model's data ranges and redraws it.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.Range_Double;

public class PlotWindow {
  public PlotModel view;
  public Chart chart = new Chart();
  public PaintContext axes = new PaintContext();
  public DataView buffer = new DataView(30);

  public PlotWindow(int width, int height) {
    try {
      // Clamps each side to 300..2000, so a width of 100 becomes 300 and 2500 becomes 2000.
      width = Math.max(300, Math.min(width, 2000));
      height = Math.max(300, Math.min(height, 2000));
      this.chart.setSize(width, height);
      this.view = new PlotModel(this.chart, this.buffer);
    } catch (Exception e) {
      com.SoldeBex.Shared.ExceptionMonitor.add(e);
    }

  }

  public void configure() {
    try {
      // needsUpdate is forced so update recomputes before the ranges are read; the ranges are
      // padded and applied before rebuild and redraw run.
      this.view.needsUpdate = true;
      this.view.update();
      Range_Double yAxis = this.view.rangeY();
      Range_Double xAxis = this.view.rangeX();

      yAxis.addPercentBuffer(1.0);
      xAxis.addPercentBuffer(2.0);
      this.chart.setOrientation(AxisOrientation.Inverted);
      this.chart.setRangeY(yAxis.rangeMin(), yAxis.rangeMax());
      this.chart.setRangeX(xAxis.rangeMin(), xAxis.rangeMax());
      this.chart.rebuild();
      this.view.redraw();
    } catch (Exception e) {
      com.SoldeBex.Shared.ExceptionMonitor.add(e);
    }

  }
}
