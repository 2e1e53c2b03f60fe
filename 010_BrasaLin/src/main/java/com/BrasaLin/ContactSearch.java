/*
 * Pairs the points of two walls listed in the current data set, measures each pair's distance and
 * angle, and writes the kept pairs to a table file in batches. loadData is the entry point: it
 * refreshes the calibrator, builds both walls and the screen projection through buildMesh, then
 * scans every data-set row and keeps per-zone distance extremes. Column indices are first taken
 * from the in-memory schema and later looked up again by name in the reopened file. shiftWalls and
 * updateWalls act on the walls that buildMesh creates, so one of those two setup methods must run
 * first. computeContacts uses only its arguments and the shared context.
 */
package com.BrasaLin;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Pecos;
import com.SoldeBex.Tools.Tools_FileSystem;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;

import java.util.logging.Logger;

public class ContactSearch {

    /**
     * Filled once by the static initializer with 18 entries; the methods index it from 0 to 17 for
     * column names, messages and the output name.
     */
    private static final String[] encodedStrings;

    /**
     * Per-zone distance extremes; loadData resets all 20 slots but updates only zones 1 to 19, so
     * slot 0 keeps its reset value.
     */
    public double[] maxDistances = new double[20];
    /**
     * Starts at the largest double so that the first distance seen in a zone becomes its minimum.
     */
    public double[] minDistances = new double[20];
    public String fileName;
    /**
     * Written by loadData, then closed after the last batch and replaced by an instance opened on
     * the same directory and name.
     */
    public com.TableFile table;
    /**
     * Must be set before loadData, which reports a start value, batch percentages and a final zero
     * through it.
     */
    public ValueListener progress;
    /**
     * Each index field holds a position in the in-memory schema while loadData writes rows, then
     * the position looked up by name in the reopened file.
     */
    public int angleColumn;
    public int distanceColumn;
    public int pointIdColumn;
    public int wallAIndexColumn;
    public int wallBIndexColumn;
    public int yCenterColumn;
    public int xCenterColumn;
    public int yColumn;
    public int xColumn;
    public int pairIdColumn;
    public Wall wallA;
    public Wall wallB;
    public int gapColumn;
    /**
     * Slot k holds the column for point k; loadData sets every slot to -9999 before filling slots
     * 1 to pointCount.
     */
    public int[] columnIds = new int[10];
    /**
     * Taken from the calibrator grid; both walls are sized with it, and the per-point loops run
     * from 1 to this value.
     */
    public int pointCount;
    public com.BrasaLin.Debug mesh;

    /**
     * Needs pointCount to be set first, because both walls are sized with it; loadData sets it
     * before calling this method.
     */
    protected void buildMesh() throws Exception {
        int i = ExceptionMonitor.a;
        try {
            com.BrasaLin.AppContext localAppContext = com.BrasaLin.AppContext.getInstance();
            this.wallA = new Wall(localAppContext.getWallAPoints(), localAppContext.getWallASettings(), this.pointCount);
            this.wallB = new Wall(localAppContext.getWallBPoints(), localAppContext.getWallBSettings(), this.pointCount);
            if (i == 0) {
                // Extended range gives both walls a range of 10000, otherwise 1600.
                if (localAppContext.isExtendedRange()) {
                    this.wallB.range = 10000.0D;
                    this.wallA.range = 10000.0D;
                } else {
                    this.wallB.range = 1600.0D;
                    this.wallA.range = 1600.0D;
                }
            } else {
                this.wallA.range = 1600.0D;
            }
            com.BrasaLin.AppContext.getInstance();
            com.ScreenProjection localScreenProjection = localAppContext.getDisplay().getProjection();
            // The calibrator scale is used on both axes, so the projection keeps equal horizontal
            // and vertical scale before Config adjusts it and the mesh is built on it.
            double d = com.BrasaLin.AppContext.getCalibrator().getScale();
            localScreenProjection.setScale(d, d);
            localScreenProjection.recompute();
            com.BrasaLin.Config.applyTo(localScreenProjection);
            this.mesh = new com.BrasaLin.Debug(localScreenProjection);
        } catch (Exception localException) {
            com.SoldeBex.Shared.ExceptionMonitor.add(localException);
            throw localException;
        }
        if (ExceptionMonitor.a != 0)
            ExceptionMonitor.a = (i + 1);
    }

