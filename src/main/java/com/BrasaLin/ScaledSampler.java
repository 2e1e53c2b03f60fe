package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class ScaledSampler
{
	// inputs
	protected double rangeEnd, rangeStart;	
	protected float[] scales;
	protected int columnCount, rowCount;
	protected float stepSize, origin;
	protected double startValue, endValue;
	
	// weight tables
	protected float[][] weightTable;
	protected short[][] indexTable;
	protected int[] rowStartColumn;
	
	// extra inputs	
	protected float tiltPercent;
	
	// constructor		
	public ScaledSampler(double sourceRangeBegin, double sourceRangeEnd, ProfileSource grid, float gridInitialX, float gridStep, int gridNumPoints, double rowRangeStart, double rowRangeEnd, int rowCount, float tiltPercent) throws Exception
	{ try{

		// copy parameters
		this.origin = gridInitialX;
		this.stepSize = gridStep;
		this.rangeStart = sourceRangeBegin;
		this.rangeEnd = sourceRangeEnd;
		this.columnCount = gridNumPoints;
		this.tiltPercent = tiltPercent;		
		this.startValue = rowRangeStart;
		this.endValue = rowRangeEnd;
		this.rowCount = rowCount;
		
		// set up the grid and get the scale at each grid point
		grid.setSampling(origin, stepSize, gridNumPoints);
		scales = grid.profileAt(sourceRangeBegin, sourceRangeEnd);
		
		// allocate arrays
		indexTable = new short[rowCount][gridNumPoints];
		weightTable = new float[rowCount][gridNumPoints];
		rowStartColumn = new int[rowCount];
		
		// calculate tilt factor 
		float tiltFactor = 1.0f + 0.01f*tiltPercent;
		
		// for each row
		for (int w = 0; w < rowCount; w++)
		{
			// mark the start column as not yet found
			rowStartColumn[w] = -999; 
			
			double factor = startValue + w*(endValue - startValue)/(rowCount-1); 
			// for each output position
			for (int x = 0; x < gridNumPoints; x++)
			{
				// get the pseudo distance from origin
				double origin_ = origin + (double) x*stepSize;				
				double scale = scales[x];
				
				// get the output distance from the pseudo-distance
				// r = sqrt(x^2 + 1e6 * y^2 / scale^2)
				double distance = Math.sqrt(origin_*origin_ + 1000000.0*factor*factor/(scale*scale) + 0.000001); 				
				
				// calculate required weights
				// the fractional source index is split into an integer index and the weight of that index
				double indexDbl = (distance - this.origin) / this.stepSize;
				indexTable[w][x] = (short) indexDbl;
				indexTable[w][x] = (short) Math.max(indexTable[w][x],0);

				float indexFrac = (float) indexDbl - indexTable[w][x];
				weightTable[w][x] = 1.0f - indexFrac;
				weightTable[w][x] = Math.max(weightTable[w][x],0);
				
				// record the first column where the distance ratio falls below the tilt factor
				double outputIndex = distance / (0.001f + origin_);
				if (outputIndex < tiltFactor)
				if (rowStartColumn[w] < 0)
				{
					rowStartColumn[w] = x;		
				}
			} // forEachOutputSample
			
			// clamp the start column to the valid range
			rowStartColumn[w] = Math.max(rowStartColumn[w], 0);
			
			rowStartColumn[w] = Math.min(rowStartColumn[w], gridNumPoints-1);		
			
			
			
		} // forEachOutputRow
	 }
	  catch(Exception e)
	  {
		  ExceptionMonitor.add(e);
		  throw e;
	  }
	} // constructor
	

	public void accumulateRow(float[] sourceRow, float[] dest, float[] actualDistances, double factor) throws Exception
	{ try{
		// get index of the row it belongs within
		int index = Math.max(0,(int) (0.5 + (rowCount-1) * (factor - startValue)/(endValue - startValue)));
		index = Math.min(rowCount-1,index);
		
		// get the index table and weight table
		short[] indices = indexTable[index];
		float[] weights = weightTable[index];
		
		int startAt = rowStartColumn[index];
		{		
			// for each column, starting at the row's start column
			for (int i = startAt; i < columnCount; i++)
			{				
				// generate output
				int sampleIndex = indices[i];
				
				// weighted contribution of the lower sample
				if (sampleIndex < columnCount)
				{
					float weight = weights[i];
					dest[i] += sourceRow[sampleIndex] * weight;
				}
				
				// remaining weight goes to the next sample
				sampleIndex++;
				if (sampleIndex < columnCount)
				{
					float weight = 1 - weights[i];
					dest[i] += sourceRow[sampleIndex] * weight;			
				}
			}
		}		
	 }
	  catch(Exception e)
	  {
		  ExceptionMonitor.add(e);
		  throw e;
	  }
	} // accumulateRow
	
} // class
