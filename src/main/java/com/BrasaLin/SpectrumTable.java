package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class SpectrumTable {

	protected float[] scales;
	protected double origin;
	protected double extent;
	protected int columnCount;
	protected float columnStep;
	protected float columnStart;
	protected int maxBins;
	protected float binSize;
	protected float gain;
	protected double upperBound;
	protected double lowerBound;
	protected int rowCount;
	protected float tolerancePercent;
	protected int[] firstColumn;
	protected short[][] bins;

	//=======================================================
	//=======================================================
	//  Constructor
	//=======================================================
	//=======================================================
	
	public SpectrumTable(
		double origin, 
		double extent, 
		ProfileSource grid, 
		float columnStart, 
		float columnStep, 
		int columnCount, 
		float gain, 
		float binSize, 
		int maxBins,
		double lowerBound, 
		double upperBound, 
		int rowCount, 
		float tolerancePercent) throws Exception {
		
		try{
			
			this.columnStart=columnStart;
			this.columnStep=columnStep;
			this.columnCount=columnCount;
			this.tolerancePercent=tolerancePercent;
			this.lowerBound=lowerBound;
			this.upperBound=upperBound;
			this.rowCount=rowCount;
			this.gain=gain;
			this.binSize=binSize;
			this.maxBins=maxBins;
			
			double angle;
			double frequency;
			double depthFactor;
			double depthFactorSquared;
			double diff;
			float tolerancePercentFactor;
			
			//=======================================================
			//	load scales array
			//=======================================================
			
			scales=grid.profileAt(origin, extent);
			
			//=======================================================
			//	initialize data structures
			//=======================================================
			
			bins=new short[this.rowCount][this.columnCount];
			firstColumn=new int[this.rowCount];
			tolerancePercentFactor=1+0.01f*this.tolerancePercent;
			
			//=======================================================
			//  For each row and column of the table...
			//=======================================================
			
			for(int timeIndex=0;timeIndex < this.rowCount; ++timeIndex){
				
				//=======================================================
				//  Initialize firstColumn for this row to an invalid value,
				//  meaning no column has been found yet.
				//=======================================================
				
				firstColumn[timeIndex]=-999;
				
				//=======================================================
				//  calculate the frequency for this table row
				//=======================================================
				
				frequency=this.lowerBound+timeIndex*(this.upperBound-this.lowerBound)/(this.rowCount-1);
				
				for(int depthIndex=0;depthIndex<this.columnCount;++depthIndex){
					
					//=======================================================
					//	initialize bins array for this point, showing invalid
					//=======================================================
					
					bins[timeIndex][depthIndex]=-9999;
					
					//=======================================================
					//  determine the column value and the scaled difference
					//  for this point.
					//=======================================================
					
					angle = this.columnStart+(double)depthIndex*(double)this.columnStep;
					
					depthFactor=scales[depthIndex];
					depthFactorSquared = depthFactor*depthFactor;
					diff = angle*angle-1e6*frequency*frequency/depthFactorSquared;
					
					if(diff > 0.0){
						
						//=======================================================
						//  Only points with a positive difference get a bin.
						//=======================================================
						
						double traveltime = Math.sqrt(diff+0.000001);
						int bin=(int)(0.5+traveltime/this.binSize);
						
						if(0 <= bin && bin < this.maxBins){
							
							//=======================================================
							//  set bin value for this point into bins array
							//=======================================================
							
							bins[timeIndex][depthIndex]=(short)(bin);
							
							//=======================================================
							//  If angle/traveltime exceeds 1 + tolerancePercent/100,
							//  this column may be the first one of the row.
							//=======================================================
								
							if(angle/traveltime > tolerancePercentFactor && firstColumn[timeIndex]<0){
								
								//=======================================================
								//  No first column has been set for this row yet
								//=======================================================
			
								firstColumn[timeIndex]=depthIndex;
							}
						}
					}
				}
			}
			
		}catch(Exception e){
			
			ExceptionMonitor.add(e);
			throw e;
		}
	}
	
	//=======================================================
	//=======================================================
	//  fillSpectrum: Used to create a input spectrum-format array
	//  of values
	//=======================================================
	//=======================================================
	
	public boolean fillSpectrum(float[] timeArray, float[] valueArray, float[] flagArray, double angle) throws Exception {
		
		short bin;
		int thisRow;
		int startColumn;
		short[] table;
		
		try{
		
			//=======================================================
			//=======================================================
			//  Initialize both arrays to zero, indicating that no point is
			//  filled in.
			//=======================================================
			//=======================================================
			
			for(int i=0;i<timeArray.length;++i){
				timeArray[i]=0.0f;
				flagArray[i]=0.0f;
			}
			
			//=======================================================
			//=======================================================
			//  Check for angle out of bounds.
			//=======================================================
			//=======================================================
			
			if (angle < lowerBound)
				return false;
			if (angle >= upperBound)
				return false;
			
			//=======================================================
			//=======================================================
			//  Get row that corresponds to this angle
			//=======================================================
			
			int angleF;
			angleF = rowCount-1;
			angleF = Math.max(0,(int)(0.5+angleF*(angle-lowerBound)/(upperBound-lowerBound)));
			int thisAngleF;
			thisAngleF = Math.min(rowCount-1,angleF);
			
			//=======================================================
			//=======================================================
			//  thisAngleF now contains the table row for the angle.
			//
			//  Get first valid column for this row
			//=======================================================
			//=======================================================
			
			thisRow=thisAngleF;
			table=this.bins[thisRow];
			startColumn =this.firstColumn[thisAngleF];
			
			if(startColumn < 0)
				return false;
			
			//=======================================================
			//	fill values into array, leave other values zeroed.
			//=======================================================
			
			for(int i = startColumn;i<this.columnCount;++i){
				bin=table[i];
				if(bin >=0 ){
					
					//=======================================================
					//  Valid bin, flag it and copy the value
					//=======================================================
					
					flagArray[bin]=1.0f;
					timeArray[bin]=valueArray[i];
				}
			}
			
			return true;
			
		}catch(Exception e){
			
			ExceptionMonitor.add(e);
			throw e;
		}
	}
}
