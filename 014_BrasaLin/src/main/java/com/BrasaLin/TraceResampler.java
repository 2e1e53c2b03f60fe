/*
 * Builds paired output traces from input traces whose tag is below a threshold, fills a 3D grid
 * from the application's sample field, then steps the stage chosen by mode through the grid while
 * writing grid samples into the output traces, one time sample per step. resample runs the whole
 * path in order: header dictionary setup, trace copying, grid sizing, volume filling,
 * sample-interval adjustment, stage setup and the time loop. The public fields configure a run and
 * are read only inside resample, so they should be set before calling it.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Shared.ExceptionMonitor;

public class TraceResampler
{

	protected Ensemble workEnsemble;
	protected Ensemble outputEnsemble;
	protected Ensemble inputEnsemble;
	protected Grid3D grid;
	
	public WaveSolver firstStage;
	public SecondStage secondStage;
	public ThirdStage thirdStage;
		
	public double threshold;
	public double windowLength;
	public double gridSpacing;
	public double sampleInterval;
	public int margin;
	public int mode;
		
	public TraceResampler()
	{
		workEnsemble = new Ensemble();
		outputEnsemble = new Ensemble();
		inputEnsemble = new Ensemble();
		grid = new Grid3D();
		firstStage = new WaveSolver();
		secondStage = new SecondStage();
		thirdStage = new ThirdStage();
		// threshold both filters traces and sets the grid half-width: with these defaults half =
		// 10 + 1000/50 = 30, giving 61 by 61 horizontal points.
		threshold = 1000.0;
		windowLength = 300.0;				// length of the output traces, in sample interval units
		gridSpacing = 50.0;
		sampleInterval = 0.25;				// reduced to divide the sample interval of the traces
		margin = 10;
		mode = 0;
	}
	
	public Ensemble getWorkEnsemble() {return workEnsemble;}
	public Ensemble getOutputEnsemble() {return outputEnsemble;}
	public Ensemble getInputEnsemble() {return inputEnsemble;}
	public Grid3D getGrid() {return grid;}

	public void resample()
	{			
		try
		{
			String tagu = strings[8];
			// After this sort, the loop index it, which later becomes the output tag, follows the
			// sorted order.
			inputEnsemble.sortDouble(0, strings[8], strings[6]);
			outputEnsemble.clearTraces(false);
			
			// Create new dictionary entry in output
			int ixs = outputEnsemble.dictionary().addEntry(tagu, strings[10], DataType.Double);
			
			// Create parallel dictionary entries to allow copying of header values
			int ixt = inputEnsemble.dictionary().addEntry(strings[8], strings[6], DataType.Double);
			// Each key is registered in both ensembles; the input index is used to read a value
			// and the matching output index to write it, as in the header copy below.
			int ixt1 = outputEnsemble.dictionary().addEntry(strings[8], strings[6], DataType.Double);
			int ix1 = inputEnsemble.dictionary().addEntry(strings[4], strings[1], DataType.Double);
			int ix1o = outputEnsemble.dictionary().addEntry(strings[4], strings[1], DataType.Double);
			int ix2 = inputEnsemble.dictionary().addEntry(strings[4], strings[7], DataType.Double);
			int ix2o = outputEnsemble.dictionary().addEntry(strings[4], strings[7], DataType.Double);
			int ix3 = inputEnsemble.dictionary().addEntry(strings[4], strings[11], DataType.Double);
			int ix3o = outputEnsemble.dictionary().addEntry(strings[4], strings[11], DataType.Double);
			int iy1 = inputEnsemble.dictionary().addEntry(strings[9], strings[1], DataType.Double);
			int iy1o = outputEnsemble.dictionary().addEntry(strings[9], strings[1], DataType.Double);
			int iy2 = inputEnsemble.dictionary().addEntry(strings[9], strings[7], DataType.Double);
			int iy2o = outputEnsemble.dictionary().addEntry(strings[9], strings[7], DataType.Double);
			int iy3 = inputEnsemble.dictionary().addEntry(strings[9], strings[11], DataType.Double);
			int iy3o = outputEnsemble.dictionary().addEntry(strings[9], strings[11], DataType.Double);
			
			int n;
			double t;
			float[] d = new float[2];
			float[] v = new float[2];
			EnsembleTrace	e;
			
			// initialize window length in samples
			int ns = 20;
			// If no input trace passes the threshold, tMin and tMax keep these starting values and
			// x, y and t0 stay 0.0.
			double tMin = Double.MAX_VALUE;
			double tMax = Double.MIN_VALUE;
			double x = 0.0;
			double y = 0.0;
			double t0 = 0.0;
			float dt0 = 4.0f;
			double dt = 0.0;
			float t1;
			
			// Create output traces from the input traces
			for (int it = 0; it < inputEnsemble.traceCount(); ++ it)
			{
				e = inputEnsemble.trace(it);
				// initialize
				if (v.length != e.data().length())
				{
					v = new float[e.data().length()];
				}
				e.data().copyToArray(v);
				dt0 = e.data().getSampleInterval();
				// Window length in samples, rounded: windowLength 300 with an interval of 4 gives
				// (int)(0.5 + 75) = 75.
				ns = (int)(0.5 + windowLength/dt0);
				if (d.length != ns)
				{
					d = new float[ns];
				}
				// d is cleared first, so traces shorter than ns are zero-padded and longer ones
				// are cut to the window.
				for (int it1 = 0; it1 < d.length; ++ it1)
				{
					d[it1] = 0.0f;
				}
				for (int it1 = 0; it1 < Math.min(ns, v.length); ++ it1)
				{
					d[it1] = v[it1];
				}
				// Use only traces whose tag is below the threshold
				t = e.header().getDouble(ixt);
				if (t < threshold)
				{
					// Create two output traces, tagged just below and just above the input trace index
					for (int i = 0; i <= 1; ++ i)
					{
						// Each pair is appended in order, so the +0.15 trace always lands at an
						// odd output index, which the time loop relies on.
						if (i == 0)
						{
							t = (double)it - 0.15;
						}
						else
						{
							t = (double)it + 0.15;
						}
						
						// Create and populate new output trace including header
						EnsembleTrace out = outputEnsemble.addTrace();
						out.data().setSampleInterval(dt0);
						out.data().insertArray(d, ns);
						
						// These are overwritten for every passing trace, so afterwards they hold
						// the last one's values, which later centre the grid and place the source.
						x = e.header().getDouble(ix1);
						y = e.header().getDouble(ix2);
						t0 = e.header().getDouble(ix3);
						
						// Track overall span of the header values
						tMin = Math.min(Math.min(tMin, e.header().getDouble(ix3)), e.header().getDouble(iy3));
						tMax = Math.max(Math.max(tMax, e.header().getDouble(ix3)), e.header().getDouble(iy3));
						
						out.header().putDouble(ixs, t);
						out.header().putDouble(ix1o, e.header().getDouble(ix1));
						out.header().putDouble(ix2o, e.header().getDouble(ix2));
						out.header().putDouble(ix3o, e.header().getDouble(ix3));
						out.header().putDouble(iy1o, e.header().getDouble(iy1));
						out.header().putDouble(iy2o, e.header().getDouble(iy2));
						out.header().putDouble(iy3o, e.header().getDouble(iy3));
						out.header().putDouble(ixt1, e.header().getDouble(ixt));
					}
				}
			}
			
			// size of grid imaging window in X and Y
			int half = margin + (int)(threshold / gridSpacing);
			// Points on both sides of the centre plus the centre itself.
			n = 1 + 2 * half;
			
			SampleField sf = AppContext.getCurrent().getSampleField();			
			
			float[] sampleTick = sf.getSamples();
			// The last element of the sample array is taken as the increment.
			float sampleIncrement = sampleTick[sampleTick.length - 1];
			
			// Setup grid origin and size
			// grid time origin = tMin - sampleIncrement - margin * gridSpacing
			double z0 = tMin - sampleIncrement - (double)margin * gridSpacing;
			// With margin 10 and spacing 50, z0 lies 500 below tMin minus the increment, and nt
			// adds 10 cells beyond the span from z0 to tMax.
			int nt = margin + (int)((tMax - z0) / gridSpacing);

			System.out.format(strings[2], tMin, tMax, z0, sampleIncrement, nt);
						
			double x0 = x - half * gridSpacing;
			double y0 = y - half * gridSpacing;
			
			// Specify information needed to create 3D volume
		    grid.setSize(n, n, nt);
		    grid.setAngle(0.0);
		    grid.setSpacing(gridSpacing);
		    grid.setOrigin(x0, y0, z0);

		    // Create volume to hold results
		    float[][][] timeSlice = grid.createVolume(strings[5]);
		    
			// Evaluate the sample field at each grid point
			for (int ix = 0; ix < n; ++ ix)
			{
				for (int iy = 0; iy < n; ++ iy)
				{
					for (int iz = 0; iz < nt; ++ iz)
					{
						sf.evaluate(x0 + (double)ix*gridSpacing, y0 + (double)iy*gridSpacing, z0 + (double)iz*gridSpacing, true, true);
						
						// Each cell stores 1000 divided by the field value just evaluated.
						t1 = (float)(1000.0 / sf.lastValue);
						timeSlice[ix][iy][iz] = t1;
					}
				}
			}
			
			// Either clamps the step to the trace interval or rounds it to a whole fraction of
			// that interval. For example, dt0 = 4 with 0.25 gives nt = 16 and a step of 0.25,
			// while dt0 = 1 with 0.3 gives nt = 3 and a step of 0.3333. Here nt is reused only as
			// that divisor.
			if (sampleInterval > dt0)
			{
				sampleInterval = dt0;
			}
			else if (sampleInterval != dt0)
			{
				nt = (int)(0.5 + dt0/sampleInterval);
				sampleInterval = dt0/nt;
			}
			
			// Modes 0 and 1 use their own stages with factor 0.5; modes 2 and 3 share thirdStage
			// with factor 0.006. Any other mode sets up and advances no stage, though the sampling
			// loop still runs.
			if (mode == 0)
			{
				firstStage.setSource(grid, x, y, t0, sampleInterval);
				firstStage.initAbsorbingBoundary(grid, margin, 0.5);
			}
			if (mode == 1)
			{
				secondStage.setSource(grid, x, y, t0, sampleInterval);
				secondStage.initAbsorbingBoundary(grid, margin, 0.5);
			}
			if (mode == 2)
			{
				thirdStage.setSource(grid, x, y, t0, sampleInterval);
				thirdStage.initAbsorbingBoundary(grid, margin, 0.006);
			}
			if (mode == 3)
			{
				thirdStage.setSource(grid, x, y, t0, sampleInterval);
				thirdStage.initAbsorbingBoundary(grid, margin, 0.006);
			}
			
			// Iterate over sample in output traces
			for (int it = 0; it < ns; ++ it)
			{
				System.out.println(String.format(strings[3], it, ns, dt0, sampleInterval));
				
				// Sample the grid at the stored position of every second output trace
				for (int it1 = 1; it1 < outputEnsemble.traceCount(); it1 += 2)
				{
					e = outputEnsemble.trace(it1);
					x = e.header().getDouble(iy1o);
					y = e.header().getDouble(iy2o);
					z0 = e.header().getDouble(iy3o);
					grid.setPosition(x, y, z0, true);
					e.data().copyToArray(d);
					d[it] = grid.readSample(strings[0]);
					e.data().insertArray(d, d.length);
				}
				
				// The stage advances by dt0 once per output sample, after that sample has been
				// read.
				if (mode == 0)
				{
					firstStage.simulate(grid, dt0);
				}
				if (mode == 1)
				{
					secondStage.simulate(grid, dt0);
				}
				if (mode == 2)
				{
					thirdStage.applyStage(grid, dt0, 0);
				}
				if (mode == 3)
				{
					thirdStage.applyStage(grid, dt0, 1);
				}
			}
		}
		catch (Exception ex) {ExceptionMonitor.add(ex);}
	}
	
	private static final String[] strings;
	/**
	 * Each of the twelve entries is XORed character by character with one of five key values,
	 * chosen by position modulo 5, then interned.
	 */
	static
	{
		String[] encoded = {"", "", "", "", "", "", "", "", "", "", "", ""};
		String[] A = new String[encoded.length];
		for (int n = 0; n < A.length; ++ n)
		{
			char[] c = encoded[n].toCharArray();
			for (int i = 0, n1 = c.length; n1 > i; ++ i)
			{
				int k;
				switch (i % 5)
				{
				case 0:
					k = 0x0000003D;
					break;
				case 1:
					k = 0x00000055;
					break;
				case 2:
					k = 0x0000000D;
					break;
				case 3:
					k = 0x0000007D;
					break;
				default:
					k = 0x00000053;
				}
				c[i] ^= k;
			}
			A[n] = (new String(c)).intern();
		}
		strings = A;
	}

}
