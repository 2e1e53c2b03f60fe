/*
 * Applies moveout correction to the traces of an ensemble and then stacks the corrected traces
 * into one output trace, using StackAccumulator objects to read each trace's original samples.
 * computeStack first calls correctMoveout, which resamples every trace in place and writes two
 * time values into its header. computeStack then reads those header values back to decide which
 * samples of which traces to sum. correctMoveoutWithAxis performs the same resampling but takes
 * its per-sample divisors from an AxisMapper, and collectTraces loads each usable trace into its
 * own accumulator. All methods share one scratch sample buffer and report errors to
 * ExceptionMonitor.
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

public class TraceStacker {

	/**
	 * Accumulators indexed by stack ID. getOrCreateStack grows this list and clear empties it, but
	 * clear leaves stackCount unchanged.
	 */
	protected ArrayList<StackAccumulator> stacks = new ArrayList<StackAccumulator>();
	/**
	 * Number of traces loaded by the last collectTraces call, which resets it to zero when it
	 * starts.
	 */
	protected int stackCount = 0;
	/**
	 * Scratch copy of one trace's samples, reallocated whenever a trace's length differs, so its
	 * contents only hold until the next trace is read.
	 */
	protected float[] sampleBuffer = new float[10];

	public int getStackCount() { return stackCount; }

	/**
	 * Returns a stacked trace with startMoveout.length samples. It returns all zeros when the
	 * ensemble is empty and null if any step throws. The ensemble's own trace samples are
	 * overwritten by correctMoveout before the stacking begins.
	 */
	public float[] computeStack(
		Ensemble ens, float[] startMoveout, float sampleStart, float sampleInterval,
		double WINDOW_HALF, double WINDOW_MIN, double WINDOW_MAX)
	{
		try
		{
			correctMoveout(ens, startMoveout, sampleStart, sampleInterval, WINDOW_HALF);
			
			float[] stk = new float[startMoveout.length];
			float[] count = new float[startMoveout.length];
			float[] buff = new float[startMoveout.length];
			for (int i = 0; i < startMoveout.length; i++)
			{
				stk[i] = 0.0f;
				// Counts start at a tiny positive value, so a sample that no trace reached still
				// has a nonzero count.
				count[i] = 1E-40f;
			}
			
			if (ens.traceCount() < 1) return stk;
			EnsembleHeaderDictionary dict = ens.dictionary();

			// The second and third entries are the ones correctMoveout just wrote: the first time
			// that passed the reject test and the time at which the corrected trace begins.
			int entryMoveout = dict.getEntryIndex(lookupStrings[1], lookupStrings[3]);
			int entryMinSrcRcv = dict.getEntryIndex(lookupStrings[1], lookupStrings[0]);
			int entryMidTime = dict.getEntryIndex(lookupStrings[1], lookupStrings[2]);
			float timeCenter = 1E-40f;
			
			for (int traceIdx = 0; traceIdx < ens.traceCount(); traceIdx++)
			{
				EnsembleTrace trace = ens.trace(traceIdx);
				Column_Abstract head = trace.header();
				double traceMoveout = head.getFloat(entryMoveout);
				float minSrcRcv = head.getFloat(entryMinSrcRcv);
				float midTime = head.getFloat(entryMidTime);

				// Only traces whose moveout lies inside the inclusive window take part in the
				// stack.
				if (traceMoveout >= WINDOW_MIN && traceMoveout <= WINDOW_MAX)
				{
					FloatArrayWrapper fa = trace.data();
					// buff has startMoveout.length samples because correctMoveout resampled every
					// trace to that length.
					fa.copyToArray(buff);
					float altSlope = sampleStart;
					for (int i = 0; i < startMoveout.length; i++)
					{
						// A sample is summed only when its time lies strictly between the two
						// header times. For example, with sampleStart 0, interval 4 and stored
						// times 8 and 20, only the samples at 12 and 16 (indices 3 and 4) are
						// summed.
						if (altSlope > minSrcRcv && altSlope < midTime)
						{
							stk[i] += buff[i];
							count[i] += 1;
						}
						altSlope += sampleInterval;
					}
				}
			}

			// Each weight is the sum of the counts in an eleven-sample window centred on i, cut
			// off at the array ends. For example, i = 0 sums counts 0 through 5.
			for (int i = 0; i < startMoveout.length; i++)
			{
				buff[i] = 0;
				for (int k = i - 5; k <= i + 5; k++)
				if (k >= 0 && k < count.length) buff[i] += count[k];
			}
			
			// Scales each summed sample by its windowed count weight.
			for (int i = 0; i < startMoveout.length; i++) stk[i] *= buff[i];
			return stk;
		}
		catch (Exception ex) { ExceptionMonitor.add(ex); }
		{ return null; }
	}

	/**
	 * Resamples every trace in place to startMoveout.length samples at the given interval, reading
	 * the original samples through accumulator 0. For each trace it stores two times in header
	 * entries that it adds to the dictionary.
	 */
	public void correctMoveout(Ensemble ens,
		float[] startMoveout, float sampleStart,
		float sampleInterval, double WINDOW_HALF)
	{
		try
		{
			if (ens.traceCount() < 1) return;
			EnsembleHeaderDictionary dict = ens.dictionary();
			int entryMoveout = dict.getEntryIndex(lookupStrings[1], lookupStrings[3]);
			int entryContextMoveout = dict.addEntry(lookupStrings[1], lookupStrings[0], DataType.Double);
			int entryContextMidpointTime = dict.addEntry(lookupStrings[1], lookupStrings[2], DataType.Double);

			StackAccumulator stackAccum = getOrCreateStack(0);

			// A WINDOW_HALF below 1 is treated as 1. For example, WINDOW_HALF 5 gives halfWindow
			// 1.05 and moveoutSlope sqrt(1.1025 - 1), about 0.320.
			double halfWindow = (1.0 + 0.01 * Math.max(WINDOW_HALF, 1.0));
			double moveoutSlope = Math.sqrt(halfWindow * halfWindow - 1.0);

			double traceMoveout;
			float[] moveoutBuffer = new float[startMoveout.length];
			for (int traceIndex = 0; traceIndex < ens.traceCount(); traceIndex++)
			{
				EnsembleTrace trace = ens.trace(traceIndex);
				Column_Abstract head = trace.header();
				traceMoveout = head.getDouble(entryMoveout);
				FloatArrayWrapper data = trace.data();
				if (sampleBuffer.length != data.length())
				{ sampleBuffer = new float[data.length()]; }
				data.copyToArray(sampleBuffer);
				// The same accumulator 0 is loaded with each trace in turn, so at any moment it
				// holds only the current trace.
				stackAccum.setSamples(sampleBuffer, data.getFirstSampleCoord_WithShifts(), data.getSampleInterval());
				stackAccum.setMoveout(traceMoveout);

				// Stays at -9999 when no sample passes the reject test.
				float maxValidTime = -9999f;
				boolean moveoutEncountered = false;
				boolean startReached = false;
				// Defaults to the last output sample time when the accumulator's start time is
				// never reached.
				float midpointTime = sampleStart + sampleInterval * (startMoveout.length - 1);

				for (int moveoutIndex = 0; moveoutIndex < startMoveout.length; moveoutIndex++)
				{
					float positionTime = sampleStart + sampleInterval * moveoutIndex;
					// Samples at or before this time are set to zero. For example, moveout 0.5,
					// startMoveout 2000 and slope 0.32 give 500 / 640, about 0.78.
					double moveoutRejectTime = 1000 * traceMoveout / (startMoveout[moveoutIndex] * moveoutSlope);
					if (positionTime > moveoutRejectTime)
					{
						if (!moveoutEncountered)
						{
							moveoutEncountered = true;
							maxValidTime = positionTime;
						}

						// The read time is the hypotenuse of the output time and 1000 · moveout /
						// startMoveout. For example, an output time of 3 and an offset term of 4
						// read the input at time 5.
						float productOfAxis1 = 1000f * (float)traceMoveout / startMoveout[moveoutIndex];
						float productOfAxis2 = (float)Math.sqrt(positionTime * positionTime + productOfAxis1 * productOfAxis1);
						// Records only the first output time whose read time reaches the
						// accumulator's start time.
						if (productOfAxis2 >= stackAccum.startTime && !startReached)
						{
							startReached = true;
							midpointTime = positionTime;
						}
						moveoutBuffer[moveoutIndex] = stackAccum.valueAt(productOfAxis2);
					}
					else moveoutBuffer[moveoutIndex] = 0f;
				}

				head.putFloat(entryContextMoveout, maxValidTime);
				head.putFloat(entryContextMidpointTime, midpointTime);
				// The header times are written first; then the axis is reset to begin at zero, and
				// the resampled buffer replaces the trace samples.
				data.setFirstSampleCoord(0f);
				data.setSampleInterval(sampleInterval);
				data.insertArray(moveoutBuffer, moveoutBuffer.length);
			}
		} catch (Exception ex) { ExceptionMonitor.add(ex); }
	}

	/**
	 * Resamples traces like correctMoveout, but the sample count and interval come from the first
	 * trace. The axis is set to start at zero with that interval, and each trace loops over the
	 * axis values lying between two of its header values.
	 */
	public void correctMoveoutWithAxis(Ensemble ens,
		AxisMapper moveoutAxis_Km, float sampleStart,
		double WINDOW_HALF)
	{
		try
		{
			// numSamples first holds the trace count, used only for the empty check, and is then
			// reused for the sample count of the first trace.
			int numSamples = ens.traceCount();
			if (numSamples < 1) return;
			numSamples = ens.trace(0).data().length();
			float sampleInterval = ens.trace(0).data().getSampleInterval();
			moveoutAxis_Km.setAxis(0.0f, sampleInterval, numSamples);
			EnsembleHeaderDictionary dict = ens.dictionary();
			
			int entryLowMoveout = dict.getEntryIndex(lookupStrings[1], lookupStrings[4]);
			int entryHighMoveout = dict.getEntryIndex(lookupStrings[1], lookupStrings[4]);

			int entryMoveout = dict.getEntryIndex(lookupStrings[1], lookupStrings[3]);
			int entryContextMoveout = dict.addEntry(lookupStrings[1], lookupStrings[0], DataType.Double);
			int entryContextMidpointTime = dict.addEntry(lookupStrings[1], lookupStrings[2], DataType.Double);

			StackAccumulator stackAccum = getOrCreateStack(0);

			double halfWindow = (1.0 + 0.01 * Math.max(WINDOW_HALF, 1.0));
			double moveoutSlope = Math.sqrt(halfWindow * halfWindow - 1.0);

			double traceMoveout;
			float[] moveoutBuffer = new float[numSamples];
			for (int traceIndex = 0; traceIndex < ens.traceCount(); traceIndex++)
			{
				EnsembleTrace trace = ens.trace(traceIndex);
				Column_Abstract head = trace.header();
				traceMoveout = head.getDouble(entryMoveout);
				float[] aAxis = moveoutAxis_Km.valuesBetween(head.getDouble(entryLowMoveout), head.getDouble(entryHighMoveout));
				FloatArrayWrapper data = trace.data();
				if (sampleBuffer.length != data.length())
				{ sampleBuffer = new float[data.length()]; }
				data.copyToArray(sampleBuffer);
				stackAccum.setSamples(sampleBuffer, data.getFirstSampleCoord_WithShifts(), data.getSampleInterval());
				stackAccum.setMoveout(traceMoveout);

				float maxValidTime = -9999f;
				boolean moveoutEncountered = false;
				boolean startReached = false;
				float midpointTime = sampleStart + sampleInterval * (aAxis.length - 1);

				for (int moveoutIndex = 0; moveoutIndex < aAxis.length; moveoutIndex++)
				{
					float positionTime = sampleStart + sampleInterval * moveoutIndex;
					double moveoutRejectTime = 1000 * traceMoveout / (aAxis[moveoutIndex] * moveoutSlope);
					if (positionTime > moveoutRejectTime)
					{
						if (!moveoutEncountered)
						{
							moveoutEncountered = true;
							maxValidTime = positionTime;
						}

						float productOfAxis1 = 1000f * (float)traceMoveout / aAxis[moveoutIndex];
						float productOfAxis2 = (float)Math.sqrt(positionTime * positionTime + productOfAxis1 * productOfAxis1);
						if (productOfAxis2 >= stackAccum.startTime && !startReached)
						{
							startReached = true;
							midpointTime = positionTime;
						}
						moveoutBuffer[moveoutIndex] = stackAccum.valueAt(productOfAxis2);
					}
					else moveoutBuffer[moveoutIndex] = 0f;
				}

				head.putFloat(entryContextMoveout, maxValidTime);
				head.putFloat(entryContextMidpointTime, midpointTime);
				data.setFirstSampleCoord(0f);
				data.setSampleInterval(sampleInterval);
				data.insertArray(moveoutBuffer, moveoutBuffer.length);
			}
		} catch (Exception ex) { ExceptionMonitor.add(ex); }
	}

	/**
	 * Loads each usable trace into its own accumulator, numbered from zero in trace order, and
	 * returns how many were loaded; errors are reported and rethrown. When checkDeadTrace is true
	 * the three flag entries are never looked up, so only traces without data are skipped.
	 */
	public int collectTraces(Ensemble ens, boolean checkDeadTrace)
	throws Exception
	{
		try
		{
			EnsembleHeaderDictionary dict = ens.dictionary();
			// Only non-negative indices are tested below, so these -999 defaults switch a flag
			// check off.
			int entryValid = -999;
			int entryDead = -999;
			int entryHasNaN = -999;
			int entryMoveoutContext = dict.getEntryIndex_ReturnInvalid(lookupStrings[1], lookupStrings[3]);

			if (!checkDeadTrace)
			{
				entryValid = dict.getEntryIndex_ReturnInvalid(lookupStrings[7], lookupStrings[6]);
				entryDead = dict.getEntryIndex_ReturnInvalid(lookupStrings[5], lookupStrings[6]);
				entryHasNaN = dict.getEntryIndex_ReturnInvalid(lookupStrings[1], lookupStrings[6]);
			}
			stackCount = 0;

			for (int i = 0; i < ens.traceCount(); i++)
			{
				EnsembleTrace trace = ens.trace(i);
				Column_Abstract head = trace.header();
				// A trace is skipped when any of the available flags is set.
				boolean valid = true;
				if (entryValid >= 0) valid = valid && !head.getBool(entryValid);
				if (entryDead >= 0) valid = valid && !head.getBool(entryDead);
				if (entryHasNaN >= 0) valid = valid && !head.getBool(entryHasNaN);
				valid = valid && trace.hasData();
				if (valid)
				{
					FloatArrayWrapper fa = trace.data();
					if (sampleBuffer.length != fa.length())
					{ sampleBuffer = new float[fa.length()]; }

					fa.copyToArray(sampleBuffer);
					// Accumulators left from earlier calls are reused rather than cleared, and
					// those at or beyond the new stackCount keep their old contents.
					StackAccumulator stackAccum = getOrCreateStack(stackCount);
					stackAccum.setSamples(sampleBuffer, fa.getFirstSampleCoord_WithShifts(), fa.getSampleInterval());
					stackAccum.setMoveout(head.getDouble(entryMoveoutContext));
					stackCount++;
				}
			}

			return stackCount;
		}
		catch(Exception ex){ ExceptionMonitor.add(ex); throw ex; }
	}

	/**
	 * Empties the accumulator list but leaves stackCount at its previous value.
	 */
	public void clear()
	{ try {	stacks.clear(); } catch(Exception ex){ ExceptionMonitor.add(ex); } }

	/**
	 * Appends fresh accumulators until index stackID exists, so asking for ID 3 on an empty list
	 * creates four. A negative ID makes get throw, and that exception is reported and rethrown.
	 */
	public StackAccumulator getOrCreateStack(int stackID)
	throws Exception
	{
		try
		{
			while(stacks.size() <= stackID) { stacks.add(new StackAccumulator()); }
			return stacks.get(stackID);
		}
		catch(Exception ex){ ExceptionMonitor.add(ex); throw ex; }
	}

	/**
	 * Header lookup keys, decoded once when the class loads; the methods above index it from 0 to
	 * 7.
	 */
	private static final String[] lookupStrings;

	static
	{
		String[] encoded = { "", "", "", "", "", "", "", "" };
		lookupStrings = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) lookupStrings[i] = decode(encoded[i]);
	}

	// Header lookup keys are stored XOR-encoded with a repeating five-value key.
	private static String decode(String s)
	{
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0: key = 73; break;
				case 1: key = 57; break;
				case 2: key = 80; break;
				case 3: key = 57; break;
				default: key = 97; break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		// Interning lets equal decoded keys share a single String instance.
		return new String(chars).intern();
	}
}
