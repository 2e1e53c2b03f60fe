/*
 * Corrects the traces of an ensemble in place. Each trace's samples are loaded into a reusable
 * response curve and resampled at a time derived from the trace's header value and a per-sample
 * divisor; samples before a stretch-mute threshold are set to zero. The correction writes two
 * times per trace into added header entries: the first time past the mute, and the time the
 * corrected time first reaches the curve. The stacking overload reads those times back to sum
 * traces whose header value lies in a given range. The methods share one growable curve list and
 * one sample buffer, and each correction overwrites curve 0, which loadTraces may have filled.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Column_Abstract;
import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.FloatArrayWrapper;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleHeaderDictionary;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.util.ArrayList;

/**
 * Instances keep the curve list and the sample buffer between calls, so every method on one
 * instance works through that shared mutable state.
 */
public class NmoCorrector
{   /*
    Description:

    Holds a list of reusable response curves and applies NMO correction with
    stretch muting to the traces of an ensemble.
    */

    // Member variables.
    protected ArrayList<ResponseCurve> curves = new ArrayList<>();
    /**
     * Number of curves filled by the last loadTraces call; curves are kept and reused, so this
     * count, not curves.size(), bounds the loaded ones.
     */
    protected int curveCount = 0;
    /**
     * Scratch buffer used by every loading step; it is reallocated before each copy whenever a
     * trace's length differs, so it matches the trace last copied.
     */
    protected float[] sampleBuffer = new float[10];

    /**
     * Size of headerKeys; the methods below read indices 0 through 7.
     */
    private static final int LENGTH_OF_HEADER_KEYS = 8;

    // Header entry names, stored XOR-encoded.
    private static final String[] headerKeys;

    /**
     * Builds each key by XOR-ing its characters with a repeating five-value pattern (chosen by
     * position modulo 5) and interning the result, so the keys are fixed once at class load.
     */
    static
    {   headerKeys = new String[LENGTH_OF_HEADER_KEYS];

        String bs;
        char[] bChArray;
        for (int bIndex = 0; bIndex < LENGTH_OF_HEADER_KEYS; bIndex++)
        {   bs = "";
            bChArray = bs.toCharArray();

            for (int i = 0; i < bChArray.length; i++)
            {   switch (i % 5)
                {   case 0: bChArray[i] = (char)(bChArray[i] ^ 0x6b); break;
                    case 1: bChArray[i] = (char)(bChArray[i] ^ 0x9); break;
                    case 2: bChArray[i] = (char)(bChArray[i] ^ 0x6); break;
                    case 3: bChArray[i] = (char)(bChArray[i] ^ 0x51); break;
                    default: bChArray[i] = (char)(bChArray[i] ^ 0x20);
                }
            }
            headerKeys[bIndex] = new String(bChArray).intern();
        }
    }

    // Properties.
public int getCurveCount()
{   return curveCount;
}

