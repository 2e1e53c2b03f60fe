/*
 * A float array plus a validity flag, owned by a LayerContext.
 */
package com.BrasaLin;

public class ValueBuffer
{
    protected ValueBuffer(LayerContext owner_)
    {
        owner = owner_;
    }

    final LayerContext owner;

    public float[] values;
    public boolean valid;
}
