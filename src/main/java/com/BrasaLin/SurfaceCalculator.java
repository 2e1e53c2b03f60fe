/*
 * Turns input traces into a 3D wave simulation and records synthetic traces at receiver positions.
 * render copies each accepted trace from nodes into two rows of secondaryNodes, along with its
 * source and receiver coordinates. It then sizes grid around the last accepted source and fills it
 * with slowness from the application's velocity model. The solver chosen by mode is seeded at that
 * source and stepped once per output sample. The grid value at each receiver is written into every
 * second secondary row. Callers fill nodes before render and read the results through the getters.
 */
package com.BrasaLin;

public class SurfaceCalculator {
    protected com.SoldeBex.Ensemble.Ensemble primaryNodes = new com.SoldeBex.Ensemble.Ensemble();
    /**
     * Output traces: two consecutive rows per accepted input trace, and only the second row of
     * each pair receives simulated samples.
     */
    protected com.SoldeBex.Ensemble.Ensemble secondaryNodes = new com.SoldeBex.Ensemble.Ensemble();
    /**
     * Input traces read by render, which registers header entries in their dictionary but adds no
     * traces.
     */
    protected com.SoldeBex.Ensemble.Ensemble nodes = new com.SoldeBex.Ensemble.Ensemble();
    /**
     * Simulation volume that render resizes, positions and fills with slowness on each call.
     */
    protected SimulationGrid grid = new SimulationGrid();
    /**
     * Solvers chosen by mode: plotter for 0, contourRenderer for 1, and surfaceRenderer for both 2
     * and 3, which differ only in the flag passed to advanceTime.
     */
    public AcousticWaveSolver plotter = new AcousticWaveSolver();
    public WaveSimulator contourRenderer = new WaveSimulator();
    public WaveFieldSolver surfaceRenderer = new WaveFieldSolver();

    /**
     * maxLimit is both the bound a trace's range header must stay below to be used and the
     * horizontal half-extent of the grid. stepSize is the grid spacing, and targetSpan is the
     * output length in sample-interval units.
     */
    public double maxLimit = 1000.0, targetSpan = 300.0, stepSize = 50.0;
    /**
     * Requested time step; render overwrites it with a value that divides the sample interval
     * evenly, and the change persists across calls. Example: interval 2 and threshold 0.3 give
     * (int)(0.5 + 6.67) = 7, so the step becomes 2/7 ≈ 0.286.
     */
    public double threshold = 0.25;
    /**
     * Extra buffer cells on each horizontal side and below the model depth; the same count is
     * passed to each solver's boundary setup.
     */
    public int minSamples=10;
    /**
     * Values other than 0 to 3 skip solver setup and stepping, but receiver samples are still
     * recorded.
     */
    public int mode = 0;

    /**
     * Decoded once at class load.
     */
    private static final String[] STRINGS = decode(new String[] {"", "", "", "", "", "", "", "", "", "", "", ""});

    public SurfaceCalculator() {
    }

    public com.SoldeBex.Ensemble.Ensemble getPrimaryNodes() {
        return primaryNodes;
    }

    public com.SoldeBex.Ensemble.Ensemble getSecondaryNodes() {
        return secondaryNodes;
    }

    public com.SoldeBex.Ensemble.Ensemble getNodes() {
        return nodes;
    }
    public SimulationGrid getGrid() { return grid; }


