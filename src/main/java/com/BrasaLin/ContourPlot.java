/*
 * Interpolates layered values along a straight profile between two map points and draws them as a
 * colored cross-section. computeGrid reads the shot and receiver tables from AppContext. It
 * weights each included row of both tables by its distance to each of sampleCount evenly spaced
 * sample points and stores per-layer averages in meanGrid (fill values) and dataGrid (layer
 * boundaries). When both tables carry a usable value column it hands off to computeGridLayered,
 * which inserts one extra layer below the top boundary. paint, expandRanges and expandRange only
 * read that shared state and do nothing until a compute call has set ready, so a compute call must
 * come first.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Pecos;
import com.SoldeBex.Shared.Range_Double;

import java.awt.Color;
import java.awt.Graphics2D;

/**
 * As a Plottable it answers two modes: MODE_LINE draws only the profile line between the chosen
 * points, and any other mode draws the filled cross-section.
 */
public class ContourPlot implements Plottable {

    public static int MODE_FILL;
    public static int MODE_LINE;
    /**
     * Five column names shared by both tables and used by slot: 0 is the row-exclusion flag, 1 the
     * value column tested by findColumnIndex, 2 and 4 the y and x coordinates, and 3 the boundary
     * of layer 0.
     */
    private static final String[] COLUMN_NAMES;

    static {
        // Builds each name slot from a character array and interns it; the mode constants are
        // assigned after the names in the same initializer.
        String[] storage = new String[5];
        for (int slot = 0; slot < storage.length; slot++) {
            char[] chars = "".toCharArray();
            for (int counter = 0; counter < chars.length; counter++) {
                int key;
                switch (counter % 5) {
                    case 0:
                        key = 5;
                        break;
                    case 1:
                        key = 108;
                        break;
                    case 2:
                        key = 32;
                        break;
                    case 3:
                        key = 63;
                        break;
                    default:
                        key = 78;
                        break;
                }
                chars[counter] = (char) (chars[counter] ^ key);
            }
            storage[slot] = new String(chars).intern();
        }
        COLUMN_NAMES = storage;
        // Only MODE_LINE is compared anywhere below, so MODE_FILL, being a different value,
        // selects the filled section.
        MODE_FILL = 1000;
        MODE_LINE = 1001;
    }

    /**
     * Returns the index of the slot-1 value column only when the table has it and its largest
     * value among rows whose slot-0 flag is false exceeds 1; otherwise, and on any exception
     * (logged to ExceptionMonitor), it returns the -9999 sentinel that computeGrid rejects with
     * its >= 0 test.
     */
    protected int findColumnIndex(Table_Abstract result) {
        try {
            int valueIndex = -9999;
            if (!result.column_exists(COLUMN_NAMES[1])) {
                return -9999;
            }
            valueIndex = result.column_indexOfColumn(COLUMN_NAMES[1]);
            int excludeIndex = result.column_indexOfColumn(COLUMN_NAMES[0]);
            // Starting the maximum at 0 means negative values never raise it, so a column of only
            // zero or negative entries, or a table with no included rows, yields -9999.
            double maxValue = 0.0D;
            for (int row = 0; row < result.row_count(); row++) {
                if (!result.getBool(row, excludeIndex)) {
                    maxValue = Math.max(result.getDouble(row, valueIndex), maxValue);
                }
            }
            // the column is only usable when some included row holds a value above 1
            if (maxValue <= 1.0D) {
                return -9999;
            }
            return valueIndex;
        } catch (Exception e) {
            ExceptionMonitor.add(e);
            return -9999;
        }
    }

