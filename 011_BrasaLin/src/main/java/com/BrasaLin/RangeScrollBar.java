/*
 * Maps a window over a continuous range of doubles onto an integer scroll bar model fixed at
 * 0..10000, and maps user scrolling back to a window in range units. updateRange pushes the range
 * and window in. The bar is its own adjustment listener and reports each user move to a weakly
 * held ValueHandler. The isDefault flag stays true while the code moves the bar itself, so those
 * events are not reported back.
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
	 * True while the bar shows no usable range or while updateRange is setting values; adjustment
	 * events are ignored until it is cleared.
	 */
	public boolean isDefault = true;
	protected double lowerBound = 0;
	protected double upperBound = 110;
	protected double visibleStart = 0;
	protected double visibleEnd = 110;
	protected int mode;
	/**
	 * Held weakly, so the bar does not keep the handler alive; once the handler is collected,
	 * moves are no longer reported.
	 */
	protected WeakReference<ValueHandler> listenerRef;

	//----------------------------------------------------------------------------------------------
	public RangeScrollBar(int orientation, ValueHandler valueListener)
	{
		super(orientation);
		try
		{
			if (valueListener != null)
				listenerRef = new WeakReference<ValueHandler>(valueListener);
			addAdjustmentListener(this);
			// Starts disabled until updateRange gives it a window narrower than the bounds.
			setEnabled(false);
		}
		catch(Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
	}

	//----------------------------------------------------------------------------------------------
	@Override
	public void adjustmentValueChanged(AdjustmentEvent evt)
	{
		try
		{
			if (isDefault)
				return;
			int visibleAmount = getVisibleAmount();
			if (visibleAmount > 99998)
			{
				reset();
				return;
			}
			// Despite its name, this is the window width in range units. Example: bounds 0..100,
			// extent 2000, value 3000 and a stored window of width 20 give width 20, span 80,
			// ratio 80/8000 = 0.01, start 30 and end 50.
			double newRangeStart = ((double)visibleAmount) * (upperBound - lowerBound) / 10000.0;
			double boundSpan = upperBound - lowerBound - (visibleEnd - visibleStart);
			double newRangeWidth = (10000.0 - (double)visibleAmount);
			double rangeToWidthRatio = boundSpan / newRangeWidth;
			double currentNewRangeStart = (((double)getValue()) * rangeToWidthRatio) + lowerBound;
			double currentNewRangeEnd = currentNewRangeStart + newRangeStart;
			WeakReference<ValueHandler> obj = listenerRef;
			if (obj != null)
			{
				ValueHandler valueListener = listenerRef.get();
				if (valueListener != null)
				{
					valueListener.handle(this, getOrientation(), currentNewRangeStart, currentNewRangeEnd);
				}
			}
		}
		catch(Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
	}

	//----------------------------------------------------------------------------------------------
	public void reset()
	{
		try
		{
			// Set first, so the event that setValues fires is ignored.
			isDefault = true;
			setValues(0, 10000, 0, 10000);
			setEnabled(false);
		}
		catch(Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
	}

	//----------------------------------------------------------------------------------------------
	public void updateRange(double lowerBound, double upperBound, double visibleLeft, double visibleRight)
	{
		try
		{
			// Suppresses the listener while setValues below fires its own adjustment event; it is
			// cleared only when the update succeeds.
			isDefault = true;
			visibleLeft = Math.max(visibleLeft, lowerBound);		// Ensure the values are within the required ranges.
			visibleRight = Math.min(visibleRight, upperBound);
			
			this.lowerBound = lowerBound;
			this.upperBound = upperBound;
			this.visibleStart = visibleLeft;
			this.visibleEnd = visibleRight;
			double visibleValue = visibleRight - visibleLeft;
			// A window covering the whole range needs no scrolling, so the bar goes back to its
			// full, disabled state.
			if (visibleValue >= upperBound - lowerBound)
			{
				reset();
				return;
			}
			
			// The extent is the window's share of 10000, and the value spreads the rest over the
			// part of the range outside the window. Example: bounds 0..100 and window 20..40 give
			// extent 2000, ratio 8000/80 = 100 and value 2000.
			double newRangeWidth = 10000.0 * (visibleRight - visibleLeft) / (upperBound - lowerBound);
			double rangeToWidthRatio = (10000.0 - newRangeWidth) / (upperBound - lowerBound - (visibleRight - visibleLeft));
			double newRangeStart = (rangeToWidthRatio * visibleLeft) + (0.0 - rangeToWidthRatio * lowerBound );
			
			// The casts truncate, so a window narrower than one ten-thousandth of the range gets
			// an extent of zero.
			setValues((int)newRangeStart, (int)newRangeWidth, 0, 10000);
			if (!isEnabled())
				setEnabled(true);
			isDefault = false;
		}
		catch(Exception ex)
		{
			ExceptionMonitor.add(ex);
			setEnabled(false);
		}
	}	

}
