/*
 * Callback that receives a ChartSeries and a primary flag when selection changes.
 */
package com.BrasaLin;

public interface SelectionListener {
public void selectionChanged(ChartSeries series, boolean primary);
}
