package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

/** Render state that puts its stored values back into a view. */
public class ViewWrapper extends RenderState {
    /** The series owner. */
    protected SeriesOwner view;

    /**
     * Create a render state for a view.
     * 
     * @param v The view that receives the values
     */
    public ViewWrapper(SeriesOwner v) {
	try {
	    view = v;
	} catch (Exception e) {
	    ExceptionMonitor.add(e);
	}
    }

    /** Update the view. */
    @Override
    public void flush() throws Exception {
	try {
	    view.refresh();
	} catch (Exception e) {
	    ExceptionMonitor.add(e);
	    throw e;
	}
    }

    /** Put back the stored values. */
    @Override
    public void applyValues() throws Exception {
	try {
	    if (RenderState.mode == 0 && scale < 0.0F)
		return;
	    view.setView(x, y, width, height, scale, (float) angle);
	} catch (Exception e) {
	    ExceptionMonitor.add(e);
	    throw e;
	}
    }

}
