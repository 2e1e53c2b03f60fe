/*
 * Advances a 3D wave field in time with explicit second-order finite differences on float arrays
 * that the grid stores under keys and that are indexed [x][z][y]. Callers first run initTaper,
 * which sizes the damping profiles to the grid, then setSource, which fixes the source cell and
 * time step, zeroes three fields and resets time, then advanceTime, which calls updateWaveField
 * once per step. Each step rotates three time levels, damps them by a product of per-axis
 * profiles, injects a wavelet at the source and fills the interior of the next level.
 * updateWaveFieldHigherOrder runs a second field that reads the main field's current level.
 */
package com.BrasaLin;

/**
 * Finite-Differenzen-Loeser fuer die Wellengleichung auf einem {@link SimulationGrid}.
 * Die Felder im Grid sind als [x][z][y] indiziert.
 */
public class WaveFieldSolver {

    /**
     * Per-axis damping factors, one per grid index; advanceTime rejects the grid unless initTaper
     * has resized these to the grid's sizes.
     */
    protected float[] taperX = new float[2], taperY = new float[2], taperZ = new float[2];

    protected double damping = 0.9;
    protected double peakFrequency = 0.02;
    /**
     * Seconds per step as used by advanceTime and both update methods; setSource overwrites it.
     */
    protected double timeStep = 0.00025;

    /**
     * Source cell indices in grid order, kept within the grid by setSource.
     */
    protected int sourceX, sourceY, sourceZ;
    protected int gridSizeX, gridSizeY, gridSizeZ;

    /**
     * Simulation time passed to rickerWavelet; setSource resets it to zero and advanceTime adds
     * timeStep after each update.
     */
    public double time;

    /**
     * Shared across all instances and counts every wavelet evaluation; updateWaveField adds two
     * per step.
     */
    protected static long evaluationCount = 0;

    // Verschluesselte Schluessel und Meldungen, beim Laden der Klasse entschluesselt
    private static final String[] STRINGS = new String[12];

