/*
 * Builds an output ensemble and a 3D grid from the input ensemble, then steps a wave simulation
 * and samples the grid into output traces. computeImage sorts the input and registers matching
 * header fields on both ensembles. It copies each trace nearer than maxDistance into two
 * fixed-length output traces and sizes the grid around the last kept trace's source position. It
 * fills the grid from the application's velocity model, sets up the simulator chosen by mode, and
 * then alternates sampling and time-stepping. Header names, units and format strings come from the
 * static strings table.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Shared.ExceptionMonitor;

public class MigrationProcessor
{
	protected Ensemble baseEnsemble = new Ensemble();
	protected Ensemble outputEnsemble = new Ensemble();
	protected Ensemble inputEnsemble = new Ensemble();	
	protected SimulationGrid grid = new SimulationGrid();
	/**
	 * Only the simulator selected by mode is set up and advanced; the other two stay unused for
	 * that run.
	 */
	public WaveSolver sourceWeighting = new WaveSolver();
	public WaveSimulator receiverWeighting = new WaveSimulator();
	public WaveFieldSolver depthWeighting = new WaveFieldSolver();	
	/**
	 * Traces whose fo header value is at or above this are dropped, and this also sets the grid's
	 * half-width in cells.
	 */
	public double maxDistance = 1000.0;	
	/**
	 * Output length in samples is this divided by the sample interval, rounded.
	 */
	public double windowLength = 300.0;	
	public double gridSpacing = 50.0;		
	/**
	 * computeImage overwrites this so that it divides the last trace's sample interval evenly, so
	 * its value changes after each run.
	 */
	public double resampleInterval = 0.25;
	public int margin = 10;
	/**
	 * Values 0 to 3 pick a simulator, and 2 and 3 differ only in the flag passed to advanceTime.
	 * Any other value sets up and advances nothing, so the grid is sampled unchanged each step.
	 */
	public int mode = 0;
	
	/*	
	 * Constructor.
	 */
	public MigrationProcessor()
	{
	} // Constructor

	/*
	 * Return the base ensemble.
	 */
	public Ensemble getBaseEnsemble()
	{
		return baseEnsemble;
	} // getBaseEnsemble

	/*
	 * Return the output ensemble.
	 */
	public Ensemble getOutputEnsemble()
	{
		return outputEnsemble;
	} // getOutputEnsemble
	
	/*
	 * Return the input ensemble.
	 */
	public Ensemble getInputEnsemble()
	{
		return inputEnsemble;
	} // getInputEnsemble
	
	/*
	 * Return the grid.
	 */
	public SimulationGrid getGrid()
	{
		return grid;
	}

	/*
	 * Compute image for output ensemble.
	 */
	public void computeImage()
	{
		try {
			// The input is sorted before trace indices k are used as output keys, so the keys
			// follow the sorted order.
			inputEnsemble.sortDouble(0, strings[0], strings[8]);

			// set up output ensemble
			outputEnsemble.clearTraces(false);
			String keyHeader	= strings[0];
			String keyUnits		= strings[11];
			// Each addEntry returns the field index used later with getDouble and putDouble, and
			// each field is registered on both ensembles so values can be copied across.
			int fk = outputEnsemble.dictionary().addEntry(keyHeader, keyUnits, DataType.Double);
			int fo = inputEnsemble.dictionary().addEntry(strings[0],strings[8], DataType.Double);
			int fo2 = outputEnsemble.dictionary().addEntry(strings[0], strings[8], DataType.Double);
			int fs = inputEnsemble.dictionary().addEntry(strings[4], strings[10], DataType.Double);
			int fs2 = outputEnsemble.dictionary().addEntry(strings[4], strings[10], DataType.Double);
			int fs3 = inputEnsemble.dictionary().addEntry(strings[4], strings[9], DataType.Double);
			int fs4 = outputEnsemble.dictionary().addEntry(strings[4], strings[9], DataType.Double);
			int fs5 = inputEnsemble.dictionary().addEntry(strings[4], strings[2], DataType.Double);
			int fs6 = outputEnsemble.dictionary().addEntry(strings[4], strings[2], DataType.Double);
			int fr = inputEnsemble.dictionary().addEntry(strings[5], strings[10], DataType.Double);
			int fr2 = outputEnsemble.dictionary().addEntry(strings[5], strings[10], DataType.Double);
			int fr3 = inputEnsemble.dictionary().addEntry(strings[5], strings[9], DataType.Double);
			int fr4 = outputEnsemble.dictionary().addEntry(strings[5], strings[9], DataType.Double);
			int fr5 = inputEnsemble.dictionary().addEntry(strings[5], strings[2], DataType.Double);
			int fr6 = outputEnsemble.dictionary().addEntry(strings[5], strings[2], DataType.Double);

			double prevKey = 0;
			float[] trace = new float[2];
			float[] outTrace = new float[2];
			double minZ = Double.MAX_VALUE;
			double maxZ = -Double.MAX_VALUE;
			double zOff = 0;
			double yOff = 0;
			double xOff = 0;			
			// These defaults survive only when there are no input traces, because every trace
			// overwrites dt and nt.
			float dt = 4;
			int nt = 20;

			for (int k = 0; k < inputEnsemble.traceCount(); k += 1)
			{
				EnsembleTrace trace0 = inputEnsemble.trace(k);
				if (trace.length != trace0.data().length())
				{
					trace = new float[trace0.data().length()];
				}
				trace0.data().copyToArray(trace);
				dt = trace0.data().getSampleInterval();
				// For example, windowLength 300 and dt 4 give (int)(0.5 + 75) = 75 samples.
				nt = (int) (0.5 + windowLength / dt);
				if (outTrace.length != nt)
				{
					outTrace = new float[nt];
				}
				for (int i = 0; i < outTrace.length; i += 1)
				{
					outTrace[i] = 0;
				}
				// A shorter input trace leaves the zeroed tail in place, and a longer one is cut
				// at nt.
				for (int i = 0; i < Math.min(nt, trace.length); i += 1)
				{
					outTrace[i] = trace[i];
				}

				//..................... no point in holding on to traces that are too far away
				double distance = trace0.header().getDouble(fo);
				if (distance < maxDistance)
				{
					for (int i = 0; i <= 1; i += 1)
					{
						// generate two output traces 
						double fKey = (i == 1) ? k + 0.15 : k - 0.15;
						EnsembleTrace outTrac = outputEnsemble.addTrace();
						outTrac.data().setSampleInterval(dt);
						outTrac.data().insertArray(outTrace, nt);
						// These are overwritten for each kept trace, so the last kept trace's
						// source position centres the grid and places the simulation source.
						xOff = trace0.header().getDouble(fs);
						yOff = trace0.header().getDouble(fs3);
						zOff = trace0.header().getDouble(fs5);
						// The depth range covers both source and receiver depths of every kept
						// trace.
						minZ = Math.min(Math.min(minZ, trace0.header().getDouble(fs5)), trace0.header().getDouble(fr5));
						maxZ = Math.max(Math.max(maxZ, trace0.header().getDouble(fs5)), trace0.header().getDouble(fr5));
						// Set the trace header	
						outTrac.header().putDouble(fk, fKey);
						outTrac.header().putDouble(fs2, trace0.header().getDouble(fs));
						outTrac.header().putDouble(fs4, trace0.header().getDouble(fs3));
						outTrac.header().putDouble(fs6, trace0.header().getDouble(fs5));
						outTrac.header().putDouble(fr4, trace0.header().getDouble(fr3));
						outTrac.header().putDouble(fr2, trace0.header().getDouble(fr));
						outTrac.header().putDouble(fr6, trace0.header().getDouble(fr5));
						outTrac.header().putDouble(fo2, trace0.header().getDouble(fo));
					}
				} // if within maxDistance
			} // for each input trace

			// add space surrounding the image area on all four edges
			int halfWidth = margin + (int) (maxDistance / gridSpacing);
			int nx = 1 + 2 * halfWidth;
			int ny = nx;
			int nz;
			VelocityModel rayTracer = AppContext.getInstance().getVelocityModel();
			float[] depths = rayTracer.getDepths();
			// The depths array must be non-empty, or this index fails and the exception handler
			// ends the run.
			float lastDepth = depths[depths.length - 1];
			// With minZ 0, lastDepth 500, margin 10 and spacing 50, zT is -1000. A maxZ of 200
			// then gives nz = 10 + 24 = 34.
			double zT = minZ - lastDepth - (margin * gridSpacing);
			nz = margin + (int) ((maxZ - zT) / gridSpacing);
			System.out.format(strings[3], minZ, maxZ, zT, lastDepth, nz);
			double xOrigin = xOff - halfWidth * gridSpacing;
			double yOrigin = yOff - halfWidth * gridSpacing;

			// Initialize grid
			grid.setSize(nx, ny, nz);
			grid.setAngle(0);
			grid.setSpacing(gridSpacing);
			grid.setOrigin(xOrigin, yOrigin, zT);
			float[][][] v = grid.getProperty(strings[7]);

			// fill grid with velocities
			for (int i = 0; i < nx; i += 1)
			{
				for (int j = 0; j < ny; j += 1)
				{
					for (int k = 0; k < nz; k += 1)
					{
						// evaluate leaves its result in rayTracer.velocity, which the next line
						// reads, so the two lines must stay together.
						rayTracer.evaluate(xOrigin + i * gridSpacing, yOrigin + j * gridSpacing, zT + k * gridSpacing, true, 
								true);
						v[i][j][k] = (float) (1000 / rayTracer.velocity);
					} // for z
				} //for y
			} // for x

			// check the time step and possibly adjust it
			if (resampleInterval > dt)
			{
				resampleInterval = dt;
			}
			else if(resampleInterval < dt)
			{
				int N = (int)(0.5 + dt / resampleInterval);
				resampleInterval = dt / N;
			}

			// initialize simulators
			if (mode == 0)
			{
				sourceWeighting.setSource(grid, xOff, yOff, zOff, resampleInterval);
				sourceWeighting.initAbsorbingBoundary(grid, margin, 0.5);
			}
			if (mode == 1)
			{
				receiverWeighting.setSource(grid, xOff, yOff, zOff, resampleInterval);
				receiverWeighting.initAbsorbingBoundary(grid, margin, 0.5);
			}
			if (mode == 2)
			{
				depthWeighting.setSource(grid, xOff, yOff, zOff, resampleInterval);
				depthWeighting.initTaper(grid, margin, 0.006);
			}
			if (mode == 3)
			{
				depthWeighting.setSource(grid, xOff, yOff, zOff, resampleInterval);
				depthWeighting.initTaper(grid, margin, 0.006);
			}

			// for each output sample
			for (int i = 0; i < nt; i += 1)
			{
				System.out.println(String.format(strings[6], i, nt, dt, resampleInterval));
				// for each shot index
				for (int k = 1; k < outputEnsemble.traceCount(); k += 2)
				{
					EnsembleTrace shotTrace = outputEnsemble.trace(k);

					// skip every other trace

					double x = shotTrace.header().getDouble(fr2);
					double y = shotTrace.header().getDouble(fr4);
					double z = shotTrace.header().getDouble(fr6);

					// sample the grid at the trace position into the trace
					grid.moveTo(x, y, z, true);

					// The whole trace is read and written back to change one sample, and outTrace
					// already has the nt length these traces were created with.
					shotTrace.data().copyToArray(outTrace);
					outTrace[i] = grid.sample(strings[1]);
					shotTrace.data().insertArray(outTrace, outTrace.length);
				} // for each shot index
				if (mode == 0)
				{
					sourceWeighting.simulate(grid, dt);
				}
				if (mode == 1)
				{
					receiverWeighting.advanceTime(grid, dt);
				}
				if (mode == 2)
				{
					depthWeighting.advanceTime(grid, dt, 0);
				}
				if (mode == 3)
				{
					depthWeighting.advanceTime(grid, dt, 1);
				}
			}
		} catch (Exception ex)
		{
			// Any exception stops the run and leaves whatever output traces and grid state were
			// built so far.
			ExceptionMonitor.add(ex);
		}
	} // computeImage

	private static final String[] strings;

	static
	{
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "" };
		String[] values = new String[12];
		for (int n = 0; n < encoded.length; n++)
		{
			values[n] = decode(encoded[n]);
		}
		strings = values;
	}

	/*
	 * Decode an obfuscated string table entry.
	 */
	private static String decode(String encoded)
	{
		// Each character is XORed with one of five keys chosen by its position modulo 5; for
		// example, position 7 uses key 82. Applying the same XOR twice restores the input, and the
		// result is interned.
		char[] chars = encoded.toCharArray();
		for (int n = 0; n < chars.length; n++)
		{
			int key;
			switch (n % 5)
			{
			case 0:
				key = 103;
				break;

			case 1:
				key = 62;
				break;

			case 2:
				key = 82;
				break;

			case 3:
				key = 110;
				break;

			default:
				key = 22;
				break;
			}
			chars[n] = (char) (chars[n] ^ key);
		}
		return new String(chars).intern();
	}

} // class MigrationProcessor
