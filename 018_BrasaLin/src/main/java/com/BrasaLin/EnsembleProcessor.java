/*
 * Builds output traces from an input ensemble, then fills them by running a grid-based propagator
 * through time. process() copies each input trace whose depth header is below maxDepth into a pair
 * of output traces that carry the same source and receiver header values. It then sizes a
 * SimulationGrid around the last accepted source and fills its volume from the shared
 * ResultReport. Next it initializes the propagator chosen by mode and, for each output sample,
 * reads the grid at every second output trace's receiver before advancing the propagator. Callers
 * load inputEnsemble before process() and read outputEnsemble and grid afterwards.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Shared.ExceptionMonitor;

public class EnsembleProcessor
{
    protected Ensemble primaryEnsemble;
    protected Ensemble outputEnsemble;
    protected Ensemble inputEnsemble;
    protected SimulationGrid grid;

    /**
     * At most one propagator runs per call: mode 0 selects firstFilter, mode 1 secondFilter, and
     * modes 2 and 3 thirdFilter with step flags 0 and 1; any other mode initializes and steps
     * none.
     */
    public FieldPropagator firstFilter;
    public WavePropagator secondFilter;
    public SteppedPropagator thirdFilter;
    /**
     * Used twice: input traces whose depth header is at or above it are skipped, and maxDepth /
     * gridSpacing (20 with the defaults) sets half the horizontal grid width in cells.
     */
    public double maxDepth;
    /**
     * Output trace duration in the sample interval's units, divided by each trace's interval and
     * rounded, e.g. 300 / 4 = 75 samples.
     */
    public double windowLength;
    public double gridSpacing;
    /**
     * Requested propagator time step; process() overwrites it with a value that fits the sample
     * interval, so a second call starts from the adjusted value.
     */
    public double resolution;
    /**
     * Extra cells added around the grid on each side, also passed to setBoundary.
     */
    public int margin;
    public int mode;

    public EnsembleProcessor()
    {
        primaryEnsemble = new Ensemble();
        outputEnsemble = new Ensemble();
        inputEnsemble = new Ensemble();
        grid = new SimulationGrid();
        firstFilter = new FieldPropagator();
        secondFilter = new WavePropagator();
        thirdFilter = new SteppedPropagator();
        maxDepth = 1000.0;
        windowLength = 300.0;
        gridSpacing = 50.0;
        resolution = 0.25;
        margin = 10;
        mode = 0;
    }

    public Ensemble getPrimaryEnsemble()
    {
        return primaryEnsemble;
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

    /**
     * Expects inputEnsemble to be filled and a result report to be available from
     * AppContext2.current(); any exception goes to ExceptionMonitor and the method returns
     * normally, keeping whatever traces and grid values were already written.
     */
    public void process()
    {
        try
        {
            String offsetTitle, offsetUnit;
            offsetTitle = strings[9];
            offsetUnit = strings[6];
            // Sorting first makes trace index order, and so the range values written below, follow
            // the sorted header values rather than load order.
            inputEnsemble.sortDouble(0, strings[9], strings[11]);
            // Removes traces from earlier runs so the odd-index pairing used in the time loop
            // starts at zero.
            outputEnsemble.clearTraces(false);
            // Each addEntry result is a column position for getDouble and putDouble; input and
            // output get their own index for the same title and unit because each ensemble has its
            // own dictionary.
            int columnIndex = outputEnsemble.dictionary().addEntry(offsetTitle, offsetUnit, DataType.Double);
            int filterDepthIndex = inputEnsemble.dictionary().addEntry(strings[9], strings[11], DataType.Double);
            int resultFilterDepthIndex = outputEnsemble.dictionary().addEntry(strings[9], strings[11], DataType.Double);
            int filterSourceXIndex = inputEnsemble.dictionary().addEntry(strings[10], strings[2], DataType.Double);
            int resultFilterSourceXIndex = outputEnsemble.dictionary().addEntry(strings[10], strings[2], DataType.Double);
            int filterSourceYIndex = inputEnsemble.dictionary().addEntry(strings[10], strings[4], DataType.Double);
            int resultFilterSourceYIndex = outputEnsemble.dictionary().addEntry(strings[10], strings[4], DataType.Double);
            int filterSourceDepthIndex = inputEnsemble.dictionary().addEntry(strings[10], strings[8], DataType.Double);
            int resultFilterSourceDepthIndex = outputEnsemble.dictionary().addEntry(strings[10], strings[8], DataType.Double);
            int filterReceiverXIndex = inputEnsemble.dictionary().addEntry(strings[7], strings[2], DataType.Double);
            int resultFilterReceiverXIndex = outputEnsemble.dictionary().addEntry(strings[7], strings[2], DataType.Double);
            int filterReceiverYIndex = inputEnsemble.dictionary().addEntry(strings[7], strings[4], DataType.Double);
            int resultFilterReceiverYIndex = outputEnsemble.dictionary().addEntry(strings[7], strings[4], DataType.Double);
            int filterReceiverDepthIndex = inputEnsemble.dictionary().addEntry(strings[7], strings[8], DataType.Double);
            int resultFilterReceiverDepthIndex = outputEnsemble.dictionary().addEntry(strings[7], strings[8], DataType.Double);
            double filterDepth = 0.0;
            float[] small = new float[2];
            float[] large = new float[2];
            double sourceXMin = Double.MAX_VALUE;
            double sourceXMax = Double.MIN_VALUE;
            double sourceYStart = 0.0;
            double sourceYEnd = 0.0;
            double sourceDepth = 0.0;
            // These defaults survive only if the input has no traces; otherwise the last trace
            // read sets both, and they later drive the time loop.
            float sampleRate = 4.0F;
            int sampleCount = 20;

            double range;
            int index = 0;
			while (true)
			{
				if (index >= inputEnsemble.traceCount())
					break;
				EnsembleTrace trace;
				trace = inputEnsemble.trace(index);
				if (large.length != trace.data().length())
				{
					large = new float[trace.data().length()];
				}
				trace.data().copyToArray(large);
				sampleRate = trace.data().getSampleInterval();
				// Rounds to the nearest count: interval 4 gives (int)(0.5 + 75) = 75, interval 3
				// gives (int)(0.5 + 100) = 100.
				sampleCount = (int)(0.5 + (windowLength / sampleRate));
				if (small.length != sampleCount)
				{
					small = new float[sampleCount];
				}
				// Zeroing, then copying at most sampleCount samples, pads short traces with zeros
				// and truncates long ones; a 50-sample trace fills small[0..49] and leaves 50..74
				// zero.
				for (int j = 0; j < small.length; ++j)
				{
					small[j] = 0.0F;
				}

				for (int i = 0; i < Math.min(sampleCount, large.length); ++i)
				{
					small[i] = large[i];
				}

				filterDepth = trace.header().getDouble(filterDepthIndex);
				// Only strictly smaller depths pass, so with the defaults a trace at exactly 1000
				// yields no output.
				if (filterDepth < maxDepth)
				{
                    // Each accepted input trace yields two output traces placed just before and after its index
                    for (int j = 0; j <= 1; j++)
                    {
                        // With index 3 the pair gets 2.85 and 3.15 in the offset column.
                        range = index - 0.15;
                        if (j == 1)
                        {
                            range = index + 0.15;
                        }

                        EnsembleTrace extra = outputEnsemble.addTrace();
                        extra.data().setSampleInterval(sampleRate);
                        extra.data().insertArray(small, sampleCount);
                        // Overwritten by each accepted trace, so the last accepted trace sets the
                        // grid origin and the propagator start position.
                        sourceYStart = trace.header().getDouble(filterSourceXIndex);
                        sourceYEnd = trace.header().getDouble(filterSourceYIndex);
                        sourceDepth = trace.header().getDouble(filterSourceDepthIndex);

                        // Tracks the extremes of source and receiver depth over all accepted
                        // traces; these bound the grid vertically below.
                        sourceXMin = Math.min(Math.min(sourceXMin, trace.header().getDouble(filterSourceDepthIndex)),
                                trace.header().getDouble(filterReceiverDepthIndex));

                        sourceXMax = Math.max(Math.max(sourceXMax, trace.header().getDouble(filterSourceDepthIndex)),
                                trace.header().getDouble(filterReceiverDepthIndex));

                        extra.header().putDouble(columnIndex, range);
                        extra.header().putDouble(resultFilterSourceXIndex,
                                trace.header().getDouble(filterSourceXIndex));
                        extra.header().putDouble(resultFilterSourceYIndex,
                                trace.header().getDouble(filterSourceYIndex));
                        extra.header().putDouble(resultFilterSourceDepthIndex,
                                trace.header().getDouble(filterSourceDepthIndex));
                        extra.header().putDouble(resultFilterReceiverXIndex,
                                trace.header().getDouble(filterReceiverXIndex));
                        extra.header().putDouble(resultFilterReceiverYIndex,
                                trace.header().getDouble(filterReceiverYIndex));
                        extra.header().putDouble(resultFilterReceiverDepthIndex,
                                trace.header().getDouble(filterReceiverDepthIndex));
                        extra.header().putDouble(resultFilterDepthIndex,
                                trace.header().getDouble(filterDepthIndex));
                    }
                }
                ++index;
            }

            // With the defaults this gives -(10 + 20) = -30 and 30, so xCount = 61 cells on each
            // horizontal axis.
            int offsetStart = -(margin + (int)(maxDepth / gridSpacing));
            int offsetEnd = (margin + (int)(maxDepth / gridSpacing));
            int xCount = offsetEnd - offsetStart + 1;

            ResultReport result = AppContext2.current().resultReport();
            float[] data = result.values();
            // The last entry of the report's values is subtracted from the minimum depth, and
            // margin * gridSpacing (500 with defaults) more is taken off, e.g. min 200 and val 100
            // give zStart = -400.
            float val = data[data.length - 1];
            double zStart = (sourceXMin - val) - (margin * gridSpacing);

            // Example: max 800 with zStart -400 gives 10 + (int)(1200 / 50) = 34 depth cells.
            int zCount = margin + (int)((sourceXMax - zStart) / gridSpacing);
            System.out.format(strings[5],
                    sourceXMin, sourceXMax, zStart, val, zCount);

            // Subtracts 30 * 50 = 1500 with the defaults, so the 61-node span of 3000 is centred
            // on the last source position.
            double xStart = sourceYStart - (offsetEnd * gridSpacing);
            double yStart = sourceYEnd - (offsetEnd * gridSpacing);

            grid.setSize(xCount, xCount, zCount);
            grid.setAngle(0.0);
            grid.setSpacing(gridSpacing);
            grid.setOrigin(xStart, yStart, zStart);
            float[][][] gd = grid.volume(strings[3]);

            // Each node is evaluated at its own coordinates and stores 1000 divided by
            // result.value, e.g. 2000 gives 0.5; a zero value yields infinity under float division
            // rather than an exception.
            for (int i = 0; i < xCount; i++)
            {
                for (int j = 0; j < xCount; j++)
                {
                    for (int k = 0; k < zCount; k++)
                    {
                        result.evaluate((xStart + (i * gridSpacing)),
                                (yStart + (j * gridSpacing)),
                                (zStart + (k * gridSpacing)),
                                true, true);
                        float vint = 1000.0f / result.value;
                        gd[i][j][k] = vint;
                    }
                }
            }

            // The resolution never exceeds the sample interval and otherwise divides it evenly
            if (resolution > sampleRate)
            {
                resolution = sampleRate;
            }
            else
            {
                // Example: interval 4 and resolution 0.3 give factor (int)(0.5 + 13.33) = 13 and
                // resolution 4 / 13 ≈ 0.308; 0.25 stays 0.25 with factor 16.
                int factor = (int)(0.5 + (sampleRate / resolution));
                resolution = sampleRate / factor;
            }

            // Runs after the grid volume and resolution are set, since both are handed to
            // initialize.
            if (mode == 0)
            {
                firstFilter.initialize(grid,  sourceYStart, sourceYEnd, sourceDepth, resolution);
                firstFilter.setBoundary(grid, margin, 0.5);
            }

            if (mode == 1)
            {
                secondFilter.initialize(grid, sourceYStart, sourceYEnd, sourceDepth, resolution);
                secondFilter.setBoundary(grid, margin, 0.5);
            }

            if (mode == 2)
            {
                thirdFilter.initialize(grid, sourceYStart, sourceYEnd, sourceDepth, resolution);
                thirdFilter.setBoundary(grid, margin, 0.006);
            }

            if (mode == 3)
            {
                thirdFilter.initialize(grid, sourceYStart, sourceYEnd, sourceDepth, resolution);
                thirdFilter.setBoundary(grid, margin, 0.006);
            }

            // Runs once per output sample, using sampleCount and sampleRate from the last input
            // trace read.
            for (int i = 0; i < sampleCount; i++)
            {
                System.out.println(String.format(strings[0],
                        i, sampleCount, sampleRate, resolution));

                // Only the second trace of each output pair receives the sampled grid values
                for (int j = 1; j < outputEnsemble.traceCount(); j += 2)
                        {
                            EnsembleTrace trace = outputEnsemble.trace(j);
                            double receiverX = trace.header().getDouble(resultFilterReceiverXIndex);
                            double receiverY = trace.header().getDouble(resultFilterReceiverYIndex);
                            double receiverDepth = trace.header().getDouble(resultFilterReceiverDepthIndex);
                            // The stored receiver coordinates position the grid before sampling;
                            // reading the whole trace into small and writing it back changes only
                            // sample i.
                            grid.moveTo(receiverX, receiverY, receiverDepth, true);
                            trace.data().copyToArray(small);
                            small[i] = grid.sample(strings[1]);
                            trace.data().insertArray(small, small.length);
                        }

                // Sampling before stepping means sample 0 records the state right after
                // initialization and sample i the state after i steps.
                if (mode == 0)
                {
                    firstFilter.step(grid, sampleRate);
                }

                if (mode == 1)
                {
                    secondFilter.step(grid, sampleRate);
                }

                if (mode == 2)
                {
                    thirdFilter.step(grid, sampleRate, 0);
                }

                if (mode == 3)
                {
                    thirdFilter.step(grid, sampleRate, 1);
                }
            }
        }
        catch (Exception ex)
        {
            ExceptionMonitor.add(ex);
        }
    }

    /**
     * Filled once by the static block below; process() reads entries 0 to 11 as dictionary titles,
     * units and print formats.
     */
    private static final String[] strings;

    static
    {
        // Entries are stored XOR-encoded with a repeating five-value mask
        String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "" };
        strings = new String[encoded.length];
        // Characters are replaced in place and each result is interned, so the table is complete
        // before any instance can call process().
        for (int n = 0; n < encoded.length; n++)
        {
            char[] chars = encoded[n].toCharArray();
            for (int c = 0; c < chars.length; c++)
            {
                int mask;
                switch (c % 5)
                {
                    case 0:
                        mask = 15;
                        break;
                    case 1:
                        mask = 89;
                        break;
                    case 2:
                        mask = 123;
                        break;
                    case 3:
                        mask = 82;
                        break;
                    default:
                        mask = 90;
                        break;
                }
                chars[c] = (char)(chars[c] ^ mask);
            }
            strings[n] = new String(chars).intern();
        }
    }
}
