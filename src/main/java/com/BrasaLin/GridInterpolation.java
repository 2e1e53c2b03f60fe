/*
 * Fills a BinGeometry grid with values interpolated from scattered x, y, z samples stored in a
 * database table. createGrid gets a fresh geometry from AppContext and passes it to
 * applyIdwInterpolation. That method calls queryTable to pull the three columns, keeping only rows
 * that convert to numbers. It then computes an inverse-distance weighted value at each grid node's
 * world position and subtracts the mean over all nodes. The three working methods each catch their
 * own exceptions, report them to ExceptionMonitor and return quietly or with null.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Pecos;

public class GridInterpolation {

    public static boolean abortRequested = false;

    // String table, decoded at class load.
    private static final String[] strings = { decode(""), decode("") };

    /**
     * Same positional XOR scheme as the other string tables in this package, with its own five
     * keys.
     */
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 97;
                    break;
                case 1:
                    key = 95;
                    break;
                case 2:
                    key = 79;
                    break;
                case 3:
                    key = 113;
                    break;
                default:
                    key = 48;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Each database access in queryTable goes through here, so it reaches AppContext twice per
     * query.
     */
    public static DataSource2 getDatabase() {
        return AppContext.instance().database();
    }

    /**
     * Overwrites every cell of the grid's value array. With no usable rows it returns early and
     * the grid keeps its old values. If queryTable returns null, row_count throws, the catch
     * reports it, and the grid is likewise untouched.
     */
    public static void applyIdwInterpolation(BinGeometry grid, String tableName, String xCol, String yCol, String zCol, double distScale) {
        try {
            Table_Abstract table = queryTable(tableName, xCol, yCol, zCol);
            int n = table.row_count();
            if (n < 1) {
                return;
            }
            double[] x = new double[n];
            double[] y = new double[n];
            double[] z = new double[n];
            int xColumn = table.column_indexOfColumn("");
            int yColumn = table.column_indexOfColumn("");
            int zColumn = table.column_indexOfColumn("");
            for (int i = 0; i < n; i++) {
                x[i] = table.getDouble(i, xColumn);
                y[i] = table.getDouble(i, yColumn);
                // Scales and flips the sample values. For example, a value of 3 with distScale
                // 1000 gives -2000 * 3 / 1000 = -6. A distScale of 0 turns every value infinite or
                // NaN.
                z[i] = -2000.0 * table.getDouble(i, zColumn) / distScale;
            }
            double mean = 0.0;
            // The array is changed in place and indexed by inline and crossline offsets from their
            // minimums, so it must span the geometry's full inline and crossline ranges.
            float[][] seismicGridArray = grid.getValues();
            int inlineMin = grid.inlineMin();
            int crosslineMin = grid.crosslineMin();
            int inline = grid.inlineMin();
            while (inline <= grid.inlineMax()) {
                int crosslineStart = grid.crosslineMin();
                for (; crosslineStart <= grid.crosslineMax(); crosslineStart++) {
                    double xi = grid.getWorldX(inline, crosslineStart);
                    double yi = grid.getWorldY(inline, crosslineStart);
                    double a = 0.0;
                    // The tiny starting weight keeps a / b finite even when every squared weight
                    // underflows to zero for very distant samples.
                    double b = 1.0E-60;
                    // Inverse-distance weighting over all sample points
                    for (int j = 0; j < n; j++) {
                        double dx = x[j] - xi;
                        double dy = y[j] - yi;
                        // Squared distances of 0, 1000 and 9000 give w of 1, 0.5 and 0.1, so after
                        // squaring the weights are 1, 0.25 and 0.01. Far samples fade roughly as
                        // the fourth power of distance.
                        double w = 1000.0 / (1000.0 + dx * dx + dy * dy);
                        double w2 = w * w;
                        a += w2 * z[j];
                        b += w2;
                    }
                    mean += a / b;
                    seismicGridArray[inline - inlineMin][crosslineStart - crosslineMin] = (float)(a / b);
                }
                inline++;
            }
            // The sum of node values divided by the node count gives their average. The second
            // pass subtracts it, leaving the grid with a mean near zero, up to float rounding.
            mean /= grid.numInline() * grid.numCrossline();
            inline = grid.inlineMin();
            while (inline <= grid.inlineMax()) {
                int crosslineStart = grid.crosslineMin();
                for (; crosslineStart <= grid.crosslineMax(); crosslineStart++) {
                    seismicGridArray[inline - inlineMin][crosslineStart - crosslineMin] -= (float)mean;
                }
                inline++;
            }
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    /**
     * Returns the geometry even when interpolation failed, because applyIdwInterpolation reports
     * its own errors. It returns null only if creating the geometry throws.
     */
    public static BinGeometry createGrid(String tableName, String xCol, String yCol, String zCol, double distScale) {
        try {
            BinGeometry grid = AppContext.current().createGeometry();
            applyIdwInterpolation(grid, tableName, xCol, yCol, zCol, distScale);
            return grid;
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
            return null;
        }
    }

    /**
     * Returns null when the table is absent or anything throws. Otherwise it returns a new
     * in-memory table of four double columns, holding only source rows whose x, y and z all
     * convert to double.
     */
    public static Table_Abstract queryTable(String tableName, String xCol, String yCol, String zCol) {
        try {
            if (!getDatabase().hasTable(tableName)) {
                return null;
            }
            // Fills the query template with the x, y and z column names and then the table name,
            // in that order.
            String query = String.format(strings[0], xCol, yCol, zCol, tableName);
            // The result is capped at Pecos.MaxQueryRowCount rows.
            Table_Abstract table1 = getDatabase().query(tableName, query, Pecos.MaxQueryRowCount);
            Table_Memory table2 = new Table_Memory();
            table2.setName(strings[1]);
            int xColumn1 = table2.column_append("", DataType.Double);
            int yColumn1 = table2.column_append("", DataType.Double);
            // This column ends up holding each z minus the mean of the kept z values, while the
            // last column keeps the raw z under the name zCol.
            int wColumn = table2.column_append("", DataType.Double);
            int zColumn1 = table2.column_append(zCol, DataType.Double);
            int xColumn2 = table1.column_indexOfColumn(xCol);
            int yColumn2 = table1.column_indexOfColumn(yCol);
            int zColumn2 = table1.column_indexOfColumn(zCol);
            double mean = 0.0;
            int i = 0;
            while (i < table1.row_count()) {
                boolean canCompute = table1.canConvertToDouble(i, xColumn2) && table1.canConvertToDouble(i, yColumn2) && table1.canConvertToDouble(i, zColumn2);
                if (canCompute) {
                    int outputRow = table2.row_increment();
                    double z = table1.getDouble(i, zColumn2);
                    mean += z;
                    table2.putDouble(outputRow, xColumn1, table1.getDouble(i, xColumn2));
                    table2.putDouble(outputRow, yColumn1, table1.getDouble(i, yColumn2));
                    table2.putDouble(outputRow, wColumn, z);
                    table2.putDouble(outputRow, zColumn1, z);
                }
                i++;
            }
            // The tiny addend avoids 0 / 0 when no row qualified, giving a mean of 0. With kept z
            // values 2, 4 and 9 the mean is 5.
            mean /= 1.0E-10 + table2.row_count();
            i = 0;
            // Centring needs the full mean, so it runs as a second pass after all rows are copied.
            // The example values become -3, -1 and 4.
            while (i < table2.row_count()) {
                double w = table2.getDouble(i, wColumn);
                table2.putDouble(i, wColumn, w - mean);
                i++;
            }
            return table2;
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
            return null;
        }
    }
}