    // Public interface.
public float[] applyNmo(Ensemble p, float[] samplesToStack, float firstSampleCoord, float sampleInterval, double smoothness, double inversionDepthMin, double inversionDepthMax)
{   try
    {   applyNmo(p, samplesToStack, firstSampleCoord, sampleInterval, smoothness);

        // Initialize sums.
        float[] nmoStack = new float[samplesToStack.length];

        float[] NMO_stackLengths = new float[samplesToStack.length];
        float[] traceSamples = new float[samplesToStack.length];
        // Counts start at a tiny positive value instead of zero, so a sample that no trace reaches
        // still gets a nonzero weight.
        float epsilon = 1e-40F;

        int n;
        for (n = 0; n < samplesToStack.length; n++)
        {   nmoStack[n] = 0; NMO_stackLengths[n] = epsilon;
        }

        // Validate.
        if (p.traceCount() < 1)
        {   return nmoStack;
        }

        EnsembleHeaderDictionary w = p.dictionary();

        // These indices name the entries the correction call above added, so they exist once that
        // call has run on a non-empty ensemble.
        int adID = w.getEntryIndex(headerKeys[3], headerKeys[1]),
            tID = w.getEntryIndex(headerKeys[3], headerKeys[4]),
            vID = w.getEntryIndex(headerKeys[3], headerKeys[0]);

        // Sum the samples of each trace whose header value lies in range,
        // between the two times stored by the correction.
        for (int iTrace = 0; iTrace < p.traceCount(); iTrace++)
        {   EnsembleTrace tr = p.trace( iTrace);
            Column_Abstract h = tr.header();

            double trAD = h.getFloat(adID);
            float nmoMute = h.getFloat(tID);
            float nmoEnd = h.getFloat(vID);

            // Traces whose header value lies outside the inclusive range add nothing. For example,
            // min 100 and max 200 keep the values 100 and 200 but not 200.5.
            if (trAD >= inversionDepthMin && trAD <= inversionDepthMax)
            {   tr.data().copyToArray( traceSamples);

                // traceSamples has samplesToStack.length entries, and the correction above
                // inserted arrays of that length into each trace, so the copy lines up index by
                // index.
                float samplePos = firstSampleCoord;
                // A sample counts only strictly between the two stored times. If a trace never
                // passed the mute, its stored time is -9999, so the lower bound admits every
                // sample.
                for (int iOut = 0; iOut < samplesToStack.length; iOut++)
                {   if (samplePos > nmoMute && samplePos < nmoEnd)
                    {   nmoStack[iOut] += traceSamples[iOut];
                        NMO_stackLengths[iOut] += 1;
                    }
                    samplePos += sampleInterval;
                }
            }
        }

        // Take a weight for each sample from the counts up to five samples away.
        for (n = 0; n < samplesToStack.length; n++)
        {   traceSamples[n] = 0;
            // traceSamples is reused here as the weight array. Each weight sums up to 11 counts,
            // from n-5 to n+5, clipped at the ends. For example, with every count 3, index 0 sums
            // indices 0 to 5 for about 18, while an interior index sums 11 counts for about 33.
            for (int k = n - 5; k <= n + 5; k++)
            {   if (k >= 0 && k < NMO_stackLengths.length)
                {   traceSamples[n] += NMO_stackLengths[k];
                }
            }
        }

        // Weight the NMO trace.
        for (n = 0; n < samplesToStack.length; n++)
        {   nmoStack[n] = nmoStack[n] * traceSamples[n];
        }
        return nmoStack;
    }
    catch (Exception e)
    {   ExceptionMonitor.add( e);
        // Callers must handle null, which is returned after the exception is recorded.
        return null;
    }
}

/**
 * Replaces each trace's data with samplesToStack.length corrected samples at the given interval,
 * and records per trace the mute time and the curve-reach time in two header entries added as
 * needed. Exceptions are recorded and swallowed, so a failure can leave some traces corrected and
 * others untouched.
 */
public void applyNmo(Ensemble p, float[] samplesToStack, float firstSampleCoord, float sampleInterval, double smoothness)
{   // Constants.
    final double msPerSec = 1000;

    try
    {   // Nothing to do without traces.
        if (p.traceCount() >= 1)
        {   EnsembleHeaderDictionary w = p.dictionary();

            int adID = w.getEntryIndex(headerKeys[3], headerKeys[1]),
                tID = w.addEntry(headerKeys[3], headerKeys[4], DataType.Double),
                vID = w.addEntry(headerKeys[3], headerKeys[0], DataType.Double);

            // Initialize objects and allocations.
            ResponseCurve rc = getCurve( 0);
            float samplePos, xOut, xIn;

            // Set up.
            double adRatioSquared = 1 + 0.01 * Math.max(smoothness, 1);
              // Turns smoothness s, clamped to at least 1, into sqrt((1 + 0.01*s)^2 - 1). For
              // example, smoothness 10 gives 1.1, then 1.21, then 0.21, then about 0.458; any
              // smoothness below 1 gives about 0.142.
              adRatioSquared *= adRatioSquared; adRatioSquared -= 1; adRatioSquared = Math.sqrt(adRatioSquared);

            float[] correctedSamples = new float[samplesToStack.length];

            double nmoT;

            for (int iTrace = 0; iTrace < p.traceCount(); iTrace++)
            {   EnsembleTrace tr = p.trace( iTrace);
                Column_Abstract h = tr.header();

                double trAD = h.getDouble(adID);

                FloatArrayWrapper tD = tr.data();

                // Load this trace into the response curve, resizing the buffer if needed.
            Label0:
                {   if (sampleBuffer.length != tD.length())
                    {   sampleBuffer = new float[tD.length()];
                    }
                    // Curve 0 is reused for every trace, so whatever loadTraces stored there is
                    // replaced by this trace's samples and header value.
                    tD.copyToArray( sampleBuffer);
	                rc.setSamples(sampleBuffer, tD.getFirstSampleCoord_WithShifts(), tD.getSampleInterval());
	                rc.setOffset(trAD);
	            }

                // Loop over output samples.
                nmoT = -9999;
                // These flags make each of the two stored times come from the first output sample
                // that meets its condition, not from a later one.
                boolean wasPastStretchMute = false;
                boolean reachedCurve = false;
                // If the corrected time never reaches the curve, the stored time stays at the last
                // output time. For example, first coordinate 0, interval 4 and 500 samples give
                // 1996.
                float highestY = firstSampleCoord + sampleInterval * (samplesToStack.length - 1);
                for (int iOut = 0; iOut < samplesToStack.length; iOut++)
                {   samplePos = firstSampleCoord + sampleInterval * iOut;
                    // The mute threshold is trAD*1000/(xOut*ratio). With trAD 500, xOut 2000 and
                    // ratio 0.458 it is about 546, so only later output times are kept. With a
                    // positive trAD and an xOut of zero, the threshold is infinite and the sample
                    // is zeroed.
                    xOut = samplesToStack[iOut];

                    // Samples above the stretch mute are zeroed.
                    if (samplePos > trAD * msPerSec / (xOut * adRatioSquared))
                    {   // Remember where the mute ends.
                        if (!wasPastStretchMute)
                        {   nmoT = samplePos; wasPastStretchMute = true;
                        }

                        // xIn becomes sqrt(t^2 + (1000*trAD/xOut)^2). For example, trAD 500 and
                        // xOut 2000 give 250, and at t 600 the result is sqrt(360000 + 62500) =
                        // 650.
                        xIn = 1000 * (float)trAD / xOut;
                        xIn = (float)Math.sqrt(samplePos * samplePos + xIn * xIn);

                        // Remember where the corrected time first reaches the response curve.
                        if (xIn >= rc.firstSampleTime && !reachedCurve)
                        {   reachedCurve = true;
                            highestY = samplePos;
                        }
                        // xIn is never smaller than the output time, so each output sample reads
                        // the curve at the same time or later.
                        correctedSamples[iOut] = rc.valueAt(xIn);
                        continue;
                    } else
                    {   correctedSamples[iOut] = 0;
                        continue;
                    }
                }

                // nmoT stays -9999 when no sample passes the mute, and the stacking overload uses
                // that value as its lower bound.
                h.putFloat(tID, (float)(nmoT));
                h.putFloat(vID, highestY);

                // The new data starts at coordinate 0 with the output interval, so the trace does
                // not keep its input sampling.
                tD.setFirstSampleCoord(0);
                tD.setSampleInterval( sampleInterval);
                tD.insertArray( correctedSamples, correctedSamples.length);
            } // trace
        } // stack
    }
    catch (Exception e)
    {   ExceptionMonitor.add( e);
    }
}

/**
 * Performs the same correction as applyNmo, except that each trace's divisors come from the
 * ProfileSource at the trace's location header values, and the source first takes the first
 * trace's sampling. The profile must not be longer than the first trace, because correctedSamples
 * is sized from that trace; a longer profile throws, the exception is recorded, and the remaining
 * traces stay as they are.
 */
public void applyNmoToGrid(Ensemble p, ProfileSource g, float firstSampleCoord, double smoothness)
{   // Constants.
    final double msPerSec = 1000;

    float samplePos;

    try
    {   // Nothing to do without traces.
        if (p.traceCount() >= 1)
        {   // Initialize the grid from the first trace.
            int transferLength;

            transferLength = p.trace(0).data().length();

            float sampleInterval = p.trace( 0).data().getSampleInterval();
            // Every trace's output then uses the first trace's sample interval.
            g.setSampling( 0, sampleInterval, transferLength);

            EnsembleHeaderDictionary w = p.dictionary();

            int firstLocationID = w.getEntryIndex(headerKeys[3], headerKeys[2]),
                secondLocationID = w.getEntryIndex(headerKeys[3], headerKeys[2]),
                adID = w.getEntryIndex(headerKeys[3], headerKeys[1]),
                tID = w.addEntry(headerKeys[3], headerKeys[4], DataType.Double),
                vID = w.addEntry(headerKeys[3], headerKeys[0], DataType.Double);

            // Initialize objects and allocations.
            ResponseCurve rc = getCurve( 0);

            float xOut, xIn;

            // Set up.
            double adRatioSquared = 1 + 0.01 * Math.max(smoothness, 1);
              adRatioSquared *= adRatioSquared; adRatioSquared -= 1; adRatioSquared = Math.sqrt(adRatioSquared);

            float[] correctedSamples = new float[transferLength];
            float[] traceValues;

            double nmoT;

            for (int iTrace = 0; iTrace < p.traceCount(); iTrace++)
            {   EnsembleTrace tr = p.trace( iTrace);
                Column_Abstract h = tr.header();

                double trAD = h.getDouble(adID);

            Label2:
                {   // Get the grid values for this trace's location.
                    // The profile length, not the trace length, sets how many output samples are
                    // written for this trace.
                    traceValues = g.profileAt(h.getDouble(firstLocationID), h.getDouble(secondLocationID));

                    FloatArrayWrapper tD = tr.data();

                    // Load this trace into the response curve, resizing the buffer if needed.
                Label3:
                    {   if (sampleBuffer.length != tD.length())
                        {   sampleBuffer = new float[tD.length()];
                        }

                        tD.copyToArray( sampleBuffer);
	                    rc.setSamples(sampleBuffer, tD.getFirstSampleCoord_WithShifts(), tD.getSampleInterval());
	                    rc.setOffset(trAD);
	                }

                    // Loop over output samples.
                    nmoT = -9999;
                    boolean wasPastStretchMute = false;
                    boolean reachedCurve = false;
                    // Defaults to the last profile time if the corrected time never reaches the
                    // curve.
                    float highestY = firstSampleCoord + sampleInterval * (traceValues.length - 1);
                    for (int iOut = 0; iOut < traceValues.length; iOut++)
                    {   samplePos = firstSampleCoord + sampleInterval * iOut;
                        xOut = traceValues[iOut];

                        // Samples above the stretch mute are zeroed.
                        if (samplePos > trAD * msPerSec / (xOut * adRatioSquared))
                        {   // Remember where the mute ends.
                            if (!wasPastStretchMute)
                            {   nmoT = samplePos; wasPastStretchMute = true;
                            }

                            // Divides by the profile value here, where applyNmo uses
                            // samplesToStack.
                            xIn = 1000 * (float)trAD / xOut;
                            xIn = (float)Math.sqrt(samplePos * samplePos + xIn * xIn);

                            // Remember where the corrected time first reaches the response curve.
                            if (xIn >= rc.firstSampleTime && !reachedCurve)
                            {   reachedCurve = true;
                                highestY = samplePos;
                            }
                            correctedSamples[iOut] = rc.valueAt(xIn);

                            continue;
                        } else
                        {   correctedSamples[iOut] = 0;
                            continue;
                        }
                    }

                    h.putFloat(tID, (float)(nmoT));
                    h.putFloat(vID, highestY);

                    tD.setFirstSampleCoord(0);
                    tD.setSampleInterval( sampleInterval);
                    tD.insertArray( correctedSamples, correctedSamples.length);
                }
            } // for iTrace
        } // stack
    }
    catch (Exception e)
    {   ExceptionMonitor.add( e);
    }
}

/**
 * Rebuilds the curve list from traces that have data and that no present flag entry marks, takes
 * each curve's offset from the same header entry the correction reads, and returns how many curves
 * were loaded. Counting restarts at 0 while curves are reused in place, so curves past the
 * returned count keep older contents. Exceptions are recorded and rethrown.
 */
public int loadTraces(Ensemble p, boolean smooth) throws Exception
{   try
    {   EnsembleHeaderDictionary w = p.dictionary();

        // -999 marks a flag entry as absent, so when smooth is set no flag is checked and every
        // trace with data is used.
        int adID = -999, tID = -999, vID = -999;
        int modeID = w.getEntryIndex_ReturnInvalid(headerKeys[3], headerKeys[1]);
        if (!smooth)
        {   adID = w.getEntryIndex_ReturnInvalid(headerKeys[5], headerKeys[7]);
            tID = w.getEntryIndex_ReturnInvalid(headerKeys[6], headerKeys[7]);
            vID = w.getEntryIndex_ReturnInvalid(headerKeys[3], headerKeys[7]);
        }
        curveCount = 0;

        // Each time we find some live data, add it to the function.
        for (int iTrace = 0; iTrace < p.traceCount(); iTrace++)
        {   EnsembleTrace tr = p.trace( iTrace);
            Column_Abstract h = tr.header();

            // Skip traces flagged in any of the entries that exist.
            boolean use = true;
            // A trace is skipped if any present flag is true; a missing entry is simply not
            // checked.
            if (adID >= 0)
            {   use = use && !h.getBool(adID);
            }
            if (tID >= 0)
            {   use = use && !h.getBool(tID);
            }
            if (vID >= 0)
            {   use = use && !h.getBool(vID);
            }

        Label1:
            {   if (!use || !tr.hasData())
                {   break Label1;
                }

                // Resize the buffer if needed.
                FloatArrayWrapper tD = tr.data();
                if (sampleBuffer.length != tD.length())
                {   sampleBuffer = new float[tD.length()];
                }

                tD.copyToArray( sampleBuffer);
                // getCurve grows the list as needed, so the curve at curveCount exists before it
                // is filled.
                ResponseCurve rc = getCurve( curveCount);
                rc.setSamples(sampleBuffer, tD.getFirstSampleCoord_WithShifts(), tD.getSampleInterval());
                rc.setOffset(h.getDouble(modeID));
                curveCount++;
	        }
        }
    }
    catch (Exception e)
    {   ExceptionMonitor.add( e);
        throw e;
    }

    return curveCount;
}

/**
 * Drops every stored curve; the next getCurve call builds new ones.
 */
public void clearCurves()
{   try
    {   curves.clear();
    }
    catch (Exception e)
    {   ExceptionMonitor.add( e);
    }
}

/**
 * Returns the curve at index, first appending newly constructed curves until the list is long
 * enough. For example, on an empty list getCurve(2) adds three curves and returns the third. A
 * negative index makes get throw; the exception is recorded and rethrown.
 */
public ResponseCurve getCurve(int index) throws Exception
{   try
    {   while (curves.size() <= index)
        {   curves.add(new ResponseCurve());
        }
        return curves.get( index);
    }
    catch (Exception e)
    {   ExceptionMonitor.add( e);
        throw e;
    }
}
}
