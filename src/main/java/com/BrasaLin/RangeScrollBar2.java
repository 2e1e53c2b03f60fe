/*
 * Scroll bar that shows and edits a visible window inside a larger value range by mapping the
 * values onto a fixed integer model from 0 to 10000. setRange stores the bounds and the window and
 * picks one of three linear mappings, which set scale, offset, the thumb position and its size.
 * When the user drags, adjustmentValueChanged reverses that mapping and reports the new window to
 * a weakly held listener. ignoreAdjustments is raised while the code itself moves the bar, so only
 * user moves are reported.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.lang.ref.WeakReference;

import javax.swing.JScrollBar;

public class RangeScrollBar2 extends JScrollBar implements AdjustmentListener
{
	protected int index;
	/**
	 * Starts true, so no events are reported until a range has been applied successfully.
	 */
	public boolean ignoreAdjustments = true;
	protected double minValue = 0;
	protected double maxValue = 110;
	protected double rangeStart = 0;
	protected double rangeEnd = 110;
	/**
	 * The mapping is position = offset + scale × value, and adjustmentValueChanged inverts it;
	 * only the apply methods change these two fields.
	 */
	protected double scale = 1;
	protected double offset = 1;
	public AxisOrientation direction = AxisOrientation.Normal;
	/**
	 * The bar is held through a weak reference so that it does not keep the listener alive; once
	 * the listener is collected, notifications stop silently.
	 */
	protected WeakReference<SampleListener2> listener;
	 	
	public RangeScrollBar2(int orientation, SampleListener2 newListener)
	{
		super(orientation);
		try
		{
			// The listener and self-registration are set up only when Chart.flag is false;
			// otherwise the bar never reports anything.
			if(!Chart.flag)
			{
				try
				{
					if(newListener != null)
						listener = new WeakReference<SampleListener2>(newListener);
				}
				catch(Exception err) { throw err;}
				
				this.addAdjustmentListener(this);
				this.setEnabled(false);
			}
		}
		catch(Exception err)
		{
			ExceptionMonitor.add(err);
		}
	}
	
	@Override
	public void adjustmentValueChanged(AdjustmentEvent e)
	{
		try
		{
			if(ignoreAdjustments)
				return;
			
			// A visible amount above 9998 means the bar is in the full-extent state that reset
			// sets.
			if(getVisibleAmount() > 9998)
			{
				reset();
				return;
			}
			
			// A vertical, non-inverted bar runs from the range end downwards
			if((getOrientation() != JScrollBar.HORIZONTAL) && (direction != AxisOrientation.Inverted))
			{
				double d = getValue();
				// In this branch d is the window end, e.g. value 6000 with scale -100 and offset
				// 10000 gives 40, so the window 20..40 is reported.
				d = (d - offset) / scale;
				
				if(listener != null)
				{
					SampleListener2 target = listener.get();
					if(target != null)
						target.onSample(this, getOrientation(), (d - (rangeEnd - rangeStart)), d);
				}
				return;
			}
			
			double d = getValue();
			// Here d is the window start, and the end is the start plus the window width.
			d = (d - offset) / scale;
			
			if(listener != null)
			{
				SampleListener2 target = listener.get();
				if(target != null)
					target.onSample(this, getOrientation(), d, (d + (rangeEnd - rangeStart)));
			}
		}
		catch(Exception err)
		{
			ExceptionMonitor.add(err);
		}
	}
	
	/**
	 * Shows a thumb that covers the whole model and disables the bar; ignoreAdjustments stays true
	 * until the next successful setRange.
	 */
	public void reset()
	{
		try
		{
			ignoreAdjustments = true;
			this.setValues(0, 10000, 0, 10000);
			this.setEnabled(false);			
		}
		catch(Exception err)
		{
			ExceptionMonitor.add(err);
		}
	}
	
	public void setRange(double start, double end, double newRangeStart, double newRangeEnd)
	{	
		try
		{
			ignoreAdjustments = true;
			
			// The bounds are widened to contain the window, so a window that lies beyond the data
			// still maps into the model.
			double newMin = Math.min(newRangeStart, start);
			double newMax = Math.max(newRangeEnd, end);
			
			minValue = newMin;
			maxValue = newMax;
			rangeStart = newRangeStart;
			rangeEnd = newRangeEnd;
			
			// Nearly the whole range is visible: nothing to scroll
			if(Math.abs(newRangeEnd - newRangeStart) >= (0.999 * Math.abs(newMax - newMin)))
			{
				reset();
				return;
			}
			
			if(this.getOrientation() == JScrollBar.HORIZONTAL)
				applyDirect();
			else if(direction == AxisOrientation.Inverted)
				applyInverted();
			else
				applyAbsolute();
			
			ignoreAdjustments = false;
		}
		catch(Exception err)
		{
			ExceptionMonitor.add(err);
			this.setEnabled(false);
		}
	}	
	
	protected void applyInverted()
	{
		try
		{
			ignoreAdjustments = true;
			double v1 = 10000 * (rangeEnd - rangeStart) / (maxValue - minValue);
			
			// This guard also keeps the divisor on the next line away from zero when the window
			// nearly fills the bounds.
			if(v1 > 9999.5)
			{
				reset();
				return;
			}
			scale = (10000 - v1) / ((maxValue - minValue) - (rangeEnd - rangeStart));
			offset = 0 - scale * minValue;
			
			int index = (int)(offset + (scale * rangeStart));
			this.setValues(index, (int)v1, 0, 10000);
			
			if(!this.isEnabled())
				this.setEnabled(true);
			
			ignoreAdjustments = false;
		}
		catch(Exception err)
		{
			ExceptionMonitor.add(err);
			this.setEnabled(false);
		}
	}
	
	protected void applyAbsolute()
	{
		try
		{
			ignoreAdjustments = true;
			
			double v1 = 10000 * Math.abs(rangeEnd - rangeStart) / Math.abs(maxValue - minValue);
			if(v1 > 9999.5)
			{
				reset();
				return;
			}
			
			// The negative scale puts maxValue at position 0. For example, bounds 0..100 and
			// window 20..40 give v1 2000, scale -8000/80 = -100, offset 10000 and index 6000.
			scale = -(10000 - v1) / ((maxValue - minValue) - (rangeEnd - rangeStart));
			offset = 0 - scale * maxValue;
			int index = (int)(offset + (scale * rangeEnd));
			
			this.setValues(index, (int)v1, 0, 10000);
			
			if(!this.isEnabled())
				this.setEnabled(true);
			
			ignoreAdjustments = false;
		}
		catch(Exception err)
		{
			ExceptionMonitor.add(err);
			this.setEnabled(false);
		}
	}
	
	protected void applyDirect()
	{
		try
		{
			ignoreAdjustments = true;
			
			// v1 is the thumb size: the window's share of the bounds, scaled to the 10000-unit
			// model.
			double v1 = 10000 * (rangeEnd - rangeStart) / (maxValue - minValue);
			if(v1 > 9999.5)
			{
				reset();
				return;
			}
			
			// For example, bounds 0..100 and window 20..40 give v1 2000, scale 8000/80 = 100,
			// offset 0 and index 2000, which reads back as a start of 20.
			scale = (10000 - v1) / ((maxValue - minValue) - (rangeEnd - rangeStart));
			offset = 0 - scale * minValue;
			int index = (int)(offset + (scale * rangeStart));
			
			this.setValues(index, (int)v1, 0, 10000);
			
			if(!this.isEnabled())
				this.setEnabled(true);
			
			ignoreAdjustments = false;
		}
		catch(Exception err)
		{
			ExceptionMonitor.add(err);
			this.setEnabled(false);
		}
	}
}
