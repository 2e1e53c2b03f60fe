/*
 * Builds synthetic traces and records a simulated wavefield into them. Each input trace below
 * maxTime yields two output traces that copy its headers and its first samples. A 3-D grid centred
 * on the source is then filled from the shared sample volume, and the model chosen by mode is
 * stepped through time. At each step the grid value at each receiver is written into every second
 * output trace. Callers fill inputEnsemble and set the public fields before run(), then read
 * results through the getters.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Shared.ExceptionMonitor;

public class TraceGridGenerator
{
	protected Ensemble primaryEnsemble = new Ensemble();
	protected Ensemble outputEnsemble = new Ensemble();
	protected Ensemble inputEnsemble = new Ensemble();
	protected Grid grid = new Grid();

	public WaveSolver2 modelA = new WaveSolver2();
	public WaveSolver modelB = new WaveSolver();
	public ModelC modelC = new ModelC();

	public double maxTime = 1000.0;
	public double sampleWindow = 300;
	public double gridSpacing = 50.;
	public double stepSize = 0.25;
	public int margin = 10;
	public int mode = 0;


	public Ensemble getPrimaryEnsemble() { return primaryEnsemble; }
	public Ensemble getOutputEnsemble() { return outputEnsemble; }
	public Ensemble getInputEnsemble() { return inputEnsemble; }
	public Grid getGrid() { return grid; }


	public void run()
	{
		try
		{
			// Input traces are sorted on a header field first, so trace order, and the ids derived
			// from it below, follow that field.
			inputEnsemble.sortDouble( 0, strings[10], strings[6] );
			// Clearing first keeps a second run() from appending to traces left by an earlier one.
			outputEnsemble.clearTraces( false );
			// Each ensemble keeps its own dictionary, so the same field is added to both and the
			// returned indexes are used only with that ensemble; the _i suffix marks input
			// indexes.
			int sourceId_o = outputEnsemble.dictionary().addEntry( strings[10], strings[7], DataType.Double );
			int sourceId_i = inputEnsemble.dictionary().addEntry( strings[10], strings[6], DataType.Double );
			int sourceId = outputEnsemble.dictionary().addEntry( strings[10], strings[6], DataType.Double );
			int sourceX_i = inputEnsemble.dictionary().addEntry( strings[1], strings[3], DataType.Double );
			int sourceX = outputEnsemble.dictionary().addEntry( strings[1], strings[3], DataType.Double );
			int sourceY_i = inputEnsemble.dictionary().addEntry( strings[1], strings[8], DataType.Double );
			int sourceY = outputEnsemble.dictionary().addEntry( strings[1], strings[8], DataType.Double );
			int sourceZ_i = inputEnsemble.dictionary().addEntry( strings[1], strings[5], DataType.Double );
			int sourceZ = outputEnsemble.dictionary().addEntry( strings[1], strings[5], DataType.Double );
			int recX_i = inputEnsemble.dictionary().addEntry( strings[11], strings[3], DataType.Double );
			int recX = outputEnsemble.dictionary().addEntry( strings[11], strings[3], DataType.Double );
			int recY_i = inputEnsemble.dictionary().addEntry( strings[11], strings[8], DataType.Double );
			int recY = outputEnsemble.dictionary().addEntry( strings[11], strings[8], DataType.Double );
			int recZ_i = inputEnsemble.dictionary().addEntry( strings[11], strings[5], DataType.Double );
			int recZ = outputEnsemble.dictionary().addEntry( strings[11], strings[5], DataType.Double );

			// make output traces from the input traces
			double velocity = 0.;
			// These buffers start small and are reallocated only when a trace's length differs, so
			// traces of equal length reuse them.
			float[] inTraceData = new float[2], outTraceData = new float[2];
			// These start at opposite extremes, so the first kept trace sets both.
			double zMin = Double.MAX_VALUE, zMax = -Double.MAX_VALUE;
			double sourceX0 = 0., sourceY0 = 0., sourceZ0 = 0.;
			float sampleInterval = 4.f;
			int sampleCount = 20;
			for( int traceIndex = 0; traceIndex < inputEnsemble.traceCount(); ++traceIndex )
			{
				EnsembleTrace inputTrace = inputEnsemble.trace( traceIndex );

				// sample interval may be different on each trace
				if( inTraceData.length != inputTrace.data().length() )
					inTraceData = new float[inputTrace.data().length()];
				inputTrace.data().copyToArray( inTraceData );
				sampleInterval = inputTrace.data().getSampleInterval();
				// The window is rounded to whole samples, e.g. 300 / 4 gives (int)(0.5 + 75) = 75.
				sampleCount = (int)(.5 + sampleWindow / sampleInterval);
				if( outTraceData.length != sampleCount )
					outTraceData = new float[sampleCount];

				// Zero-filling before the copy pads inputs shorter than the window; longer inputs
				// are cut at sampleCount.
				for( int s = 0; s < outTraceData.length; ++s )
					outTraceData[ s ] = 0.f;
				for( int s = 0; s < Math.min(sampleCount, inTraceData.length); ++s )
					outTraceData[ s ] = inTraceData[ s ];

				// two output traces per input trace below the limit
				if( inputTrace.header().getDouble( sourceId_i ) < maxTime )
					for( int si = 0; si <= 1; ++si )
					{
						// Each pair is labelled just below and above the input index, e.g. trace 3
						// gives 2.85 and 3.15. The second of each pair lands at an odd output
						// index, and only those traces are recorded into later.
						double recId = traceIndex + (((si==0)) ? -0.15 : 0.15);
						EnsembleTrace outputTrace = outputEnsemble.addTrace();
						outputTrace.data().setSampleInterval( sampleInterval );
						outputTrace.data().insertArray( outTraceData, sampleCount );

						// These are overwritten for every kept trace, so the last kept trace sets
						// the grid centre and the model source.
						sourceX0 = inputTrace.header().getDouble( sourceX_i );
						sourceY0 = inputTrace.header().getDouble( sourceY_i );
						sourceZ0 = inputTrace.header().getDouble( sourceZ_i );
						zMin = Math.min(Math.min(zMin, inputTrace.header().getDouble( sourceZ_i )), inputTrace.header().getDouble( recZ_i ));
						zMax = Math.max(Math.max(zMax, inputTrace.header().getDouble( sourceZ_i )), inputTrace.header().getDouble( recZ_i ));

						outputTrace.header().putDouble( sourceId_o, recId );
						outputTrace.header().putDouble( sourceX, inputTrace.header().getDouble( sourceX_i ) );
						outputTrace.header().putDouble( sourceY, inputTrace.header().getDouble( sourceY_i ) );
						outputTrace.header().putDouble( sourceZ, inputTrace.header().getDouble( sourceZ_i ) );
						outputTrace.header().putDouble( recX, inputTrace.header().getDouble( recX_i ) );
						outputTrace.header().putDouble( recY, inputTrace.header().getDouble( recY_i ) );
						outputTrace.header().putDouble( recZ, inputTrace.header().getDouble( recZ_i ) );
						outputTrace.header().putDouble( sourceId, inputTrace.header().getDouble( sourceId_i ) );
					}
			}

			// find the grid limits based on source and receiver z positions
			int extraZ = margin + (int)(maxTime / gridSpacing);
			int extraX = 1 + 2 * extraZ;
			SampleVolume svol = AppContext.instance().sampleVolume();
			float[] zValues = svol.z();
			float sampleVolumeZT = zValues[ zValues.length - 1 ];
			// The grid starts below zMin by the volume's last z value plus margin cells. For
			// example, zMin 100, zMax 600 and a last z of 0 give zStart = 100 - 0 - 500 = -400 and
			// z = 10 + 1000/50 = 30 cells.
			double zStart = zMin - sampleVolumeZT - margin * gridSpacing;
			int z = margin + (int)((zMax - zStart) / gridSpacing);
			System.out.format( strings[2], zMin, zMax, zStart, sampleVolumeZT, z );
			double xStart = sourceX0 - extraZ * gridSpacing;
			double yStart = sourceY0 - extraZ * gridSpacing;

			// fill the grid from the sample volume
			grid.setSize( extraX, extraX, z );
			grid.setAngle( 0. );
			grid.setSpacing( gridSpacing );
			grid.setOrigin( xStart, yStart, zStart );
			float[][][] velocities = grid.property(strings[9]);
			for( int x = 0; x < extraX; ++x )
				for( int y = 0; y < extraX; ++y )
					for( int zi = 0; zi < z; ++zi )
					{
						// The sampled value is returned through svol.sampleValue, so this call and
						// the next read must stay together.
						svol.sampleAt( xStart + x * gridSpacing, yStart + y * gridSpacing, zStart + zi * gridSpacing, true, true );
						velocity = svol.sampleValue;
						// Each cell stores 1000 divided by the sample, computed in double and cast
						// to float.
						velocities[ x ][ y ][ zi ] = (float)( 1000.0 / velocity );
					}

			// the sample interval must hold a whole number of steps
			if( stepSize >= sampleInterval )
				stepSize = sampleInterval;
			else
			{
				int steps = (int)(.5 + sampleInterval / stepSize);
				stepSize = sampleInterval / steps;
			}

			// set up the model for the selected mode
				if( mode == 0 )
				{
					// A mode outside 0 to 3 sets up no model, and the loop below then advances
					// none.
					modelA.initialize( grid, sourceX0, sourceY0, sourceZ0, stepSize);
					modelA.setBoundary( grid, margin, 0.5 );
				}
				if( mode == 1 )
				{
					modelB.initialize( grid, sourceX0, sourceY0, sourceZ0, stepSize );
						modelB.setBoundary( grid, margin, 0.5 );
				}
				if( mode == 2 || mode == 3 )
				{
					modelC.initialize( grid, sourceX0, sourceY0, sourceZ0, stepSize);
						modelC.setBoundary(grid, margin, 0.006);
				}

			// record grid values into every second output trace, then advance the model
			for( int t = 0; t < sampleCount; ++t )
			{
				System.out.println( String.format( strings[4], t, sampleCount, sampleInterval, stepSize ) );

				for( int traceIndex = 1; traceIndex < outputEnsemble.traceCount(); traceIndex += 2 )
				{
					EnsembleTrace inputTrace = outputEnsemble.trace( traceIndex );
					double recX_d = inputTrace.header().getDouble( recX );
					double recY_d = inputTrace.header().getDouble( recY );
					double recZ_d = inputTrace.header().getDouble( recZ );

					// The position must be set before value() is read, since value() takes no
					// coordinates.
					grid.setPosition( recX_d, recY_d, recZ_d, true );
					// The whole trace is copied out, one sample is set, and the trace is written
					// back. outTraceData has the last input trace's sampleCount length, which
					// matches these traces only if every trace shares it.
					inputTrace.data().copyToArray( outTraceData );
						outTraceData[t] = grid.value(strings[0]);
					inputTrace.data().insertArray( outTraceData, outTraceData.length );
				}

				if( mode == 0 )
					modelA.advance( grid, sampleInterval );
				if( mode == 1 )
					modelB.advance( grid, sampleInterval );
				// Modes 2 and 3 share modelC and differ only in the last argument passed to
				// advance.
				if( mode == 2 )
					modelC.advance( grid, sampleInterval, 0);
				if( mode == 3 )
					modelC.advance( grid, sampleInterval, 1 );
			}

		}
		catch( Exception e )
		{
			ExceptionMonitor.add(e);
		}
	}

	/**
	 * Filled once by the static block at class load; decode interns each result, so equal strings
	 * share one instance.
	 */
	private static final String[] strings;

	static
	{
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "" };
		strings = new String[encoded.length];
		for( int i = 0; i < encoded.length; ++i )
			strings[i] = decode( encoded[i] );
	}

	// each character is XORed with a key that repeats every five characters
	private static String decode(String text)
	{
		char[] chars = text.toCharArray();
		for( int i = 0; i < chars.length; ++i )
		{
			int key;
			switch( i % 5 )
			{
				case 0: key = 54; break;
				case 1: key = 17; break;
				case 2: key = 103; break;
				case 3: key = 70; break;
				default: key = 67; break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String( chars ).intern();
	}
}
