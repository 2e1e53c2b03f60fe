/*
 * Base for data sources that take input samples and paint results; it carries an active flag and
 * range, scale and offset values that all start at zero, and subclasses supply the three handlers.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.GenericObjectListener;

/**
 * Abstract class for data sources.
 */
public abstract class AbstractDataSource extends GenericObjectListener
{
    
    public boolean active=false;
    public double minValue=0;
    public double maxValue=0;
    public double scale=0;
    public double offset=0;
    public static boolean logging=false;

    public AbstractDataSource()
    {
	
    }
    
    public abstract void handleSample(InputState sample);
    
    public abstract void handleResult(PaintContext msg);
    
    public abstract void reset();
}
