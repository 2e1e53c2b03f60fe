/*
 * Builds a binned volume from five grids that all share one origin and writes it through a
 * Segy_Exporter. Each cell of the third grid gives one trace: a scan over the third and first
 * grids sets the value range, and that range fixes the trace length. The same eight header names
 * go into the writer's dictionary and into each row's ensemble. Each grid row becomes one
 * ensemble, appended once all of its cells are filled. The range fields and buffers are instance
 * state, set up again on every execute call.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Seismic.Segy.Segy_Dictionary;
import com.SoldeBex.Seismic.Segy.Segy_Exporter;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Pecos;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

/**
 * Samples five grids and writes, for every grid cell, a binned trace of values
 * together with the cell's position and header values.
 */
public class GridExporter extends ProgressTask {

    /**
     * Twelve strings indexed by position: grid, file, group and header names, and the task name.
     */
    private static final String[] NAMES;

    /**
     * Origin passed to every createGrid call, so the five grids share one placement.
     */
    protected double originY = 100.0;
    protected double originX = 100.0;
    protected int binCount = 100;
    protected float binWidth = 10.0F;

    /**
     * Value written into bins that lie at or above the second grid's level.
     */
    protected double fillValue = 10000.0;
    /**
     * Starts at the opposite extremes so the first scanned cell replaces both.
     */
    protected double minValue = Double.MAX_VALUE;
    protected double maxValue = -Double.MAX_VALUE;
    /**
     * Divided by binWidth to give sampleCount; a value under 1 clears isValid.
     */
    protected double maxRange = 200.0;
    protected boolean isValid = true;
    protected int sampleCount = 1; 

    /**
     * Allocated once per execute with binCount entries and overwritten for every cell.
     */
    protected float[] rowBuffer;
    protected float[] columnBuffer;
    protected BinGeometry dataSource; protected float[][] dataValues;
    protected BinGeometry secondSource; protected float[][] secondValues;
    protected BinGeometry thirdSource; protected float[][] thirdValues;
    protected BinGeometry fourthSource; protected float[][] fourthValues;
    protected BinGeometry fifthSource; protected float[][] fifthValues;
    

    // Decodes the name table.
    static {
        // Each pass XORs the current string with a key chosen by character position modulo 5 and
        // stores the interned result. Slot k+1 is filled on pass k, starting from -1, and the loop
        // stops after case 10, so all twelve slots are set.
        String[] parts = new String[12];
        int i = -1;
        String encoded = ""; {

            while (true) {
                int k = i;

                char[] charArray = encoded.toCharArray();
                int j = charArray.length;
                for (int l = 0; j > l; l++) {
                    char c = charArray[l];
                    int key;
                    switch ((l % 5)) {
                        default: key = 0x46; break;
                        case 0: key = 0x5a; break;
                        case 1: key = 0x57; break;
                        case 2: key = 0x15; break;
                        case 3: key = 0x46; break;
                    }
                    charArray[l] = (char)(c ^ key);
                }
                String s = new String(charArray);
                String interned = s.intern();

                switch (k) {
                    case -1: parts[0] = interned; encoded = ""; i = (0); break;
                    case 0: parts[1] = interned; encoded = ""; i = (1); break;
                    case 1: parts[2] = interned; encoded = ""; i = (2); break;
                    case 2: parts[3] = interned; encoded = ""; i = (3); break;
                    case 3: parts[4] = interned; encoded = ""; i = (4); break;
                    case 4: parts[5] = interned; encoded = ""; i = (5); break;
                    case 5: parts[6] = interned; encoded = ""; i = (6); break;
                    case 6: parts[7] = interned; encoded = ""; i = (7); break;
                    case 7: parts[8] = interned; encoded = ""; i = (8); break;
                    case 8: parts[9] = interned; encoded = ""; i = (9); break;
                    case 9: parts[10] = interned; encoded = ""; i = (10); break;
                    case 10: parts[11] = interned; break;
                }
                if (k == 10) {
                    break;
                }
            }
        }
        NAMES = parts;
    }

