/*
 * Callback interface with ten setters, each pushing one piece of view state to an implementer:
 * ensemble, row and column counts, range, size, origin, scale, level, offset and extent.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;

public interface ViewListener {
public void setEnsemble (Ensemble e);
public void setRowCount(int i);
public void setRange(int min, int max);
public void setColumnCount(int i);
public void setSize(int width, int height);
public void setOrigin(double x, double y);
public void setScale(double xStride, double yStride);
public void setLevel(int level);
public void setOffset(double x, double y);
public void setExtent(double x, double y);
}
