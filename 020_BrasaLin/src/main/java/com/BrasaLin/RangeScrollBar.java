/*
 * Maps a double-valued data range onto a scroll bar with a fixed integer scale of 0 to 10000,
 * where the thumb stands for the visible window. setRange turns a data window into a thumb
 * position and extent. When the thumb moves, adjustmentValueChanged turns it back into a data
 * window and reports it to a weakly held WaveCallback through onSample. The active flag links the
 * two: while it is true and BuildFlags.flag is 0, adjustment events are not reported, so the
 * setValues calls inside setRange and reset do not echo back to the callback.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.lang.ref.WeakReference;

import javax.swing.JScrollBar;

public class RangeScrollBar
    extends JScrollBar
    implements AdjustmentListener
{
    protected int mode;
    
    /**
     * While true, adjustmentValueChanged returns without reporting; setRange clears it only after
     * its own setValues call, and reset leaves it set.
     */
    public boolean active = true;
    
    /**
     * Data range from the last setRange call; the whole 0..10000 scale stands for it.
     */
    protected double minValue = 0.0;
    
    protected double maxValue = 110.0;
    
    /**
     * Visible window from the last setRange call, clamped inside the data range; its width sets
     * the thumb-to-data slope.
     */
    protected double lowValue = 0.0;
    
    protected double highValue = 110.0;
    
    /**
     * Held weakly, so the bar does not keep the callback alive; once the callback is collected,
     * events are dropped.
     */
    protected WeakReference<WaveCallback> listener;
    
    public RangeScrollBar(int orientation, WaveCallback callback)
    {
        super(orientation);
        try
        {
            // With flag 0 the callback is stored only when non-null, the bar listens to its own
            // adjustments, and it starts disabled until setRange enables it.
            if (BuildFlags.flag == 0)
            {
                try
                {
                    if (callback != null)
                        this.listener = new WeakReference<>(callback);
                }
                catch (Exception e)
                {
                    throw e;
                }
                addAdjustmentListener(this);
                setEnabled(false);
            }
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
        }
    }
    
    @Override
    public void adjustmentValueChanged(AdjustmentEvent event)
    {
        int flag = BuildFlags.flag;
        try
        {
            int visibleAmount = this.active ? 1 : 0;
            if (flag == 0)
            {
                if (visibleAmount != 0)
                    return;
                visibleAmount = getVisibleAmount();
            }
            double _visibleAmount = visibleAmount;
            // An extent above 99998 units puts the bar back in its reset state instead of
            // computing a window.
            if (_visibleAmount > 99998.0)
            {
                reset();
                return;
            }
            // Inverse of setRange: with data range 0..100 and window 20..45, extent 2500 gives a
            // data width of 25 and a slope of (100-25)/(10000-2500) = 0.01, so thumb value 2000
            // maps back to 20..45.
            double _visibleDelta = _visibleAmount * (this.maxValue - this.minValue) / 10000.0;
            double slope = (this.maxValue - this.minValue - (this.highValue - this.lowValue)) / (10000.0 - _visibleAmount);
            double _global1 = getValue() * slope + this.minValue;
            double _global2 = _global1 + _visibleDelta;
            if (this.listener == null)
                return;
            WaveCallback _callback = this.listener.get();
            if (_callback == null)
                return;
            _callback.onSample(this, getOrientation(), _global1, _global2);
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
        }
    }
    
    public void reset()
    {
        try
        {
            this.active = true;
            // The thumb covers the whole scale and the bar is disabled; active stays true, so no
            // callback fires.
            setValues(0, 10000, 0, 10000);
            setEnabled(false);
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
        }
    }
    
    public void setRange(double start, double end, double visibleStart, double visibleEnd)
    {
        try
        {
            this.active = true;
            double _lowValue = Math.max(visibleStart, start);
            double _highValue = Math.min(visibleEnd, end);
            this.minValue = start;
            this.maxValue = end;
            this.lowValue = _lowValue;
            this.highValue = _highValue;
            // A window as wide as the data resets the bar instead, including a zero-width range
            // where end equals start, which keeps the divisions below away from zero.
            if (_highValue - _lowValue >= end - start)
            {
                reset();
                return;
            }
            // The extent is the window's share of 10000: for range 0..100 and window 20..45 it is
            // 2500, the slope is 7500/75 = 100, and the value is 100*20 = 2000.
            double _global1 = 10000.0 * (_highValue - _lowValue) / (end - start);
            double slope = (10000.0 - _global1) / (end - start - (_highValue - _lowValue));
            double _local3 = slope * _lowValue + (0.0 - slope * start);
            setValues((int) _local3, (int) _global1, 0, 10000);
            if (!isEnabled())
                setEnabled(true);
            // Set only after setValues, so the adjustment that call raised was not reported.
            this.active = false;
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
            setEnabled(false);
        }
    }
}
