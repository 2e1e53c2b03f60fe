package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.lang.ref.WeakReference;

import javax.swing.JScrollBar;

public class RangeScrollBar extends JScrollBar implements AdjustmentListener
{
    protected int index; // never used within this class
    protected WeakReference<SampleVisitor> listenerRef;
    public boolean pristine = true;
    protected double rangeMin = 0; // the full range covered by the scroll bar
    protected double rangeMax = 110;
    protected double visibleMin = 0; // the currently visible part of that range
    protected double visibleMax = 110;
    
    public RangeScrollBar(int AlignConstant, SampleVisitor listener)
    {
        super(AlignConstant);
        try
        {
            if(EnsembleConfigBase.mode == 0)
            {
                if(listener != null)
                    listenerRef = new WeakReference<SampleVisitor>(listener);
                this.addAdjustmentListener(this);
                this.setEnabled(false); // the user won't be able to set it active
            }
            
        } catch(Exception e)
        {
            ExceptionMonitor.add(e);
        }
    } 
    
    public void reset() // disables the bar and lets the grip cover the whole range
    {
        try
        {
            this.pristine = true;
            this.setValues(0, 10000, 0, 10000);
            this.setEnabled(false);
            
        } catch(Exception e)
        {
            ExceptionMonitor.add(e);
        }
    }
    
    public void setRange(double min, double max, double visibleMin, double visibleMax)
    {
        int mode = EnsembleConfigBase.mode;
        try
        {
            this.pristine = true;
            
            // First do a sanity check on my inputs:
            visibleMin = Math.max(visibleMin, min);
            visibleMax = Math.min(visibleMax, max);
            
            // Save the inputs to class variables (will be needed later)
            this.rangeMin = min;
            this.rangeMax = max;
            this.visibleMin = visibleMin;
            this.visibleMax = visibleMax;
            
            // Figure out how big the scroll bar grip needs to be:
            double fullRange = 10000;
            double proportionOfTotalWithData = visibleMax - visibleMin;
            double totalRange = max - min;
            if(mode == 0)
            {
                if(proportionOfTotalWithData >= totalRange) // visible range covers everything, force a reset
                {
                    reset();
                    return;
                }
                proportionOfTotalWithData = fullRange * (visibleMax - visibleMin);
            }
            double visibleAmount = proportionOfTotalWithData / totalRange;
            
            // Now figure out where its range lies:
            // y = mx + b -----> 0 = m*min + b -----> b = -m*min
            // y = mx - m*min -----> y = m(x - min)
            double m = (fullRange - visibleAmount) / (max - min - (visibleMax - visibleMin));
            double valueAtMin = m * visibleMin - m * min;
            
            this.setValues((int) valueAtMin, (int) visibleAmount, 0, (int) fullRange);
            if(mode == 0) if(!this.isEnabled()) this.setEnabled(true);
            
            this.pristine = false;
            
        } catch(Exception e)
        {
            ExceptionMonitor.add(e);
            this.setEnabled(false);
        }
    }
    
    @Override
    public void adjustmentValueChanged( AdjustmentEvent e ) 
    {
        int mode = EnsembleConfigBase.mode;
        try
        {
            if(mode == 0 && this.pristine) return; // it was reset, nothing to report
            
            double rangeVisibleWithinScrollBar = 10000;
            if(mode == 0 && this.getVisibleAmount() > 99998) // grip is larger than the bar, force a reset
            {
                this.reset();
                return;
            }
            double rangeVisibleOnScreen = this.getVisibleAmount();
            
            double m = ((rangeMax - rangeMin) - ((visibleMax - visibleMin))) / (rangeVisibleWithinScrollBar - rangeVisibleOnScreen);
            double b = rangeMin;
            
            double visibleMin = (m * this.getValue() + b);
            double visibleMax = visibleMin + (rangeMax - rangeMin) * rangeVisibleOnScreen / rangeVisibleWithinScrollBar;
            
            SampleVisitor listener = null;
            if(mode == 0) 
            {
                if(this.listenerRef == null) return;
                listener = this.listenerRef.get();
            }
            if(mode == 0) if(listener == null) return;
            
            listener.onSample(this, this.getOrientation(), visibleMin, visibleMax);
            
        } catch(Exception err)
        {
            ExceptionMonitor.add(err);
        }
    }
}
