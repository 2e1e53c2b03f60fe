/*
 * Pairs a Swing component with its row, column, span and a weight inside a ComponentLayout.
 */
package com.BrasaLin;

import javax.swing.JComponent;

//--------------------------------------------------------------------------
public class ComponentEntry
{
    public int row;
    public int column;
    public int span;

    public JComponent component;

    // scaling factor (kept >= 2)
    public double weight;

    final ComponentLayout outer;

    //----------------------------------------------------------------------
    public ComponentEntry(ComponentLayout outer, JComponent component,
            double weight)
    {
        this.outer = outer;
        this.component = null;
        this.weight = 100.0;

        // The weight is clamped to at least 2, so a requested 0.5 becomes 2.0 while 10 stays 10.
        this.weight = Math.max(weight, 2.0);
        this.component = component;
    }
}
//--------------------------------------------------------------------------
