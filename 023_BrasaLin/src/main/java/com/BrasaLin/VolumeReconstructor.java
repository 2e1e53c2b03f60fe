package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Shared.ExceptionMonitor;

public class VolumeReconstructor
{
	protected Ensemble scratchEnsemble = new Ensemble();
	protected Ensemble outputEnsemble = new Ensemble();  // receives the resampled copies of the input traces
	protected Ensemble inputEnsemble = new Ensemble();
	protected Grid grid = new Grid();
	public GainStage pass1Stage = new GainStage(); // used in mode 0
	public WaveSimulator pass2Stage = new WaveSimulator(); // used in mode 1
	public SmoothingStage pass3Stage = new SmoothingStage(); // used in modes 2 and 3

	public double maxDepth = 1000.0;
	public double windowLength = 300.0;
	public double gridSpacing = 50.0;
	public double voxelSize = 0.25;
	public int marginCells = 10;
	public int mode = 0; // selects the stage applied by reconstruct(), 0 to 3

	private static final String strings[];
	
	public VolumeReconstructor()
	{
	}
	
	public Ensemble getScratchEnsemble()
	{
		return scratchEnsemble;
	}
	
	public Ensemble getOutputEnsemble()
	{
		return outputEnsemble;
	}

	public Ensemble getInputEnsemble()
	{
		return inputEnsemble;
	}
	
	public Grid getGrid()
	{
		return grid;
	}