    /**
     * For each point this computes half the position difference between wallA and wallB and prints
     * it; only when the flag is true are the walls shifted by that half in opposite directions.
     */
    public void shiftWalls(boolean paramBoolean) {
        int i = ExceptionMonitor.a;
        try {
            for (int j = 1; j <= this.pointCount; ++j) {
                // Example: positions 10 on wallA and 4 on wallB give d = 3, so wallA is shifted by
                // -3 and wallB by +3.
                double d = (this.wallA.getPosition(j) - this.wallB.getPosition(j)) / 2.0D;
                System.out.println(encodedStrings[17] + d);
                if (i != 0)
                    break;
                if (i == 0)
                    if (paramBoolean) {
                        this.wallA.shift(j, -d);
                        this.wallB.shift(j, d);
                    }
            }
        } catch (Exception localException) {
            com.SoldeBex.Shared.ExceptionMonitor.add(localException);
        }
    }

    /**
     * Updates the walls, then runs the reverse adjustment before the forward one and marks both
     * walls with each adjustment that reports success; the flag also controls copying point
     * columns and is passed on to applyChanges.
     */
    public void updateWalls(boolean paramBoolean) throws Exception {
        int i = ExceptionMonitor.a;
        try {
            com.BrasaLin.AppContext localAppContext = com.BrasaLin.AppContext.getInstance();
            Calibrator localCalibrator = com.BrasaLin.AppContext.getCalibrator();
            boolean bool = paramBoolean;
            if (i == 0) {
                // wallA is updated only when the flag is false; wallB is updated in both cases.
                if (!paramBoolean)
                    this.wallA.update(paramBoolean);
                this.wallB.update(paramBoolean);
                bool = localCalibrator.adjustBothTablesReverse();
            }
            if (i == 0) {
                // Both walls get the same marks, because one calibrator call adjusts both tables
                // together.
                if (bool) {
                    this.wallA.reverseAdjusted = true;
                    this.wallB.reverseAdjusted = true;
                }
                bool = localCalibrator.adjustBothTables();
            }
            if (i == 0) {
                if (bool) {
                    this.wallA.adjusted = true;
                    this.wallB.adjusted = true;
                }
                bool = paramBoolean;
            }
            // When the flag is true, the column keyed by Pecos.keyFor for each point is copied
            // between the two walls' data, with wallB's data passed first.
            if (bool) {
                com.BrasaLin.Config localConfig = new com.BrasaLin.Config();
                for (int j = 1; j <= this.pointCount; ++j) {
                    localConfig.copyColumn(this.wallB.data, this.wallA.data, Pecos.keyFor(j));
                    if (i != 0)
                        return;
                    if (i != 0)
                        break;
                }
            }
            // Both walls receive the calibrator's changed value before the context refresh.
            this.wallA.applyChanges(localCalibrator.changed, paramBoolean);
            this.wallB.applyChanges(localCalibrator.changed, paramBoolean);
            localAppContext.refresh();
        } catch (Exception localException) {
            com.SoldeBex.Shared.ExceptionMonitor.add(localException);
            throw localException;
        }
    }

