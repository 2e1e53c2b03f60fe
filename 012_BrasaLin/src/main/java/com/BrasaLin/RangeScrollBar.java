/*
 * Maps a range of doubles onto a scrollbar whose model is set to 0 to 10000. updateRange places
 * the thumb for a visible window inside the full range. When the user moves the thumb,
 * adjustmentValueChanged turns its position back into a data window and reports it to a weakly
 * held SampleListener. autoScroll stays true while the code itself changes the model, so those
 * changes are not echoed to the listener.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.lang.ref.WeakReference;

import javax.swing.JScrollBar;

public class RangeScrollBar extends JScrollBar implements AdjustmentListener {

    public boolean autoScroll = true;
    protected int index;
    /**
     * adjustmentValueChanged reads these four bounds, so they must match the thumb last set by
     * updateRange.
     */
    protected double rangeMin = 0.0;
    protected double rangeMax = 110.0;
    protected double visibleMin = 0.0;
    protected double visibleMax = 110.0;

    protected WeakReference<SampleListener> listenerRef;

    public RangeScrollBar(int orientation, SampleListener listener) {
        super(orientation);
        try {

            // In alternate mode no listener is stored or registered, so the bar never reports
            // moves.
            if (ModeFlags.alternate) return;

            if (listener != null)
               listenerRef = new WeakReference<>(listener);

            this.addAdjustmentListener(this);
            this.setEnabled(false);
            
        } catch (Exception e) { ExceptionMonitor.add(e); }
    }

    @Override
    public void adjustmentValueChanged(AdjustmentEvent event) {

        CG:
        try {

            // Events raised by setValues inside updateRange or reset arrive while autoScroll is
            // true and are dropped.
            if (autoScroll) break CG;

            // getVisibleAmount is the thumb size of the scrollbar
            double visible = getVisibleAmount();
            if (visible > 99998) {
                reset();
                break CG;
            }

            // Thumb fraction times data span: a range of 0..110 with a 2500-wide thumb gives a
            // window 27.5 wide.
            double amount = visible * (rangeMax - rangeMin) / 10000.0;

            // calculate the scale
            double scale = (rangeMax - rangeMin - (visibleMax - visibleMin)) / (10000.0 - visible);

            // Inverse of the updateRange scale: with range 0..110, window width 27.5 and thumb
            // 2500, scale = 82.5 / 7500 = 0.011, so value 5000 yields 55 to 82.5.
            double dmin = scale * getValue() + rangeMin;
            double dmax = dmin + amount;

            // If the listener has been garbage-collected, the move is not reported.
            SampleListener listener = listenerRef != null ? listenerRef.get() : null;
            if (listener != null)
                listener.onSample(this, getOrientation(), dmin, dmax);

        } catch (Exception e) { ExceptionMonitor.add(e); }
    }

    public void reset() {
        try {

            autoScroll = true;
            // The thumb fills the whole track (value 0, extent 10000), so nothing can scroll.
            this.setValues(0, 10000, 0, 10000);
            this.setEnabled(false);

        } catch (Exception e) { ExceptionMonitor.add(e); }
    }

    public void updateRange(double rangeMin, double rangeMax, double visibleMin, double visibleMax) { CG:
        try {
            autoScroll = true;

            // in-case the visible range is outside of the range, we clamp it into range
            double finMin = Math.max(visibleMin, rangeMin);
            double finMax = Math.min(visibleMax, rangeMax);

            // -- update the fields
            this.rangeMin = rangeMin;
            this.rangeMax = rangeMax;
            this.visibleMin = finMin;
            this.visibleMax = finMax;

            // Example: range 0..110 and window 55..82.5 give vis 27.5, thumb 2500, scale 7500/82.5
            // ≈ 90.9 and offset 5000, which adjustmentValueChanged maps back to 55..82.5; the int
            // casts truncate.
            double vis = finMax - finMin;
            double range = rangeMax - rangeMin;

            if (vis >= range) {
                reset();
                break CG;
            }

            // Amount here is the portion of the scroll bar taken by the thumb
            double amount = 10000.0 * vis / range;

            // calculate the scale
            double scale = (10000.0 - amount) / (rangeMax - rangeMin - (finMax - finMin));

            // calculate the offset
            double offset = 0 - (scale * rangeMin) + (scale * finMin);

            // Now we'll set the values of the scrollbar
            this.setValues((int)offset, (int)amount, 0, 10000);

            if (!this.isEnabled()) this.setEnabled(true);

            // Cleared only after setValues has fired its events, so from here on only user moves
            // are reported.
            autoScroll = false;

        } catch (Exception e) { ExceptionMonitor.add(e); this.setEnabled(false); }
    }
}
