package com.BrasaLin;

public class PlotWindow {
  public PlotView view;
  public TitleView chart = new TitleView();
  public KeyEventData axes = new KeyEventData();
  public RayContext buffer = new RayContext(30);

  public PlotWindow(int width, int height) {
    try {
      width = Math.max(300, Math.min(width, 2000));
      height = Math.max(300, Math.min(height, 2000));
      this.chart.setDimensions(width, height);
      this.view = new PlotView(this.chart, this.buffer);
    } catch (Exception e) {
      com.SoldeBex.Shared.ExceptionMonitor.add(e);
    }

  }

  public void configure() {
    try {
      this.view.autoScale = true;
      this.view.reset();
      com.Change yAxis = this.view.getYAxis();
      com.Change xAxis = this.view.getXAxis();

      yAxis.setStep(1.0);
      xAxis.setStep(2.0);
      this.chart.setOrientation(AxisOrientation.Inverted);
      this.chart.setYRange(yAxis.getMin(), yAxis.getMax());
      this.chart.setXRange(xAxis.getMin(), xAxis.getMax());
      this.chart.update();
      this.view.repaintPlot();
    } catch (Exception e) {
      com.SoldeBex.Shared.ExceptionMonitor.add(e);
    }

  }
}
