/*
 * Moves each trace of an ensemble out along a curve set by a velocity and per-sample weights,
 * stacks the moved-out traces inside an offset window, and keeps a growing pool of ResponseCurve
 * filters loaded from selected traces. Both moveout methods resample every trace through pool
 * filter 0 and write two header values per trace, the first filled position and the cutoff
 * position. stackWithinWindow calls applyMoveout and then reads those two values back. Header
 * names come from the static strings table by index. Errors go to ExceptionMonitor;
 * stackWithinWindow, the moveout methods and clear swallow them, while selectTraces and getFilter
 * rethrow.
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

public class TraceProcessor 
{
	/**
	 * Pool indexed by trace slot; it only grows through getFilter and is emptied only by clear.
	 */
	protected ArrayList<ResponseCurve> filters = new ArrayList<ResponseCurve>();
	/**
	 * Number of filters loaded by the last selectTraces call; clear does not reset it.
	 */
	protected int count = 0;
	/**
	 * Shared scratch copy of the current trace's samples, reallocated only when a trace's length
	 * differs from the buffer's.
	 */
	protected float[] sampleBuffer = new float[10]; // starts off as dummy array
	
	static private final String[] strings;
	/**
	 * Builds one entry per encoded input by XORing each char with a key cycled on its position mod
	 * 5, then interning the result; the rest of the class looks up header group and entry names by
	 * index into this table.
	 */
	static
	{
		// header names are stored XOR-encoded
		String[] encoded = { "", "", "", "", "", "", "", "" };
		String[] decoded = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++)
		{
			char[] chars = encoded[n].toCharArray();
			for (int k = 0; k < chars.length; k++)
			{
				int key;
				switch (k % 5)
				{
					case 0: key = 77; break;
					case 1: key = 105; break;
					case 2: key = 43; break;
					case 3: key = 39; break;
					default: key = 11; break;
				}
				chars[k] = (char) (chars[k] ^ key);
			}
			decoded[n] = new String(chars).intern();
		}
		strings = decoded;
	}
	
	public int getCount() {
		return count;
	}
	
	/**
	 * Returns, per output sample, the sum of the moved-out samples from in-window traces, scaled
	 * by a smoothed count of contributors. Returns null if anything throws.
	 */
	public float[] stackWithinWindow(Ensemble e, float[] sampleWeights, float sampleStart, float sampleInterval, double velocity, double window_start, double window_end)
	{				
		try
		{
			// Rewrites every trace and stores the two positions read back below, so the stack
			// always sees the moved-out data.
			applyMoveout(e, sampleWeights, sampleStart, sampleInterval, velocity);
				
			float[] sum = new float[sampleWeights.length];
			float[] denom = new float[sampleWeights.length];
			float[] sample_swap = new float[sampleWeights.length];
			
			for (int k=0; k < sampleWeights.length; k++)
			{
				sum[k] = 0F;
				// A tiny nonzero start makes every count slightly positive even where no trace
				// contributes.
				denom[k] = 1e-40F;
			}
			
			// Checked after the moveout call, which itself returns early for an empty ensemble;
			// the result here is all zeros.
			if (e.traceCount() < 1) return sum;
			
			EnsembleHeaderDictionary dict = e.dictionary();
			
	    	int index_offset = dict.getEntryIndex(strings[1],strings[0]);
	    	int index_offset_out = dict.getEntryIndex(strings[1],strings[3]);
	    	int index_position_out = dict.getEntryIndex(strings[1],strings[4]);
    	
    		for (int i=0; i < e.traceCount(); i++)
    		{
    			EnsembleTrace t = e.trace(i);
    			Column_Abstract header = t.header();
    			double offset_value = (double)header.getFloat(index_offset);
    			
    			float offset_out = header.getFloat(index_offset_out);
    			float position_out = header.getFloat(index_position_out);
        	
    			// Inclusive window on the offset; a NaN offset fails both comparisons and the
    			// trace is skipped.
    			if (!(offset_value >= window_start && offset_value <= window_end)) continue;
        	
    			t.data().copyToArray(sample_swap);
    			float position = sampleStart;
    		
    			for (int k=0; k < sampleWeights.length; k++, position += sampleInterval)
    			{
    				// Sample k counts only strictly between the first filled position and the
    				// cutoff position written by the moveout, so samples outside that range are
    				// never added.
    				if (position > offset_out && position < position_out)
    				{
    					sum[k] += sample_swap[k];
    					denom[k] += 1F;
    				}
    			}
    		}
    		
    		// sample_swap is reused here as a smoothing factor: entry i is the sum of denom over
    		// indices i-5 to i+5, clipped to the array. For example, i = 0 sums only indices 0
    		// through 5, six entries, so the edges get smaller factors than interior samples,
    		// which sum eleven.
    		for (int i=0; i < sampleWeights.length; i++) 
    		{
    			sample_swap[i] = 0F;
    			int low = i-5;
    			
    			for(int j=low; j <= 5 + i; j++) 
    			{
    				if(j>=0 && j<denom.length) sample_swap[i] += denom[j];
    			}
    		}

			for (int k=0; k < sum.length; k++)
			{
			  sum[k]*= sample_swap[k];
			}
			
    		return sum;
		}
		catch (Exception e1) { ExceptionMonitor.add(e1); }
		return null;
	}
	
	/**
	 * Replaces each trace's data with sampleWeights.length samples starting at position 0 with
	 * spacing sampleInterval. Each sample is read from filter 0 at the moved-out position, and
	 * each header records where valid output starts and where the filter cutoff is reached.
	 */
	public void applyMoveout(Ensemble e, float[] sampleWeights, float sampleStart, float sampleInterval, double baseVelocity)
	{		
		try
		{
			if (e.traceCount() < 1) return;
			
			EnsembleHeaderDictionary dict = e.dictionary();
			
	    	int index_offset = dict.getEntryIndex(strings[1],strings[0]);
	    	int index_offset_out = dict.addEntry(strings[1],strings[3], DataType.Double);
	    	int index_position_out = dict.addEntry(strings[1],strings[4], DataType.Double);
    	
	    	ResponseCurve filter = getFilter(0);
    		double velocity;
    		double sqr_velocity_factor;
    		
	    	//Clamp base velocity to at least 1.
	    	velocity = 1.0 + 0.01 * Math.max(baseVelocity, 1.0);  

    		sqr_velocity_factor = Math.sqrt(velocity*velocity - 1.0);
	    		
	    	float[] output_data = new float[sampleWeights.length];
    		
    		for (int i=0; i < e.traceCount(); i++)
    		{
    			EnsembleTrace t = e.trace(i);
    			Column_Abstract header = t.header();
    			double offset = header.getDouble(index_offset);

    			FloatArrayWrapper inputWrapper = t.data();
    			
    			// The same buffer instance is handed to the filter for every trace.
    			if (sampleBuffer.length != inputWrapper.length()) sampleBuffer = new float[inputWrapper.length()];
    			inputWrapper.copyToArray(sampleBuffer);
		    			
    			filter.setSamples(sampleBuffer,  inputWrapper.getFirstSampleCoord_WithShifts(), inputWrapper.getSampleInterval());
        		filter.setOffset(offset);
        		
        		// Stays -9999 in the header if no sample passes the threshold.
        		float position_firstValid = -9999F;
        		boolean valFound = false;
        		boolean cutoffFound = false;
        		
        		// Defaults to the last output position when the cutoff is never reached.
        		float position_last = sampleStart + sampleInterval*(sampleWeights.length -1); 
        		
        		for (int k=0; k < sampleWeights.length; k++)
        		{    			
        			float pos = sampleStart + sampleInterval*k;
        			float sample = sampleWeights[k];
        			
        			// Samples up to 1000*offset/(weight*factor) are zeroed. With offset 0.3,
        			// weight 1 and factor 1.118 the threshold is about 268.3, so pos 400 passes.
        			// With a weight of 0 and a non-negative offset the threshold is infinite or
        			// NaN, so that sample is always 0.
        			if (pos > (1000.0 * offset) / (sample * sqr_velocity_factor)) 
        			{
        				if (!valFound) 
        				{
        					valFound = true;
            				position_firstValid = pos;
        				}
        				
        				float mod_output_offset = (1000F * (float)offset / sample);
		        	
        				// Continuing the example, mod_output_offset is 300, so the filter is read
        				// at sqrt(400^2 + 300^2) = 500.
        				float filterApplication = (float)Math.sqrt(pos*pos + mod_output_offset*mod_output_offset);
        				
        				// first position where the filter cutoff is reached
        				if (filterApplication >= filter.firstSampleTime && !cutoffFound)
        				{
        					cutoffFound = true;
        					position_last = pos;
        				}
        				
        				float val = filter.valueAt(filterApplication);
		        	
        				// Every index is written on each pass, either here or in the else branch,
        				// so output_data can be shared across traces without stale values.
        				output_data[k] = val;        			
    				}
        			else output_data[k] = 0F;
        		}
        		
        		header.putFloat(index_offset_out, position_firstValid);
        		header.putFloat(index_position_out, position_last);
        		// The first coordinate and interval are reset before the new samples are inserted,
        		// so later readers see the output grid rather than the input grid.
        		inputWrapper.setFirstSampleCoord(0F);
        		inputWrapper.setSampleInterval(sampleInterval);
        		inputWrapper.insertArray(output_data, output_data.length);
        	}
		}
		catch (Exception e1) { ExceptionMonitor.add(e1); }
	}

	/**
	 * Same moveout as applyMoveout, but each trace's weights come from spm interpolated at header
	 * values. The output grid starts at sample_min and takes its length and spacing from the first
	 * trace.
	 */
	public void applyMoveoutResampled(Ensemble e, SamplePointModel spm, float sample_min, double baseVelocity)
	{		
		try
		{
			if (e.traceCount() < 1) return;
			int sampleCount = e.trace(0).data().length();
			float sampleInterval = e.trace(0).data().getSampleInterval();
			
			// The model is set up on the first trace's grid starting at 0, while output positions
			// below start at sample_min.
			spm.setParameters(0F, sampleInterval, sampleCount);
			
			EnsembleHeaderDictionary dict = e.dictionary();
			
			int index_input_position = dict.getEntryIndex(strings[1],strings[2]);
			int index_input_velocity = dict.getEntryIndex(strings[1],strings[2]);
			int index_offset = dict.getEntryIndex(strings[1],strings[0]);
	    	int index_offset_out = dict.addEntry(strings[1],strings[3], DataType.Double);
	    	int index_position_out = dict.addEntry(strings[1], strings[4], DataType.Double);
	    	
			ResponseCurve filter = getFilter(0);
    		double velocity;
    		double sqr_velocity_factor;
    		
	    	//Clamp base velocity to at least 1.
	    	velocity = 1.0 + 0.01 * Math.max(baseVelocity, 1.0);  

    		sqr_velocity_factor = Math.sqrt(velocity*velocity - 1.0);
	    		
	    	float[] output_data = new float[sampleCount];
    		
    		for (int i=0; i < e.traceCount(); i++)
    		{
    			EnsembleTrace t = e.trace(i);
    			Column_Abstract header = t.header();
    			double offset = header.getDouble(index_offset);
    			
    			float[] sampleWeights = spm.interpolateVector(header.getDouble(index_input_position), header.getDouble(index_input_velocity));

    			FloatArrayWrapper inputWrapper = t.data();

    			if (sampleBuffer.length != inputWrapper.length()) sampleBuffer = new float[inputWrapper.length()];
    			inputWrapper.copyToArray(sampleBuffer);
		    			
    			filter.setSamples(sampleBuffer,  inputWrapper.getFirstSampleCoord_WithShifts(), inputWrapper.getSampleInterval());
        		filter.setOffset(offset);
        		
        		float position_firstValid = -9999F;
        		boolean valFound = false;
        		boolean cutoffFound = false;
        		
        		float position_last = sample_min + sampleInterval*(sampleWeights.length -1); 
        		
        		for (int k=0; k < sampleWeights.length; k++)
        		{    			
        			float pos = sample_min + sampleInterval*k;
        			float sample = sampleWeights[k];
        			
        			if (pos > (1000.0 * offset) / (sample * sqr_velocity_factor)) 
        			{
        				if (!valFound) 
        				{
        					valFound = true;
            				position_firstValid = pos;
        				}
        				
        				float mod_output_offset = (1000F * (float)offset / sample);
		        	
        				float filterApplication = (float)Math.sqrt(pos*pos + mod_output_offset*mod_output_offset);
        				
        				// first position where the filter cutoff is reached
        				if (filterApplication >= filter.firstSampleTime && !cutoffFound)
        				{
        					cutoffFound = true;
        					position_last = pos;
        				}
        				
        				float val = filter.valueAt(filterApplication);
		        	
        				output_data[k] = val;        			
    				}
        			else output_data[k] = 0F;
        		}
        		
        		header.putFloat(index_offset_out, position_firstValid);
        		header.putFloat(index_position_out, position_last);
        		inputWrapper.setFirstSampleCoord(0F);
        		inputWrapper.setSampleInterval(sampleInterval);
        		inputWrapper.insertArray(output_data, output_data.length);
        	}
		}
		catch (Exception e1) { ExceptionMonitor.add(e1); }
	}
	
	/**
	 * Loads pool filters 0 to count-1, in trace order, from each trace that has data and passes
	 * the header flag checks, and returns that count. Unless ignoreConditions is true, a trace is
	 * rejected when any of the three flag entries that exist is true.
	 */
	public int selectTraces(Ensemble traces, boolean ignoreConditions) throws Exception
	{
		try
		{
			EnsembleHeaderDictionary dict = traces.dictionary();
			
			int spm_nontracePos = -999;
			int spm_nontraceCoeffs = -999;
	    	int spm_entry = -999;
	    	// The ReturnInvalid lookups give a negative index for a missing entry; the checks
	    	// below skip those, and the -999 defaults skip them entirely when conditions are
	    	// ignored.
	    	int index_offset = dict.getEntryIndex_ReturnInvalid(strings[1],strings[0]);
	    	
			if (!ignoreConditions)
			{
				spm_nontracePos = dict.getEntryIndex_ReturnInvalid(strings[5],strings[7]);
				spm_nontraceCoeffs = dict.getEntryIndex_ReturnInvalid(strings[6],strings[7]);
				spm_entry = dict.getEntryIndex_ReturnInvalid(strings[1],strings[7]);
			}
	    	
	    	count = 0;
	    	
			for (int i=0; i < traces.traceCount(); i++)
			{
				EnsembleTrace t = traces.trace(i);
	    		
				boolean valid = true;
				Column_Abstract header = t.header();
			
				if (!ignoreConditions)
				{
					if (spm_nontracePos >= 0) valid = valid && !header.getBool(spm_nontracePos);
					if (spm_nontraceCoeffs >= 0) valid = valid && !header.getBool(spm_nontraceCoeffs);
					if (spm_entry >= 0) valid = valid && !header.getBool(spm_entry);
				}
			
				valid = valid && t.hasData();
			
				if (valid) 
				{				
					FloatArrayWrapper inputWrapper = t.data();

					if (sampleBuffer.length != inputWrapper.length()) sampleBuffer = new float[inputWrapper.length()];
					inputWrapper.copyToArray(sampleBuffer);
			    			
					ResponseCurve filter = getFilter(count);
					filter.setSamples(sampleBuffer,  inputWrapper.getFirstSampleCoord_WithShifts(), inputWrapper.getSampleInterval());
					filter.setOffset(header.getDouble(index_offset));
				
					count++;
				}
			}
		return count;
		}
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
			// Logged and then rethrown, so callers see the failure and count keeps whatever value
			// it had reached.
			throw ex;
		}
	}
	
	/**
	 * Empties the filter pool but leaves count unchanged.
	 */
	public void clear()
	{
		try
		{
			filters.clear();
		}
		catch (Exception e) { ExceptionMonitor.add(e); }
	}

	/**
	 * Appends new ResponseCurve entries until index exists, so a pool of size 2 asked for index 4
	 * gains three entries. A negative index adds nothing and makes get throw, and that error is
	 * logged and rethrown.
	 */
	public ResponseCurve getFilter(int index) throws Exception
	{
		try
		{
			while (filters.size() <= index) filters.add(new ResponseCurve());
			return filters.get(index);
		}
		catch (Exception e) { ExceptionMonitor.add(e); throw e; }
	}
}
