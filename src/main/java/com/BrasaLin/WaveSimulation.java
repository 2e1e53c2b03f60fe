package com.BrasaLin;

public class WaveSimulation {
    protected int dimX, dimY, dimZ;
    protected float taperX[] = new float[2];
    protected float taperY[] = new float[2];
    protected float taperZ[] = new float[2];
    protected double courantFactor = 0.9, pulseDelay = 0.020, timeStep = 0.00025;
    public double time;
    protected int sourceX, sourceZ, sourceY;
    protected static long pulseEvaluations = 0;
    private static final String[] strings;

    static {
        String[] encoded = {"", "", "", "", "", "", "", "", "", "", "", ""};
        strings = new String[encoded.length];
        for (int idx = 0; idx < encoded.length; idx++) {
            strings[idx] = decode(encoded[idx]);
        }
    }

    // XOR-decodes an embedded string with a repeating five-value key
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int pos = 0; pos < chars.length; pos++) {
            int key;
            switch (pos % 5) {
                case 0:
                    key = 109;
                    break;
                case 1:
                    key = 50;
                    break;
                case 2:
                    key = 36;
                    break;
                case 3:
                    key = 92;
                    break;
                default:
                    key = 32;
                    break;
            }
            chars[pos] = (char) (chars[pos] ^ key);
        }
        return new String(chars).intern();
    }

    public void setSourcePosition(SimulationGrid simGrid, double sourceTX, double sourceTY, double sourceTZ, double temporalSampling)
    {
        try {
            int nTX = simGrid.sizeX();
            int nTY = simGrid.sizeY();
            int nTZ = simGrid.sizeZ();
            double sourceX = sourceTX - simGrid.originX();
            double sourceY = sourceTY - simGrid.originY();
            double sourceZ = sourceTZ - simGrid.originZ();
            time = 0;
            timeStep = 0.001 * temporalSampling;
// Calculate source location
            this.sourceX = (int) (0.5 + sourceX / simGrid.spacing());
            this.sourceX = Math.max(0, this.sourceX);
            this.sourceX = Math.min(nTX - 1, this.sourceX);

            this.sourceZ = (int) (0.5 + sourceZ / simGrid.spacing());
            this.sourceZ = Math.max(0, this.sourceZ);
            this.sourceZ = Math.min(nTY - 1, this.sourceZ);

            this.sourceY = (int) (0.5 + sourceY / simGrid.spacing());
            this.sourceY = Math.max(0, this.sourceY);
            this.sourceY = Math.min(nTZ - 1, this.sourceY);
            // Reset three grid arrays to zero
            float zero = 0.f;
            simGrid.fillField(strings[5], zero);
            simGrid.fillField(strings[10], zero);
            simGrid.fillField(strings[11], zero);

            simGrid.field(strings[3]);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }    // end of setSourcePosition

    public void simulate(SimulationGrid simGrid, double totalTime, int boundaryThickness) throws Exception {
        try {
            int nTX = simGrid.sizeX();
            int nTY = simGrid.sizeY();
            int nTZ = simGrid.sizeZ();
            int iTime, nTime;

            simGrid.field(strings[9]);
            simGrid.field(strings[5]);
            simGrid.field(strings[1]);

            if (nTX != taperX.length) {
                throw new Exception(strings[8]);
            }
            if (nTY != taperY.length) {
                throw new Exception(strings[7]);
            }
            if (nTZ != taperZ.length) {
                throw new Exception(strings[7]);
            }
            if (boundaryThickness == 0) {
                nTime = (int) (0.001 * totalTime / timeStep);
            } else {
                nTime = boundaryThickness;
            }
            for (iTime = 0; iTime < nTime; iTime++) {
                stepWaveEquation(simGrid);
                time += timeStep;
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }    // end of simulate
//============================================================================================================

    /**
     * Create a Gaussian pulse that is centered at 20 ms
     *
     * @param tSeconds_val the time in seconds
     * @return a Gaussian-shaped pulse waveform value
     */
    public static float gaussianPulse(double tSeconds_val) {
        try {
            double bandwidth, denom, deltaT, pulseWaveForm_val;
// Source pulse with a Gaussian envelope
            bandwidth = 157.07963267948966;    // PI divided by the 20 ms peak delay
            denom = -Math.log(0.2) / 0.0016;
            deltaT = Math.abs(0.02 - tSeconds_val);
            pulseWaveForm_val = Math.cos(bandwidth * deltaT) * Math.exp(-denom * deltaT * deltaT);
            pulseEvaluations += 1;    // Increment the call counter
            return (float) pulseWaveForm_val;
        } catch (Exception e) {
            e.printStackTrace();
            return 0.f;
        }
    }    // end of gaussianPulse

    /**
     * Advance the wave field by one time step using the variable-velocity wave equation.
     * The edge taper windows are applied and the source pulse is injected before the
     * interior points are updated.
     *
     * @param simGrid the grid holding the wave field arrays
     */
    public void stepWaveEquation(SimulationGrid simGrid) {
        try {
            int i, j, k;
            int nTX = simGrid.sizeX();
            int nTY = simGrid.sizeY();
            int nTZ = simGrid.sizeZ();
            double spacing = simGrid.spacing();
            float[][][] zNew = simGrid.field(strings[11]);
            float[][][] zCur = simGrid.field(strings[5]);
            float[][][] zPrev = simGrid.field(strings[10]);
            simGrid.field(strings[1]);
            float[][][] velocity_val = simGrid.field(strings[3]);
            simGrid.field(strings[0]);
            simGrid.field(strings[2]);
            double algorithmScale;
            float velFactor2;
            float edgeTaperWindow;
            float volumeMax = 0;

// Apply the edge taper windows
            for (i = 0; i < nTX; i++) {
                for (k = 0; k < nTY; k++) {
                    for (j = 0; j < nTZ; j++) {
                        edgeTaperWindow = taperX[i] * taperY[k] * taperZ[j];
                        zPrev[i][j][k] = zCur[i][j][k];
                        zCur[i][j][k] = edgeTaperWindow * zNew[i][j][k];
                        volumeMax = Math.max(volumeMax, Math.abs(zCur[i][j][k]));
                    }    // end of loop over j (row)
                }    // end of loop over k (slice)
            }    // end of loop over i (frame)

// Inject the source pulse
            zPrev[sourceX][sourceY][sourceZ] = WaveSimulation.gaussianPulse(time) * 1000.f;
            zCur[sourceX][sourceY][sourceZ] = WaveSimulation.gaussianPulse(time) * 1000.f;

// Update the interior points
            algorithmScale = timeStep / spacing;
            for (i = 1; i < nTX - 1; i++) {
                for (k = 1; k < nTY - 1; k++) {
                    for (j = 1; j < nTZ - 1; j++) {
                        velFactor2 = (float) (velocity_val[i][j][k] * velocity_val[i][j][k] * algorithmScale * algorithmScale);
                        zNew[i][j][k] = 2.f * zCur[i][j][k] - zPrev[i][j][k] + velFactor2
                                * ((zCur[i + 1][j][k] - 2.f * zCur[i][j][k] + zCur[i - 1][j][k])
                                + (zCur[i][j + 1][k] - 2.f * zCur[i][j][k] + zCur[i][j - 1][k])
                                + (zCur[i][j][k + 1] - 2.f * zCur[i][j][k] + zCur[i][j][k - 1]));
                    }    // end of loop over j
                }    // end of loop over k
            }    // end of loop over i
        } catch (Exception e) {
            e.printStackTrace();
        }
    }    // end of stepWaveEquation

    /**
     * Advance the wave field by one time step with a two-cell interior margin, using
     * second differences of two fields along the first and third grid axes.
     * The edge taper windows are applied first.
     *
     * @param simGrid the grid holding the wave field arrays
     */
    public void stepWaveEquationHighOrder(SimulationGrid simGrid) {
        try {
            double spacing, algorithmScale;
            int i, j, k;
            int nTX = simGrid.sizeX();
            int nTY = simGrid.sizeY();
            int nTZ = simGrid.sizeZ();
            float volumeMax = 0.f, velFactor2, edgeTaperWindow;
            float sourceSample, quarter;
            float[][][] velocitySquare, currentVolume_val, auxVolume_val, previousVolume_val, pressure_val;
            spacing = simGrid.spacing();
            pressure_val = simGrid.field(strings[4]);
            currentVolume_val = simGrid.field(strings[1]);
            previousVolume_val = simGrid.field(strings[6]);
            auxVolume_val = simGrid.field(strings[5]);
            velocitySquare = simGrid.field(strings[3]);
            simGrid.field(strings[0]);
            simGrid.field(strings[2]);
// Apply the edge taper windows
            for (i = 0; i < nTX; i++) {
                for (k = 0; k < nTY; k++) {
                    for (j = 0; j < nTZ; j++) {
                        edgeTaperWindow = taperX[i] * taperY[k] * taperZ[j];
                        previousVolume_val[i][j][k] = currentVolume_val[i][j][k];
                        currentVolume_val[i][j][k] = edgeTaperWindow * pressure_val[i][j][k];
                        volumeMax = Math.max(volumeMax, Math.abs(currentVolume_val[i][j][k]));
                    }    // end of loop over j (row)
                }    // end of loop over k (slice)
            }    // end of loop over i (frame)
// Update the interior points
            algorithmScale = timeStep / spacing;
            for (i = 2; i < nTX - 2; i++) {
                for (k = 2; k < nTY - 2; k++) {
                    for (j = 2; j < nTZ - 2; j++) {
                        velFactor2 = velocitySquare[i][j][k] * velocitySquare[i][j][k];
                        sourceSample = 0.f;
                        quarter = 0.25f;
                        pressure_val[i][j][k] = (float) (2.f * currentVolume_val[i][j][k] - previousVolume_val[i][j][k]
                                + velFactor2 * algorithmScale * algorithmScale
                                * (2.f * (quarter - sourceSample)
                                * (auxVolume_val[i + 1][j][k] - 2.f * auxVolume_val[i][j][k] + auxVolume_val[i - 1][j][k]
                                + currentVolume_val[i + 1][j][k] - 2.f * currentVolume_val[i][j][k] + currentVolume_val[i - 1][j][k]
                                + auxVolume_val[i][j][k + 1] - 2.f * auxVolume_val[i][j][k] + auxVolume_val[i][j][k - 1]
                                + currentVolume_val[i][j][k + 1] - 2.f * currentVolume_val[i][j][k] + currentVolume_val[i][j][k - 1])));
                    }    // end of loop over j
                }    // end of loop over k
            }    // end of loop over i
        } catch (Exception e) {
            e.printStackTrace();
        }
    }    // end of stepWaveEquationHighOrder

    /**
     * Initialize edge attenuation vectors with Gaussian tapers at the grid edges.
     * The y vector is only tapered at its lower edge.
     *
     * @param simGrid the grid whose dimensions size the vectors
     * @param window_size number of tapered cells at an edge
     * @param initSigma scale of the Gaussian taper
     */
    public void initTaperWindows(SimulationGrid simGrid, int window_size, double initSigma) {
        try {
            int i, j, k, nTX, nTY, nTZ;
            double rho;
            nTX = simGrid.sizeX();
            nTY = simGrid.sizeY();
            nTZ = simGrid.sizeZ();
            if (taperX.length != nTX) {
                taperX = new float[nTX];
            }
            if (taperY.length != nTY) {
                taperY = new float[nTY];
            }
            if (taperZ.length != nTZ) {
                taperZ = new float[nTZ];
            }
// Set up y taper vector (lower edge only)
            for (k = 0; k < nTY; k++) {
                taperY[k] = 1.f;
                if (k < window_size) {
                    rho = initSigma * (window_size - k);
                    taperY[k] = (float) Math.exp(-(rho * rho));
                }
            }
// Set up x taper vector
            for (i = 0; i < nTX; i++) {
                taperX[i] = 1.f;
                if (i < window_size) {
                    rho = initSigma * (window_size - i);
                    taperX[i] = (float) Math.exp(-(rho * rho));
                }
                if (i >= nTX - window_size) {
                    rho = initSigma * (i - (nTX - window_size - 1));
                    taperX[i] = (float) Math.exp(-(rho * rho));
                }
            }
// Set up z taper vector
            for (j = 0; j < nTZ; j++) {
                taperZ[j] = 1.f;
                if (j < window_size) {
                    rho = initSigma * (window_size - j);
                    taperZ[j] = (float) Math.exp(-(rho * rho));
                }
                if (j >= nTZ - window_size) {
                    rho = initSigma * (j - (nTZ - window_size - 1));
                    taperZ[j] = (float) Math.exp(-(rho * rho));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }    // end of initTaperWindows
}    // end of class WaveSimulation
