/*
 * Reshapes the traces of an Ensemble in place along a hyperbolic time curve, then sums them into
 * one stacked trace, and separately caches trace samples in a reusable pool of WeightCurve
 * objects. Each moveout pass adds two window headers to every trace and fills them, and
 * stackTraces reads those headers right after it calls applyMoveout. Both moveout methods use pool
 * entry 0 as scratch, so they overwrite whatever loadTraces stored there. The pool and
 * sampleBuffer are shared across every method, so one instance should not be driven from two
 * threads.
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
	 * Grows on demand through getEntry and is only emptied by clear; entries are reused, so each
	 * load overwrites earlier contents.
	 */
	protected ArrayList<WeightCurve> entries = new ArrayList<>();
	/**
	 * Number of entries filled by the last loadTraces; entries beyond it may still hold older
	 * data.
	 */
	protected int count = 0;
	/**
	 * Reused for every trace and resized only when a trace length differs from its current size,
	 * starting at 10 floats.
	 */
	protected float[] sampleBuffer = new float[10];

	// Header group and entry names, stored XOR-encoded
	private static final String[] NAMES;

	static {
		// Decoded once at class load; index 2 is paired with 0, 1, 3 and 4 to form the header
		// group and entry names, and indices 5, 6 and 7 name the flag columns that loadTraces
		// checks.
		String[] encoded = { "", "", "", "", "", "", "", "" };
		NAMES = new String[encoded.length];
		for(int i=0; i<encoded.length; ++i) {
			NAMES[i] = decode(encoded[i]);
		}
	}

	/**
	 * XORs each character with one of five keys chosen by position modulo 5, so position 7 uses
	 * the key for case 2. The result is interned so repeated header lookups share one instance.
	 */
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for(int i=0; i<chars.length; ++i) {
			int key;
			switch(i % 5) {
				case 0:
					key = 94;
					break;
				case 1:
					key = 17;
					break;
				case 2:
					key = 116;
					break;
				case 3:
					key = 106;
					break;
				default:
					key = 25;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * Reports the count from the last loadTraces call, not the size of the entry pool.
	 */
	public int getCount() {
		return count;
	}

	/**
	 * Calls applyMoveout first, which rewrites every trace to weightCurve.length samples and
	 * writes their window headers. It then sums samples of traces whose offset lies inside the
	 * inclusive minOffset..maxOffset range. Any exception is reported and null is returned.
	 */
	public float[] stackTraces(Ensemble en, float[] weightCurve, float weightStart, float weightStepSize, double velocity, double minOffset, double maxOffset) {
		
		try {
		
			applyMoveout(en, weightCurve, weightStart, weightStepSize, velocity);
		
			float[] stackedTrace = new float[weightCurve.length];
			float[] validTraceCount = new float[weightCurve.length];
			float[] traceBuffer = new float[weightCurve.length];
			
			for(int i=0; i<weightCurve.length; ++i) {
				stackedTrace[i] = 0.0f;
				// Each counter starts at a tiny positive value instead of zero, so a sample that
				// no trace reaches still holds a nonzero count.
				validTraceCount[i] = 1e-40f;
			}
			
			// An empty ensemble yields all zeros, since applyMoveout also returned early.
			if(en.traceCount() < 1) return stackedTrace;
			
			EnsembleHeaderDictionary dict = en.dictionary();
			
			int offsetColumn = dict.getEntryIndex(NAMES[2], NAMES[1]);
			int timeStartColumn = dict.getEntryIndex(NAMES[2], NAMES[0]);
			int timeEndColumn = dict.getEntryIndex(NAMES[2], NAMES[3]);
			
			float absoluteTimeStart;
			float absoluteTimeEnd;
			
			for(int traceNum=0; traceNum<en.traceCount(); ++traceNum) {
				
				EnsembleTrace tr = en.trace(traceNum);
				Column_Abstract dispHead = tr.header();
				double offset = dispHead.getFloat(offsetColumn);
				
				absoluteTimeStart = dispHead.getFloat(timeStartColumn);
				absoluteTimeEnd = dispHead.getFloat(timeEndColumn);
				
				if(
					offset >= minOffset
					&& offset <= maxOffset
				) {
					
					// After applyMoveout each trace holds exactly weightCurve.length samples,
					// which matches this buffer.
					tr.data().copyToArray(traceBuffer);
					
					float absoluteTimeCurrent = weightStart;
					
					for(int i=0; i<weightCurve.length; ++i) {
						
						// Both bounds are strict: with weightStart 0, step 4 and a window of
						// 8..20, times 8 and 20 are skipped and only 12 and 16 are added.
						if(
							absoluteTimeCurrent > absoluteTimeStart
							&& absoluteTimeCurrent < absoluteTimeEnd
						) {
							stackedTrace[i] += traceBuffer[i];
							validTraceCount[i] += 1.0;
						}
						
						absoluteTimeCurrent += weightStepSize;
						
					}
					
				}

			}
			
			// traceBuffer is reused to hold, for each sample, the sum of counts over the window
			// i-5..i+5, clipped at the array ends. At i=0 only indices 0..5 contribute.
			for(int i=0; i<weightCurve.length; ++i) {
				
				traceBuffer[i] = 0.0f;
				
				for(int j=i-5; j<=i+5; ++j) {
					
					if(
						j >= 0
						&& j < validTraceCount.length
					)
						traceBuffer[i] += validTraceCount[j];
					
				}
				
			}
			
			for(int i=0; i<stackedTrace.length; ++i) {
				
				// Scales each stacked sample by the windowed count sum from the previous loop.
				stackedTrace[i]  *= traceBuffer[i];
				
			}
			
			return stackedTrace;
			
		}
		
		catch(Exception err) {
			
			ExceptionMonitor.add(err);
			
		}
	
		return null;

	}

	/**
	 * For each output sample i at time t = weightStart + i*weightStepSize, with w =
	 * weightCurve[i], the trace is read at sqrt(t² + (1000·offset/w)²) once t passes
	 * 1000·offset/(w·vd); earlier samples become 0. The trace data is then replaced by these
	 * weightCurve.length samples.
	 */
	public void applyMoveout(Ensemble en, float[] weightCurve, float weightStart, float weightStepSize, double velocity) {

		try {
		
			if(en.traceCount() < 1) return;
			
			EnsembleHeaderDictionary dict = en.dictionary();
			int offsetColumn = dict.getEntryIndex(NAMES[2], NAMES[1]);
			// addEntry creates the window columns that stackTraces later looks up with
			// getEntryIndex.
			int timeStartColumn = dict.addEntry(NAMES[2], NAMES[0], DataType.Double);
			int timeEndColumn = dict.addEntry(NAMES[2], NAMES[3], DataType.Double);
			
			WeightCurve weight = getEntry(0);
			
			final double minVelocity = 1.0;
			// The clamp keeps (0.01v+1)² above 1, so the square root below stays real.
			velocity = Math.max(velocity, minVelocity);
		
			final double SLOPE_MULTIPLIER = 0.01;
		    // For velocity 100 this gives sqrt(2² - 1) ≈ 1.732; for velocity 1 it gives
		    // sqrt(1.0201 - 1) ≈ 0.142.
		    double vd = SLOPE_MULTIPLIER * velocity+1.0;
		    vd = Math.sqrt(vd*vd-1.0);
	
		    // Shared across traces; every element is rewritten for each trace because both
		    // branches assign newTrace[i].
		    float[] newTrace = new float[weightCurve.length];
		    
			for(int traceNum=0; traceNum<en.traceCount(); ++traceNum) {
				
				EnsembleTrace tr = en.trace(traceNum);
				Column_Abstract dispHead = tr.header();
				double offset = dispHead.getDouble(offsetColumn);
				FloatArrayWrapper dataCourse = tr.data();
				
				if(sampleBuffer.length != dataCourse.length()) sampleBuffer = new float[dataCourse.length()];
				
				dataCourse.copyToArray(sampleBuffer);
				float timeStart = dataCourse.getFirstSampleCoord_WithShifts();
				float dataSampleInterval = dataCourse.getSampleInterval();
				weight.setSamples(sampleBuffer, timeStart, dataSampleInterval);
				weight.setOffset(offset);
				// Default window end is the last output time: weightStart 0, step 4 and 251
				// samples give 1000.
				float timeEnd = weightStart + weightStepSize*(weightCurve.length - 1);
				
				// Stays at -9999 and is written to the header when no sample passes the threshold.
				float moveoutStart = -9999.0f;
				
				boolean moveoutAssigned = false;
				boolean moveoutEndAssigned = false;
				
				for(int i=0; i<weightCurve.length; ++i) {
					
					final float timeVd = weightStart + i*weightStepSize;
					final float weightCurrent = weightCurve[i];
					// With offset 500, w 2000 and vd 1.732 the threshold is about 144.3, so
					// samples at t = 148 and later are filled.
					final double moveoutRelTime = 1000.0*offset / (weightCurrent*vd);
					
					if(
						timeVd > moveoutRelTime
					) {
						if(
							moveoutAssigned == false
						) {
							moveoutStart = timeVd;
							moveoutAssigned = true;
						}
						
						final float offsetF = (float) offset;
						final float denom1 = timeVd*timeVd;
						final float denom2 = 1000.0F * offsetF / weightCurrent;
						final double radicand = denom1 + denom2*denom2;
						// Same numbers at t = 200: denom2 is 250, so the trace is read at
						// sqrt(40000 + 62500) ≈ 320.2.
						float timeCurrent2 = (float) Math.sqrt(radicand);
						
						// the first time beyond the curve's end marks the moveout end
						if(
							timeCurrent2 >= weight.endTime
							&& moveoutEndAssigned == false
						) {
							timeEnd = timeVd;
							moveoutEndAssigned = true;
						}
						
						// Samples past the curve's end are still fetched through sampleAt; only
						// the first one sets the window end.
						newTrace[i] = weight.sampleAt(timeCurrent2);
						
					} else {
						
						newTrace[i] = 0.0f;
						
					}
					
				}
				
				// The window is stored in output time, the same scale stackTraces steps through.
				dispHead.putFloat(timeStartColumn, moveoutStart);
				dispHead.putFloat(timeEndColumn, timeEnd);
				
				// Resets the trace's time axis to start at 0 with the output step before the new
				// samples are inserted.
				dataCourse.setFirstSampleCoord(0.0f);
				dataCourse.setSampleInterval((float) (weightStepSize));
				dataCourse.insertArray(newTrace, newTrace.length);
				
			}
		
		}

		catch(Exception err) {
			
			ExceptionMonitor.add(err);
			
		}
		
	}
	
	/**
	 * Works like applyMoveout, but takes each trace's weight curve from moveoutSource at that
	 * trace's header coordinates. The output step and sample count come from the first trace.
	 */
	public void applyMoveoutBySource(Ensemble en, ElevationSource moveoutSource, float weightStart, double velocity) {

		try {
		
			int sampleCount = 0;
			
			if(en.traceCount() < 1) return;
			else sampleCount = en.trace(0).data().length();
			
			final float weightStepSize = en.trace(0).data().getSampleInterval();
			// Sets the source's sampling before any valuesAt call, on the first trace's sample
			// count starting at time 0.
			moveoutSource.setSampling(0.0f, weightStepSize, sampleCount);
			
			EnsembleHeaderDictionary dict = en.dictionary();
			int sx = dict.getEntryIndex(NAMES[2], NAMES[4]);
			int sy = dict.getEntryIndex(NAMES[2], NAMES[4]);
			int offsetColumn = dict.getEntryIndex(NAMES[2], NAMES[1]);
			int timeStartColumn = dict.addEntry(NAMES[2], NAMES[0], DataType.Double);
			int timeEndColumn = dict.addEntry(NAMES[2], NAMES[3], DataType.Double);
			
			WeightCurve weight = getEntry(0);
			
			final double minVelocity = 1.0;
			velocity = Math.max(velocity, minVelocity);
		
			final double SLOPE_MULTIPLIER = 0.01;
		    double vd = SLOPE_MULTIPLIER * velocity+1.0;
		    vd = Math.sqrt(vd*vd-1.0);
	
		    float[] newTrace = new float[sampleCount];
		    
			for(int traceNum=0; traceNum<en.traceCount(); ++traceNum) {
				
				EnsembleTrace tr = en.trace(traceNum);
				Column_Abstract dispHead = tr.header();
				double offset = dispHead.getDouble(offsetColumn);
				final float[] ds = moveoutSource.valuesAt(dispHead.getDouble(sx), dispHead.getDouble(sy));
				FloatArrayWrapper dataCourse = tr.data();
				
				if(sampleBuffer.length != dataCourse.length()) sampleBuffer = new float[dataCourse.length()];
				
				dataCourse.copyToArray(sampleBuffer);
				float timeStart = dataCourse.getFirstSampleCoord_WithShifts();
				float dataSampleInterval = dataCourse.getSampleInterval();
				weight.setSamples(sampleBuffer, timeStart, dataSampleInterval);
				weight.setOffset(offset);
				// The default end and the loop length follow the source curve's length, not
				// newTrace's.
				float timeEnd = weightStart + weightStepSize*(ds.length - 1);
				
				float moveoutStart = -9999.0f;
				
				boolean moveoutAssigned = false;
				boolean moveoutEndAssigned = false;
				
				for(int i=0; i<ds.length; ++i) {
					
					final float timeVd = weightStart + i*weightStepSize;
					final float weightCurrent = ds[i];
					final double moveoutRelTime = 1000.0*offset / (weightCurrent*vd);
					
					if(
						timeVd > moveoutRelTime
					) {
						if(
							moveoutAssigned == false
						) {
							moveoutStart = timeVd;
							moveoutAssigned = true;
						}
						
						final float offsetF = (float) offset;
						final float denom1 = timeVd*timeVd;
						final float denom2 = 1000.0F * offsetF / weightCurrent;
						final double radicand = denom1 + denom2*denom2;
						float timeCurrent2 = (float) Math.sqrt(radicand);
						
						// the first time beyond the curve's end marks the moveout end
						if(
							timeCurrent2 >= weight.endTime
							&& moveoutEndAssigned == false
						) {
							timeEnd = timeVd;
							moveoutEndAssigned = true;
						}
						
						newTrace[i] = weight.sampleAt(timeCurrent2);
						
					} else {
						
						newTrace[i] = 0.0f;
						
					}
					
				}
				
				dispHead.putFloat(timeStartColumn, moveoutStart);
				dispHead.putFloat(timeEndColumn, timeEnd);
				
				dataCourse.setFirstSampleCoord(0.0f);
				dataCourse.setSampleInterval((float) (weightStepSize));
				dataCourse.insertArray(newTrace, newTrace.length);
				
			}
		
		}

		catch(Exception err) {
			
			ExceptionMonitor.add(err);
			
		}
		
	}

	/**
	 * Resets count and walks the traces, storing each kept trace with data in the next pool entry
	 * along with its samples, start time, interval and offset header. A trace is kept only while
	 * every present flag column reads false. When assumeAllValid is set, no flag is checked.
	 * Exceptions are reported and rethrown.
	 */
	public int loadTraces(Ensemble en, boolean assumeAllValid) throws Exception {
		
		try {
		
			EnsembleHeaderDictionary dict = en.dictionary();
	
			// -999 marks a flag as unused; the checks below only test for an index of 0 or more.
			int validColumnIndex = -999;
			int userInvalidColumnIndex = -999;
			int userValidColumnIndex = -999;
			int timeRefIndex = dict.getEntryIndex_ReturnInvalid(NAMES[2], NAMES[1]);
			
			if(assumeAllValid == false) {
		
				validColumnIndex = dict.getEntryIndex_ReturnInvalid(NAMES[6], NAMES[7]);
				userInvalidColumnIndex = dict.getEntryIndex_ReturnInvalid(NAMES[5], NAMES[7]);
				userValidColumnIndex = dict.getEntryIndex_ReturnInvalid(NAMES[2], NAMES[7]);
				
			}
			
			count = 0;
			
			for(int traceNum=0; traceNum<en.traceCount(); ++traceNum) {
				
				EnsembleTrace tr = en.trace(traceNum);
				Column_Abstract dispHead = tr.header();
				
				boolean useTrace = true;
				
				if(
					validColumnIndex >= 0
					&& useTrace == true
				) {
					useTrace = !dispHead.getBool(validColumnIndex);
				}
				
				if(
					userInvalidColumnIndex >= 0
					&& useTrace == true
				) {
					useTrace = !dispHead.getBool(userInvalidColumnIndex);
				}
				
				if(
					userValidColumnIndex >= 0
					&& useTrace == true
				) {
					useTrace = !dispHead.getBool(userValidColumnIndex);
				}
				
				if(
					useTrace == true
					&& tr.hasData()
				) {
					
					FloatArrayWrapper dataCourse = tr.data();
					
					if(sampleBuffer.length != dataCourse.length()) sampleBuffer = new float[dataCourse.length()];
					dataCourse.copyToArray(sampleBuffer);
					
					// getEntry grows the pool as needed; entries past the new count keep whatever
					// an earlier load left.
					WeightCurve wc = getEntry(count);
					wc.setSamples(sampleBuffer, dataCourse.getFirstSampleCoord_WithShifts(), dataCourse.getSampleInterval());
					wc.setOffset(dispHead.getDouble(timeRefIndex));
					
					++count;
					
				}
				
			}
			
			return count;
		
		}
		
		catch(Exception err) {
			
			ExceptionMonitor.add(err);
			throw err;
			
		}
		
	}

	/**
	 * Empties the pool but leaves count unchanged.
	 */
	public void clear() {
		
		try {
			
			entries.clear();
			
		}

		catch(Exception err) {
			
			ExceptionMonitor.add(err);
			
		}
		
	}

	/**
	 * Appends fresh WeightCurve objects until index exists: with 2 entries, index 4 adds three. A
	 * negative index skips the loop, so get throws, and the error is reported and rethrown.
	 */
	public WeightCurve getEntry(int index) throws Exception {
	
		try {
		
			while(
				entries.size() <= index
			)
				entries.add(new WeightCurve());
			
			return entries.get(index);
		
		}
		
		catch(Exception err) {
			
			ExceptionMonitor.add(err);
			throw err;
			
		}
		
	}

}