    /**
     * Treats the first three and last three arrays as two parallel x, y and value sets. Both sets
     * are fed into a fresh mesh, the mesh is smoothed, and then each value array is overwritten
     * with the mesh value at its own x and y.
     */
    public void computeContacts(double paramDouble, double[] paramArrayOfDouble1, double[] paramArrayOfDouble2, double[] paramArrayOfDouble3, double[] paramArrayOfDouble4, double[] paramArrayOfDouble5, double[] paramArrayOfDouble6) throws Exception {
        int i = ExceptionMonitor.a;
        try {
            // All three mesh arguments are one tenth of the first parameter; for example, 50 gives
            // 5.0 in each.
            com.BrasaLin.Debug localDebug = com.BrasaLin.AppContext.getInstance().createMesh(0.1D * paramDouble, 0.1D * paramDouble, 0.1D * paramDouble);
            localDebug.clear();
            localDebug.prepare();
            // Returns with the arrays unchanged only when both x arrays are null; if one set is
            // null, the other is still processed.
            if ((i == 0) && (paramArrayOfDouble1 == null) && (paramArrayOfDouble4 == null))
                return;
            double[] arrayOfDouble = paramArrayOfDouble1;
            addPoints:
            {
                if (i == 0) {
                    // The y and value arrays of a set are read at the x array's indices, so they
                    // must be at least as long as it.
                    if (arrayOfDouble != null)
                        for (int k = 0; k < paramArrayOfDouble1.length; ++k) {
                            localDebug.addPoint(paramArrayOfDouble1[k], paramArrayOfDouble2[k], (float) paramArrayOfDouble3[k], 0.0F);
                            if (i != 0)
                                break addPoints;
                        }
                    arrayOfDouble = paramArrayOfDouble4;
                }
                if (arrayOfDouble != null)
                    for (int k = 0; k < paramArrayOfDouble4.length; ++k) {
                        localDebug.addPoint(paramArrayOfDouble4[k], paramArrayOfDouble5[k], (float) paramArrayOfDouble6[k], 0.0F);
                        if (i != 0)
                            break addPoints;
                    }
                // Smoothing runs once, after both sets are added, so every sampled value reflects
                // points from both sets.
                localDebug.smooth(10);
            }
            // Sampling reads from the smoothed mesh, so each original value is replaced and not
            // kept.
            arrayOfDouble = paramArrayOfDouble1;
            if (i == 0) {
                if (arrayOfDouble != null)
                    for (int k = 0; k < paramArrayOfDouble1.length; ++k) {
                        paramArrayOfDouble3[k] = localDebug.valueAt(paramArrayOfDouble1[k], paramArrayOfDouble2[k]);
                        if (i != 0)
                            return;
                    }
                arrayOfDouble = paramArrayOfDouble4;
            }
            if (arrayOfDouble != null)
                for (int k = 0; k < paramArrayOfDouble4.length; ++k) {
                    paramArrayOfDouble6[k] = localDebug.valueAt(paramArrayOfDouble4[k], paramArrayOfDouble5[k]);
                    if (i != 0)
                        return;
                }
        } catch (Exception localException) {
            com.SoldeBex.Shared.ExceptionMonitor.add(localException);
            throw localException;
        }
    }

