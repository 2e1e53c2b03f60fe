package com.BrasaLin;

public interface ChartListener {
    void onRangeUpdate(ChartModel model, int selector, int index);

    void onIndexUpdate(ChartModel model, int index);

    void onUpdate(ChartModel model);
}
