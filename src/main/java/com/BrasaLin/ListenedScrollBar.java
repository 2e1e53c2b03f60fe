package com.BrasaLin;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.lang.ref.WeakReference;

import javax.swing.JScrollBar;

import com.SoldeBex.Shared.ExceptionMonitor;

/**
 * ListenedScrollBar is a JScrollBar that forwards scroll positions, converted to the
 * tracked range of values, to a listener held by weak reference.
 * <br>
 * <br> <b>Major Methods</b><br>
 * {@link #setRange} - Establishes range and value maxima 
 * <br>	
 */
public class ListenedScrollBar extends JScrollBar implements AdjustmentListener {

	// While suppressUpdates is set, adjustment events are not forwarded to the listener,
	// such as during internal operations on the scroll bar, including setting the max and min.
	protected int lastPosition;
	public boolean suppressUpdates = true;				// Initializes to no event
	protected double rangeMin = 0;						// Limit of entire range
	protected double rangeMax = 110;
	protected double valueMin = 0;						// Limit of segment
	protected double valueMax = 110;
	protected WeakReference<ScrollRangeListener> listener;


	/** 
	 * Constructor accepts an orientation and a listener, for which it will store a weak reference,
	 * and adds itself as its own AdjustmentListener. The bar starts disabled.
	 * Default range and value 0 to 110.
	 * @param n int one of {@link JScrollBar#VERTICAL} or {@link JScrollBar#HORIZONTAL}
	 * @param nuList An object implementing {@link ScrollRangeListener} which will receive
	 * range updates as the bar is scrolled.
	 */
	public ListenedScrollBar(int n, ScrollRangeListener nuList) {
		super(n);
		try {
			if (nuList != null) listener = new WeakReference<ScrollRangeListener>(nuList);
			this.addAdjustmentListener(this);
			setEnabled(false);
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}



	/**
	 * On a change in the position of the scroll bar, converts the thumb position and size
	 * on the 0..10000 scale into a start and end value within the tracked range and passes
	 * them to the listener. A visible amount above 99998 resets the bar instead.
	 */
	@Override
	public void adjustmentValueChanged(AdjustmentEvent e) {

		try {
			if (suppressUpdates) return;

			double visible = getVisibleAmount();
			double range = visible;
			double shift;
			if (range > 99998.0) {
				// Case trap of maximum index range between min and max.
				reset();
				return;
			} else {
				// Calculate range of values to display
				range = range * (rangeMax - rangeMin) / 10000.0;
				// Calculate ratio between scroll bar range and the window range
				shift = (rangeMax - rangeMin - (valueMax - valueMin)) / (10000.0 - visible);
				// Calculate beginning position
				shift = (getValue() * shift) +rangeMin;
			}
			double end = shift + range;
			ScrollRangeListener list;
			if (listener != null) {
				list = listener.get();
			} else return;
			// Send values to the listener
			if (list != null) list.rangeChanged(this, this.getOrientation(), shift, end);

		} catch (Exception e2) {
			ExceptionMonitor.add(e2);
		}

	}


	/** Resets to initial state
	 */
	public void reset() {
		// Reset bar to default range in which the slider is itself filled all the way
		try {
			suppressUpdates = true;
			setValues(0, 10000, 0, 10000);
			setEnabled(false);
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}


	/** 
	 * Sets the range, scaling the 0..10000 scroll scale to the actual range.
	 * @param minimum double start of the entire range
	 * @param maximum double end of the entire range
	 * @param newRange double start of the visible segment, clamped to minimum
	 * @param newValue double end of the visible segment, clamped to maximum
	 */
	public void setRange(double minimum, double maximum, double newRange, double newValue) {
		try {
			// Turn all updates off until complete
			suppressUpdates = true;
			// Clamp the segment to the entire range
			newRange = Math.max(newRange, minimum);
			newValue = Math.min(newValue, maximum);
			rangeMin = minimum;
			rangeMax = maximum;
			valueMin = newRange;
			valueMax = newValue;
			// Calculate slider size relative to thumb range. Total value range is 0-10000
			double thumb = 10000.0 * (newValue - newRange) / (maximum - minimum);
			if ((newValue - newRange) >= (maximum - minimum)) {
				// segment covers the entire range
				reset();
				return;
			}
			// Shift proportional to original values
			double shift = (10000.0 - thumb) / (maximum - minimum - (newValue - newRange)) * newRange;
			shift = shift + 0 - ((10000.0 - thumb) / (maximum - minimum -(newValue - newRange)) * minimum);
			// Set up scrollbar to reflect new range and value minima and maxima
			int shamt = (int) thumb;
			setValues((int) shift, shamt, 0, 10000);
			if (!isEnabled())
				setEnabled(true);
			suppressUpdates = false;
		} catch (Exception e) {
			ExceptionMonitor.add(e);
			setEnabled(false);
		}
	}
}