    /**
     * Records the file name, resets progress, runs the reverse then forward calibrator
     * adjustments, sizes and builds the walls, and then writes one row per kept wall pair into a
     * table file under the file's subdirectory. Failures are recorded but not rethrown.
     */
    public void loadData(String paramString, boolean paramBoolean) {
        int i = ExceptionMonitor.a;
        try {
            this.fileName = paramString;
            this.progress.showValue(0.0D);
            this.progress.showMessage(encodedStrings[10]);
            com.BrasaLin.AppContext localAppContext = com.BrasaLin.AppContext.getInstance();
            localAppContext.refresh();
            Calibrator localCalibrator = com.BrasaLin.AppContext.getCalibrator();
            localCalibrator.adjustBothTablesReverse();
            localCalibrator.adjustBothTables();
            this.pointCount = localCalibrator.getGrid().getPointCount();
            // Called after pointCount is set, because the walls are sized with it.
            buildMesh();
            int j = 0;
            int k;
            // The first loop resets j to 0 at its end, so the second loop fills columnIds from
            // slot 0.
            do {
                if (j >= this.minDistances.length) {
                    j = 0;
                    break;
                }
                this.minDistances[j] = 1.7976931348623157E+308D;
                this.maxDistances[j] = 4.9E-324D;
                ++j;
            } while (i == 0);
            do {
                if (j >= this.columnIds.length)
                    break;
                this.columnIds[j] = -9999;
                ++j;
                if (i != 0)
                    return;
            } while (i == 0);
            ITraceTable localDataSet = localAppContext.getDataStore().getCurrentDataSet();
            Table_Abstract localDataTable = new Table_Memory();
            // Fixed columns come first, then one float column per point, then distance and angle;
            // the rebinding after the file is reopened looks these columns up by the same names.
            this.pairIdColumn = localDataTable.column_append(encodedStrings[3], DataType.Int);
            this.xColumn = localDataTable.column_append(encodedStrings[4], DataType.Int);
            this.yColumn = localDataTable.column_append(encodedStrings[0], DataType.Int);
            this.xCenterColumn = localDataTable.column_append(encodedStrings[12], DataType.Int);
            this.yCenterColumn = localDataTable.column_append(encodedStrings[16], DataType.Int);
            this.wallAIndexColumn = localDataTable.column_append(encodedStrings[1], DataType.Int);
            this.wallBIndexColumn = localDataTable.column_append(encodedStrings[2], DataType.Int);
            this.pointIdColumn = localDataTable.column_append(encodedStrings[14], DataType.Int);
            this.gapColumn = localDataTable.column_append(encodedStrings[9], DataType.Float);
            k = 1;
            String str2;
            do {
                if (k > this.pointCount)
                    break;
                str2 = encodedStrings[11] + Integer.toString(k);
                this.columnIds[k] = localDataTable.column_append(str2, DataType.Float);
                k++;
            } while (i == 0);
            this.distanceColumn = localDataTable.column_append(encodedStrings[8], DataType.Float);
            this.angleColumn = localDataTable.column_append(encodedStrings[13], DataType.Float);
            // The output goes into a subdirectory of the given file's location, and the table file
            // is opened there on the in-memory schema.
            String str3 = Tools_FileSystem.confirmSubDirectoryExists(this.fileName, encodedStrings[6]);
            this.table = new com.TableFile(str3, encodedStrings[6], localDataTable, 4);
            BuildInfo localBuildInfo = localAppContext.getBuildSettings().getBuildInfo();
            // optional source columns stay at -9999 when the data set lacks them
            int flagIndex = -9999;
            if (localDataSet.column_exists(encodedStrings[3]))
                flagIndex = localDataSet.column_indexOfColumn(encodedStrings[3]);
            int gapIndex = -9999;
            if (localDataSet.column_exists(encodedStrings[9]))
                gapIndex = localDataSet.column_indexOfColumn(encodedStrings[9]);
            int wallAKeyIndex = localDataSet.column_indexOfColumn(encodedStrings[15]);
            int wallBKeyIndex = localDataSet.column_indexOfColumn(encodedStrings[7]);
            // rows whose point ids are not known on both walls
            int m = 0;
            for (k = 0; k < localDataSet.rowCount(); ++k) {
                // Rows are matched by the point ids in the two key columns; a row is counted as
                // unmatched when either id is missing from its wall's index.
                j = localDataSet.getInt(k, wallAKeyIndex);
                int n = localDataSet.getInt(k, wallBKeyIndex);
                boolean bool = this.wallA.idIndex.contains(j) && this.wallB.idIndex.contains(n);
                if (!bool) {
                    m++;
                    continue;
                }
                int i2 = this.wallA.idIndex.indexOf(j);
                int i3 = this.wallB.idIndex.indexOf(n);
                boolean notFlaggedA = !this.wallA.flagged[i2];
                boolean notFlaggedB = !this.wallB.flagged[i3];
                boolean sourceFlag = false;
                if (flagIndex >= 0)
                    sourceFlag = localDataSet.getInt(k, flagIndex) != 0;
                // Score counts unflagged walls plus a set source flag, giving 0 to 3; for example,
                // wallA unflagged, wallB flagged and source flag 1 give 2.
                int score = 0;
                if (notFlaggedA)
                    score++;
                if (notFlaggedB)
                    score++;
                if (sourceFlag)
                    score++;
                double d1 = this.wallB.pointX[i3];
                double d2 = this.wallB.pointY[i3];
                double d3 = this.wallA.pointX[i2];
                double d4 = this.wallA.pointY[i2];
                // Example: wallA point (0,0) and wallB point (3,4) give midpoint (1.5,2), offsets
                // 3 and 4, distance 5 and angle atan2(4,3), about 0.927 radians.
                double d5 = 0.5D * (d3 + d1);
                double d6 = 0.5D * (d2 + d4);
                double d7 = d1 - d3;
                double d8 = d2 - d4;
                // The tiny addend keeps the root away from zero; identical points give 1e-10,
                // which is below the 1e-5 threshold, so their angle stays 0.
                double d9 = Math.sqrt(d7 * d7 + d8 * d8 + 1.0E-020D);
                double angle = 0.0D;
                if (d9 > 1.0E-005D)
                    angle = Math.atan2(d8, d7);
                int zone = localBuildInfo.findZone(d5, d6, d9);
                boolean inZone = false;
                // Only zones 1 to 19 update the extremes and count as in zone; zone 0 or any zone
                // of 20 or more is left out.
                if ((zone >= 1) && (zone < this.minDistances.length)) {
                    inZone = true;
                    this.minDistances[zone] = Math.min(this.minDistances[zone], d9);
                    this.maxDistances[zone] = Math.max(this.maxDistances[zone], d9);
                }
                boolean gapValid = true;
                if (gapIndex >= 0) {
                    // The gap is read as an int and must exceed -200; for example, -250 rejects
                    // the row unless the caller's flag keeps every matched row.
                    float f = localDataSet.getInt(k, gapIndex);
                    gapValid = f > -200.0F;
                }
                if (paramBoolean || (inZone && gapValid)) {
                    int i5 = localDataTable.row_increment();
                    // The source row index is stored so that an output row can be traced back to
                    // its data-set row.
                    localDataTable.putInt(i5, this.pointIdColumn, k);
                    localDataTable.putInt(i5, this.pairIdColumn, score);
                    localDataTable.putInt(i5, this.xColumn, zone);
                    // -9999 stays in the gap column when the data set has no gap column.
                    localDataTable.putFloat(i5, this.gapColumn, -9999.0F);
                    if (gapIndex >= 0)
                        localDataTable.putFloat(i5, this.gapColumn, localDataSet.getFloat((long) k, gapIndex));
                    localDataTable.putFloat(i5, this.distanceColumn, (float) d9);
                    localDataTable.putFloat(i5, this.angleColumn, (float) angle);
                    localDataTable.putInt(i5, this.wallAIndexColumn, i2);
                    localDataTable.putInt(i5, this.wallBIndexColumn, i3);
                    // Midpoint coordinates are truncated to int, so (1.5,2) is stored as (1,2).
                    localDataTable.putInt(i5, this.xCenterColumn, (int) d5);
                    localDataTable.putInt(i5, this.yCenterColumn, (int) d6);
                    // flush rows to the file in batches
                    if (localDataTable.size() > 50000) {
                        this.table.write(localDataTable);
                        localDataTable.clear(false);
                        // Progress is the share of scanned rows; for example, row 25000 of 100000
                        // shows 25.
                        double d10 = 100.0D * k / localDataSet.rowCount();
                        this.progress.showValue(d10);
                    }
                }
            }
            // Prints the number of rows skipped because a point id was unknown on either wall.
            System.out.println(encodedStrings[5] + m);
            // Writes the last partial batch before the file is closed.
            if (localDataTable.size() > 0) {
                this.table.write(localDataTable);
                localDataTable.clear(false);
            }
            this.table.close((Logger) null);
            this.table = null;
            // Reopens the written table by directory and name, then finds the columns by name so
            // the fields match the file.
            this.table = new com.TableFile(str3, encodedStrings[6]);
            this.xColumn = this.table.columnIndex(encodedStrings[4]);
            this.yColumn = this.table.columnIndex(encodedStrings[0]);
            this.xCenterColumn = this.table.columnIndex(encodedStrings[12]);
            this.yCenterColumn = this.table.columnIndex(encodedStrings[16]);
            this.wallAIndexColumn = this.table.columnIndex(encodedStrings[1]);
            this.wallBIndexColumn = this.table.columnIndex(encodedStrings[2]);
            k = 1;
            do {
                if (k > this.pointCount)
                    break;
                str2 = encodedStrings[11] + Integer.toString(k);
                this.columnIds[k] = this.table.columnIndex(str2);
                k++;
            } while (i == 0);
            this.distanceColumn = this.table.columnIndex(encodedStrings[8]);
            this.angleColumn = this.table.columnIndex(encodedStrings[13]);
            this.progress.showValue(0.0D);
        } catch (Exception localException) {
            com.SoldeBex.Shared.ExceptionMonitor.add(localException);
        }
    }

