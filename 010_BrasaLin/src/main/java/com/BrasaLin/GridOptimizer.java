package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Ensemble.Ensemble;

public class GridOptimizer
{
    protected Ensemble primary, secondary, tertiary;
    protected Grid3D grid;
    public WaveSolver2 solverZero;
    public WaveSimulator solverOne;
    public WavePropagator solverTwo;
    
    public double maxLimit;
    public double maxWidth;
    public double stepSize;
    public double spacing;
    public int margin;
    
    public int mode;

    public Ensemble getPrimary() { return primary; }
    public Ensemble getSecondary() { return secondary; }
    public Ensemble getTertiary() { return tertiary; }
    public Grid3D getGrid() { return grid; }
    
    public GridOptimizer()
    {
        primary = new Ensemble();
        secondary = new Ensemble();
        tertiary = new Ensemble();
        grid = new Grid3D();
        
        solverZero = new WaveSolver2();
        solverOne = new WaveSimulator();
        solverTwo = new WavePropagator();
        
        maxLimit = 1e3;
        maxWidth = 300.0;
        stepSize = 50.0;
        spacing = 0.25;
        margin = 10;
        
        mode = 0;
    }
    
    public void optimize()
    {
        try
        {
            String columnNameX = strings[8];
            String columnNameY = strings[9];

            tertiary.configureColumn(0, strings[8], strings[5]);
            
            secondary.clearTraces(false);
            
            int columnTCI = secondary.getColumns().ensureColumn(columnNameX, columnNameY, DataType.Double);
            
            int columnTCIL1 = tertiary.getColumns().ensureColumn(strings[8], strings[5], DataType.Double);
            int columnTCIL2 = secondary.getColumns().ensureColumn(strings[8], strings[5], DataType.Double);
            
            int columnMIXL1 = tertiary.getColumns().ensureColumn(strings[2], strings[11], DataType.Double);
            int columnMIXL2 = secondary.getColumns().ensureColumn(strings[2], strings[11], DataType.Double);
            
            int columnASIL1 = tertiary.getColumns().ensureColumn(strings[2], strings[3], DataType.Double);
            int columnASIL2 = secondary.getColumns().ensureColumn(strings[2], strings[3], DataType.Double);
            
            int columnVSIL1 = tertiary.getColumns().ensureColumn(strings[2], strings[6], DataType.Double);
            int columnVSIL2 = secondary.getColumns().ensureColumn(strings[2], strings[6], DataType.Double);
            
            int columnMIXL3 = tertiary.getColumns().ensureColumn(strings[7], strings[11], DataType.Double);
            int columnMIXL4 = secondary.getColumns().ensureColumn(strings[7], strings[11], DataType.Double);
            
            int columnASIL3 = tertiary.getColumns().ensureColumn(strings[7], strings[3], DataType.Double);
            int columnASIL4 = secondary.getColumns().ensureColumn(strings[7], strings[3], DataType.Double);
            
            int columnVSIL3 = tertiary.getColumns().ensureColumn(strings[7], strings[6], DataType.Double);
            int columnVSIL4 = secondary.getColumns().ensureColumn(strings[7], strings[6], DataType.Double);
            
            double midVal = 0.0;
            
            float[] copyArray = new float[2];
            float[] traceArray = new float[2];
            
            double maxWATx = -Double.MAX_VALUE;
            double minWATx = Double.MAX_VALUE;
            
            double startX = 0.0;
            double startY = 0.0;
            double minDepth = 0.0;
            
            float gridSpacing = 4;
            int timeSliceCount = 20;
            
            for (int nRecord = 0; nRecord < (int)tertiary.getRecordCount(); nRecord++)
            {
                EnsembleTrace rhoRecord = tertiary.trace(nRecord);
                
                if (traceArray.length != rhoRecord.getTrace().getSampleCount())
                    traceArray = new float[rhoRecord.getTrace().getSampleCount()];
                
                rhoRecord.getTrace().getSamples(traceArray);
                
                gridSpacing = rhoRecord.getTrace().getSampleInterval();
                timeSliceCount = (int)(0.5 + maxWidth / gridSpacing);
                
                if (copyArray.length != timeSliceCount)
                    copyArray = new float[timeSliceCount];
                
                for (int nTrace = 0; nTrace < copyArray.length; nTrace++)
                {
                    copyArray[nTrace] = 0.0f;
                }
                
                for (int nTrace = 0; nTrace < Math.min(timeSliceCount, traceArray.length); nTrace++)
                {
                    copyArray[nTrace] = traceArray[nTrace];
                }
                
                double xAsi = rhoRecord.getValues().getDouble(columnTCIL1);
                if (!(xAsi < maxLimit))
                    continue;

                // each input record produces two output traces, offset on either side of its index
                for (int nVariant = 0; nVariant <= 1; nVariant++)
                {
                    double traceCentreTC = nRecord + ((nVariant == 0) ? -0.15 : +0.15);
                    
                    EnsembleTrace trace = secondary.addRecord();
                    trace.getTrace().setSampleInterval(gridSpacing);
                    
                    trace.getTrace().setSamples(copyArray, timeSliceCount);
                    
                    startX = rhoRecord.getValues().getDouble(columnMIXL1);
                    startY = rhoRecord.getValues().getDouble(columnASIL1);
                    minDepth = rhoRecord.getValues().getDouble(columnVSIL1);
                    
                    minWATx = Math.min(minWATx, rhoRecord.getValues().getDouble(columnVSIL1));
                    minWATx = Math.min(minWATx, rhoRecord.getValues().getDouble(columnVSIL3));
                    
                    maxWATx = Math.max(maxWATx, rhoRecord.getValues().getDouble(columnVSIL1));
                    maxWATx = Math.max(maxWATx, rhoRecord.getValues().getDouble(columnVSIL3));
                    
                    trace.getValues().setDouble(columnTCI, traceCentreTC);
                    
                    trace.getValues().setDouble(columnMIXL2, rhoRecord.getValues().getDouble(columnMIXL1));
                    trace.getValues().setDouble(columnASIL2, rhoRecord.getValues().getDouble(columnASIL1));
                    trace.getValues().setDouble(columnVSIL2, rhoRecord.getValues().getDouble(columnVSIL1));
                    
                    trace.getValues().setDouble(columnMIXL4, rhoRecord.getValues().getDouble(columnMIXL3));
                    trace.getValues().setDouble(columnASIL4, rhoRecord.getValues().getDouble(columnASIL3));
                    trace.getValues().setDouble(columnVSIL4, rhoRecord.getValues().getDouble(columnVSIL3));

                    trace.getValues().setDouble(columnTCIL2, rhoRecord.getValues().getDouble(columnTCIL1));
                }
            }

            int depthCount = margin + (int)(maxLimit / stepSize);

            int nonFocus = 1 + 2 * depthCount;

            Chart chart = AppContext.getInstance().getActiveChart();
            
            float[] frequencyArray = chart.getFrequencies();
            float maxFREQ = frequencyArray[frequencyArray.length - 1];

            double minWAT = minWATx - maxFREQ - (margin * stepSize);
            int zCount = margin + (int)((maxWATx - minWAT) / stepSize);
            
            System.out.format(strings[4], minWATx, maxWATx, minWAT, maxFREQ, zCount);
            
            double gridStartX = startX - depthCount * stepSize;
            double gridStartY = startY - depthCount * stepSize;

            grid.setSize(nonFocus, nonFocus, zCount);
            grid.setDefaultValue(0.0);
            grid.setCellSize(stepSize);
            grid.setOrigin(gridStartX, gridStartY, minWAT);
            
            float[][][] colorRGB = grid.createVolume(strings[1]);
            
            // fill the volume with the reciprocal of the chart value at each cell
            for (int i = 0; i < nonFocus; i++)
            {
                for (int j = 0; j < nonFocus; j++)
                {
                    for (int k = 0; k < zCount; k++)
                    {
                        double currentX = gridStartX + i * stepSize;
                        double currentY = gridStartY + j * stepSize;
                        double currentZ = minWAT + k * stepSize;
                        
                        boolean getFormula = true;
                        
                        chart.evaluate(currentX, currentY, currentZ, getFormula, true);
                        
                        float volts = chart.evaluatedValue;
                                             
                        colorRGB[i][j][k] = (1.0f)*1e3f / volts;
                    }
                }
            }
            
            // spacing becomes the sample interval, or an integer fraction of it
            if (!(spacing >= gridSpacing))
            {
                int subSamples = (int)(0.5 + gridSpacing / spacing);
                spacing = gridSpacing / subSamples;
            }
            else
                spacing = gridSpacing;
            
            if (mode == 0)
            {
                solverZero.setSource(grid, startX, startY, minDepth, spacing);
                solverZero.setBoundary(grid, margin, 0.5);
            }
                
            if (mode == 1)
            {
                solverOne.setSource(grid, startX, startY, minDepth, spacing);
                solverOne.setBoundary(grid, margin, 0.5);
            }
            
            if (mode == 2 || mode == 3)
            {
                solverTwo.setSource(grid, startX, startY, minDepth, spacing);
                solverTwo.setBoundary(grid, margin, 0.006);
            }
            
            for (int nTrace = 0; nTrace < timeSliceCount; nTrace++)
            {
                System.out.println(String.format(strings[0], nTrace, timeSliceCount, gridSpacing, spacing));
                
                for (int nRecord = 1; nRecord < (int)secondary.getRecordCount(); nRecord += 2)
                {
                    EnsembleTrace trace = secondary.trace(nRecord);
                    
                    double mixL4 = trace.getValues().getDouble(columnMIXL4);
                    double asiL4 = trace.getValues().getDouble(columnASIL4);
                    double vsiL4 = trace.getValues().getDouble(columnVSIL4);
                    grid.setPosition(mixL4, asiL4, vsiL4, true);
                    
                    trace.getTrace().getSamples(copyArray);
                    copyArray[nTrace] = grid.sample(strings[10]);
                    trace.getTrace().setSamples(copyArray, copyArray.length);
                }
                
                if (mode == 0)
                    solverZero.step(grid, gridSpacing);
                    
                if (mode == 1)
                    solverOne.step(grid, gridSpacing);
                
                if (mode == 2)
                    solverTwo.step(grid, gridSpacing, 0);
                
                if (mode == 3)
                    solverTwo.step(grid, gridSpacing, 1);
            }
        }
        catch (Exception ex)
        {
            ExceptionMonitor.add(ex);
        }
    }
    
    private static final String[] strings =
    {
        /* 00 */ decodeStr(""),
                 /* 01 */decodeStr(""),
                 /* 02 */decodeStr(""),
                 /* 03 */decodeStr(""),
                 /* 04 */decodeStr(""),
                 /* 05 */decodeStr(""),
                 /* 06 */decodeStr(""),
                 /* 07 */decodeStr(""),
                 /* 08 */decodeStr(""),
                 /* 09 */decodeStr(""),
                 /* 10 */decodeStr(""),
                 /* 11 */decodeStr(""),
    };
    
    private static String decodeStr(String s)
    {
        char[] array = s.toCharArray();
        for (int nPos = 0; nPos < array.length; nPos++)
            array[nPos] ^= STRING_KEY[nPos % STRING_KEY.length];
        return new String(array).intern();
    }
    
    private static final char[] STRING_KEY = "\u003b\u0007\u001b\u0024\u001d".toCharArray();
}
