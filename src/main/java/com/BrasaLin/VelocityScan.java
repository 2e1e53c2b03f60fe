/*
 * Resamples each trace of an ensemble along a square-root moveout path through a reusable
 * ResponseCurve, replacing its samples with one value per output position and zeroing positions
 * inside a mute. correctMoveout uses a fixed velocity list, while correctMoveoutRange takes a
 * per-trace profile and the first trace's sampling. Both write two header values per trace: the
 * first unmuted position, and the first position whose slant time reaches recorded data. The range
 * overload of correctMoveout reads those values back to build a hit-weighted sum. loadTraces
 * instead fills one accumulator per usable trace, and all methods share the accumulator list and
 * one scratch buffer.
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
 * Keeps a pool of ResponseCurve objects indexed by position, plus a scratch sample buffer that is
 * reused from trace to trace.
 */
public class VelocityScan {
    /**
     * Index 0 is the working curve for both moveout methods, while loadTraces fills indices 0 to
     * count-1; entries are created by getAccumulator and kept until clearAccumulators.
     */
    protected ArrayList<ResponseCurve> accumulators = new ArrayList<>();

    public int getCount()
    {
        return this.count;
    }

    /**
     * Number of traces loaded by the latest loadTraces call; the moveout methods leave it
     * unchanged.
     */
    protected int count = 0;

    /**
     * Runs correctMoveout first, so trace data is replaced before it is read. It then sums the
     * corrected samples of traces whose offset lies in [velMin, velMax]. Sample j counts only when
     * velStart + j*velStep lies strictly between the two header values that correctMoveout stored.
     * Returns zeros for an empty ensemble and null if anything throws.
     */
    public float[] correctMoveout(Ensemble ensemble,float[] velocities, float velStart,float velStep, double method,double velMin, double velMax)
    {
    	try {
    		correctMoveout(ensemble, velocities, velStart, velStep, method);
    		float[] norm = new float[velocities.length];
    		float[] avg = new float[velocities.length];
    		float[] velBuffer = new float[velocities.length];
    		for(int i = 0;i<velocities.length;i++)
    		{
    			norm[i] = 0;
    			// The tiny start keeps every windowed weight computed below above zero.
    			avg[i] = 1e-40f;	
    		}
    		if(ensemble.traceCount() < 1) return norm;
    		EnsembleHeaderDictionary dict = ensemble.dictionary();
    		int iContainer = dict.getEntryIndex(headerNames[2],headerNames[1]);
    		// These read back the first unmuted position and the first position reaching recorded
    		// data, as stored by correctMoveout.
    		int aveIndex = dict.getEntryIndex(headerNames[2],headerNames[5]);
    		int dirIndex = dict.getEntryIndex(headerNames[2],headerNames[6]);
    		for(int i = 0;i<ensemble.traceCount();i++)
    		{
    			EnsembleTrace trace = ensemble.trace(i);
    			Column_Abstract head = trace.header();
    			double dist = head.getFloat(iContainer);
    			float angle = head.getFloat(aveIndex);
    			float interp = head.getFloat(dirIndex);
    			if(dist >= velMin && dist <= velMax)
    			{
	    			FloatArrayWrapper data = trace.data();
	    			// correctMoveout inserted velocities.length values into each trace, so this
	    			// copy fills velBuffer index for index.
	    			data.copyToArray(velBuffer);
	    			float vel = velStart;
	    			for(int j = 0; j < velocities.length;j++)
	    			{
	    				if((vel > angle) && (vel < interp))
	    				{
	    					norm[j] += velBuffer[j];
	    					avg[j] += 1.0f;
	    				}
	    				vel += velStep;
	    			}
    			}
    			
    			
    		}
    		// weight the sums by the hit counts taken from a window of five samples on each side
    		for(int j = 0; j < velocities.length;j++)
    		{
    			// velBuffer is reused as the weight array. For example, j=0 adds avg[0..5] (six
    			// entries) and j=10 adds avg[5..15] (eleven); indices outside the array are
    			// skipped.
    			velBuffer[j] = 0.0f;
    			for(int k = j-5;k<=(j+5);k++)
    			{
    				if(k >= 0)
    					if(k < avg.length)
    						velBuffer[j] += avg[k];
    			}
    		}
    		for(int j = 0; j < velocities.length;j++)
    			norm[j] = norm[j] * velBuffer[j];
    		return norm;
    	}
    	catch(Exception exc)
    	{
    		ExceptionMonitor.add(exc);
    		// Callers must tell this null apart from the all-zero array returned for an empty
    		// ensemble.
    		return null;
    	}
    }

