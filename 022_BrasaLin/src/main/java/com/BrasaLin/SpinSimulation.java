/*
 * Builds synthetic output traces from an input ensemble and then fills them by stepping a wave
 * simulator over a 3D grid. runSimulation first turns each input trace whose depth is below
 * thresholdHigh into a pair of output traces. Each pair carries the trace's first window of
 * samples and its source and receiver coordinates. It then sizes a square grid around the last
 * accepted source and fills a grid property from the shared Report. One simulator, picked by mode,
 * is stepped once per sample while every second output trace records the grid value at its
 * receiver position. Callers fill inputEnsemble before the run and read outputEnsemble and
 * volumeGrid after it through the getters.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Shared.ExceptionMonitor;

public class SpinSimulation
{
	protected Ensemble scratchEnsemble = new Ensemble();
	protected Ensemble outputEnsemble = new Ensemble();
	protected Ensemble inputEnsemble = new Ensemble();
	protected SimulationGrid volumeGrid = new SimulationGrid();

	public PrimaryPulseSimulator primaryPulse = new PrimaryPulseSimulator();
	public WaveSimulator secondaryPulse = new WaveSimulator();
	public TertiaryPulseSimulator tertiaryPulse = new TertiaryPulseSimulator();
	/**
	 * Used twice: as the depth cutoff for which input traces are used and, divided by stepSize, as
	 * part of the grid half-width.
	 */
	public double thresholdHigh = 1000.0;
	/**
	 * In the same units as the trace sample interval; runSimulation divides it by that interval to
	 * get the sample count of each output window.
	 */
	public double windowLength = 300.0;
	public double stepSize = 50.0;
	/**
	 * Time step handed to the simulators' initialize; runSimulation overwrites it, so after a run
	 * it holds the adjusted value.
	 */
	public double currentInterval = 0.25;
	/**
	 * Extra grid nodes added in x, y and z, also passed to configureBoundary.
	 */
	public int margin = 10;
	/**
	 * 0 selects the primary simulator, 1 the secondary, 2 and 3 the tertiary with advance flag 0
	 * or 1; any other value initializes and advances none, though the recording loop still runs.
	 */
	public int mode = 0;

	private static final String[] STRINGS;

	/**
	 * Runs once at class load, so every entry is ready before runSimulation reads them as header
	 * keys, format strings and grid property names.
	 */
	static
	{
		STRINGS = new String[12];
		STRINGS[0] = decode("");
		STRINGS[1] = decode("");
		STRINGS[2] = decode("");
		STRINGS[3] = decode("");
		STRINGS[4] = decode("");
		STRINGS[5] = decode("");
		STRINGS[6] = decode("");
		STRINGS[7] = decode("");
		STRINGS[8] = decode("");
		STRINGS[9] = decode("");
		STRINGS[10] = decode("");
		STRINGS[11] = decode("");
	}

	// Restores a string table entry.
	private static String decode(String text)
	{
		// Each char is XORed with one of five keys chosen by its position modulo 5; the result is
		// interned so equal entries share one instance.
		char[] chars = text.toCharArray();
		for (int index = 0; index < chars.length; index++)
		{
			int key;
			switch (index % 5)
			{
				case 0:
					key = 34;
					break;
				case 1:
					key = 114;
					break;
				case 2:
					key = 110;
					break;
				case 3:
					key = 100;
					break;
				default:
					key = 4;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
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

	public SimulationGrid getVolumeGrid()
	{
		return volumeGrid;
	}

	public void runSimulation()
	{
		double minimumX = 0;
		double minimumY = 0;
		double sourceZ = 0;
		double minimumZ = 0;
		double maximumZ = 0;
		double lastDepth = 0;

		float sampleInterval = 4;
		int windowSize = 20;

		float[] windowData = new float[2];
		float[] inputData = new float[2];

		try
		{
			// The input is sorted on a header key before the loop, so sourceIndex below counts
			// traces in that sorted order.
			inputEnsemble.sortDouble(0, STRINGS[9], STRINGS[8]);
			outputEnsemble.clearTraces(false);

			// addEntry returns the slot index later used with getDouble and putDouble; each key
			// pair is registered in both dictionaries so an input value has a matching output
			// slot.
			int correctedDepth = outputEnsemble.dictionary().addEntry(STRINGS[9], STRINGS[5],
					DataType.Double);
			int sourceDepth = inputEnsemble.dictionary().addEntry(STRINGS[9], STRINGS[8], DataType.Double);
			int receiverDepth = outputEnsemble.dictionary().addEntry(STRINGS[9], STRINGS[8],
					DataType.Double);
			int sourceCoordinateX = inputEnsemble.dictionary().addEntry(STRINGS[3], STRINGS[2], DataType.Double);
			int correctedCoordinateX = outputEnsemble.dictionary().addEntry(STRINGS[3], STRINGS[2],
					DataType.Double);
			int sourceCoordinateY = inputEnsemble.dictionary().addEntry(STRINGS[3], STRINGS[6],
					DataType.Double);
			int correctedCoordinateY = outputEnsemble.dictionary().addEntry(STRINGS[3], STRINGS[6],
					DataType.Double);
			int sourceCoordinateZ = inputEnsemble.dictionary().addEntry(STRINGS[3], STRINGS[4],
					DataType.Double);
			int correctedCoordinateZ = outputEnsemble.dictionary().addEntry(STRINGS[3], STRINGS[4],
					DataType.Double);
			int receiverCoordinateX = inputEnsemble.dictionary().addEntry(STRINGS[1], STRINGS[2],
					DataType.Double);
			int correctedReceiverX = outputEnsemble.dictionary().addEntry(STRINGS[1], STRINGS[2],
					DataType.Double);
			int receiverCoordinateY = inputEnsemble.dictionary().addEntry(STRINGS[1], STRINGS[6],
					DataType.Double);
			int correctedReceiverY = outputEnsemble.dictionary().addEntry(STRINGS[1], STRINGS[6],
					DataType.Double);
			int receiverCoordinateZ = inputEnsemble.dictionary().addEntry(STRINGS[1], STRINGS[4],
					DataType.Double);
			int correctedReceiverZ = outputEnsemble.dictionary().addEntry(STRINGS[1], STRINGS[4],
					DataType.Double);

			// Start at opposite extremes so the first accepted trace sets both bounds; if no trace
			// passes the depth test they keep these values.
			minimumZ = Double.MAX_VALUE;
			maximumZ = -Double.MAX_VALUE;

			for (int sourceIndex = 0; sourceIndex < inputEnsemble.traceCount(); sourceIndex++)
			{
				EnsembleTrace inputTrace = inputEnsemble.trace(sourceIndex);

				// Buffers are reallocated only when a trace's length or window size differs from
				// the last one, so traces of equal shape reuse them.
				if (inputData.length != inputTrace.data().length())
					inputData = new float[inputTrace.data().length()];

				inputTrace.data().copyToArray(inputData);

				sampleInterval = inputTrace.data().getSampleInterval();
				// Rounded to the nearest whole sample: windowLength 300 at interval 4 gives
				// (int)(0.5 + 75) = 75.
				windowSize = (int) (0.5 + windowLength / sampleInterval);

				if (windowData.length != windowSize)
					windowData = new float[windowSize];

				// Zeroing first pads the window when the trace is shorter than windowSize.
				for (int i = 0; i < windowData.length; i++)
					windowData[i] = 0;

				for (int i = 0; i < Math.min(windowSize, inputData.length); i++)
					windowData[i] = inputData[i];

				double averageDepth = inputTrace.header().getDouble(sourceDepth);

				if (averageDepth < thresholdHigh)
				{
					// Two output traces per accepted input, labelled sourceIndex - 0.15 and +
					// 0.15; input 3 yields 2.85 then 3.15, and the second of each pair lands at an
					// odd output index.
					for (int receiverIndex = 0; receiverIndex <= 1; receiverIndex++)
					{
						double populatedSources = (double) sourceIndex - 0.15;

						if (receiverIndex == 1)
							populatedSources = (double) sourceIndex + 0.15;

						EnsembleTrace outputTrace = outputEnsemble.addTrace();
						outputTrace.data().setSampleInterval(sampleInterval);
						outputTrace.data().insertArray(windowData, windowSize);

						// Overwritten for every accepted trace, so after the loop these hold the
						// last accepted trace's source position, which centres the grid and places
						// the simulator source.
						minimumX = inputTrace.header().getDouble(sourceCoordinateX);
						minimumY = inputTrace.header().getDouble(sourceCoordinateY);
						sourceZ = inputTrace.header().getDouble(sourceCoordinateZ);

						// Both the source and the receiver depth widen the z range.
						minimumZ = Math.min(Math.min(minimumZ, inputTrace.header().getDouble(sourceCoordinateZ)),
								inputTrace.header().getDouble(receiverCoordinateZ));
						maximumZ = Math.max(Math.max(maximumZ, inputTrace.header().getDouble(sourceCoordinateZ)),
								inputTrace.header().getDouble(receiverCoordinateZ));

						outputTrace.header().putDouble(correctedDepth, populatedSources);

						outputTrace.header().putDouble(correctedCoordinateX,
								inputTrace.header().getDouble(sourceCoordinateX));
						outputTrace.header().putDouble(correctedCoordinateY,
								inputTrace.header().getDouble(sourceCoordinateY));
						outputTrace.header().putDouble(correctedCoordinateZ,
								inputTrace.header().getDouble(sourceCoordinateZ));
						outputTrace.header().putDouble(correctedReceiverX,
								inputTrace.header().getDouble(receiverCoordinateX));
						outputTrace.header().putDouble(correctedReceiverY,
								inputTrace.header().getDouble(receiverCoordinateY));
						outputTrace.header().putDouble(correctedReceiverZ,
								inputTrace.header().getDouble(receiverCoordinateZ));
						outputTrace.header().putDouble(receiverDepth, inputTrace.header().getDouble(sourceDepth));
					}
				}

				// Checked once per input trace; a stop request skips the remaining traces, the
				// grid is still built, and the time loop then stops at its first check.
				if (SimulationGrid.stopFlag == true)
					break;
			}

			// With the defaults (margin 10, thresholdHigh 1000, stepSize 50), halfWidth = 10 + 20
			// = 30, so the grid is 61 nodes across in x and y.
			int halfWidth = margin + (int) (thresholdHigh / stepSize);
			int gridPoints = 1 + 2 * halfWidth;

			Report report = AppContext.getInstance().getReport();
			float[] depthArray = report.getDepths();
			float maximumDepth = depthArray[depthArray.length - 1];
			// With minimumZ 0, maximumZ 0, a last Report depth of 2000 and the defaults, lastDepth
			// = 0 - 2000 - 500 = -2500 and zPoints = 10 + 2500 / 50 = 60.
			lastDepth = minimumZ - maximumDepth - (double) margin * stepSize;
			int zPoints = margin + (int) ((maximumZ - lastDepth) / stepSize);

			System.out.format(STRINGS[10], minimumZ, maximumZ, lastDepth, maximumDepth, zPoints);

			// Offsetting by halfWidth steps puts the last accepted source at the centre node in x
			// and y.
			double originX = minimumX - halfWidth * stepSize;
			double originY = minimumY - halfWidth * stepSize;

			volumeGrid.setDimensions(gridPoints, gridPoints, zPoints);
			volumeGrid.setAngle(0);
			volumeGrid.setSpacing(stepSize);
			volumeGrid.setOrigin(originX, originY, lastDepth);

			float[][][] finalGrid = volumeGrid.getPropertyArray(STRINGS[11]);

			// Each node gets 1000 divided by the Report value at its position; a zero value yields
			// an infinite float rather than an exception.
			for (int i = 0; i < gridPoints; i++)
				for (int k = 0; k < gridPoints; k++)
					for (int j = 0; j < zPoints; j++)
					{
						report.evaluate(originX + (double) i * stepSize, originY + (double) k * stepSize,
								lastDepth + (double) j * stepSize, true, true);
						float bValue = report.value;
						finalGrid[i][k][j] = 1000.0F / bValue;
					}

			if (currentInterval != sampleInterval)
			{
				// Keep the time step no larger than the sample interval and dividing it evenly.
				//
				if (currentInterval >= sampleInterval)
					currentInterval = sampleInterval;
				else
				{
					// With sampleInterval 4 and currentInterval 0.3: (int)(0.5 + 13.33) = 13, so
					// currentInterval becomes 4 / 13 ≈ 0.3077.
					int intervalDifference = (int) (0.5 + sampleInterval / currentInterval);

					currentInterval = sampleInterval / intervalDifference;
				}
			}

			if (mode == 0)
			{
				// initialize takes currentInterval as its time step, while advance later receives
				// the full sampleInterval once per output sample.
				primaryPulse.initialize(volumeGrid, minimumX, minimumY, sourceZ, currentInterval);
				primaryPulse.configureBoundary(volumeGrid, margin, 0.5);
			}
			if (mode == 1)
			{
				secondaryPulse.initialize(volumeGrid, minimumX, minimumY, sourceZ, currentInterval);
				secondaryPulse.configureBoundary(volumeGrid, margin, 0.5);
			}
			// Modes 2 and 3 set up the same tertiary simulator with boundary value 0.006 instead
			// of 0.5; they differ only in the flag passed to advance.
			if (mode == 2)
			{
				tertiaryPulse.initialize(volumeGrid, minimumX, minimumY, sourceZ, currentInterval);
				tertiaryPulse.configureBoundary(volumeGrid, margin, 0.006);
			}
			if (mode == 3)
			{
				tertiaryPulse.initialize(volumeGrid, minimumX, minimumY, sourceZ, currentInterval);
				tertiaryPulse.configureBoundary(volumeGrid, margin, 0.006);
			}

			// Record the grid value at every second output trace for each time sample.
			//
			for (int timeIndex = 0; timeIndex < windowSize; timeIndex++)
			{
				// windowSize and windowData here are the ones computed for the last input trace
				// read in the first loop.
				System.out.println(
						String.format(STRINGS[7], timeIndex, windowSize, sampleInterval, currentInterval));

				if (SimulationGrid.stopFlag == true)
				break;

				// Starting at 1 and stepping by 2 visits only the second trace of each pair, the
				// one labelled sourceIndex + 0.15; the first keeps its copied input window.
				for (int outputIndex = 1; outputIndex < outputEnsemble.traceCount(); outputIndex += 2)
				{
					EnsembleTrace outputTrace = outputEnsemble.trace(outputIndex);

					double xValue = outputTrace.header().getDouble(correctedReceiverX);
					double yValue = outputTrace.header().getDouble(correctedReceiverY);
					double zValue = outputTrace.header().getDouble(correctedReceiverZ);

					// getValue below reads the grid after this move to the trace's receiver
					// position.
					volumeGrid.moveTo(xValue, yValue, zValue, true);

					// Only sample timeIndex of the copied array is replaced before it is written
					// back; the other samples keep the trace's current values.
					outputTrace.data().copyToArray(windowData);
					windowData[timeIndex] = volumeGrid.getValue(STRINGS[0]);
					outputTrace.data().insertArray(windowData, windowData.length);
				}

				// Advance the selected simulator by one sample interval.
				//
				if (mode == 0)
				primaryPulse.advance(volumeGrid, sampleInterval);
				if (mode == 1)
				secondaryPulse.advance(volumeGrid, sampleInterval);
				if (mode == 2)
				tertiaryPulse.advance(volumeGrid, sampleInterval, 0);
				if (mode == 3)
				tertiaryPulse.advance(volumeGrid, sampleInterval, 1);
			}
		} catch (Exception ex)
		{
			// Any exception ends the run where it occurs and is passed to ExceptionMonitor instead
			// of being thrown, so output traces and the grid may be partly filled.
			ExceptionMonitor.add(ex);
		}

	}
}
