package com.BrasaLin;

public class SurfaceCalculator {
    protected com.Dataset primaryNodes = new com.Dataset();
    protected com.Dataset secondaryNodes = new com.Dataset();
    protected com.Dataset nodes = new com.Dataset();
    protected Grid2 grid = new Grid2();
    public AcousticWaveSolver plotter = new AcousticWaveSolver();
    public WaveSimulator contourRenderer = new WaveSimulator();
    public SurfaceRenderer surfaceRenderer = new SurfaceRenderer();

    public double maxLimit = 1000.0, targetSpan = 300.0, stepSize = 50.0;
    public double threshold = 0.25;
    public int minSamples=10;
    public int mode = 0;

    private static final String[] STRINGS = decode(new String[] {"", "", "", "", "", "", "", "", "", "", "", ""});

    public SurfaceCalculator() {
    }

    public com.Dataset getPrimaryNodes() {
        return primaryNodes;
    }

    public com.Dataset getSecondaryNodes() {
        return secondaryNodes;
    }

    public com.Dataset getNodes() {
        return nodes;
    }
    public Grid2 getGrid() { return grid; }


    public void render() {
        try {
            String keyName = STRINGS[10];
            String keyLabel = STRINGS[1];
            nodes.setColumn(0, STRINGS[10], STRINGS[0]);

            //The secondary dataset is rebuilt on every run; its columns mirror the input columns.
            secondaryNodes.clear(false);
            int cbKey = secondaryNodes.columns().addColumn(keyName, keyLabel, com.SoldeBex.Data.DataType.Double);
            int cbRange = nodes.columns().addColumn(STRINGS[10], STRINGS[0], com.SoldeBex.Data.DataType.Double);
            int cbRangeOut = secondaryNodes.columns().addColumn(STRINGS[10], STRINGS[0], com.SoldeBex.Data.DataType.Double);
            int cbSrcX = nodes.columns().addColumn(STRINGS[3], STRINGS[6], com.SoldeBex.Data.DataType.Double);
            int cbSrcXOut = secondaryNodes.columns().addColumn(STRINGS[3], STRINGS[6], com.SoldeBex.Data.DataType.Double);
            int cbSrcY = nodes.columns().addColumn(STRINGS[3], STRINGS[2], com.SoldeBex.Data.DataType.Double);
            int cbSrcYOut = secondaryNodes.columns().addColumn(STRINGS[3], STRINGS[2], com.SoldeBex.Data.DataType.Double);
            int cbSrcZ = nodes.columns().addColumn(STRINGS[3], STRINGS[11], com.SoldeBex.Data.DataType.Double);
            int cbSrcZOut = secondaryNodes.columns().addColumn(STRINGS[3], STRINGS[11], com.SoldeBex.Data.DataType.Double);
            int cbRcvX = nodes.columns().addColumn(STRINGS[5], STRINGS[6], com.SoldeBex.Data.DataType.Double);
            int cbRcvXOut = secondaryNodes.columns().addColumn(STRINGS[5], STRINGS[6], com.SoldeBex.Data.DataType.Double);
            int cbRcvY = nodes.columns().addColumn(STRINGS[5], STRINGS[2], com.SoldeBex.Data.DataType.Double);
            int cbRcvYOut = secondaryNodes.columns().addColumn(STRINGS[5], STRINGS[2], com.SoldeBex.Data.DataType.Double);
            int cbRcvZ = nodes.columns().addColumn(STRINGS[5], STRINGS[11], com.SoldeBex.Data.DataType.Double);
            int cbRcvZOut = secondaryNodes.columns().addColumn(STRINGS[5], STRINGS[11], com.SoldeBex.Data.DataType.Double);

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

            for (int i = 0; i < nodes.size(); ++i) {
                com.DataRow row = nodes.getRow(i);
                if (work2.length != row.trace().length()) {
                    work2 = new float[row.trace().length()];
                }
                row.trace().getSamples(work2);
                delta = row.trace().getInterval();
                cbSpan = (int) (0.5 + targetSpan / delta);  //number of samples covering targetSpan
                if (fcnAmps.length != cbSpan) {
                    fcnAmps = new float[cbSpan];
                }
                for (int k = 0; k < fcnAmps.length; ++k) {
                    fcnAmps[k] = 0.0f;
                }
                for (int k = 0; k < Math.min(cbSpan, work2.length); ++k) {
                    fcnAmps[k] = work2[k];
                }

                double amp = row.values().getDouble(cbRange);
                if (amp < maxLimit) {

                    //each accepted node yields two secondary rows keyed just below and above its index
                    for (int v = 0; v <= 1; ++v) {
                        double dk = (v == 1) ? i + 0.15 : i - 0.15;

                        com.DataRow sRow = secondaryNodes.addRow();
                        sRow.trace().setInterval(delta);
                        sRow.trace().setSamples(fcnAmps, cbSpan);
                        xp = row.values().getDouble(cbSrcX);
                        yp = row.values().getDouble(cbSrcY);
                        zp = row.values().getDouble(cbSrcZ);
                        minZ = Math.min(Math.min(minZ, row.values().getDouble(cbSrcZ)), row.values().getDouble(cbRcvZ));
                        maxZ = Math.max(Math.max(maxZ, row.values().getDouble(cbSrcZ)), row.values().getDouble(cbRcvZ));

                        sRow.values().setDouble(cbKey, dk);
                        sRow.values().setDouble(cbSrcXOut, row.values().getDouble(cbSrcX));
                        sRow.values().setDouble(cbSrcYOut, row.values().getDouble(cbSrcY));
                        sRow.values().setDouble(cbSrcZOut, row.values().getDouble(cbSrcZ));
                        sRow.values().setDouble(cbRcvXOut, row.values().getDouble(cbRcvX));
                        sRow.values().setDouble(cbRcvYOut, row.values().getDouble(cbRcvY));
                        sRow.values().setDouble(cbRcvZOut, row.values().getDouble(cbRcvZ));
                        sRow.values().setDouble(cbRangeOut, row.values().getDouble(cbRange));
                    }
                }
            }

            int halfWidth = minSamples + (int) (maxLimit / stepSize);   //cells on each side, including buffer cells
            int total = 1 + 2 * halfWidth;                              //cells per horizontal side

            VelocityModel model = AppContext.getInstance().getVelocityModel();
            float[] y = model.getLayerDepths();
            float bottomDepth = y[y.length-1];

            double bottomZ = minZ - bottomDepth - minSamples*stepSize;	//distance convergence buffer on bottom
            int width = minSamples + (int) ((maxZ - bottomZ) / stepSize);   //vertical cells
            System.out.format(STRINGS[4], minZ, maxZ, bottomZ, bottomDepth, width);
            double originX = xp - halfWidth * total;
            double originY = yp - halfWidth * total;
            grid.setSize(total, total, width);
            grid.fill(0.0);
            grid.setSpacing(stepSize);
            grid.setOrigin(originX, originY, bottomZ);
            float[][][] buffer = grid.getData(STRINGS[9]);
            //fill the grid with the model's slowness (1000 / velocity) at each cell
            for (int i = 0; i < total; ++i) {
                for (int j = 0; j < total; ++j) {
                    for (int k = 0; k < width; ++k) {
                        model.evaluate(originX + i * stepSize, originY + j * stepSize, bottomZ + k * stepSize, true, true);
                        buffer[i][j][k] = 1000.0F / model.velocity;
                    }
                }
            }
            //the time step never exceeds the sample interval and divides it evenly
            if (threshold >= delta)
                threshold = delta;
            else
                threshold = delta / (int) (0.5 + delta / threshold);
            if (mode == 0) {
                plotter.setSource(grid, xp, yp, zp, threshold);
                plotter.initTaper(grid, minSamples, 0.5);
            }
            if (mode == 1) {
                contourRenderer.setSource(grid, xp, yp, zp, threshold);
                contourRenderer.initAbsorbingBoundary(grid, minSamples, 0.5);
            }
            if(mode == 2) {
                surfaceRenderer.setSource(grid, xp, yp, zp, threshold);
                surfaceRenderer.initBoundary(grid, minSamples, 0.006);
            }
            if(mode == 3) {
                surfaceRenderer.setSource(grid, xp, yp, zp, threshold);
                surfaceRenderer.initBoundary(grid, minSamples, 0.006);
            }

            //advance the simulation one sample at a time and record the grid value at each receiver
            for (int j = 0; j < cbSpan; ++j) {

                System.out.println(String.format(STRINGS[7], j, cbSpan, delta, threshold));
                for (int i = 1; i < secondaryNodes.size(); i += 2) {
                    com.DataRow sRow = secondaryNodes.getRow(i);
                    double x = sRow.values().getDouble(cbRcvXOut);
                    double y1 = sRow.values().getDouble(cbRcvYOut);
                    double z = sRow.values().getDouble(cbRcvZOut);

                    grid.locate(x, y1, z, true);
                    sRow.trace().getSamples(fcnAmps);
                    fcnAmps[j] = grid.sample(STRINGS[8]);
                    sRow.trace().setSamples(fcnAmps, fcnAmps.length);
                }
                if(mode == 0)
                    plotter.step(grid, delta);
                if(mode == 1)
                    contourRenderer.step(grid, delta);
                if(mode == 2)
                    surfaceRenderer.step(grid, delta, 0);
                if(mode == 3)
                    surfaceRenderer.step(grid, delta, 1);

            }
        } catch (Exception e) {
            com.SoldeBex.Shared.ExceptionMonitor.add(e);
        }
    }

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