    /**
     * Output j reads the trace at slant time sqrt(t² + (1000·x/v)²), where t = velStart +
     * j*velStep, x is the trace offset and v is velocities[j]. Exceptions are reported, not
     * thrown, so a failure can leave some traces converted and others untouched.
     */
    public void correctMoveout(Ensemble ensemble,float[] velocities, float velStart,float velStep, double method){
    	try
    	{
	        if(ensemble.traceCount() < 1)
	        	return;
	        EnsembleHeaderDictionary dict = ensemble.dictionary();
	        int iContainer = dict.getEntryIndex(headerNames[2],headerNames[1]);
	        // The two output entries are registered through addEntry, whereas the offset entry is
	        // only looked up.
	        int aveIndex = dict.addEntry(headerNames[2],headerNames[5],DataType.Double);
	        int dirIndex = dict.addEntry(headerNames[2],headerNames[6],DataType.Double);
	        ResponseCurve accumulator = getAccumulator(0);
	        // With method 10 this gives 1.1, then sqrt(1.21 - 1) ≈ 0.458; any method below 1 is
	        // treated as 1, giving sqrt(0.0201) ≈ 0.142.
	        double stretchFactor = (1.0 + 0.01 * Math.max(method, 1.0));
	        stretchFactor = Math.sqrt((stretchFactor * stretchFactor) - 1.0);
	
	        // One array serves every trace, because both branches below assign each index.
	        float[] out = new float[velocities.length];
	
	        for(int i = 0; i < ensemble.traceCount();i++)
	        {
	            EnsembleTrace trace = ensemble.trace(i);
	            Column_Abstract head = trace.header();
	            double xPos = head.getDouble(iContainer);
	            FloatArrayWrapper data = trace.data();
	            if(this.traceBuffer.length != data.length())
	                this.traceBuffer = new float[data.length()];
	
	            data.copyToArray(this.traceBuffer);
	            // Accumulator 0 is reloaded per trace, replacing whatever loadTraces stored there.
	            accumulator.setSamples(this.traceBuffer,data.getFirstSampleCoord_WithShifts(),data.getSampleInterval());
	            accumulator.setOffset(xPos);
	
	            float scale = velStep * (velocities.length - 1);
	
	            float horizon_angle_end = velStart + scale;
	            // -9999 is stored when no position passes the mute; the end value keeps the last
	            // axis position unless some position reaches the first sample.
	            float horizon_angle = -9999;
	            boolean gotAngle = false;
	            boolean haveEnd = false;
	            for(int j = 0; j < velocities.length;j++)
	            {
	            	scale =  velStart + velStep * j;
	            	// With offset 1000, velocity 2000 and method 10, the moveout term is 500 and
	            	// the mute limit is about 500/0.458 ≈ 1091, so t = 1200 passes.
	            	double muteSlope = (1000.0 * xPos / (velocities[j] * stretchFactor));
	                if (scale > muteSlope)
	                {
	                	if(!gotAngle)
	                	{
	                		gotAngle = true;
	                		horizon_angle = scale;
	                	}
	                	// need to recompute the slant distance here, since we are past the top of the mute
	                	float currentSlope = (1000.0f * (float)xPos / velocities[j]);
	                	// For t = 1200 and a term of 500, this gives sqrt(1440000 + 250000) =
	                	// 1300.
	                	float slant_dist = (float)Math.sqrt((scale * scale) + (currentSlope * currentSlope));
	                	if(!haveEnd && slant_dist >= accumulator.firstSampleTime)
	                	{
	                		horizon_angle_end = scale;
	                		haveEnd = true;
	                	}
	                	out[j] = accumulator.valueAt(slant_dist);
	                }
	                else
	                	out[j] = 0;
	            }
	            head.putFloat(aveIndex,horizon_angle);
	            head.putFloat(dirIndex, horizon_angle_end);
	            // The rewritten trace starts at coordinate 0 with step velStep, so velStart
	            // appears only in the header values, not in the sample coordinate.
	            data.setFirstSampleCoord(0);
	            data.setSampleInterval(velStep);
	            
	            data.insertArray(out, out.length);
	        }
        }
        catch(Exception exc)
        	{
        		ExceptionMonitor.add(exc);
        	}
    }

