/*
 * Advances a 3D scalar wave on a Grid3D with an explicit second-order finite-difference scheme,
 * with damping near the borders. initSource zeroes the working fields and places a point source.
 * initDampingWeights sizes the per-axis weight arrays, and run checks that their lengths match the
 * grid before it repeats stepWave and advances currentTime. Each stepWave shifts the two stored
 * time levels, scales the newest field by the product of the three axis weights, writes
 * sourcePulse at the source cell and computes the next level in place. Field arrays are indexed
 * [x][z][y]: the middle index spans getNz and the last spans getNy.
 */
package com.BrasaLin;

public class WaveFieldSolver {
  /**
   * Field-name keys passed to Grid3D.getField and fill, built once in the static block below.
   */
  private static final String[] STRINGS;

  static {
    String[] encoded = { "Ÿðbz", "Ÿç‡", "Ÿì ~", "Ÿû×w", "Ÿâð¡", "Ÿ˜ü§", "Ÿö¸|s", "Ÿ¦©±", "Ÿ³Ê±m", "Ÿ‹í ", "Ÿç|¼", "Ÿñ­¸" };
    // Each string is rebuilt by XOR-ing every char with a mask chosen by its position modulo 5,
    // cycling through 89, 34, 22, 83 and 18, and is then interned.
    for (int index = 0; index < encoded.length; index++) {
      char[] chars = encoded[index].toCharArray();
      for (int pos = 0; pos < chars.length; pos++) {
        int mask;
        switch (pos % 5) {
          case 0:
            mask = 89;
            break;
          case 1:
            mask = 34;
            break;
          case 2:
            mask = 22;
            break;
          case 3:
            mask = 83;
            break;
          default:
            mask = 18;
            break;
        }
        chars[pos] = (char) (chars[pos] ^ mask);
      }
      encoded[index] = new String(chars).intern();
    }
    STRINGS = encoded;
  }

  /**
   * Replaced in initSource with 1e-3 times the given factor; run uses it both to advance
   * currentTime and to derive its step count.
   */
  protected double timeStep = 2.5e-4;

  /**
   * Reset to zero by initSource and increased by timeStep after each stepWave inside run; it is
   * the argument passed to sourcePulse.
   */
  public double currentTime;

  /**
   * sourceY is computed from the z coordinate and clamped by getNy, and sourceZ from the y
   * coordinate and clamped by getNz, which matches the [x][z][y] field layout.
   */
  protected int sourceX;
  protected int sourceY;
  protected int sourceZ;

  protected int pointsX;
  protected int pointsY;
  protected int pointsZ;

  /**
   * With these two-element defaults, run throws unless initDampingWeights has resized them to the
   * grid, or the axis size happens to be 2.
   */
  protected float[] weightsX = new float[2];
  protected float[] weightsY = new float[2];
  protected float[] weightsZ = new float[2];

  protected double courantNumber = 0.9;
  protected double pulseOffset = 2e-2;
  /**
   * Incremented on each sourcePulse call, shared across all instances.
   */
  public static long waveletCalls = 0;

