/*
 * Checks SamplePoint's function of time, which is piecewise linear between samples and flat beyond
 * them, and SamplePointModel's blend of points weighted by inverse squared distance. The point
 * helper builds points from key/value pairs.
 */
package com.BrasaLin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The spatial field TraceProcessor's moveout reads: each point's function of time, weighted by inverse squared distance. */
public class SamplePointModelTest
{
    /**
     * Reads the varargs as alternating key, value. The bound i + 1 < length drops an odd trailing
     * argument, and no arguments gives a point with no samples.
     */
    static SamplePoint point(double x, double y, double... keysAndValues)
    {
        SamplePoint p = new SamplePoint();
        p.x = x;
        p.y = y;
        for (int i = 0; i + 1 < keysAndValues.length; i += 2)
            p.addValue(keysAndValues[i], keysAndValues[i + 1]);
        return p;
    }

    @Test
    public void aPointsFunctionIsLinearBetweenItsSamplesAndFlatBeyond()
    {
        // Keys are added out of order (200, 0, 100); the expected values show that evaluate works
        // on them in key order.
        SamplePoint p = point(0, 0, 200, 3000, 0, 1000, 100, 2000);
        assertEquals(1000, p.evaluate(-50), 1e-9);
        assertEquals(1500, p.evaluate(50), 1e-9);
        assertEquals(2500, p.evaluate(150), 1e-9);
        assertEquals(3000, p.evaluate(900), 1e-9);
        // Times 0, 50, 100, 150 and 200 give the function at those five times: 1000 up to 3000 in
        // steps of 500.
        p.setParameters(0f, 50f, 5);
        assertArrayEquals(new float[] { 1000, 1500, 2000, 2500, 3000 }, p.evaluateWeights(), 1e-3f);
    }

    @Test
    public void theFieldWeightsPointsByInverseSquaredDistanceAndSkipsEmptyOnes() throws Exception
    {
        SamplePointModel model = new SamplePointModel();
        model.points.add(point(0, 0, 0, 1000));
        model.points.add(point(300, 0, 0, 4000));
        // Has no samples, so countActive counts only the other two and this point adds nothing to
        // the blend.
        model.points.add(point(100, 0));
        assertEquals(2, model.countActive());
        // at x=100 the distances are 1 and 2 (in hundreds): weights 1 and 1/4
        assertEquals((1000 + 4000 / 4.0) / 1.25, model.interpolateValue(100, 0, 0), 1e-3);
        model.setParameters(0f, 10f, 3);
        float[] v = model.interpolateVector(0, 0);
        // The first point lies at distance zero from 0,0; the result must sit at its value, 1000,
        // within 1.
        assertEquals(1000, v[0], 1.0);
    }
}