    /**
     * Does the same resampling, but velocities come from a profile looked up per trace, and t =
     * velStart + j*sampleInterval. The profile's sampling is taken from trace 0.
     */
    public void correctMoveoutRange(Ensemble ensemble,ProfileSource velProgress,float velStart,double method){
    	try
    	{
	        int length = ensemble.traceCount();
	        if(length < 1)
	        	return;
	        // length is reused: it first held the trace count and now holds trace 0's sample
	        // count, which sizes out.
	        length = ensemble.trace(0).data().length();
	        float sampleInterval = ensemble.trace(0).data().getSampleInterval();
	        velProgress.setSampling(0.0f, sampleInterval, length);
	        EnsembleHeaderDictionary dict = ensemble.dictionary();
	        // Both position arguments passed to profileAt read this one header entry.
	        int xPosIndex = dict.getEntryIndex(headerNames[2],headerNames[7]);
	        int iContainer = dict.getEntryIndex(headerNames[2],headerNames[7]);
	        int offIndex = dict.getEntryIndex(headerNames[2],headerNames[1]);
	        int aveIndex = dict.addEntry(headerNames[2],headerNames[5],DataType.Double);
	        int dirIndex = dict.addEntry(headerNames[2],headerNames[6],DataType.Double);
	        ResponseCurve accumulator = getAccumulator(0);
	        double stretchFactor = (1.0 + 0.01 * Math.max(method, 1.0));
	        stretchFactor = Math.sqrt((stretchFactor * stretchFactor) - 1.0);
	
	        // out is indexed up to the profile length, so profileAt must return no more values
	        // than trace 0 has samples.
	        float[] out = new float[length];
	
	        for(int i = 0; i < ensemble.traceCount();i++)
	        {
	            EnsembleTrace trace = ensemble.trace(i);
	            Column_Abstract head = trace.header();
	            double off = head.getDouble(offIndex);
	            float[] velocity = velProgress.profileAt(head.getDouble(xPosIndex), head.getDouble(iContainer));
	            FloatArrayWrapper data = trace.data();
	            if(this.traceBuffer.length != data.length())
	                this.traceBuffer = new float[data.length()];
	
	            data.copyToArray(this.traceBuffer);
	            accumulator.setSamples(this.traceBuffer,data.getFirstSampleCoord_WithShifts(),data.getSampleInterval());
	            accumulator.setOffset(off);
	
	            float scale = sampleInterval * (velocity.length - 1);
	
	            float horizon_angle_end = velStart + scale;
	            float horizon_angle = -9999;
	            boolean gotAngle = false;
	            boolean haveEnd = false;
	            for(int j = 0; j < velocity.length;j++)
	            {
	            	scale =  velStart + sampleInterval * j;
	            	double muteSlope = (1000.0 * off / (velocity[j] * stretchFactor));
	                if (scale > muteSlope)
	                {
	                	if(!gotAngle)
	                	{
	                		gotAngle = true;
	                		horizon_angle = scale;
	                	}
	                	// need to recompute the slant distance here, since we are past the top of the mute
	                	float currentSlope = (1000.0f * (float)off / velocity[j]);
	                	float slant_dist = (float)Math.sqrt((scale * scale) + (currentSlope * currentSlope));
	                	if(!haveEnd && slant_dist >= accumulator.firstSampleTime)
	                	{
	                		horizon_angle_end = scale;
	                		haveEnd = true;
	                	}
	                	out[j] = accumulator.valueAt(slant_dist);
	                }
	                else
	                	out[j] = 0;
	            }
	            head.putFloat(aveIndex,horizon_angle);
	            head.putFloat(dirIndex, horizon_angle_end);
	            data.setFirstSampleCoord(0);
	            // Trace 0's interval is applied to every trace.
	            data.setSampleInterval(sampleInterval);
	            
	            data.insertArray(out, out.length);
	        }
        }
        catch(Exception exc)
        	{
        		ExceptionMonitor.add(exc);
        	}
    }
    
    /**
     * The initial length of 10 is replaced as soon as a trace of any other length is read.
     */
    protected float[] traceBuffer = new float[10];