	public void reconstruct()
	{
		try {
			int destOffsetIndex;
			int offsetIndex;

			int traceOffsetIndex;
			int tracePosXIndex, tracePosYIndex, tracePosZIndex;
			int imagePosXIndex, imagePosYIndex, imagePosZIndex;
			int destTracePosXIndex, destTracePosYIndex, destTracePosZIndex;
			int destImagePosXIndex, destImagePosYIndex, destImagePosZIndex;

			inputEnsemble.sortDouble(0, strings[2], strings[0]);

			outputEnsemble.clearTraces(false);
			
			destOffsetIndex = outputEnsemble.dictionary().addEntry(strings[2], strings[8], DataType.Double);
			offsetIndex = inputEnsemble.dictionary().addEntry(strings[2], strings[0], DataType.Double);
			traceOffsetIndex = outputEnsemble.dictionary().addEntry(strings[2], strings[0], DataType.Double);
			
			tracePosXIndex = inputEnsemble.dictionary().addEntry(strings[6], strings[5], DataType.Double);
			destTracePosXIndex = outputEnsemble.dictionary().addEntry(strings[6], strings[5], DataType.Double);

			tracePosYIndex = inputEnsemble.dictionary().addEntry(strings[6], strings[10], DataType.Double);
			destTracePosYIndex = outputEnsemble.dictionary().addEntry(strings[6], strings[10], DataType.Double);

			tracePosZIndex = inputEnsemble.dictionary().addEntry(strings[6], strings[9], DataType.Double);
			destTracePosZIndex = outputEnsemble.dictionary().addEntry(strings[6], strings[9], DataType.Double);

			imagePosXIndex = inputEnsemble.dictionary().addEntry(strings[4], strings[5], DataType.Double);
			destImagePosXIndex = outputEnsemble.dictionary().addEntry(strings[4], strings[5], DataType.Double);

			imagePosYIndex = inputEnsemble.dictionary().addEntry(strings[4], strings[10], DataType.Double);
			destImagePosYIndex = outputEnsemble.dictionary().addEntry(strings[4], strings[10], DataType.Double);

			imagePosZIndex = inputEnsemble.dictionary().addEntry(strings[4], strings[9], DataType.Double);
			destImagePosZIndex = outputEnsemble.dictionary().addEntry(strings[4], strings[9], DataType.Double);

			float[] nearZeroArray = new float[2];
			float[] traceArray = new float[2];
			float timeSpacing = 4;
			double sampleIndexAndUpdate;
			int traceIndex;
			int numSamplesToKeep = 20;
			EnsembleTrace tracePtr;
			EnsembleTrace tracePtr2;

			double imageMinZ = Double.MAX_VALUE;
			double imageMaxZ = Double.MIN_VALUE;

			double minCDPPosX = 0.0;
			double minCDPPosY = 0.0;
			double minCDPPosZ = 0.0;

			/* Load all of the traces */
			for ( traceIndex = 0; traceIndex < inputEnsemble.traceCount(); traceIndex++ ) {
				tracePtr = inputEnsemble.trace(traceIndex);

				if ( nearZeroArray.length != tracePtr.data().length() ) { 
					nearZeroArray = new float[tracePtr.data().length()];
				}
				
				tracePtr.data().copyToArray(nearZeroArray);
				/* Fix sample rate */
				timeSpacing = tracePtr.data().getSampleInterval();
				numSamplesToKeep = (int) (0.5 + windowLength/timeSpacing);

				if ( traceArray.length != numSamplesToKeep) { 
					traceArray = new float[numSamplesToKeep];
				}
				for ( int sampleIndex=0; sampleIndex<traceArray.length; sampleIndex += 1 ) {
					traceArray[sampleIndex] = 0.0f;
				}

				for ( int sampleIndex=0; sampleIndex<Math.min(numSamplesToKeep, nearZeroArray.length); sampleIndex += 1 ) {
					traceArray[sampleIndex] = nearZeroArray[sampleIndex];
				}

				// Copy the trace to the output ensemble twice, at fractional positions around its index
				double offsetValue = tracePtr.header().getDouble(offsetIndex);
				if ( offsetValue < maxDepth ) {
					for ( int fractionalOffsetLoop=0; fractionalOffsetLoop<=1; fractionalOffsetLoop++ ) {
						{ // Plot the trace in fractional positions
							double ctmp = traceIndex;
							if(fractionalOffsetLoop == 1)
							{
								ctmp += 0.15;
							} else
							{
								ctmp -= 0.15;
							}
							sampleIndexAndUpdate = ctmp;
						}
						tracePtr2 = outputEnsemble.addTrace();
						tracePtr2.data().setSampleInterval(timeSpacing);
						tracePtr2.data().insertArray(traceArray, numSamplesToKeep);

						minCDPPosX = tracePtr.header().getDouble(tracePosXIndex);
						minCDPPosY = tracePtr.header().getDouble(tracePosYIndex);
						minCDPPosZ = tracePtr.header().getDouble(tracePosZIndex);
						imageMinZ = Math.min(imageMinZ,Math.min(tracePtr.header().getDouble(tracePosZIndex),tracePtr.header().getDouble(imagePosZIndex)));
						imageMaxZ = Math.max(imageMaxZ,Math.max(tracePtr.header().getDouble(tracePosZIndex),tracePtr.header().getDouble(imagePosZIndex)));

						tracePtr2.header().putDouble(destOffsetIndex, sampleIndexAndUpdate);
						tracePtr2.header().putDouble(traceOffsetIndex, tracePtr.header().getDouble(offsetIndex));
						tracePtr2.header().putDouble(destTracePosXIndex, tracePtr.header().getDouble(tracePosXIndex));
						tracePtr2.header().putDouble(destTracePosYIndex, tracePtr.header().getDouble(tracePosYIndex));
						tracePtr2.header().putDouble(destTracePosZIndex, tracePtr.header().getDouble(tracePosZIndex));
						tracePtr2.header().putDouble(destImagePosXIndex, tracePtr.header().getDouble(imagePosXIndex));
						tracePtr2.header().putDouble(destImagePosYIndex, tracePtr.header().getDouble(imagePosYIndex));
						tracePtr2.header().putDouble(destImagePosZIndex, tracePtr.header().getDouble(imagePosZIndex));
					} // End fractional positions loop
				} // End maxDepth condition
			} // end for each input trace

			int halfCells = marginCells + (int)((this.maxDepth)/this.gridSpacing);
			int numCellsXY = 1 + 2*halfCells;

			ProcessingModel procModel = AppContext.current().getProcessingModel();

			// Compute geometrical and calibration boundaries
			double minTraceDepth = imageMinZ;
			double maxTraceDepth = imageMaxZ;

			float[] sampleArray = procModel.getSamples();

			float sampleInfLim = sampleArray[sampleArray.length - 1];
			minTraceDepth = minTraceDepth - sampleInfLim - this.marginCells * this.gridSpacing;
			int numCellsZ = this.marginCells + (int)((maxTraceDepth - minTraceDepth)/this.gridSpacing);

			System.out.format(strings[11], imageMinZ, imageMaxZ, minTraceDepth, sampleInfLim, numCellsZ);

			// Compute reconstruction grid parameters
			double originX = minCDPPosX - halfCells * this.gridSpacing;
			double originY = minCDPPosY - halfCells * this.gridSpacing;

			// Initialize grid
			grid.setSize(numCellsXY, numCellsXY, numCellsZ);
			grid.setAngle(0.0);
			grid.setSpacing(this.gridSpacing);
			grid.setOrigin(originX, originY, minTraceDepth);

			// Define reflectivity weighting grid
			float[][][] weightGrid = grid.getVolume(strings[3]);

			// Sample the model at every grid node
			for ( int ix = 0; ix < numCellsXY; ix++ ) {
				for ( int iy = 0; iy < numCellsXY; iy++ ) {
					for ( int iz = 0; iz < numCellsZ; iz++ ) {
						procModel.evaluateAt(originX + ix*gridSpacing, originY + iy*gridSpacing, minTraceDepth + iz*gridSpacing, true, true);
					
						weightGrid[ix][iy][iz] = (float)(1000.0/procModel.evaluatedValue);
					}
				}
			}


			if ( voxelSize != timeSpacing ) {
				int refineFactor;

				if ( voxelSize > timeSpacing ) {
					voxelSize = timeSpacing;
				} else {
					refineFactor = (int)(0.5 + timeSpacing/voxelSize);
					voxelSize = timeSpacing/refineFactor;
				}
			}


			// Pass 1: Initialize weight grid //
			// ************************************** //
			if ( this.mode == 0 )
			{
				this.pass1Stage.initialize(this.grid, minCDPPosX, minCDPPosY, minCDPPosZ, this.voxelSize);
				this.pass1Stage.applyMargin(this.grid, this.marginCells, 0.5); 
			}

			// Pass 2: Initialize weight grid //
			// ************************************** //
			if ( this.mode == 1 )
			{
				this.pass2Stage.initialize(this.grid, minCDPPosX, minCDPPosY, minCDPPosZ, this.voxelSize);
				this.pass2Stage.applyMargin(this.grid, this.marginCells, 0.5); 
			}

			// Pass 3: Initialize weight grid //
			// ************************************** //
			if ( this.mode == 2 || this.mode == 3 )
			{
				pass3Stage.initialize(this.grid, minCDPPosX, minCDPPosY, minCDPPosZ, this.voxelSize);
				pass3Stage.applyMargin(this.grid, this.marginCells, 0.006); 
			}

			for ( int sampleIndex = 0; sampleIndex < numSamplesToKeep; sampleIndex += 1 ) {
				System.out.println(String.format(strings[7], 
					(int)sampleIndex, (int)numSamplesToKeep, (float)timeSpacing, (double)(voxelSize)));

				// Write the grid value into every second output trace
				for ( int outputTraceIndex = 1; outputTraceIndex < outputEnsemble.traceCount(); outputTraceIndex += 2 ) {
					tracePtr2 = outputEnsemble.trace(outputTraceIndex);
					double imagePosX = tracePtr2.header().getDouble(destImagePosXIndex);
					double imagePosY = tracePtr2.header().getDouble(destImagePosYIndex);
					double imagePosZ = tracePtr2.header().getDouble(destImagePosZIndex);
					
					this.grid.setPosition(imagePosX, imagePosY, imagePosZ, true);

					tracePtr2.data().copyToArray(traceArray);

					traceArray[sampleIndex] = this.grid.getValue(strings[1]);

					tracePtr2.data().insertArray(traceArray, traceArray.length);
				}

				if ( this.mode == 0 ) {
					this.pass1Stage.step(this.grid, timeSpacing);
				}
				if ( this.mode == 1 ) {
					this.pass2Stage.step(this.grid, timeSpacing);
				}
				if ( this.mode == 2 ) {
					pass3Stage.step(this.grid, timeSpacing, 0);
				}
				if ( this.mode == 3 ) {
					pass3Stage.step(this.grid, timeSpacing, 1);
				}
			} // End for all data (z) samples

		} catch(Exception e) {
			ExceptionMonitor.add(e); }
	}

	static {
		String s = "";
		int useC = -1;
		int i = 0;
		String aryString[] = new String[12];
		while(true) {
			char ac[] = s.toCharArray();
			int j = ac.length;
			for(int k = 0; j > k; k++)
			{
				char c = ac[k];
				char c1;
				switch(k % 5)
				{
				case 0:
					c1 = '\021';
					break;

				case 1:
					c1 = 'W';
					break;

				case 2:
					c1 = 'C';
					break;

				case 3:
					c1 = 'P';
					break;

				default:
					c1 = '<';
					break;
				}
				ac[k] = (char)(c ^ c1);
			}

			s = (new String(ac)).intern();
			aryString[i] = s;
			if(useC == 10)
				break;
			useC++;
			i++;
			s = "";
		}
		strings = aryString;
	}
}