    /**
     * Field initializers run before this body, so each grid is 10 rows by sampleCount (500)
     * columns; changing sampleCount later does not resize them. Rows are layers, columns are
     * sample points along the profile.
     */
    public ContourPlot() {
        try {
            this.meanGrid = new float[10][sampleCount];
            this.dataGrid = new float[10][sampleCount];
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    /**
     * paint does its own filling with fillRect, so the plot reports itself unfilled and uses style
     * 0 for every mode.
     */
    @Override
    public boolean isFilled(int mode) {
        return false;
    }

    @Override
    public int getStyle(int mode) {
        return 0;
    }

    @Override
    public void paint(PaintContext pc, int mode) {
        try {
            // Nothing is drawn until a compute method has finished, and drawing happens only in
            // pass 0.
            if (!this.ready) {
                return;
            }
            if (pc.pass != 0) {
                return;
            }
            DataView cm = pc.dataView;
            Chart tr = pc.chart;
            Graphics2D g2 = pc.graphics;
            double scaleX = tr.getScaleX();
            double offsetX = tr.getOffsetX();
            double scaleY = tr.getScaleY();
            double offsetY = tr.getOffsetY();
            // MODE_LINE maps the profile end points through the chart's scale and offset and draws
            // one line in this.color.
            if (mode == MODE_LINE) {
                g2.setColor(this.color);
                g2.setStroke(RenderStyles.strokeWidth1);
                int xS = (int) (startX * scaleX + offsetX);
                g2.drawLine(xS, (int) (startY * scaleY + offsetY), (int) (endX * scaleX + offsetX), (int) (endY * scaleY + offsetY));
                return;
            }
            // Each sample becomes a column one sample spacing wide plus one pixel; e.g. length 50,
            // sampleCount 500 and scaleX 10 give 1 + (int)(10 * 50/499) = 1 + 1 = 2.
            int width = 1 + (int) (scaleX * (length / (sampleCount - 1)));
            // Layer k fills between boundary rows k and k + 1 of dataGrid, so the loop reads row
            // layerCount + 1, which the compute methods set to minLevel; a sample whose meanGrid
            // value lies outside the data view's range stays unfilled.
            for (int layer = 0; layer <= layerCount; layer++) {
                for (int i = 0; i < sampleCount; i++) {
                    // The horizontal axis is distance along the profile, not map x: sample i sits
                    // at i * length / (sampleCount - 1).
                    int x = (int) (i * length / (sampleCount - 1) * scaleX + offsetX);
                    int height = (int) (dataGrid[layer][i] * scaleY + offsetY);
                    int position = (int) (dataGrid[layer + 1][i] * scaleY + offsetY);
                    if (cm.inRange(meanGrid[layer][i])) {
                        g2.setColor(cm.colorFor(meanGrid[layer][i]));
                        g2.fillRect(x - width / 2, height, width + 1, position - height);
                    }
                }
            }
            // Boundaries are drawn after all fills so the black lines stay on top; each boundary
            // row is joined sample to sample as a polyline.
            g2.setStroke(RenderStyles.strokeWidth2);
            g2.setColor(Color.BLACK);
            for (int layer = 0; layer <= layerCount; layer++) {
                for (int i = 1; i < sampleCount; i++) {
                    int x0 = (int) ((i - 1) * length / (sampleCount - 1) * scaleX + offsetX);
                    int x = (int) (i * length / (sampleCount - 1) * scaleX + offsetX);
                    int y0 = (int) (scaleY * dataGrid[layer][i - 1] + offsetY);
                    int height = (int) (scaleY * dataGrid[layer][i] + offsetY);
                    g2.drawLine(x0, y0, x, height);
                }
            }
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    @Override
    public void expandRanges(Range_Double x, Range_Double y, int dimension) {
        try {
            if (this.ready
                    && dimension != MODE_LINE) {
                x.expandRange(0.0D - (length * 0.05D));
                x.expandRange(length * 1.05D);
                y.expandRange(maxLevel);
                y.expandRange(minLevel);
            }
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    @Override
    public void expandRange(Range_Double r, int width) {
        try {
            if (!this.ready
                    || width == MODE_LINE) {
                return;
            }
            int i = 0;
            while (i <= layerCount) {
                r.expandRange(minMean[i]);
                r.expandRange(maxMean[i]);
                i++;
            }
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    /**
     * Nothing is held that needs releasing when the plot is removed.
     */
    @Override
    public void onRemove(PaintContext pc) {
    }

    /**
     * Fills the grids for sampleCount points spaced evenly from (startX, startY) to (endX, endY);
     * power sets the distance scale of the weights and weighted squares each weight.
     */
    public void computeGrid(double startX, double startY, double endX, double endY, boolean weighted, double power) {
        try {
            // Clearing ready first means any early return below, such as no layers or no
            // getColNameVel(0) column in the shot table, leaves the plot hidden.
            ready = false;
            AppContext.current();
            layerCount = AppContext.getProject().getLayerCount();
            if (layerCount < 1) {
                return;
            }
            Table_Abstract shotInput = AppContext.current().shotTable();
            Table_Abstract recInput = AppContext.current().receiverTable();
            if (!shotInput.column_exists(Pecos.getColNameVel(0))) {
                return;
            }
            int velIndex = findColumnIndex(shotInput);
            int recIndex = findColumnIndex(recInput);
            // both tables carry a usable value column: use the layered computation
            if (velIndex >= 0 && recIndex >= 0) {
                computeGridLayered(startX, startY, endX, endY, weighted, power);
                return;
            }
            // Row 0 reads the slot-3 column and getColNameVel(0); rows 1..layerCount read
            // getColNameVel(i) and getColNameElev(i). The index arrays hold 20 entries.
            int[] shotVelIdx = new int[20];
            int[] shotDepthIdx = new int[20];
            int shotXIndex = shotInput.column_indexOfColumn(COLUMN_NAMES[4]);
            int shotYIndex = shotInput.column_indexOfColumn(COLUMN_NAMES[2]);
            int shotMuteIndex = shotInput.column_indexOfColumn(COLUMN_NAMES[0]);
            shotDepthIdx[0] = shotInput.column_indexOfColumn(COLUMN_NAMES[3]);
            shotVelIdx[0] = shotInput.column_indexOfColumn(Pecos.getColNameVel(0));
            for (int i = 1; i <= layerCount; i++) {
                shotVelIdx[i] = shotInput.column_indexOfColumn(Pecos.getColNameVel(i));
                shotDepthIdx[i] = shotInput.column_indexOfColumn(Pecos.getColNameElev(i));
            }
            // Same lookup for the receiver table, whose column positions may differ from the shot
            // table's.
            int[] recVelIdx = new int[20];
            int[] recDepthIdx = new int[20];
            int recXIndex = recInput.column_indexOfColumn(COLUMN_NAMES[4]);
            int recYIndex = recInput.column_indexOfColumn(COLUMN_NAMES[2]);
            int recMuteIndex = recInput.column_indexOfColumn(COLUMN_NAMES[0]);
            recDepthIdx[0] = recInput.column_indexOfColumn(COLUMN_NAMES[3]);
            recVelIdx[0] = recInput.column_indexOfColumn(Pecos.getColNameVel(0));
            for (int j = 1; j <= layerCount; j++) {
                recVelIdx[j] = recInput.column_indexOfColumn(Pecos.getColNameVel(j));
                recDepthIdx[j] = recInput.column_indexOfColumn(Pecos.getColNameElev(j));
            }
            double powerSq = power * power;
            int i = 0;
            while (i <= layerCount) {
                // Extremes start at opposite ends of the float range so the first sample's values
                // replace them.
                maxMean[i] = -Float.MAX_VALUE;
                minMean[i] = Float.MAX_VALUE;
                maxData[i] = -Float.MAX_VALUE;
                minData[i] = Float.MAX_VALUE;
                i++;
            }
            double[] depth = new double[20];
            double[] depthNorms = new double[20];
            double[] velocity = new double[20];
            double[] velocityNorms = new double[20];
            this.startX = startX;
            this.endX = endX;
            this.startY = startY;
            this.endY = endY;
            this.stepX = this.endX - this.startX;
            this.stepY = this.endY - this.startY;
            // length is the straight distance between the end points and the steps are per-sample
            // increments; e.g. (0,0) to (30,40) gives length 50 and, with 500 samples, steps of
            // 30/499 and 40/499.
            this.length = Math.sqrt((stepX * stepX) + (stepY * stepY));
            this.stepX /= (double) (sampleCount - 1);
            this.stepY /= (double) (sampleCount - 1);
            int samplePt = 0;
            while (samplePt < sampleCount) {
                double x = this.startX + (stepX * samplePt);
                double y = this.startY + (stepY * samplePt);
                i = 0;
                while (i <= layerCount) {
                    depth[i] = 0.0D;
                    // Norms start at 1e-24 rather than 0, so a sample with no included rows
                    // divides to 0 instead of NaN.
                    depthNorms[i] = 1.0E-24D;
                    velocity[i] = 0.0D;
                    velocityNorms[i] = 1.0E-24D;
                    i++;
                }
                int ri = 0;
                while (ri < recInput.row_count()) {
                    // Rows whose slot-0 flag is true are skipped; no distance cutoff is applied to
                    // the others.
                    if (!recInput.getBool(ri, recMuteIndex)) {
                        double dx = x - recInput.getDouble(ri, recXIndex);
                        double dy = y - recInput.getDouble(ri, recYIndex);
                        // The weight falls off with squared distance d² as 10·p²/(p² + d²): with
                        // power 2 it is 10 at the sample, 5 at d² = 4 and 2.5 at d² = 12; weighted
                        // turns these into 100, 25 and 6.25, favoring near rows more strongly.
                        double wgt = (10. * powerSq) / (powerSq + ((dx * dx) + (dy * dy)));
                        if (weighted) {
                            wgt *= wgt;
                        }
                        int k = 0;
                        while (k <= layerCount) {
                            double value = recInput.getDouble(ri, recDepthIdx[k]);
                            double value2 = recInput.getDouble(ri, recVelIdx[k]);
                            velocity[k] += wgt * value2;
                            velocityNorms[k] += wgt;
                            depth[k] += wgt * value;
                            depthNorms[k] += wgt;
                            k++;
                        }
                    }
                    ri++;
                }
                ri = 0;
                while (ri < shotInput.row_count()) {
                    if (!shotInput.getBool(ri, shotMuteIndex)) {
                        double dx = x - shotInput.getDouble(ri, shotXIndex);
                        double dy = y - shotInput.getDouble(ri, shotYIndex);
                        double wgt = (10. * powerSq) / (powerSq + ((dx * dx) + (dy * dy)));
                        if (weighted) {
                            wgt *= wgt;
                        }
                        int k = 0;
                        while (k <= layerCount) {
                            double value = shotInput.getDouble(ri, shotDepthIdx[k]);
                            double value2 = shotInput.getDouble(ri, shotVelIdx[k]);
                            velocity[k] += wgt * value2;
                            velocityNorms[k] += wgt;
                            depth[k] += wgt * value;
                            depthNorms[k] += wgt;
                            k++;
                        }
                    }
                    ri++;
                }
                i = 0;
                while (i <= layerCount) {
                    // Each layer's value is the weighted average over both tables; the running
                    // extremes feed expandRange (mean) and the vertical padding (data).
                    meanGrid[i][samplePt] = (float) (velocity[i] / velocityNorms[i]);
                    dataGrid[i][samplePt] = (float) (depth[i] / depthNorms[i]);
                    minData[i] = Math.min(minData[i], dataGrid[i][samplePt]);
                    maxData[i] = Math.max(maxData[i], dataGrid[i][samplePt]);
                    minMean[i] = Math.min(minMean[i], meanGrid[i][samplePt]);
                    maxMean[i] = Math.max(maxMean[i], meanGrid[i][samplePt]);
                    i++;
                }
                samplePt++;
            }
            // Vertical extent runs from the top of layer 0 to the lowest boundary, padded 10% each
            // way: maxData[0] = 100 and minData[layerCount] = 40 give range 60, maxLevel 106 and
            // minLevel 34.
            float dataRange = maxData[0] - minData[layerCount];
            maxLevel = maxData[0] + (0.1f * dataRange);
            minLevel = minData[layerCount] - (0.1f * dataRange);
            int j = 0;
            while (j < sampleCount) {
                // This extra bottom row at minLevel gives the deepest layer a lower edge for paint
                // to fill down to.
                dataGrid[layerCount + 1][j] = minLevel;
                j++;
            }
            ready = true;
        } catch(Exception e) {
            // A failure is logged and leaves ready false, so paint skips partly filled grids.
            ExceptionMonitor.add(e);
            ready = false;
            return;
        }
    }

    /**
     * Same sampling as computeGrid plus one extra layer: per sample it also averages the slot-1
     * value column of both tables, negatives clamped to 0, and inserts it as a thickness below the
     * top boundary, so the grids use layerCount + 2 boundary rows.
     */
    protected void computeGridLayered(double startX, double startY, double endX, double endY, boolean weighted, double power) {
        int xi;
        try {
            ready = false;
            AppContext.current();
            layerCount = AppContext.getProject().getLayerCount();
            if (layerCount < 1)
                return;
            Table_Abstract velTable = AppContext.current().shotTable();
            Table_Abstract depthTable = AppContext.current().receiverTable();
            if (!velTable.column_exists(Pecos.getColNameVel(0)))
                return;
            int velIdx = findColumnIndex(velTable);
            int depthIdx = findColumnIndex(depthTable);
            // This value becomes the fill value of the new top layer at every sample.
            double baseVelocity = AppContext.current().getBaseVelocity();
            int[] velCols = new int[20];
            int[] depthCols = new int[20];
            int xCol = velTable.column_indexOfColumn(COLUMN_NAMES[4]);
            int yCol = velTable.column_indexOfColumn(COLUMN_NAMES[2]);
            int excludeCol = velTable.column_indexOfColumn(COLUMN_NAMES[0]);
            depthCols[0] = velTable.column_indexOfColumn(COLUMN_NAMES[3]);
            velCols[0] = velTable.column_indexOfColumn(Pecos.getColNameVel(0));
            xi = 1;
            while (xi <= layerCount) {
                velCols[xi] = velTable.column_indexOfColumn(Pecos.getColNameVel(xi));
                depthCols[xi] = velTable.column_indexOfColumn(Pecos.getColNameElev(xi));
                xi++;
            }
            int[] velColsD = new int[20];
            int[] depthColsD = new int[20];
            int xColD = depthTable.column_indexOfColumn(COLUMN_NAMES[4]);
            int yColD = depthTable.column_indexOfColumn(COLUMN_NAMES[2]);
            int excludeColD = depthTable.column_indexOfColumn(COLUMN_NAMES[0]);
            depthColsD[0] = depthTable.column_indexOfColumn(COLUMN_NAMES[3]);
            velColsD[0] = depthTable.column_indexOfColumn(Pecos.getColNameVel(0));
            int xi_1 = 1;
            while (xi_1 <= layerCount) {
                velColsD[xi_1] = depthTable.column_indexOfColumn(Pecos.getColNameVel(xi_1));
                depthColsD[xi_1] = depthTable.column_indexOfColumn(Pecos.getColNameElev(xi_1));
                xi_1++;
            }
            double powerSq = power * power;
            xi = 0;
            // Extremes are reset for one more row than in computeGrid because the inserted layer
            // shifts the rows down by one.
            while (xi <= layerCount + 1) {
                maxMean[xi] = -Float.MAX_VALUE;
                minMean[xi] = Float.MAX_VALUE;
                maxData[xi] = -Float.MAX_VALUE;
                minData[xi] = Float.MAX_VALUE;
                xi++;
            }
            double[] depth = new double[20];
            double[] depthNorms = new double[20];
            double[] velocity = new double[20];
            double[] velocityNorms = new double[20];
            this.startX = startX;
            this.endX = endX;
            this.startY = startY;
            this.endY = endY;
            this.stepX = this.endX - this.startX;
            this.stepY = this.endY - this.startY;
            this.length = Math.sqrt((stepX * stepX) + (stepY * stepY));
            this.stepX /= (double) (sampleCount - 1);
            this.stepY /= (double) (sampleCount - 1);
            int samplePt = 0;
            while (samplePt < sampleCount) {
                double x = this.startX + (stepX * samplePt);
                double y = this.startY + (stepY * samplePt);
                xi = 0;
                while (xi <= layerCount) {
                    depth[xi] = 0.0D;
                    depthNorms[xi] = 1.0E-24D;
                    velocity[xi] = 0.0D;
                    velocityNorms[xi] = 1.0E-24D;
                    xi++;
                }
                double xiSave = 0.0D;
                double xiSaveNorms = 1.0E-24D;
                int ri = 0;
                while (ri < depthTable.row_count()) {
                    if (!depthTable.getBool(ri, excludeColD)) {
                        double dx = x - depthTable.getDouble(ri, xColD);
                        double dy = y - depthTable.getDouble(ri, yColD);
                        double wgt = (10. * powerSq) / (powerSq + ((dx * dx) + (dy * dy)));
                        if (weighted)
                            wgt *= wgt;
                        // The value column shares the layer weights but has its own sum; clamping
                        // negatives to 0 keeps xiAvg non-negative, so the inserted boundary never
                        // sits above row 0.
                        xiSave += Math.max(depthTable.getDouble(ri, depthIdx), 0D) * wgt;
                        xiSaveNorms += wgt;
                        int k = 0;
                        while (k <= layerCount) {
                            double value = depthTable.getDouble(ri, depthColsD[k]);
                            double value2 = depthTable.getDouble(ri, velColsD[k]);
                            velocity[k] += wgt * value2;
                            velocityNorms[k] += wgt;
                            depth[k] += wgt * value;
                            depthNorms[k] += wgt;
                            k++;
                        }
                    }
                    ri++;
                }
                ri = 0;
                while (ri < velTable.row_count()) {
                    if (!velTable.getBool(ri, excludeCol)) {
                        double dx = x - velTable.getDouble(ri, xCol);
                        double dy = y - velTable.getDouble(ri, yCol);
                        double wgt = (10. * powerSq) / (powerSq + (dx * dx + dy * dy));
                        if (weighted)
                            wgt *= wgt;
                        xiSave += Math.max(velTable.getDouble(ri, velIdx), 0D) * wgt;
                        xiSaveNorms += wgt;
                        int k = 0;
                        while (k <= layerCount) {
                            double value = velTable.getDouble(ri, depthCols[k]);
                            double value2 = velTable.getDouble(ri, velCols[k]);
                            velocity[k] += wgt * value2;
                            velocityNorms[k] += wgt;
                            depth[k] += wgt * value;
                            depthNorms[k] += wgt;
                            k++;
                        }
                    }
                    ri++;
                }
                double xiAvg = xiSave / xiSaveNorms;
                // row 0 is the surface layer with the base velocity, row 1 lies the averaged value below it
                meanGrid[0][samplePt] = (float) baseVelocity;
                dataGrid[0][samplePt] = (float) (depth[0] / depthNorms[0]);
                xi = 0;
                while (xi <= layerCount) {
                    // Average k moves to meanGrid row k + 1, so averaged layer 0 fills beneath the
                    // inserted boundary.
                    meanGrid[xi + 1][samplePt] = (float) (velocity[xi] / velocityNorms[xi]);
                    xi++;
                }
                // The inserted boundary sits xiAvg below the top: a top of 120 and xiAvg 15 give
                // 105. Boundaries 1..layerCount move down one row, so boundary average 0 appears
                // only in row 0.
                dataGrid[1][samplePt] = dataGrid[0][samplePt] - (float) xiAvg;
                xi = 1;
                while (xi <= layerCount) {
                    dataGrid[xi + 1][samplePt] = (float) (depth[xi] / depthNorms[xi]);
                    xi++;
                }
                xi = 0;
                while (xi <= layerCount + 1) {
                    minData[xi] = Math.min(minData[xi], dataGrid[xi][samplePt]);
                    maxData[xi] = Math.max(maxData[xi], dataGrid[xi][samplePt]);
                    minMean[xi] = Math.min(minMean[xi], meanGrid[xi][samplePt]);
                    maxMean[xi] = Math.max(maxMean[xi], meanGrid[xi][samplePt]);
                    xi++;
                }
                samplePt++;
            }
            // Counting the inserted layer makes paint and expandRange cover every row, and
            // dataRange now reaches the last shifted boundary.
            layerCount++;
            float dataRange = maxData[0] - minData[layerCount];
            maxLevel = maxData[0] + (0.1f * dataRange);
            minLevel = minData[layerCount] - (0.1f * dataRange);
            xi = 0;
            while (xi < sampleCount) {
                dataGrid[layerCount + 1][xi] = minLevel;
                xi++;
            }
            ready = true;
        } catch(Exception e) {
            ExceptionMonitor.add(e);
            ready = false;
            return;
        }
    }

    /**
     * Color of the MODE_LINE profile line; section boundaries are drawn in black.
     */
    public Color color = Color.BLACK;
    /**
     * Set false at the start of each compute call and true only after it completes.
     */
    public boolean ready = false;
    public int missingValue = -999;
    /**
     * Profile end points in map coordinates, stored by the compute methods and read by paint in
     * MODE_LINE.
     */
    public double startX;
    public double startY;
    public double endX;
    public double endY;
    /**
     * Map-coordinate increment between consecutive samples.
     */
    public double stepX;
    public double stepY;
    /**
     * Straight distance between the end points; paint and expandRanges use it as the section's
     * horizontal extent.
     */
    public double length;
    /**
     * Spacing divides by sampleCount - 1, so fewer than two samples leave no finite step.
     */
    public int sampleCount = 500;
    /**
     * meanGrid[layer][sample] holds the fill value of each layer, turned into a color by the data
     * view.
     */
    public float[][] meanGrid;
    /**
     * dataGrid[row][sample] holds boundary levels: row k is the top of layer k and row k + 1 its
     * bottom.
     */
    public float[][] dataGrid;
    /**
     * Per-row extremes over all samples, rebuilt on each compute call.
     */
    public float[] maxMean = new float[10];
    public float[] maxData = new float[10];
    public float[] minMean = new float[10];
    public float[] minData = new float[10];
    /**
     * Padded vertical extent of the section; minLevel also fills the bottom boundary row.
     */
    public float maxLevel;
    public float minLevel;
    /**
     * Index of the last layer row; computeGridLayered raises it by one for the inserted layer.
     */
    public int layerCount = 0;
}
