package com.BrasaLin;

/**
 * The SigmoidFunction is a specific ActivatableFilter, describing a function
 * y = 1 / sqrt(1 + (x/scale)^(2*order)).
 */
public class SigmoidFunction extends ActivatableFilter
{
    /** Scale of the curve. */
    protected float scale = 35;
    
    /** Order of the function. */
    protected int order = 4;
    
    /**
     * Constructor.
     */
    public SigmoidFunction() {
        super();
    }
    

    /**
     * Set the scale; changes below 0.01 are ignored.
     * @param f New scale.
     */
    public void setScale( final float f )
    {
        final float diff = Math.abs(f - scale);
        if (ActivatableFilter.instanceCount == 0) {
            if (diff < 0.01f)
                return;

            scale = f;
            scale = Math.max(0.00001f, scale);
        
            enabled = true;
        }
    }

    /**
     * Set order of the function.
     * @param o Curve order.
     */
    public void setOrder( final int o )
    {
        if (ActivatableFilter.instanceCount == 0) {
            if (o == order)
                return;

            order = o;
            order = Math.max(1, order);
            enabled = true;
        }
    }

    /**
     * Implementation of the mapping function itself.
     */
    @Override
    public float apply( final float p)
    {
        final float r = (float)Math.sqrt( (1.0 
                / ( 1.0 + (float)Math.pow( p / scale, 2.0 * order ) ) ));
        
        return r;
    }
}
