/*
 * A scroll bar that maps a sub-range of a data interval onto fixed scroll units from 0 to 10000
 * and reports back the data interval the user scrolls to. setRange turns data bounds into a thumb
 * position and extent, and adjustmentValueChanged turns them back into data values for a weakly
 * held listener. The fullRange flag is shared by both paths: while it is true, scroll events are
 * ignored and the bar is disabled.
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
	 * Held weakly, so the bar does not keep the listener alive; a null or collected listener
	 * simply receives no samples.
	 */
	protected WeakReference<SampleListener> listenerRef;
	public boolean fullRange = true;
	protected double minValue = 0.0;
	protected double maxValue = 110.0;
	protected double lowerBound = 0.0;
	protected double upperBound = 110.0;
	protected int lastExtent;
	
	//=============================================================================================================================
	public RangeScrollBar(int orientation, SampleListener listener)
	{
		super(orientation);
		
		try
		{
			if(listener != null) listenerRef = new WeakReference<SampleListener>(listener);
			addAdjustmentListener(this);
			setEnabled(false);	
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
	
	//=============================================================================================================================
	@Override
	public void adjustmentValueChanged(AdjustmentEvent evt)
	{
		try
		{
			// This also skips the events that setValues fires while setRange or resetRange is
			// still configuring the bar.
			if(fullRange) return;
	
			double rangeExtent = getVisibleAmount();
			
			//in non-full mode, must clamp our visible extent to a safe range
			if(rangeExtent > 99998) 
			{
				resetRange();
				return;
			}
			
			// This is the inverse of setRange: x0 is the visible data span and u is data units per
			// scroll unit. For example, min 0, max 100 and bounds 20..40 give extent 2000, x0 = 20
			// and u = 80/8000 = 0.01, so value 2000 yields the interval 20..40.
			double x0 = (rangeExtent * (maxValue - minValue)) / 10000.0;
			double u = (maxValue - minValue - (upperBound - lowerBound)) / (10000 - rangeExtent); 
			double x1 = getValue() * u + minValue;
			double x2 = x1 + x0;
			SampleListener listener = listenerRef==null?null:listenerRef.get();
			if(listener == null) return;
			listener.onSample(this, getOrientation(), x1, x2);
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
	
	//===============================================================================================
	public void resetRange()
	{
		try
		{
			fullRange = true;
			setValues(0, 10000, 0, 10000);
			setEnabled(false);
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}

	//===============================================================================================
	public void setRange(double minValue, double maxValue, double lowerBound, double upperBound)
	{
		try
		{
			// Set first so that the adjustment event fired by setValues below is ignored; it is
			// cleared only once the bar is fully configured.
			fullRange = true;
			// The requested bounds are clipped into min..max before they are stored.
			double tempLower = Math.max(lowerBound, minValue);
			double tempUpper = Math.min(upperBound, maxValue);
			
			this.minValue = minValue;
			this.maxValue = maxValue;
			this.lowerBound = tempLower;
			this.upperBound = tempUpper;
			
			//if the range being specified is at least as large as the current data range,
			//back off to the entire scroll range
			if(tempUpper - tempLower >= maxValue - minValue)
			{
				resetRange();
				return;
			}

			//we always have the full 10000 scroll units to map against
			double rangeVisible = (10000 * (tempUpper - tempLower)) / (maxValue - minValue);
			
			//these two numbers define the linear mapping from data units to scroll units
			double u = (10000 - rangeVisible) / (maxValue - minValue - (tempUpper - tempLower));		
			// u scales data units to scroll units, so the thumb start runs from 0 when lowerBound
			// equals min up to 10000 minus the extent at the far end; v maps minValue to 0.
			// Example: min 0, max 100 and bounds 20..40 give rangeVisible 2000, u = 8000/80 = 100,
			// v = 0 and w = 2000.
			double v = 0.0 - u * minValue;
			
			double w = u * tempLower + v;
			 
			// Casting to int truncates both values, so the thumb can differ from the exact mapping
			// by up to one scroll unit.
			setValues((int)w, (int)rangeVisible, 0, 10000);
			if(!isEnabled()) setEnabled(true);
			fullRange = false;
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
			// fullRange stays true on this path, so later scroll events are ignored.
			setEnabled(false);
		}
	}
}