    static {
        String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "" };
        for (int index = 0; index < encoded.length; index++) {
            // Decoded once at class load; the rest of the class reads grid property keys and
            // exception messages only by index into STRINGS.
            STRINGS[index] = decode(encoded[index]);
        }
    }

    /**
     * XORs each char with a key chosen by its index modulo 5, then interns the result.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 63;
                    break;
                case 1:
                    key = 9;
                    break;
                case 2:
                    key = 78;
                    break;
                case 3:
                    key = 54;
                    break;
                default:
                    key = 4;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
    
   /**
    * Setzen der Quelle. Setzt ausserdem die Zeit zurueck.
    */
    public void setSource(SimulationGrid grid, double tx, double ty, double tz, double timeStep) {
        try {
            int sizeX = grid.getSizeX(), sizeY = grid.getSizeY(), sizeZ = grid.getSizeZ();
            
            double dx = tx - grid.originX();
            double dy = ty - grid.originY();
            double dz = tz - grid.originZ();
            
            time = 0;
            // The argument is scaled by 0.001, so 0.25 becomes 0.00025.
            this.timeStep = 0.001 * timeStep;
            
            // Adding 0.5 before the int cast rounds a non-negative offset to the nearest cell,
            // e.g. dx 1.3 with step 0.5 gives 3.1, so 3; a negative offset truncates toward zero
            // and the clamp below pins it to 0.
            sourceX = (int)(0.5 + dx / grid.getGridStep());
            
            // Somit liegt die Quelle noch innerhalb des 3d-Mesh
            sourceX = Math.max(0, sourceX);
            sourceX = Math.min(sizeX - 1, sourceX);
            
            // The grid's y index comes from the z offset and its z index from the y offset,
            // matching the [x][z][y] layout.
            sourceY = (int)(0.5 + dz / grid.getGridStep());
            sourceY = Math.max(0, sourceY);
            sourceY = Math.min(sizeY - 1, sourceY);
            
            sourceZ = (int)(0.5 + dy / grid.getGridStep());
            sourceZ = Math.max(0, sourceZ);
            sourceZ = Math.min(sizeZ - 1, sourceZ);

            // Auf Null setzen im Grid.
            grid.fillProperty(STRINGS[3], 0f);
            // These three time levels of the main field start at zero, so the first update shifts
            // zeros and only the injected source is non-zero.
            grid.fillProperty(STRINGS[0], 0f);
            grid.fillProperty(STRINGS[5], 0f);
            grid.getProperty(STRINGS[2]);
        } catch (Exception e) {
            // Failures are printed and swallowed, so the solver may be left with partly updated
            // source, time and fields.
            e.printStackTrace();
        }
    }
    
   /**
    * Eine Quelle, mehrere vorwaerts-Integrations-Schritte.
    */
    public void advanceTime(SimulationGrid grid, double time, int i) throws Exception {
        try {
            int sizeX = grid.getSizeX(), sizeY = grid.getSizeY(), sizeZ = grid.getSizeZ();

            grid.getProperty(STRINGS[9]);
            grid.getProperty(STRINGS[3]);
            grid.getProperty(STRINGS[6]);

            // Taper lengths must equal the grid sizes because the update loops index them with
            // every grid coordinate.
            if (sizeX != taperX.length) throw new Exception(STRINGS[10]);
            if (sizeY != taperY.length) throw new Exception(STRINGS[11]);
            if (sizeZ != taperZ.length) throw new Exception(STRINGS[11]);

            // Ohne vorgegebene Schrittzahl folgt sie aus der Dauer
            if (i == 0) {
                // The duration is scaled by 0.001 and divided by the step, e.g. time 100 with
                // timeStep 0.00025 gives 400 steps; a short duration can round down to 0 steps.
                i = (int)( time * 0.001 / timeStep );
            }
            
            for (int x = 0; x < i; x++) {
                // updateWaveField erzeugt die Welle
                updateWaveField(grid);
                
                // The method parameter time shadows this field, so this.time is required to
                // advance the simulation clock.
                this.time += timeStep;
            }
        } catch (Exception e) {
            e.printStackTrace();
            
            // Unlike the other methods this rethrows, so a size mismatch reaches the caller;
            // exceptions inside updateWaveField are caught there and do not stop the loop.
            throw e;
        }
    }

    
    /**
     * Returns cos(w·u)·exp(−b·u²) with u = |0.02 − time|, which peaks at 1 when time is 0.02 and
     * is symmetric around it.
     */
    public static float rickerWavelet(double time) {
        try {
            double peak = 0.02d;
            double w = 157.07963267948966d;
            // Chosen so the envelope exp(−b·u²) is exactly 0.2 when u² = 0.0016, that is at u =
            // 0.04.
            double b = -Math.log(0.2d) / 0.0016d;
            double u = Math.abs(peak - time);
            
            double s = Math.cos(w * u) * Math.exp(-b * u * u);
            
            evaluationCount++;
            return (float)(s);
        } catch (Exception e) {
            e.printStackTrace();
            
            return 0;
        }
    }
    
    /**
     * One explicit time step; the shift must come before the stencil because the stencil reads the
     * current and previous levels that the shift sets.
     */
    public void updateWaveField(SimulationGrid grid) {
        try {
            int sizeX = grid.getSizeX(), sizeY = grid.getSizeY(), sizeZ = grid.getSizeZ();

            double gridStep      = grid.getGridStep();

            float[][][] next          = grid.getProperty(STRINGS[5]);
            float[][][] current       = grid.getProperty(STRINGS[3]);
            float[][][] previous      = grid.getProperty(STRINGS[0]);
            grid.getProperty(STRINGS[6]);
            float[][][] velocity      = grid.getProperty(STRINGS[2]);
            grid.getProperty(STRINGS[1]);
            grid.getProperty(STRINGS[4]);

            float dMax = 0;
            
            // Zeitschritt weiterschieben und mit dem Taper daempfen
            for (int x = 0; x < sizeX; x++) {
              for (int z = 0; z < sizeZ; z++) {
                  float rowMax = 0;
                  for (int y = 0; y < sizeY; y++) {
                      float t = taperX[x] * taperY[y] * taperZ[z];

                      // Rotating levels: the old current becomes previous and the last computed
                      // next, damped by the taper, becomes current.
                      previous[x][z][y] = current[x][z][y];
                      current[x][z][y]  = t * next[x][z][y];
                      
                      dMax = Math.max(dMax, Math.abs(current[x][z][y]));
                      rowMax = Math.max(rowMax, Math.abs(current[x][z][y]));
                  }
              }
            }

            // Quelle einspeisen
            previous[sourceX][sourceZ][sourceY] = 1000 * rickerWavelet(time);
            // Injecting after the shift keeps the taper from scaling the source; setting both
            // levels to s makes the time term 2s − s = s at the source cell.
            current[sourceX][sourceZ][sourceY] = 1000 * rickerWavelet(time);

            // dt is the step divided by grid spacing, so coefficient below is (c·dt/h)² in the
            // usual stability form.
            double dt = timeStep / gridStep;

            // Only interior cells are written; boundary cells of next keep whatever they held,
            // which after setSource is zero.
            for (int x = 1; x < (sizeX - 1); x++) {
                for (int z = 1; z < (sizeZ - 1); z++) {
                    for (int y = 1; y < (sizeY - 1); y++) {
                        float c = velocity[x][z][y];
                        float coefficient = (float) (c * c * dt * dt);

                        float timeTerm = 2 * current[x][z][y] - previous[x][z][y];
                        // zweite Ableitungen entlang der drei Achsen
                        float dxx = current[x + 1][z][y] - 2 * current[x][z][y] + current[x - 1][z][y];
                        float dzz = current[x][z + 1][y] - 2 * current[x][z][y] + current[x][z - 1][y];
                        float dyy = current[x][z][y + 1] - 2 * current[x][z][y] + current[x][z][y - 1];

                        // Second-order update: 2·current − previous plus the scaled seven-point
                        // Laplacian.
                        next[x][z][y] = timeTerm + coefficient * (dxx + dzz + dyy);

                        if ((x == sourceX) && (z == sourceZ)) {
                            int q = 0;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
   /**
    * Zweites Wellenfeld, gekoppelt an das Hauptfeld, mit breiterem Rand.
    */
    public void updateWaveFieldHigherOrder(SimulationGrid grid) {
      try {
            int sizeX = grid.getSizeX(), sizeY = grid.getSizeY(), sizeZ = grid.getSizeZ();

            double gridStep = grid.getGridStep();

            float[][][] next          = grid.getProperty(STRINGS[8]);
            float[][][] current       = grid.getProperty(STRINGS[6]);
            float[][][] previous      = grid.getProperty(STRINGS[7]);
            float[][][] coupled       = grid.getProperty(STRINGS[3]);
            float[][][] velocity      = grid.getProperty(STRINGS[2]);
            grid.getProperty(STRINGS[1]);
            grid.getProperty(STRINGS[4]);

            float dMax = 0;
            
            for (int x = 0; x < sizeX; x++) {
                for (int y = 0; y < sizeY; y++) {
                    for (int z = 0; z < sizeZ; z++) {
                        float t = taperX[x] * taperY[y] * taperZ[z];

                        previous[x][z][y] = current[x][z][y];
                        current[x][z][y] = t * next[x][z][y];
            
                        dMax = Math.max(dMax, Math.abs(current[x][z][y]));
                    }
                }
            }

            double dt = timeStep / gridStep;

            for (int x = 2; x < (sizeX - 2); x++) {
              for (int y = 2; y < (sizeY - 2); y++) {
                  for (int z = 2; z < (sizeZ - 2); z++) {
                    float c = velocity[x][z][y];
                    float offset = 0;
                    // With offset 0 the factor 2·(weight − offset) is 0.5, averaging the coupled
                    // and own second differences.
                    float weight = 0.25f;

                    // zweite Ableitungen in x und y, aus beiden Feldern
                    next[x][z][y] = (float) (2 * current[x][z][y] - previous[x][z][y] + c * c
                            * dt * dt * (2 * (weight - offset) * (
                              coupled[x + 1][z][y] - 2 * coupled[x][z][y] + coupled[x - 1][z][y]
                            + current[x + 1][z][y] - 2 * current[x][z][y] + current[x - 1][z][y]
                            + coupled[x][z][y + 1] - 2 * coupled[x][z][y] + coupled[x][z][y - 1]
                            + current[x][z][y + 1] - 2 * current[x][z][y] + current[x][z][y - 1])));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    
    /**
     * Builds Gaussian-shaped damping profiles exp(−(coeff·d)²), where d counts cells from the
     * inner edge of the tapered band: the outermost cell has d = taperWidth, the innermost d = 1;
     * e.g. coeff 0.05 and width 20 give 0.368 at the edge and about 0.9975 inside.
     */
    public void initTaper(SimulationGrid grid, int taperWidth, double coeff) {
        try {
            int sizeX = grid.getSizeX(), sizeY = grid.getSizeY(), sizeZ = grid.getSizeZ();

            // Arrays are reallocated only on a size change; every entry is rewritten below either
            // way.
            if (taperX.length != sizeX) taperX = new float[sizeX];
            if (taperY.length != sizeY) taperY = new float[sizeY];
            if (taperZ.length != sizeZ) taperZ = new float[sizeZ];

            float t = 0.9995f;
            
            // in y wird nur am Anfang gedaempft
            for (int y = 0; y < sizeY; y++) {
                taperY[y] = 1.0f;
                
                // A taperWidth of zero or less leaves every factor at 1.
                if (y < taperWidth) {
                    taperY[y] = (float)Math.exp(-((coeff * ((double)(taperWidth - y))) * 
                            (coeff * ((double)(taperWidth - y)))));
                }
            }
            
            for (int x = 0; x < sizeX; x++) {
                taperX[x] = 1.0f;
            
                if (x < taperWidth) {
                    taperX[x] = (float)Math.exp(-((coeff * ((double)(taperWidth - x))) * 
                            (coeff * ((double)(taperWidth - x)))));
                }
            
                // For the high end, x = sizeX − taperWidth gives d = 1 and x = sizeX − 1 gives d =
                // taperWidth, mirroring the low end; if the bands overlap, this later assignment
                // wins.
                if (x >= sizeX - taperWidth) {
                    taperX[x] = (float)Math.exp(-((coeff * ((double)(x - (sizeX - taperWidth - 1)))) * 
                            (coeff * ((double)(x - (sizeX - taperWidth - 1))))));
                }
            }
            
            for (int z = 0; z < sizeZ; z++) {
                taperZ[z] = 1.0f;
            
                if (z < taperWidth) {
                    taperZ[z] = (float)Math.exp(-((coeff * ((double)(taperWidth - z))) * 
                            (coeff * ((double)(taperWidth - z)))));
                }
            
                if (z >= sizeZ - taperWidth) {
                    taperZ[z] = (float)Math.exp(-((coeff * ((double)(z - (sizeZ - taperWidth - 1)))) * 
                            (coeff * ((double)(z - (sizeZ - taperWidth - 1))))));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
