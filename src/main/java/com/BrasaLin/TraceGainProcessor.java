/*
 * Resamples and stacks trace data from a seismic-style ensemble using a reusable pool of
 * ResponseCurve interpolators. loadTraces fills the pool with one curve per trace that passes its
 * header flag checks. applyGainCorrection and applyVelocityGain run each trace through curve 0
 * onto a uniform grid starting at f0, replace the trace's data, and write two header values.
 * stackTracesInWindow first calls applyGainCorrection, then sums the rewritten data across traces
 * using those two header values. The curves list, curveCount and sampleBuffer are instance state
 * shared by every method, and errors are reported to ExceptionMonitor.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.FloatArrayWrapper;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.util.ArrayList;

/**
 * Every public method mutates curves and sampleBuffer, so interleaved calls on one instance would
 * overwrite each other's working state.
 */
public class TraceGainProcessor {

    /**
     * Grows on demand through getCurve, and entries are reused across calls rather than recreated.
     */
    protected ArrayList<ResponseCurve> curves = new ArrayList<>();
    /**
     * Counts only the curves filled by the last loadTraces; curves may hold more entries left from
     * earlier calls.
     */
    protected int curveCount = 0;
    /**
     * Reallocated whenever a trace's length differs from its current size, so the initial size of
     * 10 is only a starting capacity.
     */
    protected float[] sampleBuffer = new float[10];

    public int getCurveCount() {
        return curveCount;
    }

    /**
     * Returns sflAccum.length stacked samples, or null if anything throws. The ensemble's trace
     * data and headers are rewritten in place by the gain step. Traces are selected by comparing
     * the strings[2] header value against time0_ms..time1_ms.
     */
    public float[] stackTracesInWindow(com.SoldeBex.Ensemble.Ensemble ensemble, float[] sflAccum, float f0, float df,
                                       double minTAve, double time0_ms, double time1_ms) {
        float[] stacked = null;
        try {
            // Must run first: it resamples every trace to sflAccum.length samples and writes the
            // two header fields read below as tave and offs.
            applyGainCorrection(ensemble, sflAccum, f0, df, minTAve);
            stacked = new float[sflAccum.length];
            float[] gainBuff = new float[sflAccum.length];
            float[] nBuff = new float[sflAccum.length];
            for (int i = 0; i < sflAccum.length; ++i) {
                stacked[i] = 0;
                // A tiny nonzero start keeps a sample that no trace reaches from holding an exact
                // zero count.
                gainBuff[i] = 1e-40f;
            }
            // An empty ensemble yields all zeros, since the correction step also returns early.
            if (ensemble.traceCount() < 1) {
                return stacked;
            }
            int cdpIndex, tavIndex, offIndex;
            com.SoldeBex.Ensemble.EnsembleHeaderDictionary dict = ensemble.dictionary();
            cdpIndex = dict.getEntryIndex(strings[3], strings[2]);
            // tavIndex and offIndex use the same key pairs that applyGainCorrection writes, so
            // tave is that method's first passing f and offs is its curve-start f.
            tavIndex = dict.getEntryIndex(strings[3], strings[0]);
            offIndex = dict.getEntryIndex(strings[3], strings[1]);
            com.SoldeBex.Ensemble.EnsembleTrace tr;
            double cdp;
            float tave, offs;
            float coord, offSmallest = 1e-40f;
            for (int itrace = 0; itrace < ensemble.traceCount(); ++itrace) {
                tr = ensemble.trace(itrace);
                com.SoldeBex.Data.Column_Abstract hdrs = tr.header();
                cdp = hdrs.getFloat(cdpIndex);
                tave = hdrs.getFloat(tavIndex);
                offs = hdrs.getFloat(offIndex);
                // only traces whose header value lies inside [time0_ms, time1_ms] are stacked
                if (!(cdp >= time0_ms && cdp <= time1_ms)) continue;
                // Lengths match because applyGainCorrection inserted exactly sflAccum.length
                // samples into each trace.
                tr.data().copyToArray(nBuff);
                coord = f0;
                for (int isamp = 0; isamp < sflAccum.length; ++isamp) {
                    // Both bounds are strict. Example: f0=0, df=2, tave=3, offs=9 gives coords 4,
                    // 6 and 8, so only isamp 2, 3 and 4 are summed and counted.
                    if (coord > tave && coord < offs) {
                        stacked[isamp] = stacked[isamp] + nBuff[isamp];
                        gainBuff[isamp] = gainBuff[isamp] + 1;
                    }
                    coord += df;
                }
            }
            // A radius of 5 sums up to 11 neighbouring counts, with fewer at the edges. Example:
            // isamp=0 sums gainBuff[0..5] only, because j<0 is skipped.
            int radMod10 = 5;
            int isamp = 0;
            while (isamp < sflAccum.length) {
                // nBuff is no longer needed for trace data, so it is reused to hold the windowed
                // count sums.
                nBuff[isamp] = 0;
                for (int j = isamp - radMod10; j <= isamp + radMod10; ++j) {
                    if (j < 0) continue;
                    if (j < gainBuff.length) {
                        nBuff[isamp] += gainBuff[j];
                    }
                }
                ++isamp;
            }
            for (isamp = 0; isamp < sflAccum.length; ++isamp) {
                // Each stacked sample is scaled by the windowed count sum at the same index.
                stacked[isamp] = stacked[isamp] * nBuff[isamp];
            }
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
            return null;
        }
        return stacked;
    }

