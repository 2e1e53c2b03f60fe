package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class WeightedGridInterpolator
{
	// outputs;
	protected float[][] lowWeights; // index is [trace][column];
	protected short[][] lowIndices; // index is [trace][column];
	protected int[] bestColumns; // index is [trace];

	// working copy of function parameters;
	protected int columnCount;
	protected double startFrequency;
	protected double endFrequency;
	protected float startOffset;
	protected float stepSize;
	protected double minOffset;
	protected double maxOffset;
	protected int pointCount;
	protected float tolerancePercent;
	protected float[] referenceValues;

	//==================================================================================================================
	//							WeightedGridInterpolator
	//
	// for every target trace, computes per column the lower source index and its interpolation weight,
	// and the first column whose ratio lies below the tolerance;
	public WeightedGridInterpolator(double startFreq, double endFreq, ProfileSource pflags, float startOffset, float offsetStep, int nOffsets, double minTargetOffset, double maxTargetOffset, int nTargetTraces, float maxRatio) throws Exception
	{
		try
		{
			this.startOffset = startOffset;
			this.stepSize = offsetStep;
			this.startFrequency = startFreq;
			this.endFrequency = endFreq;
			this.columnCount = nOffsets;
			this.tolerancePercent = maxRatio;
			this.minOffset = minTargetOffset;
			this.maxOffset = maxTargetOffset;
			this.pointCount = nTargetTraces;
			// set up the grid and fetch one reference value per column;
			pflags.setSampling(startOffset, offsetStep, nOffsets);
			referenceValues = pflags.profileAt(startFrequency, endFrequency);
			// allocate memory for our outputs;
			lowIndices = new short[nTargetTraces][nOffsets];
			lowWeights = new float[nTargetTraces][nOffsets];
			bestColumns = new int[nTargetTraces];
			float totRatio = maxRatio * 0.01f + 1.0f;
			for(int targetTrace = 0; targetTrace < nTargetTraces; targetTrace++)
			{
				bestColumns[targetTrace] = -999;
				double targetOffset = minTargetOffset + (maxTargetOffset - minTargetOffset) * targetTrace / (nTargetTraces - 1);
				for(int offsetIndex = 0; offsetIndex < nOffsets; offsetIndex++)
				{
					double offset = startOffset + (double) offsetIndex * offsetStep;
					double vel = referenceValues[offsetIndex]; // reference value for this column;
					double tTime = Math.sqrt(offset * offset + 1000000.0d * targetOffset * targetOffset / (vel * vel) + 0.000001d);
					double offsetIndexF = (tTime - this.startOffset) / this.stepSize;
					lowIndices[targetTrace][offsetIndex] = (short)(offsetIndexF);
					// following in line to prevent negative indices;
					lowIndices[targetTrace][offsetIndex] = (short)(Math.max(lowIndices[targetTrace][offsetIndex], 0));
					lowWeights[targetTrace][offsetIndex] = 1.0f - ((float)offsetIndexF - lowIndices[targetTrace][offsetIndex]);
					lowWeights[targetTrace][offsetIndex] = Math.max(lowWeights[targetTrace][offsetIndex], 0.0f);
					// remember the first column whose ratio is below the tolerance;
					double timeRatio = tTime / (0.001f + offset);
					if(timeRatio < totRatio && bestColumns[targetTrace] < 0) bestColumns[targetTrace] = offsetIndex;
				}
				bestColumns[targetTrace] = Math.max(bestColumns[targetTrace], 0);
				bestColumns[targetTrace] = Math.min(bestColumns[targetTrace], nOffsets - 1);
			}
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
			throw e;
		}
	}

	//===========================================================================================
	//                 interpolate
	//
	public void accumulateInterpolated(float[] tracesegOut, float[] tracesegIn, float[] gridmuteT, double trace) throws Exception
	{	
		try
		{
			// pick the nearest precomputed target trace;
			int targetTrace = Math.max(0, (int)(0.5d + (pointCount-1) * (trace - minOffset) / (maxOffset - minOffset)));
			targetTrace = Math.min(pointCount-1, targetTrace);
			// add the weighted pair of input samples onto each output column;
			short[] tlowIndices = lowIndices[targetTrace];
			float[] tlowWeights = lowWeights[targetTrace];
			for(int column = bestColumns[targetTrace]; column < columnCount; column++)
			{
				int tappIn = tlowIndices[column];
				if(tappIn < columnCount)
				{
					float weightLow = tlowWeights[column];
					tracesegOut[column] = tracesegOut[column] + tracesegIn[tappIn] * weightLow;
				}
				tappIn++;
				if(tappIn < columnCount)
				{
					float weightHigh = 1.0f - tlowWeights[column];
					tracesegOut[column] = tracesegOut[column] + tracesegIn[tappIn] * weightHigh;
				}
			}
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
			throw e;
		}
	}

} // end of class WeightedGridInterpolator