  /**
   * Converts a world position into grid indices measured from the grid origin and resets the
   * clock. Any exception is printed and not rethrown.
   */
  public void initSource(Grid3D grid3D, double xCoordinate, double yCoordinate, double zCoordinate,
      double timeStepFactor) {
    try {
      int i = grid3D.getNx();
      int j = grid3D.getNy();
      int k = grid3D.getNz();

      double x = xCoordinate - grid3D.originX();
      double y = yCoordinate - grid3D.originY();
      double z = zCoordinate - grid3D.originZ();

      currentTime = 0.0;

      timeStep = 1e-3 * timeStepFactor;

      // Rounds to the nearest cell and clamps into range. With spacing 10 and x = 47, 0.5 + 4.7
      // truncates to index 5, and a negative offset clamps to 0.
      sourceX = (int) (0.5 + x / grid3D.getSpacing());
      sourceX = Math.max(0, sourceX);
      sourceX = Math.min(i - 1, sourceX);

      sourceY = (int) (0.5 + z / grid3D.getSpacing());
      sourceY = Math.max(0, sourceY);
      sourceY = Math.min(j - 1, sourceY);

      sourceZ = (int) (0.5 + y / grid3D.getSpacing());
      sourceZ = Math.max(0, sourceZ);
      sourceZ = Math.min(k - 1, sourceZ);

      // Zeroes three working fields so that a new run starts from rest.
      grid3D.fill(STRINGS[1], 0.0f);
      grid3D.fill(STRINGS[6], 0.0f);
      grid3D.fill(STRINGS[4], 0.0f);
      grid3D.getField(STRINGS[0]);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * initDampingWeights must have been called for this grid first, because each weight array length
   * has to equal its axis size.
   */
  public void run(Grid3D grid3D, double totalTime, int stepCount) throws Exception {
    // Read once here, so a later change to Grid3D.halted does not stop this run. If it is already
    // set, the loop returns after one step, and that stepWave returns before changing any field.
    boolean halted = Grid3D.halted;
    try {
      int i = grid3D.getNx();
      int j = grid3D.getNy();
      int k = grid3D.getNz();
      grid3D.getField(STRINGS[9]);
      grid3D.getField(STRINGS[1]);
      grid3D.getField(STRINGS[5]);
      if (i != weightsX.length) {
        throw new Exception(STRINGS[7]);
      }
      if (j != weightsY.length) {
        throw new Exception(STRINGS[8]);
      }
      if (k != weightsZ.length) {
        throw new Exception(STRINGS[8]);
      }
      // Without an explicit count, the steps follow from the total time.
      int steps = stepCount;
      if (stepCount == 0) {
        // Example: totalTime 100 with timeStep 2.5e-4 gives 1e-3 * 100 / 2.5e-4 = 400 steps; the
        // cast drops any fraction.
        steps = (int) (1e-3 * totalTime / timeStep);
      }
      for (int step = 0; step < steps; step++) {
        stepWave(grid3D);
        currentTime += timeStep;
        if (halted) {
          return;
        }
      }
    } catch (Exception e) {
      // Failures are printed and then rethrown, unlike the other methods here, which only print
      // them.
      e.printStackTrace();
      throw e;
    }
  }

  /** Cosine pulse under a Gaussian envelope centred at 0.02. */
  public static float sourcePulse(double timeOffset) {
    try {
      double alpha = 50.0 * Math.PI;
      // gamma makes the envelope fall to 0.2 at 0.04 from the centre. At timeOffset 0.06 the
      // squared offset is 0.0016, so the exponent is ln 0.2, and cos(50π·0.04) = cos 2π = 1, which
      // gives 0.2.
      double gamma = -Math.log(0.2) / 0.0016;

      // The absolute value does not change the result, since the cosine and the square are both
      // even. At timeOffset 0.02 the pulse peaks at 1.
      double adjustedTimeOffset = Math.abs(0.02 - timeOffset);
      double gaussianFactor = alpha * adjustedTimeOffset;
      double cosComponent = Math.cos(gaussianFactor);
      double exponentialFactor = -gamma * adjustedTimeOffset * adjustedTimeOffset;
      double result = cosComponent * Math.exp(exponentialFactor);

      waveletCalls++;

      return (float) result;
    } catch (Exception e) {
      e.printStackTrace();
      return 0.0f;
    }
  }

  /**
   * Performs one time step. Grid3D.halted is sampled once on entry, so only a value set before the
   * call stops it, and then before any field changes.
   */
  public void stepWave(Grid3D grid3D) {
    boolean halted = Grid3D.halted;

    try {
      int i = grid3D.getNx();
      int j = grid3D.getNy();
      int k = grid3D.getNz();

      double spacing = grid3D.getSpacing();

      float[][][] velocity = grid3D.getField(STRINGS[4]);
      float[][][] prevValue = grid3D.getField(STRINGS[1]);
      float[][][] prevPrevValue = grid3D.getField(STRINGS[6]);
      grid3D.getField(STRINGS[5]);
      float[][][] speed = grid3D.getField(STRINGS[0]);
      grid3D.getField(STRINGS[3]);
      grid3D.getField(STRINGS[2]);
      float maxVal = 0.0f;

      for (int x = 0; x < i; x++) {
        if (halted) {
          return;
        }

        for (int l = 0; l < k; l++) {
          float maxSpeed = 0.0f;

          for (int m = 0; m < j; m++) {
            float dampingFactor = weightsX[x] * weightsY[m] * weightsZ[l];
            // Shifts the time levels. The old current level becomes the previous one, and the
            // newest level, scaled by the product of the three axis weights, becomes current, so
            // values near the borders shrink every step.
            prevPrevValue[x][l][m] = prevValue[x][l][m];
            prevValue[x][l][m] = dampingFactor * velocity[x][l][m];

            maxVal = Math.max(maxVal, Math.abs(prevValue[x][l][m]));
            maxSpeed = Math.max(maxSpeed, Math.abs(prevValue[x][l][m]));
          }
        }
      }

      // The source amplitude, 1000 times sourcePulse at currentTime, is written into both stored
      // levels after the scaling pass, so the weights do not reduce it.
      prevPrevValue[sourceX][sourceZ][sourceY] = 1000.0f * sourcePulse(currentTime);
      prevValue[sourceX][sourceZ][sourceY] = 1000.0f * sourcePulse(currentTime);

      // The squared local speed times the squared ratio is the squared Courant number. For
      // example, speed 1500, timeStep 1e-3 and spacing 5 give 0.3, so the coefficient is 0.09.
      double ratio = timeStep / spacing;

      // Only interior cells are updated, because the seven-point stencil reads one neighbour on
      // each side. Border cells of the newest field keep the values they had before this step.
      for (int l = 1; (l < i - 1) && (!halted); l++) {
        for (int m = 1; m < k - 1; m++) {
          for (int n = 1; n < j - 1; n++) {
            float speedValue = speed[l][m][n];
            float coefficient = (float) (speedValue * speedValue * ratio * ratio);

            float timeTerm = 2.0f * prevValue[l][m][n] - prevPrevValue[l][m][n];
            float laplaceX = prevValue[l + 1][m][n] - 2.0f * prevValue[l][m][n] + prevValue[l - 1][m][n];
            float laplaceY = prevValue[l][m + 1][n] - 2.0f * prevValue[l][m][n] + prevValue[l][m - 1][n];
            float laplaceZ = prevValue[l][m][n + 1] - 2.0f * prevValue[l][m][n] + prevValue[l][m][n - 1];
            // Leapfrog update: next = 2·current − previous + coefficient · (sum of second
            // differences along all three axes). It is written over the array that held the newest
            // level.
            velocity[l][m][n] = timeTerm + coefficient * (laplaceX + laplaceY + laplaceZ);
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Runs a separate update on another set of fields, adding the second differences of the field
   * stored under STRINGS[1] to those of its own current level.
   */
  public void stepCoupledWave(Grid3D grid3D) {
    boolean halted = Grid3D.halted;

    try {
      int i = grid3D.getNx();
      int j = grid3D.getNy();
      int k = grid3D.getNz();

      double spacing = grid3D.getSpacing();

      float[][][] next = grid3D.getField(STRINGS[10]);
      float[][][] current = grid3D.getField(STRINGS[5]);
      float[][][] previous = grid3D.getField(STRINGS[11]);
      float[][][] coupled = grid3D.getField(STRINGS[1]);
      float[][][] speed = grid3D.getField(STRINGS[0]);
      grid3D.getField(STRINGS[3]);
      grid3D.getField(STRINGS[2]);
      float maxVal = 0.0f;

      for (int l = 0; l < i; l++) {
        if (halted) {
          return;
        }

        for (int m = 0; m < j; m++) {
          for (int n = 0; n < k; n++) {
            float dampingFactor = weightsX[l] * weightsY[m] * weightsZ[n];
            previous[l][n][m] = current[l][n][m];
            current[l][n][m] = dampingFactor * next[l][n][m];

            maxVal = Math.max(maxVal, Math.abs(current[l][n][m]));
          }
        }
      }

      double ratio = timeStep / spacing;

      // Leaves a two-cell border on every axis of next unwritten.
      for (int l = 2; (l < i - 2) && (!halted); l++) {
        for (int m = 2; m < j - 2; m++) {
          for (int n = 2; n < k - 2; n++) {
            float speedValue = speed[l][n][m];
            float lower = 0.0f;
            float upper = 0.25f;

            // The factor 2·(upper − lower) is 0.5. It halves the summed second differences of both
            // fields, taken along the first and last array indices, before they are multiplied by
            // speed² · ratio².
            next[l][n][m] = (float) (2.0f * current[l][n][m] - previous[l][n][m] + speedValue * speedValue
                * ratio * ratio * (2.0f * (upper - lower) * (coupled[l + 1][n][m]
                - 2.0f * coupled[l][n][m] + coupled[l - 1][n][m] + current[l + 1][n][m]
                - 2.0f * current[l][n][m] + current[l - 1][n][m] + coupled[l][n][m + 1]
                - 2.0f * coupled[l][n][m] + coupled[l][n][m - 1] + current[l][n][m + 1]
                - 2.0f * current[l][n][m] + current[l][n][m - 1])));
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /** Gaussian taper of the weights within borderWidth cells of the grid borders. */
  public void initDampingWeights(Grid3D grid3D, int borderWidth, double decay) {
    boolean halted = Grid3D.halted;

    try {
      int i = grid3D.getNx();
      int j = grid3D.getNy();
      int k = grid3D.getNz();

      // An array is reallocated only when its length differs from the axis size, so afterwards the
      // lengths match what run checks.
      if (weightsX.length != i) {
        weightsX = new float[i];
      }
      if (weightsY.length != j) {
        weightsY = new float[j];
      }
      if (weightsZ.length != k) {
        weightsZ = new float[k];
      }

      float dampingCoeff = 0.9995f;

      // The Y axis is only tapered at its low end.
      for (int n = 0; n < j; n++) {
        weightsY[n] = 1.0f;
        if (halted) {
          break;
        }
        // Low-end taper: borderWidth 10 and decay 0.05 give exp(−0.25) ≈ 0.78 at index 0, rising
        // to exp(−0.0025) ≈ 0.9975 at index 9.
        if (n < borderWidth) {
          double distance = decay * (borderWidth - n);
          weightsY[n] = (float) Math.exp(-(distance * distance));
        }
      }

      for (int n = 0; n < i; n++) {
        weightsX[n] = 1.0f;
        if (n < borderWidth) {
          double distance = decay * (borderWidth - n);
          weightsX[n] = (float) Math.exp(-(distance * distance));
        }
        // Mirrors the low end: index i − 1 gets distance decay·borderWidth, like index 0, and
        // index i − borderWidth gets decay·1. If 2·borderWidth exceeds i, the two ranges overlap
        // and this branch's value is the one kept.
        if (n >= i - borderWidth) {
          double distance = decay * (n - (i - borderWidth - 1));
          weightsX[n] = (float) Math.exp(-(distance * distance));
        }
        if (halted) {
          break;
        }
      }

      for (int n = 0; n < k; n++) {
        weightsZ[n] = 1.0f;
        if (halted) {
          return;
        }
        if (n < borderWidth) {
          double distance = decay * (borderWidth - n);
          weightsZ[n] = (float) Math.exp(-(distance * distance));
        }
        if (n >= k - borderWidth) {
          double distance = decay * (n - (k - borderWidth - 1));
          weightsZ[n] = (float) Math.exp(-(distance * distance));
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
