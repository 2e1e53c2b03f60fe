package com.BrasaLin;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.lang.ref.WeakReference;

import javax.swing.JScrollBar;

import com.ErrorLog;

public class RangeScrollBar extends JScrollBar implements AdjustmentListener {

    protected int mode;

    /**
     * True while the values are set programmatically or after a reset; adjustment events are ignored then.
     */
    public boolean ready = true;

    protected double minimum = 0;

    protected double maximum = 110;

    protected double visibleStart = 0;

    protected double visibleEnd = 110;

    protected WeakReference<ScrollTarget> owner;

    /**
     * @see JScrollBar#JScrollBar( int)
     */
    public RangeScrollBar(int orientation, ScrollTarget owner) {
        super(orientation);
        try {
            if (owner != null) {
                this.owner = new WeakReference<ScrollTarget>(owner);
            }
            this.addAdjustmentListener(this);
            this.setEnabled(false);
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    /**
     * This is called when the scroll bar is moved by the user.
     *
     * @see AdjustmentListener#adjustmentValueChanged(java.awt.event.AdjustmentEvent)
     */
    @Override
    public void adjustmentValueChanged(AdjustmentEvent event) {
        try {
            if (this.ready) {
                return;
            }

            /*
             * A visible amount beyond the threshold resets the bar to the full range.
             */
            int amountInRangeUnits = this.getVisibleAmount();
            double amountDouble = amountInRangeUnits;
            if (amountDouble > 99998) {
                this.reset();
                return;
            }
            double visibleAmount = amountDouble * (maximum - minimum) / 10000;
            double ratio = (maximum - minimum - (visibleEnd - visibleStart)) / (10000.0 - amountDouble);

            /*
             * Map the scroll value back to the data range.
             */
            double newOrigin = minimum + (this.getValue() * ratio);
            double newExtent = newOrigin + visibleAmount;
            if (owner == null) {
                return;
            }
            ScrollTarget o = owner.get();
            if (o != null) {
                o.onScroll(this, this.getOrientation(), newOrigin, newExtent);
            }
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    /**
     * This sets the values of the scrollbar to include the full range.
     */
    public void reset() {
        try {
            ready = true;
            this.setValues(0, 10000, 0, 10000);
            this.setEnabled(false);
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    /**
     * Set the minimum and maximum values of the range. Also set the values that are visible, clipped to that range.
     *
     * @param minimum
     * @param maximum
     * @param visibleStart
     * @param visibleEnd
     */
    public void setVisibleRange(double minimum, double maximum, double visibleStart, double visibleEnd) {
        try {
            ready = true;
            visibleStart = Math.max(visibleStart, minimum);
            visibleEnd = Math.min(visibleEnd, maximum);
            this.minimum = minimum;
            this.maximum = maximum;
            this.visibleStart = visibleStart;
            this.visibleEnd = visibleEnd;
            double visibleAmount = visibleEnd - visibleStart;
            double totalAmount = maximum - minimum;
            if (visibleAmount >= totalAmount) {

                /*
                 * Set scroll bar to original range when the visible range covers the total range.
                 */
                this.reset();
                return;
            }
            double scrollableAmount = 10000.0 * visibleAmount / totalAmount;
            double ratio = (10000.0 - scrollableAmount) / (maximum - minimum - visibleAmount);
            double newScrollOffset = ratio * visibleStart + (0.0 - ratio * minimum);
            this.setValues((int) newScrollOffset, (int) scrollableAmount, 0, 10000);
            if (!this.isEnabled()) {
                this.setEnabled(true);
            }
            ready = false;
        } catch (Exception e) {
            ErrorLog.log(e);
            this.setEnabled(false);
        }
    }
}