    /**
     * Rewrites every trace to sflAccum.length samples on the grid f = f0 + df*idst. sflAccum
     * supplies a per-sample divisor. The new data starts at 0 with interval df. Exceptions are
     * logged and swallowed, so traces handled before a failure stay rewritten.
     */
    public void applyGainCorrection(com.SoldeBex.Ensemble.Ensemble ensemble, float[] sflAccum,
                                    float f0, float df, double minTAve_ms) {
        boolean beyondAngleLimit;
        try {
            if (ensemble.traceCount() < 1) return;

            com.SoldeBex.Ensemble.EnsembleHeaderDictionary dict = ensemble.dictionary();
            int cdpIndex = dict.getEntryIndex(strings[3], strings[2]);
            int woutIndex = dict.addEntry(strings[3], strings[0], DataType.Double);
            int ofrIndex = dict.addEntry(strings[3], strings[1], DataType.Double);

            // Curve 0 is reloaded for each trace, replacing whatever loadTraces stored there.
            ResponseCurve curve = getCurve(0);

            // Example: minTAve_ms=10 gives 1.1, then sqrt(1.21-1)≈0.458. Inputs below 1 are
            // clamped to 1, giving 1.01 and then sqrt(0.0201)≈0.142.
            double maxAngle = 1.0 + 0.01 * Math.max(minTAve_ms, 1.0);
            maxAngle = Math.sqrt(maxAngle * maxAngle - 1.0);
            float f;
            double angle;
            float freqAtAngle;
            boolean foundAngleBeyondThresh;
            boolean reachedCurveStart;
            float maxCurveFreq = -9999.0f;
            float maxFreqAtMaxAngle = -9999.0f;
            com.SoldeBex.Data.Column_Abstract hdrs;
            double cdp;
            float[] dstBuff = new float[sflAccum.length];
            float o;
            for (int itrace = 0; itrace < ensemble.traceCount(); ++itrace) {
                com.SoldeBex.Ensemble.EnsembleTrace tr = ensemble.trace(itrace);
                hdrs = tr.header();
                cdp = hdrs.getDouble(cdpIndex);
                FloatArrayWrapper dataWrapper = tr.data();

                if (sampleBuffer.length != dataWrapper.length())
                    sampleBuffer = new float[dataWrapper.length()];
                dataWrapper.copyToArray(sampleBuffer);
                curve.setSamples(sampleBuffer, dataWrapper.getFirstSampleCoord_WithShifts(), dataWrapper.getSampleInterval());
                curve.setOffset(cdp);
                maxCurveFreq = -9999.0f;
                foundAngleBeyondThresh = false;
                reachedCurveStart = false;
                // Default for the second header when no sample reaches the curve's start: the last
                // grid coordinate.
                maxFreqAtMaxAngle = f0 + df * (sflAccum.length - 1);
                for (int idst = 0; idst < sflAccum.length; ++idst) {
                    f = f0 + df * idst;
                    freqAtAngle = sflAccum[idst];

                    // Example: cdp=50, sflAccum=2000, maxAngle≈0.458 gives a threshold of about
                    // 54.6, so only f above it is sampled. A zero divisor with positive cdp gives
                    // infinity, so that sample is set to 0.
                    beyondAngleLimit = f > (angle = 1000.0 * cdp / (freqAtAngle * maxAngle));
                    if (beyondAngleLimit) {
                        if (!foundAngleBeyondThresh) {
                            foundAngleBeyondThresh = true;
                            // Records the first passing f; it stays -9999 when no sample passes.
                            maxCurveFreq = f;
                        }
                        // Example: cdp=50 and sflAccum=2000 give 25; with f=60, o = sqrt(3600+625)
                        // ≈ 65.0 becomes the lookup coordinate on the curve.
                        freqAtAngle = 1000f * (float) cdp / freqAtAngle;
                        o = (float) Math.sqrt(f * f + freqAtAngle * freqAtAngle);
                        // Only the first o at or past the curve's first sample time is recorded.
                        if (o >= curve.firstSampleTime && !reachedCurveStart) {
                            reachedCurveStart = true;
                            maxFreqAtMaxAngle = f;
                        }
                        dstBuff[idst] = curve.valueAt(o);
                    } else dstBuff[idst] = 0;
                }
                // Written before the data is replaced; stackTracesInWindow reads these two fields
                // back as its per-trace sample bounds.
                hdrs.putFloat(woutIndex, maxCurveFreq);
                hdrs.putFloat(ofrIndex, maxFreqAtMaxAngle);
                dataWrapper.setFirstSampleCoord(0);
                dataWrapper.setSampleInterval(df);
                dataWrapper.insertArray(dstBuff, dstBuff.length);
            }
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    /**
     * Same resampling as applyGainCorrection, but the per-sample divisors come from
     * velInterpolator at each trace's header coordinates. The grid length and df are taken from
     * trace 0. interpolate must return no more values than trace 0 has samples, or the index error
     * is logged and the remaining traces are skipped.
     */
    public void applyVelocityGain(com.SoldeBex.Ensemble.Ensemble ensemble,
                                  SpatialField velInterpolator, float f0, double minTAve_ms) {

        com.SoldeBex.Ensemble.EnsembleTrace tr;
        try {
            if (ensemble.traceCount() < 1) return;
            int length = ensemble.trace(0).data().length();
            float df = ensemble.trace(0).data().getSampleInterval();
            // Called once, before any interpolate call in the loop, with the grid taken from trace
            // 0.
            velInterpolator.setSmoothing(0, df, length);

            com.SoldeBex.Ensemble.EnsembleHeaderDictionary dict = ensemble.dictionary();
            // Both coordinate indices use the same key pair, so xCoord and yCoord always read the
            // same header value.
            int xCoordIndex = dict.getEntryIndex(strings[3], strings[4]);
            int yCoordIndex = dict.getEntryIndex(strings[3], strings[4]);
            int cdpIndex = dict.getEntryIndex(strings[3], strings[2]);
            int woutIndex = dict.addEntry(strings[3], strings[0], DataType.Double);
            int ofrIndex = dict.addEntry(strings[3], strings[1], DataType.Double);

            ResponseCurve curve = getCurve(0);

            double maxAngle = 1.0 + 0.01 * Math.max(minTAve_ms, 1.0);
            maxAngle = Math.sqrt(maxAngle * maxAngle - 1.0);
            double xCoord, yCoord;
            float[] freqAtAngle;
            float[] freqAtDstFreq = new float[length];
            float f;
            double angle;
            boolean foundAngleBeyondThresh;
            boolean reachedCurveStart;
            float maxCurveFreq = -9999.0f;
            float maxDestFreq = -9999.0f;
            com.SoldeBex.Data.Column_Abstract hdrs;
            double cdp;
            float o;
            for (int itrace = 0; itrace < ensemble.traceCount(); ++itrace) {
                tr = ensemble.trace(itrace);
                hdrs = tr.header();
                cdp = hdrs.getDouble(cdpIndex);
                xCoord = hdrs.getDouble(xCoordIndex);
                yCoord = hdrs.getDouble(yCoordIndex);
                freqAtAngle = velInterpolator.interpolate(xCoord, yCoord);
                FloatArrayWrapper dataWrapper = tr.data();

                if (sampleBuffer.length != dataWrapper.length())
                    sampleBuffer = new float[dataWrapper.length()];
                dataWrapper.copyToArray(sampleBuffer);
                curve.setSamples(sampleBuffer, dataWrapper.getFirstSampleCoord_WithShifts(), dataWrapper.getSampleInterval());
                curve.setOffset(cdp);
                maxCurveFreq = -9999.0f;
                foundAngleBeyondThresh = false;
                reachedCurveStart = false;
                // Default when no sample reaches the curve's start: the last grid coordinate.
                maxDestFreq = f0 + df * (freqAtAngle.length - 1);
                for (int idst = 0; idst < freqAtAngle.length; ++idst) {
                    f = f0 + df * idst;
                    // One array holds three things in turn for each sample: the divisor, then
                    // 1000*cdp/divisor, then the resampled value.
                    freqAtDstFreq[idst] = freqAtAngle[idst];
                    if (f > (angle = 1000.0 * cdp / (freqAtDstFreq[idst] * maxAngle))) {
                        if (!foundAngleBeyondThresh) {
                            foundAngleBeyondThresh = true;
                            maxCurveFreq = f;
                        }
                        freqAtDstFreq[idst] = 1000f * (float) cdp / freqAtDstFreq[idst];
                        o = (float) Math.sqrt(f * f + freqAtDstFreq[idst] * freqAtDstFreq[idst]);
                        if (o >= curve.firstSampleTime && !reachedCurveStart) {
                            reachedCurveStart = true;
                            maxDestFreq = f;
                        }
                        freqAtDstFreq[idst] = curve.valueAt(o);
                    } else freqAtDstFreq[idst] = 0;
                }
                hdrs.putFloat(woutIndex, maxCurveFreq);
                hdrs.putFloat(ofrIndex, maxDestFreq);
                dataWrapper.setFirstSampleCoord(0);
                dataWrapper.setSampleInterval(df);
                // Inserts the full array sized from trace 0, whatever count interpolate returned.
                dataWrapper.insertArray(freqAtDstFreq, freqAtDstFreq.length);
            }
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    /**
     * Fills curves[0..n-1] from the traces that pass the flag checks and have data, and returns n.
     * Any exception is logged and rethrown.
     */
    public int loadTraces(com.SoldeBex.Ensemble.Ensemble ensemble, boolean useEnsTraceFlags)
            throws Exception {
        com.SoldeBex.Ensemble.EnsembleTrace tr;
        try {
            com.SoldeBex.Ensemble.EnsembleHeaderDictionary dict = ensemble.dictionary();

            // -999 means the flag is not checked. When useEnsTraceFlags is true all three stay
            // -999, so only tr.hasData filters traces.
            int tfSampRemovedIndex = -999;
            int tfOverwriteableIndex = -999;
            int userEnabledIndex = -999;

            // The >= 0 tests below treat a negative lookup result as a missing key, and the check
            // using it is skipped.
            int cdpIndex = dict.getEntryIndex_ReturnInvalid(strings[3], strings[2]);
            if (!useEnsTraceFlags) {
                tfSampRemovedIndex = dict.getEntryIndex_ReturnInvalid(strings[6],
                        strings[5]);
                tfOverwriteableIndex = dict.getEntryIndex_ReturnInvalid(strings[7],
                        strings[5]);
                userEnabledIndex = dict.getEntryIndex_ReturnInvalid(strings[3],
                        strings[5]);
            }
            curveCount = 0;

            for (int itrace = 0; itrace < ensemble.traceCount(); ++itrace) {
                tr = ensemble.trace(itrace);
                com.SoldeBex.Data.Column_Abstract hdrs = tr.header();

                // A true value in any checked flag excludes the trace, and later flags are read
                // only while the trace is still included.
                boolean hasData = true;
                if (tfSampRemovedIndex >= 0) {
                    if (hasData) {
                        hasData = !hdrs.getBool(tfSampRemovedIndex);
                    }
                }
                if (tfOverwriteableIndex >= 0) {
                    if (hasData) {
                        hasData = !hdrs.getBool(tfOverwriteableIndex);
                    }
                }
                if (userEnabledIndex >= 0) {
                    if (hasData) {
                        hasData = !hdrs.getBool(userEnabledIndex);
                    }
                }
                if (!hasData) continue;
                hasData = tr.hasData();

                if (hasData) {
                    FloatArrayWrapper dataWrapper = tr.data();
                    if (sampleBuffer.length != dataWrapper.length())
                        sampleBuffer = new float[dataWrapper.length()];
                    dataWrapper.copyToArray(sampleBuffer);
                    // Indexed by the running count, not by trace index, so kept traces pack
                    // contiguously. Example: if traces 0 and 2 pass, they fill curves 0 and 1.
                    ResponseCurve curve = getCurve(curveCount);
                    curve.setSamples(sampleBuffer, dataWrapper.getFirstSampleCoord_WithShifts(),
                            dataWrapper.getSampleInterval());
                    curve.setOffset(hdrs.getDouble(cdpIndex));
                    curveCount += 1;
                }
            }
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
            throw (ex);
        }
        return curveCount;
    }

    /**
     * Empties the pool but leaves curveCount as it was.
     */
    public void clear() {
        try {
            curves.clear();
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    /**
     * Pads the list so index which exists. Example: which=3 on an empty list adds four curves. A
     * negative index fails in get, and the exception is logged and rethrown.
     */
    public ResponseCurve getCurve(int which) throws Exception {
        try {
            while (curves.size() <= which) curves.add(new ResponseCurve());
            return curves.get(which);
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
            throw (ex);
        }
    }

    /**
     * Eight header keys. Indices 0 and 1 name the two written fields, 2 the per-trace value, 3
     * their group, 4 the coordinate field, 5 a flag name, and 6 and 7 its other groups.
     */
    private static final String[] strings;

    // XOR-decodes the header lookup keys in order
    static {
        String[] decodeBuffer = new String[8];
        int decodeIndex = 0;
        String currentSegment = "";
        int nextStringLength = -1;
        decodeLoop:
        do {
            char[] currentChars = currentSegment.toCharArray();
            for (int i = 0; currentChars.length > i; ++i) {
                // The XOR key cycles through five values by character position.
                currentChars[i] ^= (char) switch (i % 5) {
                    case 0 -> 3;
                    case 1 -> 74;
                    case 2 -> 122;
                    case 3 -> 86;
                    default -> 8;
                };
            }
            String decoded = new String(currentChars).intern();
            // nextStringLength acts as a step counter: starting at -1 (default), the steps store
            // results at indices 0, 1, ... 7 in order, and the loop exits after index 7 is filled.
            switch (nextStringLength) {
                case 0:
                    decodeBuffer[decodeIndex] = decoded;
                    decodeIndex = 2;
                    currentSegment = "";
                    nextStringLength = 1;
                    break;
                case 1:
                    decodeBuffer[decodeIndex] = decoded;
                    decodeIndex = 3;
                    currentSegment = "";
                    nextStringLength = 2;
                    break;
                case 2:
                    decodeBuffer[decodeIndex] = decoded;
                    decodeIndex = 4;
                    currentSegment = "";
                    nextStringLength = 3;
                    break;
                case 3:
                    decodeBuffer[decodeIndex] = decoded;
                    decodeIndex = 5;
                    currentSegment = "";
                    nextStringLength = 4;
                    break;
                case 4:
                    decodeBuffer[decodeIndex] = decoded;
                    decodeIndex = 6;
                    currentSegment = "";
                    nextStringLength = 5;
                    break;
                case 5:
                    decodeBuffer[decodeIndex] = decoded;
                    decodeIndex = 7;
                    currentSegment = "";
                    nextStringLength = 6;
                    break;
                case 6:
                    decodeBuffer[decodeIndex] = decoded;
                    break decodeLoop;
                default:
                    decodeBuffer[decodeIndex] = decoded;
                    decodeIndex = 1;
                    currentSegment = "";
                    nextStringLength = 0;
            }
        } while (true);
        strings = decodeBuffer;
    }
}