    /**
     * Runs the whole pipeline in one pass. Any exception stops it at that point and goes to
     * ExceptionMonitor, which can leave secondaryNodes and grid partly updated.
     */
    public void render() {
        try {
            String keyName = STRINGS[10];
            String keyLabel = STRINGS[1];
            // Called before the trace loop, so the index i later stored as each secondary key
            // refers to trace positions after this call.
            nodes.sortDouble(0, STRINGS[10], STRINGS[0]);

            //The secondary dataset is rebuilt on every run; its columns mirror the input columns.
            secondaryNodes.clearTraces(false);
            // Each addEntry returns the index used later with getDouble and putDouble. Every input
            // column and its output copy are registered under the same name and label so values
            // carry across unchanged.
            int cbKey = secondaryNodes.dictionary().addEntry(keyName, keyLabel, com.SoldeBex.Data.DataType.Double);
            int cbRange = nodes.dictionary().addEntry(STRINGS[10], STRINGS[0], com.SoldeBex.Data.DataType.Double);
            int cbRangeOut = secondaryNodes.dictionary().addEntry(STRINGS[10], STRINGS[0], com.SoldeBex.Data.DataType.Double);
            int cbSrcX = nodes.dictionary().addEntry(STRINGS[3], STRINGS[6], com.SoldeBex.Data.DataType.Double);
            int cbSrcXOut = secondaryNodes.dictionary().addEntry(STRINGS[3], STRINGS[6], com.SoldeBex.Data.DataType.Double);
            int cbSrcY = nodes.dictionary().addEntry(STRINGS[3], STRINGS[2], com.SoldeBex.Data.DataType.Double);
            int cbSrcYOut = secondaryNodes.dictionary().addEntry(STRINGS[3], STRINGS[2], com.SoldeBex.Data.DataType.Double);
            int cbSrcZ = nodes.dictionary().addEntry(STRINGS[3], STRINGS[11], com.SoldeBex.Data.DataType.Double);
            int cbSrcZOut = secondaryNodes.dictionary().addEntry(STRINGS[3], STRINGS[11], com.SoldeBex.Data.DataType.Double);
            int cbRcvX = nodes.dictionary().addEntry(STRINGS[5], STRINGS[6], com.SoldeBex.Data.DataType.Double);
            int cbRcvXOut = secondaryNodes.dictionary().addEntry(STRINGS[5], STRINGS[6], com.SoldeBex.Data.DataType.Double);
            int cbRcvY = nodes.dictionary().addEntry(STRINGS[5], STRINGS[2], com.SoldeBex.Data.DataType.Double);
            int cbRcvYOut = secondaryNodes.dictionary().addEntry(STRINGS[5], STRINGS[2], com.SoldeBex.Data.DataType.Double);
            int cbRcvZ = nodes.dictionary().addEntry(STRINGS[5], STRINGS[11], com.SoldeBex.Data.DataType.Double);
            int cbRcvZOut = secondaryNodes.dictionary().addEntry(STRINGS[5], STRINGS[11], com.SoldeBex.Data.DataType.Double);

            //Identify work fields.
            float[] fcnAmps = new float[2];                 //amplitudes, resized to the relevant span as needed
            float[] work2 = new float[2];                   //copy of the input trace samples

            double minZ = Double.MAX_VALUE;
            double maxZ = -Double.MAX_VALUE;
            double xp = 0.0;
            double yp = 0.0;
            double zp = 0.0;
            float delta = 4.0f;
            int cbSpan = 20;

            for (int i = 0; i < nodes.traceCount(); ++i) {
                com.SoldeBex.Ensemble.EnsembleTrace row = nodes.trace(i);
                // The buffer is reallocated only when a trace's length differs, so traces of equal
                // length share one array.
                if (work2.length != row.data().length()) {
                    work2 = new float[row.data().length()];
                }
                row.data().copyToArray(work2);
                delta = row.data().getSampleInterval();
                cbSpan = (int) (0.5 + targetSpan / delta);  //number of samples covering targetSpan
                // Example: targetSpan 300 and interval 4 give (int)(75.5) = 75 samples. The array
                // is zeroed and then filled from the trace, so a shorter trace leaves trailing
                // zeros and a longer one is cut.
                if (fcnAmps.length != cbSpan) {
                    fcnAmps = new float[cbSpan];
                }
                for (int k = 0; k < fcnAmps.length; ++k) {
                    fcnAmps[k] = 0.0f;
                }
                for (int k = 0; k < Math.min(cbSpan, work2.length); ++k) {
                    fcnAmps[k] = work2[k];
                }

                double amp = row.header().getDouble(cbRange);
                // Only traces whose range header is below maxLimit are copied. delta and cbSpan
                // still come from the last trace read, accepted or not.
                if (amp < maxLimit) {

                    //each accepted node yields two secondary rows keyed just below and above its index
                    for (int v = 0; v <= 1; ++v) {
                        // For input index 3 the keys are 2.85 for the first row and 3.15 for the
                        // second.
                        double dk = (v == 1) ? i + 0.15 : i - 0.15;

                        com.SoldeBex.Ensemble.EnsembleTrace sRow = secondaryNodes.addTrace();
                        sRow.data().setSampleInterval(delta);
                        sRow.data().insertArray(fcnAmps, cbSpan);
                        // These coordinates are overwritten for each accepted trace, so the source
                        // and the grid end up centred on the last accepted trace.
                        xp = row.header().getDouble(cbSrcX);
                        yp = row.header().getDouble(cbSrcY);
                        zp = row.header().getDouble(cbSrcZ);
                        // The depth range covers both source and receiver depths of every accepted
                        // trace.
                        minZ = Math.min(Math.min(minZ, row.header().getDouble(cbSrcZ)), row.header().getDouble(cbRcvZ));
                        maxZ = Math.max(Math.max(maxZ, row.header().getDouble(cbSrcZ)), row.header().getDouble(cbRcvZ));

                        sRow.header().putDouble(cbKey, dk);
                        sRow.header().putDouble(cbSrcXOut, row.header().getDouble(cbSrcX));
                        sRow.header().putDouble(cbSrcYOut, row.header().getDouble(cbSrcY));
                        sRow.header().putDouble(cbSrcZOut, row.header().getDouble(cbSrcZ));
                        sRow.header().putDouble(cbRcvXOut, row.header().getDouble(cbRcvX));
                        sRow.header().putDouble(cbRcvYOut, row.header().getDouble(cbRcvY));
                        sRow.header().putDouble(cbRcvZOut, row.header().getDouble(cbRcvZ));
                        sRow.header().putDouble(cbRangeOut, row.header().getDouble(cbRange));
                    }
                }
            }

            // With the defaults, halfWidth = 10 + (int)(1000/50) = 30 and total = 61, spanning 30
            // steps on each side of the source.
            int halfWidth = minSamples + (int) (maxLimit / stepSize);   //cells on each side, including buffer cells
            int total = 1 + 2 * halfWidth;                              //cells per horizontal side

            VelocityModel model = AppContext.getInstance().getVelocityModel();
            float[] y = model.getDepths();
            // The last entry of the model's depth array is used; an empty array throws, and the
            // catch below ends render.
            float bottomDepth = y[y.length-1];

            // Example: minZ 0, maxZ 100 and bottomDepth 2000 with the defaults give bottomZ = 0 -
            // 2000 - 500 = -2500 and width = 10 + (int)(2600/50) = 62 cells.
            double bottomZ = minZ - bottomDepth - minSamples*stepSize;	//distance convergence buffer on bottom
            int width = minSamples + (int) ((maxZ - bottomZ) / stepSize);   //vertical cells
            System.out.format(STRINGS[4], minZ, maxZ, bottomZ, bottomDepth, width);
            // This origin places the last accepted source at index halfWidth in both x and y.
            double originX = xp - halfWidth * stepSize;
            double originY = yp - halfWidth * stepSize;
            // The grid is sized and its property filled before getProperty is read, and the loop
            // below writes straight into that array, indexed [x][y][z] in the order given to
            // setSize.
            grid.setSize(total, total, width);
            grid.fillProperty(STRINGS[9], 0f);
            grid.setSpacing(stepSize);
            grid.setOrigin(originX, originY, bottomZ);
            float[][][] buffer = grid.getProperty(STRINGS[9]);
            //fill the grid with the model's slowness (1000 / velocity) at each cell
            for (int i = 0; i < total; ++i) {
                for (int j = 0; j < total; ++j) {
                    for (int k = 0; k < width; ++k) {
                        // Cell (i, j, k) sits at the origin plus its index times stepSize.
                        // velocity is read after evaluate at that point, and a velocity of 2000
                        // stores 0.5.
                        model.evaluate(originX + i * stepSize, originY + j * stepSize, bottomZ + k * stepSize, true, true);
                        buffer[i][j][k] = (float) (1000.0F / model.velocity);
                    }
                }
            }
            //the time step never exceeds the sample interval and divides it evenly
            if (threshold >= delta)
                threshold = delta;
            else
                threshold = delta / (int) (0.5 + delta / threshold);
            // Each branch seeds its solver at the last accepted source with the adjusted time step
            // and sets up a boundary of minSamples cells.
            if (mode == 0) {
                plotter.setSource(grid, xp, yp, zp, threshold);
                plotter.initDampingTapers(grid, minSamples, 0.5);
            }
            if (mode == 1) {
                contourRenderer.setSource(grid, xp, yp, zp, threshold);
                contourRenderer.initAbsorbingBoundary(grid, minSamples, 0.5);
            }
            if(mode == 2) {
                surfaceRenderer.setSource(grid, xp, yp, zp, threshold);
                surfaceRenderer.initTaper(grid, minSamples, 0.006);
            }
            if(mode == 3) {
                surfaceRenderer.setSource(grid, xp, yp, zp, threshold);
                surfaceRenderer.initTaper(grid, minSamples, 0.006);
            }

            //advance the simulation one sample at a time and record the grid value at each receiver
            for (int j = 0; j < cbSpan; ++j) {

                System.out.println(String.format(STRINGS[7], j, cbSpan, delta, threshold));
                // Starting at 1 and stepping by 2 visits only the second row of each pair, the one
                // keyed above its input index; the first row keeps the copied input samples.
                for (int i = 1; i < secondaryNodes.traceCount(); i += 2) {
                    com.SoldeBex.Ensemble.EnsembleTrace sRow = secondaryNodes.trace(i);
                    double x = sRow.header().getDouble(cbRcvXOut);
                    double y1 = sRow.header().getDouble(cbRcvYOut);
                    double z = sRow.header().getDouble(cbRcvZOut);

                    grid.moveTo(x, y1, z, true);
                    // The row's samples are read, sample j is replaced with the grid value at the
                    // receiver, and the whole array is written back. Sample j therefore holds the
                    // field before the j-th solver step, and sample 0 holds the starting field.
                    sRow.data().copyToArray(fcnAmps);
                    fcnAmps[j] = grid.sample(STRINGS[8]);
                    sRow.data().insertArray(fcnAmps, fcnAmps.length);
                }
                // Each outer step advances the chosen solver by one sample interval, so output
                // sample j lines up with time j times delta.
                if(mode == 0)
                    plotter.propagate(grid, delta);
                if(mode == 1)
                    contourRenderer.advanceTime(grid, delta);
                if(mode == 2)
                    surfaceRenderer.advanceTime(grid, delta, 0);
                if(mode == 3)
                    surfaceRenderer.advanceTime(grid, delta, 1);

            }
        } catch (Exception e) {
            com.SoldeBex.Shared.ExceptionMonitor.add(e);
        }
    }

    /**
     * Each character is XORed with key[i % 5], the key restarting every five characters, and each
     * result is interned.
     */
    private static String[] decode(String[] encoded) {
        int[] key = {14, 107, 37, 84, 27};
        String[] result = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                chars[i] = (char) (chars[i] ^ key[i % 5]);
            }
            result[n] = new String(chars).intern();
        }
        return result;
    }

}