    /** Initializes the name, lock, hidden and length properties. */
    public GridExporter() {
        // These fields are inherited from ProgressTask; the task's name is the first decoded
        // string.
        cancelable = true;
        name = NAMES[0];
        showProgress = false; 
        logLimit = 512;
    }

    /**
     * Left empty: nothing runs when a read completes.
     */
    @Override
    protected void onReadComplete() {}
    
    /** Builds and writes the binned dataset; returns false when an error occurred. */
    @Override
    public boolean execute(IProgressMonitor listener) {
        // Read only once, so every later break tests the same value. When it is set, the scan
        // stops early, and a row returns false before any trace is added.
        boolean flag = (ExceptionMonitor.a != 0);
        try {
            AppContext app = AppContext.getInstance();
            app.refreshViews();
            
            // The first grid supplies the top of each trace. Grids two to five come from the
            // elevation and velocity column names at indexes 0 and 1.
            dataSource = CodeValidator.createGrid(originX, originY, NAMES[8], false);
            dataValues = dataSource.getValues();

            secondSource = CodeValidator.createGrid(originX, originY, Pecos.getColNameElev(0), false);
            secondValues = secondSource.getValues();

            thirdSource = CodeValidator.createGrid(originX, originY, Pecos.getColNameElev(1), false);
            thirdValues = thirdSource.getValues();

            fourthSource = CodeValidator.createGrid(originX, originY, Pecos.getColNameVel(0), false);
            fourthValues = fourthSource.getValues();

            fifthSource = CodeValidator.createGrid(originX, originY, Pecos.getColNameVel(1), false);
            fifthValues = fifthSource.getValues(); 

            // The minimum is taken from the third grid and the maximum from the first. If no cell
            // is read, both keep their starting extremes and binCount turns negative. The array
            // allocation below then throws, and the catch returns false.
            for (int y = 0; y < thirdSource.numInline(); y++) {
                if (flag) break;
                for (int x = 0; x < thirdSource.numCrossline(); x++) {
                    float min = thirdValues[y][x];
                    float max = dataValues[y][x];
                    minValue = Math.min(minValue, min);
                    maxValue = Math.max(maxValue, max);
                    if (flag) break;
                }
                if (flag) break;
            }

            // Five extra bins are added to the span. Example: a minimum of 0, a maximum of 480 and
            // a binWidth of 10 give 5 + 48 = 53 bins.
            binCount = 5 + (int)((maxValue - minValue) / binWidth);
            
            // For example, a range of 200 with a width of 10 gives 20 samples, clamped to at least
            // 1.
            sampleCount = (int)(maxRange / (double)binWidth);
            sampleCount = Math.max(1, sampleCount);
           
            if (maxRange < 1.0)  {
                isValid = false;
            }

            rowBuffer = new float[binCount]; 
            this.columnBuffer = new float[binCount];

            Segy_Exporter writer = new Segy_Exporter();

            // The sample interval is the bin width, and every trace has binCount samples.
            writer.FileName = app.projectPath() + "" + NAMES[6];
            writer.OutputDigi = binWidth;
            writer.OutputSampleCount = binCount;
            writer.Dictionary = new Segy_Dictionary();
            // Each of the eight entries pairs a name in group NAMES[4] with a distinct fixed
            // value. The same eight names are registered again per ensemble below.
            writer.Dictionary.addEntry(NAMES[4], NAMES[5], DataType.Int, DataType.Int, 0xC8, Segy_Dictionary.Modification.None, 1);
            writer.Dictionary.addEntry(NAMES[4], NAMES[3], DataType.Int, DataType.Int, 0xCC, Segy_Dictionary.Modification.None, 1);
            writer.Dictionary.addEntry(NAMES[4], NAMES[9], DataType.Int, DataType.Int, 0xD0, Segy_Dictionary.Modification.None, 1);
            writer.Dictionary.addEntry(NAMES[4], NAMES[11], DataType.Int, DataType.Int, 0xD4, Segy_Dictionary.Modification.None, 1);
            writer.Dictionary.addEntry(NAMES[4], NAMES[2], DataType.Int, DataType.Int, 0xE4, Segy_Dictionary.Modification.None, 1);
            writer.Dictionary.addEntry(NAMES[4], NAMES[10], DataType.Int, DataType.Int, 0xD8, Segy_Dictionary.Modification.None, 1);
            writer.Dictionary.addEntry(NAMES[4], NAMES[7], DataType.Int, DataType.Int, 0xDC, Segy_Dictionary.Modification.None, 1);
            writer.Dictionary.addEntry(NAMES[4], NAMES[1], DataType.Int, DataType.Int, 0xE0, Segy_Dictionary.Modification.None, 1);
            // Called once, after the dictionary is complete and before any ensemble is appended.
            writer.prepareFile();

            for (int y = 0; y < thirdSource.numInline(); y++) {
                Ensemble dataset = new Ensemble();
                // The indexes returned here address header fields in this row's ensemble only, so
                // they are fetched again for every row.
                int indexX = dataset.dictionary().addEntry(NAMES[4], NAMES[5], DataType.Int);
                int indexY = dataset.dictionary().addEntry(NAMES[4], NAMES[3], DataType.Int);
                int indexRow = dataset.dictionary().addEntry(NAMES[4], NAMES[9], DataType.Int);
                int indexColumn = dataset.dictionary().addEntry(NAMES[4], NAMES[11], DataType.Int);
                int indexPS = dataset.dictionary().addEntry(NAMES[4], NAMES[10], DataType.Int);
                int indexPSD = dataset.dictionary().addEntry(NAMES[4], NAMES[7], DataType.Int);
                int indexPD = dataset.dictionary().addEntry(NAMES[4], NAMES[1], DataType.Int);
                int indexDepth = dataset.dictionary().addEntry(NAMES[4], NAMES[2], DataType.Int);

                if (flag) return false;

                for (int x = 0; x < thirdSource.numCrossline(); x++) {
                    double cellX = thirdSource.getX(y, x); 
                    double cellY = thirdSource.getY(y, x);
                    // The local names are crossed with the grids: fifth comes from the third grid,
                    // and third from the fifth grid.
                    double fifth = thirdValues[y][x];
                    double fourth = fourthValues[y][x];
                    double third = fifthValues[y][x];
                    double second = secondValues[y][x];
                    double first = dataValues[y][x]; 

                    double yZ = 0.0; 
                    
                    if (flag) break;
                    
                    // Levels step down from first by binWidth. At or above second the bin takes
                    // fillValue, otherwise fourth, and below fifth it takes third. Example: with
                    // first 500, second 480, fifth 450 and width 10, bins 0 to 2 (500, 490, 480)
                    // are filled. Bins 3 to 5 (470 to 450) take fourth, and bin 6 onward (440 and
                    // lower) take third.
                    for (int z = 0; z < binCount; z++) {
                        yZ = first - z * binWidth;
                        if (yZ >= second) {
                            rowBuffer[z] = (float)fillValue;
                        } else {
                            rowBuffer[z] = (float)fourth;
                        }
                        if (yZ < fifth) {
                            rowBuffer[z] = (float)third;
                        }
                    }

                    for (int z = 0; z < binCount; z++) {
                        columnBuffer[z] = rowBuffer[z];
                        if (flag) break;
                    }

                    // The header stores the cell's position, its row and column indexes, and the
                    // first, second, third and fourth grid values used for binning.
                    EnsembleTrace row = dataset.addTrace();
                    row.header().putDouble(indexPS, second);
                    row.header().putDouble(indexPSD, fifth);
                    row.header().putDouble(indexPD, fourth);
                    row.header().putInt(indexRow, y);
                    row.header().putInt(indexColumn, x);
                    row.header().putDouble(indexX, cellX);
                    row.header().putDouble(indexY, cellY);
                    row.header().putDouble(indexDepth, first);
                    row.data().insertArray(columnBuffer, binCount);
                    if (flag) break;
                }

                // Written once per grid row, after all of its cells have become traces.
                writer.appendEnsemble(dataset, false); 
                
                if (flag) break;
            }
            return true;
        } catch (Exception ex) {
            // Records the exception and marks the task failed with its message.
            ExceptionMonitor.add(ex);
            failureReason = ex.getMessage();
            failed = true;
            return false;
        }
    }

}
