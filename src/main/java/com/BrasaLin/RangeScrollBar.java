/*
 * Maps a double-valued data range onto a JScrollBar whose model runs from 0 to 10000, and reports
 * the visible slice to a weakly held SampleListener2. setRange turns a visible window within the
 * full range into a thumb position and size. adjustmentValueChanged turns the thumb back into
 * start and stop values. When the window covers the whole range, reset disables the bar and sets
 * fullRange, and adjustment events then return early.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.lang.ref.WeakReference;

import javax.swing.JScrollBar;

public class RangeScrollBar extends JScrollBar implements AdjustmentListener
{
    /**
     * Held weakly, so the bar does not keep the listener alive; once it is collected, events are
     * dropped.
     */
    protected WeakReference<SampleListener2> listenerRef; 

    protected int scrollStep;
    public boolean fullRange = true;
    protected double rangeMin = 0.0;
    protected double rangeMax = 110.0;
    protected double visibleMin = 0.0;
    protected double visibleMax = 110.0;

    public RangeScrollBar(int orientation, SampleListener2 listener)
    {
        super(orientation);
    	try {
	        if (RuntimeFlags.flag) return;
	        		        
	        if (listener != null)
	        	listenerRef = new WeakReference<SampleListener2>(listener);
	
	        this.addAdjustmentListener(this);
	        // The bar stays disabled until setRange gives it a partial window.
	        this.setEnabled(false);
    	} catch (Exception ex) {
    		ExceptionMonitor.add(ex);
        }
    }
    
    @Override
    public void adjustmentValueChanged(AdjustmentEvent e)
    {
        boolean flag = RuntimeFlags.flag;
    	try
    	{
            int scrollWindowExtent = fullRange ? 1 : 0;
            if (!flag)
            {
            	if (fullRange) return;
            	scrollWindowExtent = this.getVisibleAmount();
            }

            double visibleRange;
            if (flag)
                visibleRange = scrollWindowExtent / 99998.0;
            else
            {
                if (scrollWindowExtent > 99998.0)
                {
                    this.reset();
                    return;
                }

                // Set range scroll related values
                visibleRange = scrollWindowExtent * (rangeMax - rangeMin) / 10000.0;  // scrollbar thickness to y value
            }
            // Data units per scroll unit, the inverse of setRange's scale. Example: range 0..110
            // with 55 visible and extent 5000 gives 55/5000 = 0.011; value 5000 yields start 55
            // and stop 110.
            double rangePerUnit = (rangeMax - rangeMin - (visibleMax - visibleMin)) / (10000.0 - scrollWindowExtent);
            double visibleStart = rangeMin + this.getValue() * rangePerUnit;
            double visibleStop = visibleStart + visibleRange;

            // Tell the listener
            Object target = listenerRef;
            if (!flag)
            {
                if (listenerRef == null) return;
                target = listenerRef.get();
            }
            SampleListener2 listener = (SampleListener2) target;
            if (!flag && listener == null) return;
            
            listener.onSample(this, this.getOrientation(),  visibleStart, visibleStop);
    	}
        catch (Exception ex) { ExceptionMonitor.add(ex); }
    }
    
    public void reset()
    {
    	try
    	{
	        fullRange = true;
	        // Thumb position 0 with extent 10000 fills the whole 0..10000 track.
	        this.setValues(0, 10000, 0, 10000);
	        this.setEnabled(false);
    	}
    	catch (Exception ex) { ExceptionMonitor.add(ex); }
    }

    public void setRange(double rangeStart, double rangeStop, double visibleStart, double visibleStop)
    {
        boolean flag = RuntimeFlags.flag;
    	try
    	{
	        // setValues fires an adjustment event; with fullRange true, the handler returns early
	        // instead of echoing the range back to the listener.
	        fullRange = true; // set this without condition before the inner if conditions

	        // The visible window is clamped inside the full range before it is stored.
	        visibleStart = Math.max(visibleStart, rangeStart);
	        visibleStop = Math.min(visibleStop, rangeStop);
	
	        rangeMin = rangeStart;
	        rangeMax = rangeStop;
	        visibleMin = visibleStart;
	        visibleMax = visibleStop;
	
	        double visibleRange;
	        if (flag)
	            visibleRange = (visibleStop - visibleStart) / (rangeStop - rangeStart);
	        else
	        {
	            // A window covering the whole range leaves nothing to scroll, so the bar is reset
	            // and disabled.
	            if (visibleStop - visibleStart >= rangeStop - rangeStart)
	            {
	                reset();
	                return;
	            }

	            // Set range scroll related values
	            visibleRange = 10000.0 * (visibleStop - visibleStart) / (rangeStop - rangeStart);  // y value to scrollbar thickness
	        }
	
	        double rangePerUnit = (10000.0 - visibleRange) / (rangeStop - rangeStart - (visibleStop - visibleStart));
	        int scrollWindowExtent = (int)visibleRange;
	        // Passed as the thumb position: 0..110 showing 55..110 gives extent 5000 and scale
	        // 5000/55, so the position is 5000.
	        int scrollWindowMinimum = (int)(rangePerUnit * visibleStart + (0.0 - rangePerUnit * rangeStart));
	        int scrollWindowMaximum =  10000;
	
	        this.setValues(scrollWindowMinimum, scrollWindowExtent, 0, scrollWindowMaximum);
	        if (!flag && !this.isEnabled()) this.setEnabled(true);
	        // Cleared only after setValues, so the event fired by this call is ignored.
	        fullRange = false;
    	}
    	catch (Exception ex) 
    	{ 
    		ExceptionMonitor.add(ex); 
    		// On any failure the bar is left disabled.
    		this.setEnabled(false);
    	}
    }
}