    // decodes the string table
    static {
        // Builds 18 entries: the first pass hits the default case with the state at -1, and each
        // later state from 0 to 15 stores one entry and advances, until state 16 stores the last
        // entry and exits.
        String arrayOfStrings[] = new String[18];
        String s = "";
        int i = -1;
        String arrayOfString2[] = arrayOfStrings;
        int j = 0;
        label20:
        while (true) {
            String str2 = s;
            char[] arrayOfChar = str2.toCharArray();
            int i2 = arrayOfChar.length;
            // Each character is XORed with a five-value key chosen by its position mod 5, so the
            // key repeats every five characters.
            for (int k = 0; i2 > k; k++) {
                char c = arrayOfChar[k];
                int m;
                m = switch (k % 5) {
                    case 0 -> 77;
                    case 1 -> 74;
                    case 2 -> 75;
                    case 3 -> 11;
                    default -> 85;
                };
                arrayOfChar[k] = (char) (c ^ m);
            }
            // Interning lets later comparisons and lookups share one instance per entry.
            String str3 = new String(arrayOfChar).intern();
            switch (i) {
                case 0:
                    arrayOfString2[j] = str3;
                    i = 1;
                    break;
                case 1:
                    arrayOfString2[j] = str3;
                    i = 2;
                    break;
                case 2:
                    arrayOfString2[j] = str3;
                    i = 3;
                    break;
                case 3:
                    arrayOfString2[j] = str3;
                    i = 4;
                    break;
                case 4:
                    arrayOfString2[j] = str3;
                    i = 5;
                    break;
                case 5:
                    arrayOfString2[j] = str3;
                    i = 6;
                    break;
                case 6:
                    arrayOfString2[j] = str3;
                    i = 7;
                    break;
                case 7:
                    arrayOfString2[j] = str3;
                    i = 8;
                    break;
                case 8:
                    arrayOfString2[j] = str3;
                    i = 9;
                    break;
                case 9:
                    arrayOfString2[j] = str3;
                    i = 10;
                    break;
                case 10:
                    arrayOfString2[j] = str3;
                    i = 11;
                    break;
                case 11:
                    arrayOfString2[j] = str3;
                    i = 12;
                    break;
                case 12:
                    arrayOfString2[j] = str3;
                    i = 13;
                    break;
                case 13:
                    arrayOfString2[j] = str3;
                    i = 14;
                    break;
                case 14:
                    arrayOfString2[j] = str3;
                    i = 15;
                    break;
                case 15:
                    arrayOfString2[j] = str3;
                    i = 16;
                    break;
                case 16:
                    arrayOfString2[j] = str3;
                    break label20;
                default:
                    arrayOfString2[j] = str3;
                    i = 0;
                    break;
            }
            // j moves to the next slot after every store except the last one, which leaves the
            // loop.
            int i1 = j;
            j = i1 + 1;
            s = "";
        }
        // Published only after every slot is filled.
        encodedStrings = arrayOfStrings;
    }
}
