/*
 * Builds a 500-point table of offset against two-way time by tracing rays through layers for
 * angles from 0 up to maxAngle, and answers time queries by linear interpolation. Both the build
 * and the lookup poll the owner's halt flag and stop early when it is set.
 */
package com.BrasaLin;

public class InterpolationTable {

    public double[] xValues;
    public double[] yValues;
    public int count;
    final ProfileData owner;

    public InterpolationTable(ProfileData owner, int pickIndex, double[] velocities, double[] depths){
        this.owner=owner;
        try {
            int size = 500;
            xValues = new double[size];
            yValues = new double[size];
            // 85.5 degrees in radians
            double maxAngle = 1.4922565104551517;
            for (int i = 0; i < size; i++) {
                // i=0 gives a vertical ray with offset 0, and i=499 gives the full maxAngle.
                double alpha = maxAngle * i / (size - 1);
                double offset = 0;
                double time = 0;
                // The ray parameter sin(alpha)/v stays constant through every layer, per Snell's
                // law.
                double k0 = Math.sin(alpha) / velocities[pickIndex];
                ProfileData halt = owner; boolean halted = halt.halt;
                if(halted)return;
                for (int j = pickIndex; j >= 0; j--) {
                    // If k0·velocities[j] exceeds 1, Math.asin returns NaN and so does every later
                    // sum for this angle.
                    double beta = Math.asin(k0 * velocities[j]);
                    double u = Math.tan(beta) * depths[j];
                    // Layers are walked from pickIndex down to 0; depths[j] is used as the layer
                    // thickness, and the factor 2 counts the down and up legs.
                    time += 2 * Math.sqrt(depths[j] * depths[j] + u * u) / velocities[j];
                    offset += 2 * u;
                    if(halted)break;
                }
                xValues[i] = offset;
                yValues[i] = time;
                if(halted)return;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public double lookup(double offset){
        try {
            for(int i=1; i < yValues.length; i++) {
                ProfileData halt = owner; boolean halted = halt.halt;
                // When halted, the offset itself is returned in place of a time.
                if (halted) return offset;
                // Uses the first sample whose offset exceeds the query and interpolates between it
                // and the one before; queries beyond the last offset get the last time.
                if (offset < xValues[i]) {
                    double slope = (yValues[i] - yValues[i - 1]) / (xValues[i] - xValues[i - 1]);
                    return slope * offset + (yValues[i] - slope * xValues[i]);
                }
            }
            return yValues[yValues.length - 1];
        } catch (Exception ex) {
            ex.printStackTrace();
            return yValues[0];
        }
    }
}
