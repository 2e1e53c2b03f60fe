/*
 * Precomputes, for evenly spaced levels from rangeMin to rangeMax, the depth bin that each x
 * column reaches, using a profile sampled from a ProcessingFlags owner at one center point. The
 * constructor fills two tables: indices holds a bin per row and column, and firstIndex holds the
 * first column per row that passes a tolerance test. fillRow then picks the row nearest an
 * elevation and scatters per-column values into per-bin output arrays. These tables are not
 * written again after construction. Exceptions are passed to ExceptionMonitor and rethrown.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class ProfileBuilder {
    /**
     * Indexed by column, so the sampled profile must hold at least columns entries.
     */
    protected float[] profile;
    protected double lowerBound;
    protected double upperBound;
    protected int columns;
    protected float xStep;
    protected float xOffset;
    protected int levels;
    protected float zStep;
    protected float zOffset;
    protected double rangeMax;
    protected double rangeMin;
    protected int rows;
    protected float tolerance;
    /**
     * For each row, the first qualifying column, or -999 when none qualifies; in indices, -9999
     * marks a column with no depth bin.
     */
    protected int[] firstIndex;
    protected short[][] indices;


    public ProfileBuilder(double centerX, double centerZ, ProcessingFlags owner, float xOffset, float xStep, int columns, float zOffset, float zStep, int levels, double rangeMin, double rangeMax, int rows, float tolerance) throws Exception
    {
        boolean appOn = LibraryState.halted;
        try {
            this.xOffset = xOffset;
            this.xStep = xStep;
            this.columns = columns;
            this.tolerance = tolerance;
            this.rangeMin = rangeMin;
            this.rangeMax = rangeMax;
            this.rows = rows;
            this.zOffset = zOffset;
            this.zStep = zStep;
            this.levels = levels;
            this.profile = owner.sampleAt(centerX, centerZ);
            this.indices = new short[this.rows][this.columns];
            this.firstIndex = new int[this.rows];
            // Tolerance is a percentage: 5 gives a ratio threshold of 1.05.
            float scaledTol = 0.01f * this.tolerance;
            float tmpTol = scaledTol + 1.0f;
            // one row per level, spread evenly from rangeMin to rangeMax
            for (int i = 0; i < this.rows; i++) {
                this.firstIndex[i] = -999;
                // Needs rows of at least 2: rows 5 over 0 to 100 gives levels 0, 25, 50, 75 and
                // 100, while rows 1 makes the level NaN.
                double level = rangeMin + (rangeMax - rangeMin) * i / (this.rows - 1);
                if (appOn) {
                    break;
                }
                // one column per x offset
                for (int j = 0; j < this.columns; j++) {
                    this.indices[i][j] = -9999;
                    double offset = xOffset + j * (double)xStep;
                    double profileValue = this.profile[j];
                    // Depth is sqrt(offset² − (1000·level/profile)²). For example, level 1,
                    // profile 1000 and offset 3 give 1 and sqrt(8) ≈ 2.83, and with zStep 1 this
                    // rounds to bin 3.
                    double y2Inv = 1000000.0 * level * level / (profileValue * profileValue);
                    double xSq = offset * offset;
                    double lowerHalfEllipseHeight = xSq - y2Inv;
                    // A non-positive difference means this column does not reach the level, so its
                    // entry stays -9999.
                    if (lowerHalfEllipseHeight > 0.0) {
                        // The small addend keeps the depth above zero for the ratio test below.
                        double lowerHalfEllipseDepth = Math.sqrt(lowerHalfEllipseHeight + 1.0E-6);
                        int depthIndex = (int)(0.5 + lowerHalfEllipseDepth / (double)this.zStep);
                        if (depthIndex >= 0 && depthIndex < this.levels) {
                            this.indices[i][j] = (short)depthIndex;
                            // Records only the first column in the row whose offset exceeds its
                            // depth by more than the tolerance ratio.
                            if (offset / lowerHalfEllipseDepth > (double)tmpTol &&
                                this.firstIndex[i] < 0) {
                                this.firstIndex[i] = j;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            ExceptionMonitor.add(e);
            throw e;
        }
        if (AppContext.active) {
            LibraryState.halted = !appOn;
        }
    }
    /**
     * depths and validFlags must be at least levels long and configs at least columns long;
     * returns whether a row was applied.
     */
    public boolean fillRow(float[] depths, float[] configs, float[] validFlags, double elevation) throws Exception {
        boolean appOn = LibraryState.halted;
        try {
            // Clears the outputs so bins that get no value read as 0.
            for (int i = 0; i < depths.length; i++) {
                depths[i] = 0.0f;
                validFlags[i] = 0.0f;
                if (appOn)
                    return false;
            }
            // flagged state only reports whether the elevation differs from the lower bound
            if (appOn) {
                return elevation != this.rangeMin;
            }
            // The accepted elevation range is half-open, so rangeMax itself is rejected.
            if (elevation < this.rangeMin || elevation >= this.rangeMax) {
                return false;
            }
            // Rounds to the nearest row. With 5 rows over 0 to 100, elevation 60 gives 0.5 + 2.4 →
            // row 2 (level 50), and elevation 65 gives 0.5 + 2.6 → row 3.
            int index = (int)Math.max(0.0, 0.5 +
                    (elevation - this.rangeMin) * (this.rows - 1) / (this.rangeMax - this.rangeMin));
            index = Math.min(this.rows - 1, index);
            short[] depthMap = this.indices[index];
            if (this.firstIndex[index] < 0) {
                return false;
            }
            // Only columns from the row's first qualifying one onward are used, and a later column
            // that maps to the same bin overwrites an earlier one.
            for (int i = this.firstIndex[index]; i < this.columns; i++) {
                short target = depthMap[i];
                if (!appOn) {
                    if (target >= 0) {
                        validFlags[target] = 1.0f;
                        depths[target] = configs[i];
                    }
                } else {
                    return true;
                }
            }
        } catch (Exception e) {
            ExceptionMonitor.add(e);
            throw e;
        }
        return true;
    }

}
