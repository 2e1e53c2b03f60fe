package com.BrasaLin;

// Angular filter with per-angle accumulators over angles evenly spaced in [0, pi).

public class AngularFilter
{
    public AngularFilter(SpectrumParams params)
    {
        this.params = params;
        angleRange = 0f;
        scale = 0f;
        epsilon = 0f;
        sumWeight = 0f;
        scale = 0f;
        stepSize = 10f;
        angleRange = (float) (Math.PI/2); //90deg
        accum = new float[params.angleCount];
        weights = new float[params.angleCount];
        angles = new float[params.angleCount];
        for (int i = 0; i < params.angleCount; ++i)  //fill angles vector with evenly distributed angles [0-pi)
            angles[i] = (float) (i*Math.PI/params.angleCount);
        reset();
    }

    // Calculates scale * Cos(2*(angleRange - angle)).

    public float evaluate(final float angle)
    {
        return scale* (float) Math.cos(2f * (angleRange - angle));
    }

    // Resets all of the cached vector elements to their "empty" state.

    public void reset()
    {
        epsilon = 1e-20f;
        sumWeight = 0f;

        for (int i = 0; i < accum.length; ++i)
        {
            accum[i] = 0f;
            weights[i] = 1e-40f;
        }
    }


    public float scale, angleRange;

    public float epsilon;

    public float stepSize;

    public float[] accum;

    public float[] weights;

    public float sumWeight;

    public float[] angles;

    final SpectrumParams params;
}
// end of file
