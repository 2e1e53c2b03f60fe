/*
 * Maps a double-valued data range onto a fixed integer scroll model from 0 to 10000 and reports
 * thumb moves back as a data window. setRange stores the full range and the visible window, then
 * one of the update methods derives scale and offset and places the thumb. adjustmentValueChanged
 * inverts that mapping and passes the window to a weakly held Stepper. The adjusting flag stays
 * true during programmatic updates so that they do not echo back as steps. When the window covers
 * the range, reset fills the track and disables the bar.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.lang.ref.WeakReference;

import javax.swing.JScrollBar;

public class MappedScrollBar extends JScrollBar implements AdjustmentListener
{
    /**
     * Starts true, so adjustment events are ignored until a setRange call completes without
     * resetting.
     */
    public boolean               adjusting = true;
    protected double             rangeMin  = 0;
    protected double             rangeMax  = 110.0;
    protected double             offsetLow = rangeMin;
    protected double             offsetHigh = rangeMax;
    protected double             scale     = 1;
    protected double             offset    = 1;
    public AxisOrientation          direction = AxisOrientation.Normal;
    /**
     * Held weakly, so the bar does not keep the listener alive; once it is collected, steps are
     * silently skipped.
     */
    protected WeakReference<Stepper> listenerRef;
    
    protected int                pendingState  = 0;

    public MappedScrollBar(int orientation, Stepper listener)
    {
        super(orientation);
        try
        {
            if (listener != null)
            {
                listenerRef = new WeakReference<Stepper>(listener);
            }
            this.addAdjustmentListener(this);
            setEnabled(false);
        }
        catch (Exception ex)
        {
            ExceptionMonitor.add(ex);
        }
    }

    @Override
    public void adjustmentValueChanged(AdjustmentEvent e)
    {
        try
        {
            if (adjusting)
            {
                return;
            }
            double startSegment;
            double endSegment;
            Stepper ref;
            // A visible amount above 9998 means the thumb fills the track, as after reset, so
            // there is no window to report.
            if (this.getVisibleAmount() > 9998)
            {
                reset();
            }
            else if ((this.getOrientation() == 0) || (direction == AxisOrientation.Inverted))
            {
                // Inverts the forward mapping: with scale 100 and offset 0, value 2000 gives start
                // 20 and, for a window of 10, end 30.
                startSegment = (this.getValue() - offset) / scale;
                endSegment = startSegment + (offsetHigh - offsetLow);
                if (null != listenerRef)
                {
                    ref = listenerRef.get();
                    if (null != ref)
                    {
                        ref.step(this, this.getOrientation(), startSegment, endSegment);
                    }
                }
            }
            else
            {
                startSegment = (this.getValue() - offset) / scale;
                // On this axis the scale is negative and the value tracks the window's high edge,
                // so the end is computed downward and the arguments are swapped to keep low before
                // high.
                endSegment = startSegment - (offsetHigh - offsetLow);
                if (null != listenerRef)
                {
                    ref = listenerRef.get();
                    if (null != ref)
                    {
                        ref.step(this, this.getOrientation(), endSegment, startSegment);
                    }
                }
            }
        }
        catch (Exception ex)
        {
            ExceptionMonitor.add(ex);
        }
    }

    public void reset()
    {
        try
        {
            adjusting = true;
            // The thumb fills the whole 0 to 10000 track; adjusting stays true, so events are
            // ignored until the next successful setRange.
            this.setValues(0, 10000, 0, 10000);
            setEnabled(false);
        }
        catch (Exception ex)
        {
            ExceptionMonitor.add(ex);
        }
    }

    public void setRange(double min, double max, double offsetMin, double offsetMax)
    {
        try
        {
            adjusting = true;
            // The full range is widened to contain the window, so the window never lies outside
            // it.
            min = Math.min(offsetMin, min);
            rangeMin = min;
            max = Math.max(offsetMax, max);
            rangeMax = max;
            offsetLow = offsetMin;
            offsetHigh = offsetMax;
            // A window of at least 99.9% of the range leaves nothing to scroll: range 0 to 100
            // with window 0 to 99.95 resets the bar.
            if (Math.abs(offsetMax - offsetMin) >= Math.abs(max - min) * .999)
            {
                reset();
                return;
            }
            // Orientation 0 is horizontal; vertical bars pick the mapping by direction.
            if (this.getOrientation() == 0)
            {
                updateMapping();
            }
            else if (direction == AxisOrientation.Inverted)
            {
                updateNormalMapping();
            }
            else
            {
                updateInvertedMapping();
            }
            adjusting = false;
        }
        catch (Exception ex)
        {
            ExceptionMonitor.add(ex);
            // adjusting may be left true here, so later events stay suppressed until a later call
            // succeeds.
            setEnabled(false);
        }
    }

    protected void updateNormalMapping()
    {
        try
        {
            this.adjusting = true;
            int minX = 0;
            int maxX = 10000;

            // The thumb size is the window's share of the track: window 20 to 30 in range 0 to 100
            // gives 1000.
            double visAmount = (maxX - minX) * (offsetHigh - offsetLow) / (rangeMax - rangeMin);
            if (visAmount > 9999.5)
            {
                reset();
                return;
            }

            // Scale spreads the scrollable data span over the track length left after the thumb:
            // (10000 - 1000) / (100 - 10) = 100.
            scale = (maxX - minX - visAmount) / (rangeMax - rangeMin - (offsetHigh - offsetLow));
            offset = minX - scale * rangeMin;

            // Thumb position follows the window's low edge: 0 + 100 * 20 = 2000.
            int initial = (int) (offset + scale * offsetLow);
            int incremental = (int) visAmount;
            int min = minX;
            int max = maxX;

            this.setValues(initial, incremental, min, max);
            if (!this.isEnabled())
            {
                this.setEnabled(true);
            }
            this.adjusting = false;
        }
        catch (Exception ex)
        {
            ExceptionMonitor.add(ex);
            setEnabled(false);
        }
    }

    protected void updateInvertedMapping()
    {
        try
        {
            this.adjusting = true;
            int minX = 0;
            int maxX = 10000;

            double visAmount = (maxX - minX) * Math.abs(offsetHigh - offsetLow) / Math.abs(rangeMax - rangeMin);
            if (visAmount > 9999.5)
            {
                reset();
                return;
            }

            // Negative scale makes larger data values sit nearer the top: same window gives scale
            // -100 and offset 10000.
            scale = -(maxX - minX - visAmount) / (rangeMax - rangeMin - (offsetHigh - offsetLow));
            offset = minX - scale * rangeMax;

            // Thumb position follows the window's high edge: 10000 - 100 * 30 = 7000, which
            // adjustmentValueChanged maps back to 20 and 30.
            int initial = (int) (offset + scale * offsetHigh);
            int incremental = (int) visAmount;
            int min = minX;
            int max = maxX;

            this.setValues(initial, incremental, min, max);
            if (!this.isEnabled())
            {
                this.setEnabled(true);
            }
            this.adjusting = false;
        }
        catch (Exception ex)
        {
            ExceptionMonitor.add(ex);
            setEnabled(false);
        }
    }

    protected void updateMapping()
    {
        try
        {
            this.adjusting = true;
            int minX = 0;
            int maxX = 10000;

            double visAmount = (maxX - minX) * (offsetHigh - offsetLow) / (rangeMax - rangeMin);
            // Guards against a thumb that would fill the track, which adjustmentValueChanged would
            // treat as a reset bar.
            if (visAmount > 9999.5)
            {
                reset();
                return;
            }

            scale = (maxX - minX - visAmount) / (rangeMax - rangeMin - (offsetHigh - offsetLow));
            offset = minX - scale * rangeMin;

            int initial = (int) (offset + scale * offsetLow);
            int incremental = (int) visAmount;
            int min = minX;
            int max = maxX;

            this.setValues(initial, incremental, min, max);
            if (!this.isEnabled())
            {
                this.setEnabled(true);
            }
            this.adjusting = false;
        }
        catch (Exception ex)
        {
            ExceptionMonitor.add(ex);
            setEnabled(false);
        }
    }
}
