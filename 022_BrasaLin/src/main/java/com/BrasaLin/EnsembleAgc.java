/*
 * Applies a gain correction to the traces of an ensemble and can stack the corrected traces into
 * one output series. For each trace, a pooled GainWindow is loaded with a copy of the trace
 * samples and the trace's time header. It is then evaluated at the distance sqrt(x^2 + g^2), where
 * x is an output position and g is 1000 * time / z, with z taken from an input series. The results
 * overwrite the trace data, and the first and last passing positions are written back into the
 * header. stackTraces reads those header cuts to decide which samples of each trace enter the sum.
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

public class EnsembleAgc {
	/**
	 * Pool of gain windows, grown on demand by getWindow and reused across calls rather than
	 * rebuilt.
	 */
	protected ArrayList<GainWindow> windows = new ArrayList<GainWindow>();
	/**
	 * Number of traces accepted by the last collectFlaggedTraces call; those traces occupy windows
	 * 0 to count - 1.
	 */
	protected int count = 0;
	/**
	 * Scratch copy of one trace's samples, reallocated only when a trace of a different length
	 * arrives.
	 */
	protected float[] buffer = new float[10];

	public int getCount() {
		return this.count;
	}

	/**
	 * Header keys used by every method below, looked up by fixed index.
	 */
	private static final String[] lookupStrings;
	static {
		String[] obfStrings = { "", "", "", "", "", "", "", "" };
		String[] toReturn = new String[8];
		for (int index = 0; index < obfStrings.length; index++)
		{
			char[] obfChars = obfStrings[index].toCharArray();
			int len = obfChars.length;
			for (int i = 0; i < len; i++)
			{
				char realChar = obfChars[i];
				final int maskChar;
				// Each character is XORed with a mask that repeats every five positions, so
				// character 5 uses the same mask as character 0.
				switch(i % 5)
				{
				case 0: maskChar = 67; break;
				case 1: maskChar = 60; break;
				case 2: maskChar = 1; break;
				case 3: maskChar = 74; break;
				default: maskChar = 87; break;
				}
				obfChars[i] = (char)(realChar ^ maskChar);
			}
			toReturn[index] = new String(obfChars).intern();
		}
		lookupStrings = toReturn;
	}

	/**
	 * Returns null if any step throws, after passing the exception to ExceptionMonitor.
	 */
	public float[] stackTraces(Ensemble e, float[] toFillIn, float startSample, float newInterval, double windowVelocity, double windowHead, double windowTail) {

		try {

			// apply the AGC to the data, then stack it back together, noting how many traces in each sample went into the final stack.
			this.applyAgc(e, toFillIn, startSample, newInterval, windowVelocity);

			float[] toReturn = new float[toFillIn.length];
			float[] numberOfTracesPerSample = new float[toFillIn.length];
			float[] shadingData = new float[toFillIn.length];


			for (int i = 0; i < toFillIn.length; i++) {
				// Counts start just above zero instead of at zero.
				toReturn[i] = 0; numberOfTracesPerSample[i] = 1e-40f;
			}

			// With no traces the result is all zeros.
			if (e.traceCount() < 1) { return toReturn; }

			EnsembleHeaderDictionary dict = e.dictionary();
			int timeIndex = dict.getEntryIndex(EnsembleAgc.lookupStrings[4], EnsembleAgc.lookupStrings[0]);
			int hStartIndex = dict.getEntryIndex(EnsembleAgc.lookupStrings[4], EnsembleAgc.lookupStrings[5]);
			int hEndIndex = dict.getEntryIndex(EnsembleAgc.lookupStrings[4], EnsembleAgc.lookupStrings[6]);

			for (int i = 0; i < e.traceCount(); i++) {
				EnsembleTrace et = e.trace(i); Column_Abstract header = et.header();
				double time = header.getFloat(timeIndex);

				float startCut = header.getFloat(hStartIndex);
				float endCut = header.getFloat(hEndIndex);

				// Only traces whose time lies inside [windowHead, windowTail], ends included, are
				// stacked.
				if (time >= windowHead && time <= windowTail) {
					et.data().copyToArray(shadingData);

					float position = startSample;
					for (int j = 0; j < toFillIn.length; j++) {

						// A sample enters the stack only when its position lies strictly between
						// the trace's start and end cuts.
						if (position > startCut && position < endCut) {
							toReturn[j] += shadingData[j]; 
							numberOfTracesPerSample[j]++;
						}
						position += newInterval;
					}
				}
			}

			for (int i = 0; i < toFillIn.length; i++) {
				shadingData[i] = 0;

				// Sums the counts over an eleven-sample window clipped at the edges; for i = 0
				// only indices 0 to 5 contribute.
				for (int j = i - 5; j <= i + 5; j += 1) { 
					if (j >= 0) { 
						if (j < numberOfTracesPerSample.length) { shadingData[i] += numberOfTracesPerSample[j]; } }
				}
			}

			// Each stacked sample is scaled by the windowed count sum from the loop above.
			for (int i = 0; i < toFillIn.length; i++) {
				toReturn[i] *= shadingData[i];
			}

			return toReturn;
		}
		catch (Exception e1) { ExceptionMonitor.add(e1); return null; }
	}

	public void applyAgc(Ensemble e, float[] toFillIn, float startSample, float newInterval, double velocity) {

		try {
			if (e.traceCount() < 1) { return; }

			EnsembleHeaderDictionary dict = e.dictionary();
			int timeIndex = dict.getEntryIndex(EnsembleAgc.lookupStrings[4], EnsembleAgc.lookupStrings[0]);
			// addEntry is used here, not getEntryIndex, because this method creates the cut
			// entries that stackTraces later reads.
			int hStartIndex = dict.addEntry(EnsembleAgc.lookupStrings[4], EnsembleAgc.lookupStrings[5], DataType.Double);
			int hEndIndex = dict.addEntry(EnsembleAgc.lookupStrings[4], EnsembleAgc.lookupStrings[6], DataType.Double);
			GainWindow gain = this.getWindow(0);
			// A velocity below 1 is treated as 1; velocity 10 gives increase 1.1 and constant
			// sqrt(0.21), about 0.458.
			double increase = 1 + .01*Math.max(velocity, 1);
			double constant = Math.sqrt(increase * increase - 1);

			float[] fills = new float[toFillIn.length];

			for (int i = 0; i < e.traceCount(); i++) {
				EnsembleTrace et = e.trace(i); Column_Abstract header = et.header();
				double time = header.getDouble(timeIndex);

				FloatArrayWrapper data = et.data();
				// The gain window is loaded from this copy because the trace data is overwritten
				// at the end of the loop.
				if (this.buffer.length != data.length()) { this.buffer = new float[data.length()]; }
				data.copyToArray(this.buffer);

				gain.setSamples(this.buffer, data.getFirstSampleCoord_WithShifts(), data.getSampleInterval());
				gain.setReference(time);

				// -9999 remains in the header when no position passes the threshold.
				float cutStartSample = -9999;
				// Defaults to the last output position when no gain distance reaches maxCoord.
				float cutEndSample = startSample + newInterval*(toFillIn.length - 1);
				boolean hasCut = false;
				boolean hasEndCut = false;

				for (int j = 0; j < toFillIn.length; j++) { // Time to travel = sqrt(x^2 + z^2)
					final float currentX = startSample + newInterval*j; final float currentZ = toFillIn[j];
					// This is equivalent to x > g / constant. With time 2 and z 100, g is 20, so
					// with constant 0.458 the threshold is about 43.7 and x = 50 passes.
					if (currentX > 1000 * time / (currentZ * constant)) {
						if (!hasCut) { cutStartSample = currentX; hasCut = true; }

						final float gainX = 1000 * (float)time / (currentZ);
						// For x = 50 and g = 20 this gives sqrt(2900), about 53.85.
						final float gain3dVar = (float)Math.sqrt(currentX * currentX + gainX * gainX);

						// Only the first position whose distance reaches the window's maxCoord is
						// recorded as the end cut.
						if (gain3dVar >= gain.maxCoord) { if (!hasEndCut) { cutEndSample = currentX; hasEndCut = true; } }

						fills[j] = gain.evaluate(gain3dVar);
					}
					else {
						fills[j] = 0;
					}
				}

				header.putFloat(hStartIndex, cutStartSample);
				header.putFloat(hEndIndex, cutEndSample);
				
				// The trace is re-gridded to start at 0 with the output interval before the gain
				// values replace its samples.
				data.setFirstSampleCoord(0);data.setSampleInterval(newInterval);
				
				data.insertArray(fills, fills.length);

			}
		}
		catch (Exception e2) { ExceptionMonitor.add(e2); }
	}

	/**
	 * Same gain pass as applyAgc, but z values come from resamplingFactors per trace. Positions
	 * start at newInterval and step by the first trace's sample interval.
	 */
	public void applyAgcResampled(Ensemble e, ProcessingFlags resamplingFactors, float newInterval, double velocity) {

		try {
			if (e.traceCount() < 1) { return; }
			int sampleCount = e.trace(0).data().length();
			
			float interval = e.trace(0).data().getSampleInterval();
			// Sampling is taken from the first trace only and applied to every trace.
			resamplingFactors.setSampling(0, interval, sampleCount);

			EnsembleHeaderDictionary dict = e.dictionary();
			int hStartIndex = dict.getEntryIndex(EnsembleAgc.lookupStrings[4], EnsembleAgc.lookupStrings[7]);
			int hEndIndex = dict.getEntryIndex(EnsembleAgc.lookupStrings[4], EnsembleAgc.lookupStrings[7]);
			int timeIndex = dict.getEntryIndex(EnsembleAgc.lookupStrings[4], EnsembleAgc.lookupStrings[0]);
			int hStartAddIndex = dict.addEntry(EnsembleAgc.lookupStrings[4], EnsembleAgc.lookupStrings[5], DataType.Double);
			int hAddEndIndex = dict.addEntry(EnsembleAgc.lookupStrings[4], EnsembleAgc.lookupStrings[6], DataType.Double);
			GainWindow gain = this.getWindow(0);
			double increase = 1 + .01*Math.max(velocity, 1);
			double constant = Math.sqrt(increase * increase - 1);

			float[] fills = new float[sampleCount];

			for (int i = 0; i < e.traceCount(); i++) {
				EnsembleTrace et = e.trace(i); Column_Abstract header = et.header();
				double time = header.getDouble(timeIndex);
				// The resampled series supplies the z value for each position below.
				float[] interpolated = resamplingFactors.resample(header.getDouble(hStartIndex), header.getDouble(hEndIndex));
				FloatArrayWrapper data = et.data();
				if (this.buffer.length != data.length()) { this.buffer = new float[data.length()]; }
				data.copyToArray(this.buffer);

				gain.setSamples(this.buffer, data.getFirstSampleCoord_WithShifts(), data.getSampleInterval());
				gain.setReference(time);

				float cutStartSample = -9999;
				float cutEndSample = newInterval + interval*(interpolated.length - 1);
				boolean hasCut = false;
				boolean hasEndCut = false;

				for (int j = 0; j < interpolated.length; j++) { // Time to travel = sqrt(x^2 + z^2)
					// Each position x is newInterval + interval * j.
					final float currentX = newInterval + interval * j; final float currentZ = interpolated[j];
					if (currentX > 1000 * time / (currentZ * constant)) {
						if (!hasCut) { cutStartSample = currentX; hasCut = true; }

						final float gainX = 1000 * (float)time / (currentZ);
						final float gain3dVar = (float)Math.sqrt(currentX * currentX + gainX * gainX);

						if (gain3dVar >= gain.maxCoord) { if (!hasEndCut) { cutEndSample = currentX; hasEndCut = true; } }

						fills[j] = gain.evaluate(gain3dVar);
					}
					else {
						fills[j] = 0;
					}
				}

				header.putFloat(hStartAddIndex, cutStartSample);
				header.putFloat(hAddEndIndex, cutEndSample);
				// Unlike applyAgc, the original first-trace interval is kept.
				data.setFirstSampleCoord(0);data.setSampleInterval(interval);
				data.insertArray(fills, fills.length);
			}

		}
		catch (Exception e2) { ExceptionMonitor.add(e2); }
	}

	/**
	 * Loads one gain window per accepted trace, in trace order, and returns how many were loaded.
	 * Exceptions are logged and rethrown.
	 */
	public int collectFlaggedTraces(Ensemble e, boolean ignoreApplyAgcFlag) throws Exception {

		try {
			EnsembleHeaderDictionary dict = e.dictionary();
			// With ignoreApplyAgcFlag true these stay negative, so no flag check runs.
			int applyAgcFlagIndex = -999; int horizontalFlagIndex = -999; int mapFlagIndex = -999;
			// A flag entry missing from the dictionary also yields a negative index and is
			// skipped.
			int timeIndex = dict.getEntryIndex_ReturnInvalid(EnsembleAgc.lookupStrings[4], EnsembleAgc.lookupStrings[0]);

				if (ignoreApplyAgcFlag == false) {
					applyAgcFlagIndex = dict.getEntryIndex_ReturnInvalid(EnsembleAgc.lookupStrings[2], EnsembleAgc.lookupStrings[3]);
					horizontalFlagIndex = dict.getEntryIndex_ReturnInvalid(EnsembleAgc.lookupStrings[1], EnsembleAgc.lookupStrings[3]);
					mapFlagIndex = dict.getEntryIndex_ReturnInvalid(EnsembleAgc.lookupStrings[4], EnsembleAgc.lookupStrings[3]); 
				}

				// Resetting the count makes this call overwrite windows from index 0.
				this.count = 0;

				for (int i = 0; i < e.traceCount(); i++) {
					EnsembleTrace et = e.trace(i); Column_Abstract header = et.header();

					boolean applyAgc = true;

					// a set flag excludes the trace
					if (applyAgcFlagIndex >= 0) { if (applyAgc == true) { applyAgc = !header.getBool(applyAgcFlagIndex); } } 
					if (horizontalFlagIndex >= 0) { if (applyAgc == true) { applyAgc = !header.getBool(horizontalFlagIndex); } } 
					if (mapFlagIndex >= 0) { if (applyAgc == true) { applyAgc = !header.getBool(mapFlagIndex); } }

					// Traces without data are never counted, even when no flag is set.
					if (applyAgc == true) { applyAgc = et.hasData(); }

					if (applyAgc == true) { 
						FloatArrayWrapper data = et.data();
						if (this.buffer.length != data.length()) { this.buffer = new float[data.length()]; }
						data.copyToArray(this.buffer);

						// The window index equals the number of traces accepted so far, so
						// accepted traces fill windows contiguously.
						GainWindow gain = this.getWindow(this.count);
						gain.setSamples(this.buffer, data.getFirstSampleCoord_WithShifts(), data.getSampleInterval());
						gain.setReference(header.getDouble(timeIndex));

						this.count++;
					}
				}
		}
		catch (Exception exception) { ExceptionMonitor.add(exception); throw exception; }
		return this.count;
	}

	/**
	 * Empties the pool; later getWindow calls create fresh windows.
	 */
	public void clear() {  
		try { 
			this.windows.clear();
		} catch (Exception e) { ExceptionMonitor.add(e); }
	}

	/**
	 * Any index is valid: the pool grows with new windows up to it. Index 3 on an empty pool
	 * creates four windows and returns the last.
	 */
	public GainWindow getWindow(int index) throws Exception {
		try {
			while (this.windows.size() <= index) {
				this.windows.add(new GainWindow());
			}
			return this.windows.get(index);
		}
		catch (Exception exception) { ExceptionMonitor.add(exception); throw exception; }
	}

}
