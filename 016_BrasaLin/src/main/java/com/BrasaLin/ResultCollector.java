/*
 * Builds depth-dependent curves from each beam's grid row and uses them to project, bound and
 * accumulate per-position values across a data set. computeLimits refills one shared curve per
 * beam, writes each beam's lower and upper x limits into two record columns and replaces its grid
 * row with curve values at the search positions. computeWeightedSums calls it first and then sums
 * those rewritten rows within the limits. fillGrid performs the same projection using values
 * looked up from an elevation grid. collectSamples instead fills one curve per accepted beam, and
 * both paths reuse the curve list through curveAt and the shared scratch buffer.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;

import java.util.ArrayList;

public class ResultCollector {

	protected ArrayList<Curve3> curves;	// one curve per collected sample
	/**
	 * Number of curves filled by the last collectSamples call; curves beyond it may remain from
	 * earlier calls, and clear does not reset it.
	 */
	protected int count;
	/**
	 * Scratch array reused for every grid row read; it is replaced whenever a row's size differs,
	 * so its length matches the last row read.
	 */
	protected float[] buffer;

	public int getCount() {
		return count;
	}
	/**
	 * Returns one value per search position: the sum of beam rows whose depth lies in
	 * [minDcruDepth, maxDcruDepth] inclusive, taken only where the position is strictly inside
	 * that beam's limits, then multiplied by a count total over an 11-position window. Returns all
	 * zeros for an empty data set, and null after logging if any step throws.
	 */
	public float[] computeWeightedSums(com.DataSet ds, float[] pixelatedSearch, float xFirst, float xInc, double dcruDepthIndex, double  minDcruDepth, double  maxDcruDepth) { 
		try {
			// first compute the limits for each beam
			computeLimits(ds, pixelatedSearch, xFirst, xInc, dcruDepthIndex);

			// accumulators for the sums and counts, plus a buffer for each beam's values
			float [] elevationAccumulator = new float[pixelatedSearch.length];
			float [] countAccumulator = new float[pixelatedSearch.length]; 
			float [] effectiveSigma = new float[pixelatedSearch.length]; 
			
			for (int i=0; i<pixelatedSearch.length; i++) {
				elevationAccumulator[i] = 0;
				// Counts start at a tiny positive value rather than zero, so the window totals
				// below stay above zero even where no beam contributes.
				countAccumulator[i] = 1e-40f; 
			}
			if (ds.size()<1) return elevationAccumulator;
			
			// get columns
			com.Options options = ds.getOptions();
			// These lookups expect the limit columns to exist, which is why computeLimits, which
			// adds them, runs first.
			int idxDcruDepth = options.getColumn(STRINGS[1], STRINGS[2]);
			int idxLowerLimit = options.getColumn(STRINGS[1], STRINGS[3]);
			int idxUpperLimit = options.getColumn(STRINGS[1], STRINGS[0]);
			
			// accumulate the values and counts 
			for (int r=0; r<ds.size(); r++)
	    	{	
				com.Beam b = ds.getBeam(r);
				com.Record rec = b.getRecord();
				
				double dcruDepth = rec.getFloat(idxDcruDepth);
				float lowerLimit = rec.getFloat(idxLowerLimit);
				float upperLimit = rec.getFloat(idxUpperLimit);
				
				// process if between min and max depth
				if ((dcruDepth>=minDcruDepth) && (dcruDepth<=maxDcruDepth)) {
					com.GridRow gridrow = b.getGridRow();
					// After computeLimits each row holds exactly pixelatedSearch.length values,
					// matching this array's length.
					gridrow.getValues(effectiveSigma);

					// The position is stepped by xInc from xFirst so it follows the same x values
					// computeLimits used to set the limits.
					float projectedPixel = xFirst;
					for (int i=0; i<pixelatedSearch.length; i++) {
						// only use positions strictly between the beam's limits
						if (projectedPixel>lowerLimit) {
							if (projectedPixel<upperLimit) {
								elevationAccumulator[i]+=effectiveSigma[i];
								countAccumulator[i]+=1;
							}
						}
						projectedPixel+=xInc;
					}
				}
	    	}
			
			// add up the counts of the valid neighbours
			int i, i0, i1;
			for (i=0; i<pixelatedSearch.length; i++) {
				// look at up to 5 neighbours on either side
				i0 = i-5;
				i1 = i+5;
				
				effectiveSigma[i] = 0;
				// Indices outside the array are skipped, so positions near the edges sum fewer
				// entries: with 20 positions, i=2 sums j=0..7 (8 entries) while i=10 sums j=5..15
				// (11 entries).
				for (int j=i0; j<=i1; j++) {
					if (j<0) continue;
					if (j<countAccumulator.length)
						effectiveSigma[i] += countAccumulator[j];
				}
			}
			
			// scale the sums by those counts
			for (i=0; i<pixelatedSearch.length; i++) {
				elevationAccumulator[i] *= effectiveSigma[i];
			}
						
			return elevationAccumulator;
    	}
    	catch (Exception e) {
    		com.SoldeBex.Shared.ExceptionMonitor.add(e);
    		return null;
    	}
    }
	
	/**
	 * For each beam, refills the first curve from the beam's grid row and depth, evaluates it at
	 * every search position past the projected depth, and stores the results back as the beam's
	 * grid row. It also writes the beam's lower and upper limits into two Double columns it adds.
	 * It does nothing on an empty data set. Failures are logged and swallowed, and beams processed
	 * before the failure keep their rewritten rows.
	 */
	public void computeLimits (com.DataSet ds, float[] pixelatedSearch, float xFirst, float xInc, double dcruDepthIndex) {
		try { 
			if (ds.size()<1) return;
		
			com.Options options = ds.getOptions();
		
			int idxDcruDepth = options.getColumn(STRINGS[1], STRINGS[2]);
			int idxLowerLimit = options.addColumn(STRINGS[1], STRINGS[3], com.SoldeBex.Data.DataType.Double);
			int idxUpperLimit = options.addColumn(STRINGS[1], STRINGS[0], com.SoldeBex.Data.DataType.Double);
				
			com.Beam b;
			com.Record rec;
			com.GridRow gridrow;
		
			// all beams share the first curve
			Curve3 curve = curveAt(0);
			
			// spread factor from the depth index
			double multiplier = 1.0 + 0.01 * Math.max(dcruDepthIndex, 1.0);
			// dcruDepthIndex is clamped to at least 1: an index of 5 gives multiplier 1.05 and
			// tanTheta = sqrt(0.1025) ≈ 0.320, while any index up to 1 gives 1.01 and about 0.142.
			double tanTheta = Math.sqrt((multiplier*multiplier) - 1);
			
			double dcruDepth, projectedSphericalDepth;
			
			float [] effectiveSigma = new float[pixelatedSearch.length]; 
			
			// loop through each tuple
			for (int r=0; r<ds.size(); r++)
	    	{	
				b = ds.getBeam(r);
				rec = b.getRecord();
				dcruDepth = rec.getDouble(idxDcruDepth);
			
				gridrow = b.getGridRow();
				if (buffer.length != gridrow.size())
					buffer = new float[gridrow.size()];
				gridrow.getValues(buffer);
				
				curve.setHistogram(buffer, gridrow.getStart(), gridrow.getStep());
		    	curve.setDepth(dcruDepth);
		    	
		    	// the lower limit is the first position past the projected depth, the upper limit the first one reaching the curve threshold
		    	boolean processing = false;
		    	boolean belowSurface = false;
		    	// -9999 remains the lower limit if no position passes the projected depth. The
		    	// upper limit defaults to the last search position when no distance reaches the
		    	// threshold.
		    	float xLower = -9999;
		    	float xUpper = xFirst + xInc*(pixelatedSearch.length-1);
				for (int i=0; i<pixelatedSearch.length; i++) {
					float x = xFirst + xInc*i;
					// Example: dcruDepth 2, pixelatedSearch[i] 100 and tanTheta 0.32 give
					// 1000*2/32 = 62.5, so x must exceed 62.5 for this position to be processed.
					projectedSphericalDepth = 1000.0 * dcruDepth / (pixelatedSearch[i] * tanTheta);
			
					// process if past the lower limit
					if (x>projectedSphericalDepth) {
						// if starting processing, record lower limit and set flag
						if (!processing) {
							xLower = x;
							processing = true;
						}
					
						float projectedDepth = 1000.0f * (float)dcruDepth / pixelatedSearch[i];
						// With the same numbers, projectedDepth is 20, and at x = 70 the distance
						// is sqrt(4900+400) ≈ 72.8. That distance is compared with the curve
						// threshold and then used to read the curve.
						float distance = (float)Math.sqrt(x*x + projectedDepth*projectedDepth);
						
						// test for upper limit
						if (distance>=curve.threshold) {
							if (!belowSurface) {
								belowSurface = true;
								xUpper = x;
							}
						}
							
						// compute the value on the curve
						effectiveSigma[i] = curve.valueAt(distance);
					}
					else {
						// Positions before the lower limit contribute zero.
						effectiveSigma[i] = 0;
					}
				}
				
				rec.setFloat(idxLowerLimit, xLower);
				rec.setFloat(idxUpperLimit, xUpper);
			
				// The row is replaced with one value per search position, so later reads see
				// pixelatedSearch.length values starting at x 0 with step xInc.
				gridrow.setStart(0.0f);
				gridrow.setStep(xInc);
				gridrow.setValues(effectiveSigma, effectiveSigma.length);
	    	}
    	} catch (Exception e) {
    		com.SoldeBex.Shared.ExceptionMonitor.add(e);
    	}
	}
	
	/**
	 * Runs the same per-beam projection as computeLimits, but the divisor at each position comes
	 * from the elevation values looked up at the record's position columns instead of a shared
	 * search array. The grid is first set up to start at 0 with the first beam's row size and
	 * step, so every rewritten row uses that step. Empty data sets are skipped, and failures are
	 * logged and swallowed.
	 */
	public void fillGrid(com.DataSet ds, Grid elevations, float xFirst, double dcruDepthIndex) {
		try { 
			if (ds.size()<1) return;
		
			// size the grid from the first beam's row
			int nx = ds.getBeam(0).getGridRow().size();
			float xInc = ds.getBeam(0).getGridRow().getStep();
			elevations.setup(0.0f, xInc, nx);
						
			com.Options options = ds.getOptions();
		
			int idxEasting = options.getColumn(STRINGS[1], STRINGS[4]);
			int idxNorthing = options.getColumn(STRINGS[1], STRINGS[4]);
			
			int idxDcruDepth = options.getColumn(STRINGS[1], STRINGS[2]);
			int idxLowerLimit = options.addColumn(STRINGS[1], STRINGS[3], com.SoldeBex.Data.DataType.Double);
			int idxUpperLimit = options.addColumn(STRINGS[1], STRINGS[0], com.SoldeBex.Data.DataType.Double);
				
			com.Beam b;
			com.Record rec;
			com.GridRow gridrow;
		
			// all beams share the first curve
			Curve3 curve = curveAt(0);
			
			// spread factor from the depth index
			double multiplier = 1.0 + 0.01 * Math.max(dcruDepthIndex, 1.0);
			double tanTheta = Math.sqrt((multiplier*multiplier) - 1);
			
			double dcruDepth, projectedSphericalDepth;
			float lowerLimit, upperLimit;
			
			float [] effectiveSigma = new float[nx]; 
			float [] elevationData;
			
			// loop through each tuple
			for (int r=0; r<ds.size(); r++)
	    	{	
				b = ds.getBeam(r);
				rec = b.getRecord();
				dcruDepth = rec.getDouble(idxDcruDepth);
			
				// The length of the returned array decides how many positions are evaluated for
				// this beam.
				elevationData = elevations.getValuesAt(rec.getDouble(idxEasting), rec.getDouble(idxNorthing));
				
				gridrow = b.getGridRow();
				if (buffer.length != gridrow.size())
					buffer = new float[gridrow.size()];
				gridrow.getValues(buffer);
				
				curve.setHistogram(buffer, gridrow.getStart(), gridrow.getStep());
		    	curve.setDepth(dcruDepth);
		    	
		    	// the lower limit is the first position past the projected depth, the upper limit the first one reaching the curve threshold
		    	boolean processing = false;
		    	boolean belowSurface = false;
		    	lowerLimit = -9999;
		    	upperLimit = xFirst + xInc*(elevationData.length-1);
				for (int i=0; i<elevationData.length; i++) {
					float x = xFirst + xInc*i;
					projectedSphericalDepth = 1000.0 * dcruDepth / (elevationData[i] * tanTheta);
			
					// process if past the lower limit
					if (x>projectedSphericalDepth) {
						// if starting processing, record lower limit and set flag
						if (!processing) {
							lowerLimit = x;
							processing = true;
						}
					
						float projectedDepth = 1000.0f * (float)dcruDepth / elevationData[i];
						float distance = (float)Math.sqrt(x*x + projectedDepth*projectedDepth);
						
						// test for upper limit
						if (distance>=curve.threshold) {
							if (!belowSurface) {
								belowSurface = true;
								upperLimit = x;
							}
						}
							
						// compute the value on the curve
						effectiveSigma[i] = curve.valueAt(distance);
					}
					else {
						effectiveSigma[i] = 0;
					}
				}
				
				rec.setFloat(idxLowerLimit, lowerLimit);
				rec.setFloat(idxUpperLimit, upperLimit);
			
				gridrow.setStart(0.0f);
				gridrow.setStep(xInc);
				gridrow.setValues(effectiveSigma, effectiveSigma.length);
	    	}
    	} catch (Exception e) {
    		com.SoldeBex.Shared.ExceptionMonitor.add(e);
    	}
	}

	
	/**
	 * Fills curves 0..count-1, one for each beam that is valid and, when append is false, has none
	 * of three flag columns set. count restarts at zero on every call, so curves are overwritten
	 * from the start. Returns the number of curves filled; exceptions are logged and rethrown.
	 */
	public int collectSamples(com.DataSet ds, boolean append) throws Exception { 
		try { 
			int i, idxInputValue, idxTest0, idxTest1, idxTest2;
		
			com.Options options = ds.getOptions();
			
			// -999 disables a test. With append true all three tests stay disabled, and a negative
			// lookup result also disables that test.
			idxTest0 = -999;
			idxTest1 = -999;
			idxTest2 = -999;
			
			idxInputValue = options.findColumn(STRINGS[1], STRINGS[2]);
			if (!append) {
				idxTest0 = options.findColumn(STRINGS[7], STRINGS[5]);
				idxTest1 = options.findColumn(STRINGS[6], STRINGS[5]);
				idxTest2 = options.findColumn(STRINGS[1], STRINGS[5]);	
			}
			count = 0;
			i = 0;
			for (; i<ds.size(); i++) {
				com.Beam b = ds.getBeam(i);
				com.Record rec = b.getRecord();
			
				boolean applyTuple = true;
				
				// a set test flag excludes the tuple
				if (idxTest0>=0) {
					applyTuple = applyTuple && !rec.getBoolean(idxTest0);
				}
				if (idxTest1>=0) {
					applyTuple = applyTuple && !rec.getBoolean(idxTest1);
				}
				if (idxTest2>=0) {
					applyTuple = applyTuple && !rec.getBoolean(idxTest2);
				}
				applyTuple = applyTuple && b.isValid();
				
				// only tuples passing every test are collected
				if (applyTuple) {
					com.GridRow gridrow = b.getGridRow();
					if (buffer.length != gridrow.size())
						buffer = new float[gridrow.size()];
					gridrow.getValues(buffer);
		    		
		    		// curveAt grows the list as needed, so count indexes a new default curve once
		    		// it passes the list size.
		    		Curve3 curve = curveAt(count);
		    		curve.setHistogram(buffer, gridrow.getStart(), gridrow.getStep());
		    		curve.setDepth(rec.getDouble(idxInputValue));
		    
					count++;
				}
			}
			
			return count;
    	}
    	catch (Exception e) {
    		com.SoldeBex.Shared.ExceptionMonitor.add(e);
    		throw e;
    	}
    }
    
	/**
	 * Empties the curve list but leaves count and buffer unchanged; later curveAt calls create new
	 * curves.
	 */
	public void clear() {
		try {
			curves.clear();
		}
		catch (Exception e)
		{
			com.SoldeBex.Shared.ExceptionMonitor.add(e);
		}
	}

    public ResultCollector() {
    	curves = new ArrayList<Curve3>();
    	count = 0;
    	// Initial scratch size only; the first row of a different size replaces this array.
    	buffer = new float[10];
	}
    
    /**
     * Returns curve i, appending default curves until the list is long enough; asking for index 3
     * on an empty list creates four curves. Exceptions are logged and rethrown.
     */
    public Curve3 curveAt(int i) throws Exception {
    	try {
	    	while (true) {
	    		if (curves.size()>i) {
	    			return curves.get(i);
	    		}
	    		curves.add(new Curve3());
	    	}
    	}
    	catch (Exception e)
    	{
    		com.SoldeBex.Shared.ExceptionMonitor.add(e);
    		throw e;
    	}
	}
    
    private static final String[] STRINGS;
    // decode the lookup strings
    static
    {
      String[] values = new String[8];
      String[] target = values;
      int index = 0;
      String encoded = "";
      // State -1 first routes through the default case, which stores index 0. Cases 0 to 5 then
      // store indices 1 to 6 in turn, and case 6 stores index 7 and exits, so each of the eight
      // slots is set once.
      int state = -1;
      decoding:
      for (;;) {
        int current = state;
        char[] chars = encoded.toCharArray();
        // Each character is XORed with a key chosen by its position modulo 5, cycling through five
        // fixed keys.
        for (int i = 0; i < chars.length; i++) {
          int key;
          switch (i % 5) {
          case 0:
            key = 120;
            break;
          case 1:
            key = 93;
            break;
          case 2:
            key = 93;
            break;
          case 3:
            key = 73;
            break;
          default:
            key = 1;
            break;
          }
          chars[i] = (char) (chars[i] ^ key);
        }
        // intern returns the canonical shared instance of each decoded string.
        String decoded = new String(chars).intern();
        switch (current)
        {
        case 0: 
          target[index] = decoded;
          target = values;
          index = 2;
          state = 1;
          encoded = "";
          break;
        case 1: 
          target[index] = decoded;
          target = values;
          index = 3;
          state = 2;
          encoded = "";
          break;
        case 2: 
          target[index] = decoded;
          target = values;
          index = 4;
          state = 3;
          encoded = "";
          break;
        case 3: 
          target[index] = decoded;
          target = values;
          index = 5;
          state = 4;
          encoded = "";
          break;
        case 4: 
          target[index] = decoded;
          target = values;
          index = 6;
          state = 5;
          encoded = "";
          break;
        case 5: 
          target[index] = decoded;
          target = values;
          index = 7;
          state = 6;
          encoded = "";
          break;
        case 6: 
          target[index] = decoded;
          break decoding;
        default: 
          target[index] = decoded;
          target = values;
          index = 1;
          state = 0;
          encoded = "";
        }
      }
      // The array is published only after every slot is set.
      STRINGS = values;
    }
}
