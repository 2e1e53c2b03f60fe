/*
 * Declares index-based operations for binding line renderers to traces. They cover testing whether
 * an index is enabled, mapping an index, attaching renderers, and assigning vertical, horizontal
 * or domain ranges per index.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.Range_Double;

public interface TraceBinder
{
    
    //==========================================================================

    public boolean isEnabled(int index);

    public int resolveIndex(int index);

    //==========================================================================
    
    public void attachTrace(LineRenderer lineRenderer);

    public void attachTraceAt(LineRenderer lineRenderer, int index);

    public void assignRange(Range_Double verticalRange, Range_Double horizontalRange, int index);
    
    public void assignDomain(Range_Double domainRange, int index);

}
