package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

/** Render state that puts its stored values back into a view. */
public class ViewWrapper extends RenderBase {
    /** The series owner. */
    protected ObstacleGrid view;

    /**
     * Create a render state for a view.
     * 
     * @param v The view that receives the values
     */
    public ViewWrapper(ObstacleGrid v) {
	try {
	    view = v;
	} catch (Exception e) {
	    ExceptionMonitor.add(e);
	}
    }

    /** Update the view. */
    @Override
    public void scanFinished() throws Exception {
	try {
	    view.updateCells();
	} catch (Exception e) {
	    ExceptionMonitor.add(e);
	    throw e;
	}
    }

    /** Put back the stored values. */
    @Override
    public void scanStep() throws Exception {
	try {
	    if (ExceptionMonitor.a == 0 && scale < 0.0F)
		return;
	    view.updateCellsNear(x, y, width, height, scale, (float) angle);
	} catch (Exception e) {
	    ExceptionMonitor.add(e);
	    throw e;
	}
    }

}
