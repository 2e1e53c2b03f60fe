package com.BrasaLin;

public class Metrics {
    public int cols;
    public int rows;
    public double maxX;
    public double maxY;
    final MetricsHost owner;
    public double scaleX;
    public double scaleY;
    public double minX;
    public double minY;

    protected Metrics(MetricsHost param1) {
        owner = param1;
    }

}
