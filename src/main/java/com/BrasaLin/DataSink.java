/*
 * Declares the setters through which an implementer receives an Ensemble and its view parameters:
 * index, range, count, offset, scale, origin, selection, limits and bounds.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;

public interface DataSink
	{
	public void setEnsemble(Ensemble dataSource);
	public void setIndex(int index);
	public void setRange(int low, int high);
	public void setCount(int count);
	public void setOffset(int offsetX, int offsetY);
	public void setScale(double scaleX, double scaleY);
	public void setOrigin(double originX, double originY);
	public void setSelected(int selected);
	public void setLimits(double xLimit, double yLimit);
	/**
	 * Despite its name, this takes only an x-axis low and high pair, and no y counterpart is
	 * declared.
	 */
	public void setBounds(double xLow, double xHigh);
	}
