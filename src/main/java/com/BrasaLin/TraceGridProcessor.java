/*
 * Copies the input traces that lie within a distance limit into pairs of output traces. It then
 * builds a 3-D grid around the last accepted trace's datum position, fills it from the application
 * velocity model, and steps a chosen solver through time while sampling the grid at the output
 * traces' source positions. processTraces does all of this in one call, so callers set the public
 * parameters first and read outputEnsemble and grid afterwards. mode selects the solver for both
 * setup and stepping; values outside 0 to 3 set up and run none.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Shared.ExceptionMonitor;

public class TraceGridProcessor
{
	
	protected Ensemble scratchEnsemble = new Ensemble();
	protected Ensemble outputEnsemble  = new Ensemble();
	protected Ensemble inputEnsemble   = new Ensemble();
	protected SimulationGrid grid      = new SimulationGrid();
	
	public AcousticWaveSolver solverA = new AcousticWaveSolver();
	public WaveSimulator solverB      = new WaveSimulator();
	public WaveFieldSolver solverC    = new WaveFieldSolver();
	
	public double maxDistance = 1000;
	public double windowLength = 300;
	public double gridSpacing = 50;
	public double minSampleInterval = 0.25;
	public int padding = 10;
	public int mode = 0;

	private static final String[] encodedStrings;

	static
	{
		String[] encoded = new String[] { "", "", "", "", "", "", "", "", "", "", "", "" };
		encodedStrings = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++)
		{
			char[] chars = encoded[n].toCharArray();
			for (int c = 0; c < chars.length; c++)
				chars[c] = decodeChar(chars[c], c);
			encodedStrings[n] = new String(chars).intern();
		}
	}

	// reverses the XOR applied to the string table, cycling through five values
	private static char decodeChar(char c, int index)
	{
		switch (index % 5)
		{
			case 0:
				return (char)(c ^ 101);
			case 1:
				return (char)(c ^ 90);
			case 2:
				return (char)(c ^ 25);
			case 3:
				return (char)(c ^ 115);
			default:
				return (char)(c ^ 24);
		}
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
	
	public SimulationGrid getGrid()
	{
		return grid;
	}
	
	
	public void processTraces()
	{

		try
		{
			String keyHeader = encodedStrings[6];
			String keyUnit = encodedStrings[11];
			// Sorting first fixes the order in which accepted traces are copied, so the output
			// pairs follow the sorted input order.
			inputEnsemble.sortDouble(0, keyHeader, encodedStrings[3]);
			outputEnsemble.clearTraces(false);
			// Each addEntry result is a header slot index used with getDouble and putDouble below,
			// and the input and output dictionaries each get their own index for the same header.
			int lineTime = outputEnsemble.dictionary().addEntry(keyHeader,keyUnit,DataType.Double);
			int lineDistance = inputEnsemble.dictionary().addEntry(keyHeader,encodedStrings[3],DataType.Double);
			int lineTimeDistance = outputEnsemble.dictionary().addEntry(keyHeader,encodedStrings[3],DataType.Double);
			int lineDatumX = inputEnsemble.dictionary().addEntry(encodedStrings[9],encodedStrings[0],DataType.Double);
			int lineTimeDatumX = outputEnsemble.dictionary().addEntry(encodedStrings[9],encodedStrings[0],DataType.Double);
			int lineDatumY = inputEnsemble.dictionary().addEntry(encodedStrings[9],encodedStrings[5],DataType.Double);
			int lineTimeDatumY = outputEnsemble.dictionary().addEntry(encodedStrings[9],encodedStrings[5],DataType.Double);
			int lineDatumZ = inputEnsemble.dictionary().addEntry(encodedStrings[9],encodedStrings[8],DataType.Double);
			int lineTimeDatumZ = outputEnsemble.dictionary().addEntry(encodedStrings[9],encodedStrings[8],DataType.Double);
			int lineSourceX = inputEnsemble.dictionary().addEntry(encodedStrings[1],encodedStrings[0],DataType.Double);
			int lineTimeSourceX = outputEnsemble.dictionary().addEntry(encodedStrings[1],encodedStrings[0],DataType.Double);
			int lineSourceY = inputEnsemble.dictionary().addEntry(encodedStrings[1],encodedStrings[5],DataType.Double);
			int lineTimeSourceY = outputEnsemble.dictionary().addEntry(encodedStrings[1],encodedStrings[5],DataType.Double);
			int lineSourceZ = inputEnsemble.dictionary().addEntry(encodedStrings[1],encodedStrings[8],DataType.Double);
			int lineTimeSourceZ = outputEnsemble.dictionary().addEntry(encodedStrings[1],encodedStrings[8],DataType.Double);


			double previousKey = 0;
			float[] window = new float[2];
			float[] trace = new float[2];
			// lineTop and lineBottom collect the extreme datum and source Z values over all
			// accepted traces, taking both values from every trace.
			double lineTop = Double.MAX_VALUE;
			double lineBottom = Double.MIN_VALUE;
			double datumX = 0;
			double datumY = 0;
			double datumZ = 0;
			EnsembleTrace t;
			float intervalF = 4;
			int intervalN = 20;
			for(int i =0; i<inputEnsemble.traceCount(); i++)
			{
				t = inputEnsemble.trace(i);
				if (trace.length != t.data().length())
				{
					trace = new float[t.data().length()];
				}
				t.data().copyToArray(trace);
				intervalF = t.data().getSampleInterval();
				// Window length in samples, rounded to the nearest integer: with windowLength 300
				// and a sample interval of 4 this gives (int)(0.5+75) = 75.
				intervalN = (int)(0.5+this.windowLength/intervalF);

				if (window.length != intervalN)
				{
					window = new float[intervalN];
				}

				// The window is cleared before copying, so a trace shorter than intervalN samples
				// is padded with zeros instead of keeping samples from the previous trace.
				for(int j =0; j<window.length; j++)
				{
					window[j] = 0;
				}
				for(int j =0; j<Math.min(intervalN,trace.length); j++)
				{
					window[j]=trace[j];
				}
				
				double currentKey = t.header().getDouble(lineDistance);
				if (currentKey<this.maxDistance)
				{
					for(int k = 0; k<=1; k++)
					{
						// Each accepted trace yields two output traces whose key straddles the
						// input index; for i = 3 the keys are 2.85 and 3.15.
						double start =i-.15;
						start = k==1?i+.15:start;
						
						EnsembleTrace timeTrace = outputEnsemble.addTrace();
						timeTrace.data().setSampleInterval(intervalF);
						timeTrace.data().insertArray(window,intervalN);

						
						// These are overwritten on every accepted trace, so the grid origin and
						// solver source later use the last accepted trace's datum, or 0 if none
						// passed the distance test.
						datumX = t.header().getDouble(lineDatumX);
						datumY = t.header().getDouble(lineDatumY);
						datumZ = t.header().getDouble(lineDatumZ);
						lineTop = Math.min(lineTop, t.header().getDouble(lineDatumZ));
						lineTop = Math.min(lineTop, t.header().getDouble(lineSourceZ));
						
						lineBottom = Math.max(lineBottom, t.header().getDouble(lineDatumZ));
						lineBottom = Math.max(lineBottom, t.header().getDouble(lineSourceZ));
						
						timeTrace.header().putDouble(lineTime, start);
						timeTrace.header().putDouble(lineTimeDatumX, t.header().getDouble(lineDatumX));
						timeTrace.header().putDouble(lineTimeDatumY, t.header().getDouble(lineDatumY));
						timeTrace.header().putDouble(lineTimeDatumZ, t.header().getDouble(lineDatumZ));
						timeTrace.header().putDouble(lineTimeSourceX, t.header().getDouble(lineSourceX));
						timeTrace.header().putDouble(lineTimeSourceY, t.header().getDouble(lineSourceY));
						timeTrace.header().putDouble(lineTimeSourceZ, t.header().getDouble(lineSourceZ));
						timeTrace.header().putDouble(lineTimeDistance, t.header().getDouble(lineDistance));
						
					}
				}

			}
			
			// With padding 10, maxDistance 1000 and gridSpacing 50 this gives 10 + 20 = 30 cells
			// each side, so nx = ny = 61, and x0 below puts column 30 at datumX.
			int numTravelTimeGrids = this.padding+(int)(this.maxDistance/this.gridSpacing);
			int nx = 1+numTravelTimeGrids *2;
			int ny = 1+numTravelTimeGrids *2;
			VelocityModel velocityModel = AppContext.instance().getVelocityModel();
			float[] velocityInfo = velocityModel.getDepths();
			float nearSurfaceVelocity = velocityInfo[velocityInfo.length-1];

			// The last value from getDepths and padding*gridSpacing are subtracted from lineTop;
			// with lineTop 100, lineBottom 400, a last value of 50, padding 10 and spacing 50,
			// originZ = -450 and nz = 10 + (int)(850/50) = 27.
			double originZ = lineTop-nearSurfaceVelocity-this.padding*this.gridSpacing;
			int nz = padding+(int)((lineBottom-originZ)/gridSpacing);

			//developer trace
			System.out.format(encodedStrings[4],lineTop,lineBottom,originZ,nearSurfaceVelocity,nz);
			
			
			double x0 = datumX-numTravelTimeGrids*gridSpacing;
			double y0 = datumY-numTravelTimeGrids*gridSpacing;
			this.grid.setSize(nx, ny, nz);
			this.grid.setAngle(0);
			this.grid.setSpacing(this.gridSpacing);
			this.grid.setOrigin(x0, y0, originZ);
			
			float[][][] velocities = this.grid.getProperty(encodedStrings[2]);
			
			for(int x = 0; x<nx; x++)
			{
				for(int y = 0; y<ny; y++)
				{
					for(int z = 0; z<nz; z++)
					{
						velocityModel.evaluate(x0+x*gridSpacing, y0+y*gridSpacing, originZ+z*gridSpacing, true,true);
						// Stores 1000 divided by the model velocity at each node, so a velocity of
						// 2000 is stored as 0.5.
						velocities[x][y][z]= (float) (1000.0/velocityModel.velocity);
					}
				}
			}
			
			// Snaps the step to an integer divisor of the trace sample interval no larger than it:
			// with an interval of 4 and 0.25, ratio = 16 and the step stays 0.25; with an interval
			// of 1.5, ratio = 6 and the step is 0.25.
			this.minSampleInterval = this.minSampleInterval>intervalF?intervalF:this.minSampleInterval;
			int ratio = (int)(0.5+intervalF/this.minSampleInterval);
			this.minSampleInterval = intervalF/ratio;
	
			// Modes 2 and 3 use the same solver object with identical setup and differ only in the
			// last argument passed to advanceTime in the loop.
			if (this.mode ==0)
			{
				this.solverA.setSource(this.grid, datumX, datumY, datumZ, this.minSampleInterval);
				this.solverA.initDampingTapers(grid, this.padding,0.5);
			}
			if (this.mode ==1)
			{
				this.solverB.setSource(this.grid, datumX, datumY, datumZ, this.minSampleInterval);
				this.solverB.initAbsorbingBoundary(this.grid, this.padding,0.5);
			}
			if (this.mode ==2)
			{
				this.solverC.setSource(this.grid, datumX, datumY, datumZ, this.minSampleInterval);
				this.solverC.initTaper(this.grid, this.padding,0.006);
			}
			if (this.mode ==3)
			{
				this.solverC.setSource(this.grid, datumX, datumY, datumZ, this.minSampleInterval);
				this.solverC.initTaper(this.grid, this.padding,0.006);
			}
			
			
			double sourceX, sourceY, sourceZ;
			// intervalF and intervalN come from the last input trace read, so the time loop
			// assumes every trace shares that sample interval.
			for(int tic=0; tic<intervalN; tic++)
			{
				System.out.println(String.format(encodedStrings[7],tic,intervalN,intervalF,this.minSampleInterval));

				// Starts at index 1 and steps by two, so only every second output trace is sampled
				// and rewritten.
				for(int j=1; j<outputEnsemble.traceCount(); j+=2)
				{
					t = outputEnsemble.trace(j);
					sourceX = t.header().getDouble(lineTimeSourceX);
					sourceY = t.header().getDouble(lineTimeSourceY);
					sourceZ = t.header().getDouble(lineTimeSourceZ);

					grid.moveTo(sourceX,sourceY,sourceZ,true);

					// window is reused as a buffer: the trace's current samples are read in, only
					// sample tic is replaced with the grid value at the source position, and the
					// whole window is written back.
					t.data().copyToArray(window);
					window[tic]= grid.sample(encodedStrings[10]);
					t.data().insertArray(window, window.length);
					
				}
				
				// run Solver
				if (this.mode == 0)
				{
					// Each loop pass advances the selected solver by one trace sample interval, so
					// sample tic records the grid state before step tic.
					this.solverA.propagate(this.grid, intervalF);
				}
				if (this.mode == 1)
				{
					this.solverB.advanceTime(this.grid,intervalF);
				}
				if (this.mode == 2)
				{
					this.solverC.advanceTime(this.grid,intervalF,0);
				}
				if (this.mode == 3)
				{
					this.solverC.advanceTime(this.grid,intervalF,1);
				}



			}
		
		
		}
		catch(Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
			
				
	}

}