    /**
     * Loads usable traces into accumulators 0..count-1 in trace order and returns how many were
     * loaded. With skip_samps true, no flag entries are looked up, so every trace with data loads.
     * Exceptions are reported and rethrown.
     */
    public int loadTraces(Ensemble ensemble, boolean skip_samps) throws Exception {
    	try
    	{
	        EnsembleHeaderDictionary dict = ensemble.dictionary();
	        // A negative index, whether this default or an invalid lookup result, disables that
	        // flag check.
	        int sourcePreIndex = -999;
	        int geophonePreIndex = -999;
	        int governingPreIndex = -999;
	        
	        int xExIndex = dict.getEntryIndex_ReturnInvalid(headerNames[2],headerNames[1]);
	        if(skip_samps == false)
	        {
	            sourcePreIndex = dict.getEntryIndex_ReturnInvalid(headerNames[0],headerNames[4]);
	            geophonePreIndex = dict.getEntryIndex_ReturnInvalid(headerNames[3],headerNames[4]);
	            governingPreIndex = dict.getEntryIndex_ReturnInvalid(headerNames[2],headerNames[4]);
	        }
	        // Accumulators above the new count remain from earlier calls; only indices below count
	        // reflect this ensemble.
	        count = 0;
	        for(int i = 0;i<ensemble.traceCount();i++)
		     {
	        	EnsembleTrace trace = ensemble.trace(i);
	        	Column_Abstract head = trace.header();
	        	// skip traces flagged for preservation and traces without data
	        	boolean use_trace = !(sourcePreIndex >= 0 && head.getBool(sourcePreIndex));
		        use_trace = use_trace && !(geophonePreIndex >= 0 && head.getBool(geophonePreIndex));
		        use_trace = use_trace && !(governingPreIndex >= 0 && head.getBool(governingPreIndex));
		        if ( use_trace && trace.hasData() )
		        {
		        	FloatArrayWrapper data = trace.data();
		        	if(traceBuffer.length != data.length())
		        		traceBuffer = new float[data.length()];
		        	
		        	data.copyToArray(traceBuffer);
		        	ResponseCurve accumulator = getAccumulator(count);
		        	accumulator.setSamples(traceBuffer,data.getFirstSampleCoord_WithShifts(),data.getSampleInterval());
		        	accumulator.setOffset(head.getDouble(xExIndex));
		        	count++;
		        }
		     }
	        return count;
    	}
        catch(Exception exc)
        	{
        		ExceptionMonitor.add(exc);
        		throw exc;
        	}
    }

    /**
     * After this, getAccumulator creates fresh curves.
     */
    public void clearAccumulators()
    {
    	try
    	{
    		accumulators.clear();
    	}
    	catch(Exception exc)
    	{
    		ExceptionMonitor.add(exc);
    	}
    }

    /**
     * Grows the pool until the index exists; asking for index 3 on an empty pool creates four
     * curves and returns the last one.
     */
    public ResponseCurve getAccumulator(int PositionIndex) throws Exception
    {
    	try
    	{
	        while (accumulators.size() <= PositionIndex)
	            accumulators.add(new ResponseCurve());
	        return accumulators.get(PositionIndex);
    	}
        catch(Exception exc)
        	{
        		ExceptionMonitor.add(exc);
        		throw exc;
        	}
    }
    
    // header container and entry names, stored XOR-encoded
    private static final String headerNames[];

    /**
     * Runs once at class load; index i of headerNames matches index i of the encoded array.
     */
    static
    {
    	String[] encoded = {"", "", "", "", "", "", "", ""};
    	headerNames = new String[encoded.length];
    	for(int i = 0;i<encoded.length;i++)
    		headerNames[i] = decode(encoded[i]);
    }

    /**
     * XORs each character with a key chosen by its position modulo 5, so applying it twice
     * restores the input. Interning makes equal names share one String instance.
     */
    private static String decode(String s)
    {
    	char[] chars = s.toCharArray();
    	for(int i = 0;i<chars.length;i++)
    	{
    		int key;
    		switch(i % 5)
    		{
    			case 0:
    				key = 7;
    				break;
    			case 1:
    				key = 7;
    				break;
    			case 2:
    				key = 26;
    				break;
    			case 3:
    				key = 49;
    				break;
    			default:
    				key = 124;
    				break;
    		}
    		chars[i] = (char)(chars[i] ^ key);
    	}
    	return new String(chars).intern();
    }
}
