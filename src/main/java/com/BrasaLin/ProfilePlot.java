/*
 * Samples every layer of the project's grids along a straight section line and draws the result as
 * a cross-section, or draws the line itself for the trace layer. computeSamples must run first. It
 * interpolates the value and height grids at sampleCount evenly spaced points, tracks per-layer
 * extremes, derives vertical limits and sets valid. paint fills a coloured column per sample
 * between successive height surfaces and outlines each surface. expandBounds and expandRange
 * report the plot and value extents. All of these return early while valid is false.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Range_Double;

import java.awt.Color;
import java.awt.Graphics2D;

public class ProfilePlot
    implements Plottable {

    /**
     * paint and the extent methods treat traceIndex as the section-line layer and any other index
     * as the profile.
     */
    public int profileIndex, traceIndex;
    public Color color;
    public boolean valid;
    public int missingValue;

    public double startX, startY, endX, endY;
    /**
     * Per-sample step in map units, which is the total offset divided by sampleCount - 1.
     */
    public double stepX, stepY;
    public double length;
    public double spanX, spanY, sampleX, sampleY;

    public int sampleCount;

    /**
     * Indexed [layer][sample]; secondary rows hold heights, and the row after lastIndex is filled
     * with lowerBound as the floor under the last layer.
     */
    public float[][] primaryValues;
    public float[][] secondaryValues;
    public float[] maxPrimary;
    public float[] maxSecondary;
    public float[] minPrimary;
    public float[] minSecondary;
    /**
     * Vertical plot limits: the top of layer 0 and the bottom of the last layer, each widened by
     * 10 percent of their gap.
     */
    public float upperBound, lowerBound;
    public int lastIndex;

    final Object parent;

    public ProfilePlot(Object ap_parent) {
        this.parent = ap_parent;
        this.profileIndex = 1000;
        this.traceIndex = 1001;
        this.color = Color.BLACK;
        this.valid = false;
        this.missingValue = -999;
        this.sampleCount = 500;
        this.maxPrimary = new float[10];
        this.maxSecondary = new float[10];
        this.minPrimary = new float[10];
        this.minSecondary = new float[10];
        this.lastIndex = 0;

        try {
            // Ten rows per array; because row lastIndex + 1 is also written, a lastIndex of 9 or
            // more throws and the catch leaves valid false.
            this.primaryValues = new float[10][this.sampleCount];
            this.secondaryValues = new float[10][this.sampleCount];
        }
        catch (Exception _e) {
            ExceptionMonitor.add(_e);
        }
    }

    public void computeSamples(double ap_startX, double ap_startY, double ap_endX, double ap_endY) {
        int i;
        int j;

        try {
            ProjectData data = AppContext.getInstance().getProjectData();

            this.valid = false;
            this.lastIndex = data.getLastLayer();

            // At least two layers are needed to build a profile.
            if (this.lastIndex < 1) return;

            // Extremes start at the opposite ends of the float range, so the first sample replaces
            // them.
            for (i = 0; i <= this.lastIndex; i++) {
                this.maxPrimary[i] = -Float.MAX_VALUE;
                this.minPrimary[i] = Float.MAX_VALUE;
                this.maxSecondary[i] = -Float.MAX_VALUE;
                this.minSecondary[i] = Float.MAX_VALUE;
            }

            this.startX = ap_startX;
            this.endX = ap_endX;
            this.startY = ap_startY;
            this.endY = ap_endY;

            this.stepX = (this.endX - this.startX);
            this.stepY = (this.endY - this.startY);
            // Length comes from the full offset before it is split into steps; a line from (0,0)
            // to (3,4) has length 5 and, with 500 samples, steps of 3/499 and 4/499.
            this.length = Math.sqrt(this.stepX * this.stepX + this.stepY * this.stepY);

            this.stepX /= (this.sampleCount - 1);
            this.stepY /= (this.sampleCount - 1);

            for (i = 0; i < this.sampleCount; i++) {
                double px = this.startX + this.stepX * i;
                double py = this.startY + this.stepY * i;

                for (j = 0; j <= this.lastIndex; j++) {
                    this.primaryValues[j][i] = data.getValueGrids().get(j).interpolate(px, py);
                    this.secondaryValues[j][i] = data.getHeightGrids().get(j).interpolate(px, py);
                    this.minSecondary[j] = Math.min(this.minSecondary[j], this.secondaryValues[j][i]);
                    this.maxSecondary[j] = Math.max(this.maxSecondary[j], this.secondaryValues[j][i]);
                    this.minPrimary[j] = Math.min(this.minPrimary[j], this.primaryValues[j][i]);
                    this.maxPrimary[j] = Math.max(this.maxPrimary[j], this.primaryValues[j][i]);
                }
            }

            // With a top of 100 for layer 0 and a bottom of 40 for the last layer, f is 60,
            // upperBound is 106 and lowerBound is 34.
            float f = this.maxSecondary[0] - this.minSecondary[this.lastIndex];
            this.upperBound = this.maxSecondary[0] + 0.1F * f;
            this.lowerBound = this.minSecondary[this.lastIndex] - 0.1F * f;

            for (i = 0; i < this.sampleCount; i++)
                this.secondaryValues[this.lastIndex + 1][i] = this.lowerBound;

            this.valid = true;
        }
        catch (Exception _e) {
            ExceptionMonitor.add(_e);
            this.valid = false;
        }
    }

    @Override
    public boolean isLayerHidden(int ai_index) {
        return (false);
    }

    @Override
    public int getLayerOrder(int ai_index) {
        return (0);
    }

    public void clearState(LineRenderer ap_ancestor) {}

    @Override
    public void paint(PaintContext ap_ancestor, int ai_index) {
        int m;
        int x;
        int i;
        int c;
        int t;
        int h;
        double scaleX;
        double offsetX;
        double scaleY;
        double offsetY;
    
        try  {
            if (!this.valid) return;
            // Drawing happens only in pass 0; other passes draw nothing.
            if (ap_ancestor.pass != 0) return;

            new ProfilePlot(this.parent);

            DataView axis = ap_ancestor.dataView;
            Chart bounds = ap_ancestor.chart;
            Graphics2D g = ap_ancestor.graphics;

            scaleX = bounds.getScaleX();
            offsetX = bounds.getOffsetX();
            scaleY = bounds.getScaleY();
            offsetY = bounds.getOffsetY();

            // The trace layer only draws the section line.
            if (ai_index == this.traceIndex) {
                g.setColor(this.color);
                g.setStroke(StrokeStyles.thickStroke);
                g.drawLine((int) (this.startX * scaleX + offsetX), (int) (this.startY * scaleY + offsetY), (int) (this.endX * scaleX + offsetX), (int) (this.endY * scaleY + offsetY));
                return;
            }

            // Column width in pixels is one sample step scaled, plus 1; a length of 499 at scaleX
            // 2 gives m = 3.
            m = 1 + (int) (scaleX * (this.length / (this.sampleCount - 1)));

            for (i = 0; i <= this.lastIndex; i++) {
                for (c = 0; c < this.sampleCount; c++) {
                    // The horizontal axis is distance along the section from its start, not map x.
                    x = (int) (c * this.length / (this.sampleCount - 1) * scaleX + offsetX);
                    t = (int) (this.secondaryValues[i][c] * scaleY + offsetY);
                    // Each column spans from this layer's height to the next row's height, which
                    // for the last layer is the lowerBound floor.
                    h = (int) (this.secondaryValues[i + 1][c] * scaleY + offsetY);

                    // Samples the data view does not define are left unfilled.
                    if (axis.isDefined(this.primaryValues[i][c])) {
                        g.setColor(axis.getColor(this.primaryValues[i][c]));
                        g.fillRect(x - m / 2, t, m + 1, h - t);
                    }
                }
            }

            g.setStroke(StrokeStyles.mediumStroke);
            g.setColor(Color.BLACK);

            // Outlines only each layer's top surface; the floor row is not outlined.
            for (i = 0; i <= this.lastIndex; i++) {
                for (c = 1; c < this.sampleCount; c++) {
                    int x0 = (int) ((c - 1) * this.length / (this.sampleCount - 1) * scaleX + offsetX);
                    int x1 = (int) (c * this.length / (this.sampleCount - 1) * scaleX + offsetX);
                    int y0 = (int) (this.secondaryValues[i][c-1] * scaleY + offsetY);
                    int y1 = (int) (this.secondaryValues[i][c] * scaleY + offsetY);

                    g.drawLine(x0, y0, x1, y1);
                }
            }

            return;
        }
        catch (Exception _e) {
            ExceptionMonitor.add(_e);
        }
    }

    @Override
    public void expandBounds(Range_Double ar_x, Range_Double ar_y, int ai_index) {
        try {
            if (!this.valid || (ai_index == this.traceIndex)) return;

            // Adds a 5 percent margin on both sides; a length of 200 gives an extent from -10 to
            // 210.
            ar_x.expandRange(0.0 - this.length * 0.05);
            ar_x.expandRange(this.length * 1.05);
            ar_y.expandRange(this.upperBound);
            ar_y.expandRange(this.lowerBound);
        }
        catch (Exception _e) {
            ExceptionMonitor.add(_e);
        }
    }

    @Override
    public void expandRange(Range_Double ar_y, int ai_index) {
        try {
            if (!this.valid || (ai_index == this.traceIndex)) return;

            // The value range covers every layer's primary minimum and maximum.
            for (int i = 0; i <= this.lastIndex; i++) {
                ar_y.expandRange(this.minPrimary[i]);
                ar_y.expandRange(this.maxPrimary[i]);
            }
        }
        catch (Exception _e) {
            ExceptionMonitor.add(_e);
        }
    }
}
