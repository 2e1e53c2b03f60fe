/*
 * Simulates a scalar wave on a 3D grid by explicit time stepping over named float fields held by
 * Grid3D. initDamping must first size the per-axis damping arrays to the grid, or propagate
 * throws. setSource places the source, sets the time step, resets the clock and zero-fills the
 * working fields. propagate then calls stepSecondOrder once per time step: each call rotates the
 * previous, current and next fields, tapers them near the edges, injects the ricker pulse at the
 * source cell and computes the next field from a 7-point stencil.
 */
package com.BrasaLin;

public class WavePropagator {

   protected int sizeA;
   protected int sizeB;
   protected int sizeC;

   /**
    * Per-axis taper factors, multiplied together for each cell; with their initial length of 2,
    * propagate throws for any grid whose sizes are not 2 until initDamping resizes them.
    */
   protected float[] dampingX = new float[2];
   protected float[] dampingZ = new float[2];
   protected float[] dampingY = new float[2];

   protected double stability = 0.90;
   protected double peakFrequency = 0.02;
   /**
    * Seconds per step; setSource overwrites it with 0.001 times its wavelet-frequency argument, so
    * an argument of 0.25 gives this default of 0.00025.
    */
   protected double timeStep = 0.00025;

   /**
    * Simulated time: reset by setSource, advanced by timeStep after each step in propagate, and
    * passed to ricker for the source amplitude.
    */
   public double currentTime;

   /**
    * Source cell indices, set by setSource and clamped into the grid so the injection in
    * stepSecondOrder stays in bounds.
    */
   protected int sourceX;
   protected int sourceZ;
   protected int sourceY;

   /**
    * Counts ricker evaluations across all instances; the static initializer sets it to 0.
    */
   protected static long waveletCalls;

   public WavePropagator () {
   }

   public void setSource (Grid3D grid, double sourceX, double sourceY, double sourceZ, double aWaveletFreq) {

      try {
        int sizeA = grid.getSizeX();
        int sizeC = grid.getSizeZ();
        int sizeB = grid.getSizeY();

        double dX = sourceX - grid.getOriginX();
        double dY = sourceY - grid.getOriginY();
        double dZ = sourceZ - grid.getOriginZ();
        this.timeStep = 0.001*aWaveletFreq;
        this.currentTime = 0;
        // Rounds to the nearest cell: with origin 0 and spacing 10, a source at 27 gives
        // 0.5+2.7=3.2, cast to 3, then clamped to 0..sizeA-1.
        this.sourceX = (int) (0.5+dX/grid.getSpacing());
        this.sourceX = Math.max(0, this.sourceX);
        this.sourceX = Math.min(sizeA-1, this.sourceX);

        this.sourceZ = (int) (0.5+dZ/grid.getSpacing());
        this.sourceZ = Math.max(0, this.sourceZ);
        this.sourceZ = Math.min(sizeC-1, this.sourceZ);

        this.sourceY = (int) (0.5+dY/grid.getSpacing());
        this.sourceY = Math.max(0, this.sourceY);
        this.sourceY = Math.min(sizeB-1, this.sourceY);

        // Zeroes the three fields that stepSecondOrder rotates through as current, previous and
        // next, so each run starts from rest.
        grid.fill(STRINGS[4], 0.0f);
        grid.fill(STRINGS[0], 0.0f);
        grid.fill(STRINGS[3], 0.0f);

        grid.getField(STRINGS[2]);
      }
      catch (Exception e) {
         // Failures are only printed, so a caller cannot tell that setup did not complete.
         e.printStackTrace();
      }

   }


   public void propagate (Grid3D grid, double durationMillis) throws Exception {

      try {
        int sizeA = grid.getSizeX();
        int sizeB = grid.getSizeY();
        int sizeC = grid.getSizeZ();

        grid.getField(STRINGS[9]);
        grid.getField(STRINGS[4]);
        grid.getField(STRINGS[6]);

        // Precondition: initDamping must have been run for a grid of the same dimensions.
        if (sizeA != this.dampingX.length) throw new Exception(STRINGS[7]);
        if (sizeC != this.dampingZ.length) throw new Exception(STRINGS[8]);
        if (sizeB != this.dampingY.length) throw new Exception(STRINGS[8]);

        // Step count is truncated: 100 ms at a step of 0.00025 s gives 0.1/0.00025 = 400 steps;
        // zero or negative durations run none.
        int totalTimeSteps = (int) (0.001*durationMillis/this.timeStep);

        for (int t=0;t < totalTimeSteps;t++) {
           this.stepSecondOrder(grid);
           // The clock advances after the step, so the first step injects ricker(0).
           this.currentTime += this.timeStep;
        }

      }
      catch (Exception e) {
         e.printStackTrace();
         // Rethrown after printing, unlike the other methods, so size mismatches reach the caller.
         throw e;
      }

   }


   // Gaussian-windowed cosine pulse centred at t = 0.02
   public static float ricker (double timeMillis) {

      try {
         double ts = timeMillis;
         double fc = 0.02;
         double dT = 0.2;
         double fq = 157.07963267948966;
         // alpha makes the envelope exp(-alpha*d*d) fall to 0.2 when d = |fc-t| = 0.04, since 0.04
         // squared is 0.0016; at t = 0.02 the pulse is cos(0)*exp(0) = 1.
         double alpha = -Math.log(dT)/0.0016;
         double ricker = Math.cos(fq*Math.abs(fc-ts))*Math.exp(-alpha*Math.abs(fc-ts)*Math.abs(fc-ts));
         waveletCalls++;
         return (float) ricker;
      }
      catch (Exception e) {
         e.printStackTrace();
      }
      return 0.0f;

   }

   public void stepSecondOrder (Grid3D grid) {

      try {
        int sizeA = grid.getSizeX();
        int sizeC = grid.getSizeZ();
        int sizeB = grid.getSizeY();

        double h = grid.getSpacing();

        // field2 receives the next time level, field0 holds the current one and field1 the
        // previous one.
        float[][][] field2 = grid.getField(STRINGS[3]);
        float[][][] field0 = grid.getField(STRINGS[4]);
        float[][][] field1 = grid.getField(STRINGS[0]);
        grid.getField(STRINGS[6]);
        float[][][] vel = grid.getField(STRINGS[2]);
        grid.getField(STRINGS[5]);
        grid.getField(STRINGS[1]);

        float waveField;

        float max = 0;
        for (int x=0;x<sizeA;x++) {
          for (int y=0;y<sizeB;y++) {
            float max2 = 0;
            for (int z=0;z<sizeC;z++) {
              // The product of the three axis tapers is below 1 only near damped edges, so
              // interior cells pass through unchanged.
              float wholeDamp = this.dampingX[x]*this.dampingZ[z]*this.dampingY[y];
              // Current must be saved as previous before it is overwritten with the new level, or
              // the stencil below would see two equal time levels.
              field1[x][y][z] = field0[x][y][z];
              field0[x][y][z] = wholeDamp*field2[x][y][z];
              max = Math.max(max, Math.abs(field0[x][y][z]));
              max2 = Math.max(max2, Math.abs(field0[x][y][z]));
            }
          }
        }

        // adding source
        field1[this.sourceX][sourceY][sourceZ] = 1e3f*ricker(this.currentTime);
        // Setting both previous and current to the same value forces the source cell, e.g. 1000 at
        // the pulse peak.
        field0[this.sourceX][sourceY][sourceZ] = 1e3f*ricker(this.currentTime);

        // propagating field
        double timeStepH = this.timeStep/h;
        // Only interior cells are updated because the stencil reads one neighbour on each side;
        // each axis needs at least 3 cells for this loop to run.
        for (int x=1;x<sizeA-1;x++) {
          for (int y=1;y<sizeB-1;y++) {
            for (int z=1;z<sizeC-1;z++) {

               float vel0 = vel[x][y][z];
               // Equals (v*dt/h)^2, e.g. v=2000, dt=0.00025, h=10 gives 0.05 squared, or 0.0025; h
               // is folded in here, so the differences below are not divided by h^2.
               float energyFactor = (float) (vel0*vel0*timeStepH*timeStepH);

               // Leapfrog update: next = 2*current - previous + factor times the sum of the three
               // 1D second differences.
               waveField = 2*field0[x][y][z];

               waveField -= field1[x][y][z];
               waveField += energyFactor*
                                  ((field0[x+1][y][z]-2*field0[x][y][z]+field0[x-1][y][z])
                                  +(field0[x][y+1][z]-2*field0[x][y][z]+field0[x][y-1][z])
                                  +(field0[x][y][z+1]-2*field0[x][y][z]+field0[x][y][z-1]));

               field2[x][y][z] = waveField;

            }
          }
        }

      }
      catch (Exception e) {
         e.printStackTrace();
      }

   }

   public void stepFourthOrder (Grid3D grid) {

      try {
        int sizeA = grid.getSizeX();
        int sizeC = grid.getSizeZ();
        int sizeB = grid.getSizeY();
        double h = grid.getSpacing();

        // Uses its own set of named fields; field3 is a further field whose x and z second
        // differences are mixed into the update.
        float[][][] field2 = grid.getField(STRINGS[10]);
        float[][][] field0 = grid.getField(STRINGS[6]);
        float[][][] field1 = grid.getField(STRINGS[11]);
        float[][][] field3 = grid.getField(STRINGS[4]);
        float[][][] vel = grid.getField(STRINGS[2]);
        grid.getField(STRINGS[5]);
        grid.getField(STRINGS[1]);

        float max = 0;
        // Same rotate-and-damp pass as stepSecondOrder, but with no source injection afterwards.
        for (int x=0;x<sizeA;x++) {
          for (int z=0;z<sizeC;z++) {
            for (int y=0;y<sizeB;y++) {
              float wholeDamp = this.dampingX[x]*this.dampingZ[z]*this.dampingY[y];
              field1[x][y][z] = field0[x][y][z];
              field0[x][y][z] = wholeDamp*field2[x][y][z];
              max = Math.max(max, Math.abs(field0[x][y][z]));
            }
          }
        }

        // propagating field
        double timeStepH = this.timeStep/h;
        // Keeps a two-cell margin on every face, although the differences read only one neighbour
        // on each side.
        for (int x=2;x<sizeA-2;x++) {
          for (int z=2;z<sizeC-2;z++) {
            for (int y=2;y<sizeB-2;y++) {
              float vel0 = vel[x][y][z];
              float f1 = 0.25f;
              float f2 = 0.0f;
              // 2*(f1-f2) is 0.5, so the update adds half the sum of the x and z second
              // differences of field3 and field0, scaled by (v*dt/h)^2; there is no y term.
              field2[x][y][z] = (float) (2*field0[x][y][z]-field1[x][y][z] +
                      vel0*vel0*timeStepH*timeStepH*
                      (2*(f1-f2) *
                          (field3[x+1][y][z]-2*field3[x][y][z]+field3[x-1][y][z]
                             + field0[x+1][y][z]-2*field0[x][y][z]+field0[x-1][y][z]
                             + field3[x][y][z+1]-2*field3[x][y][z]+field3[x][y][z-1]
                             + field0[x][y][z+1]-2*field0[x][y][z]+field0[x][y][z-1])));
            }
          }
        }

      }
      catch (Exception e) {
         e.printStackTrace();
      }

   }


   //------------------------------------------------------------------------------------------

   public void initDamping (Grid3D grid, int thickness, double dampingCoefficient) {

      try {
        int sizeA = grid.getSizeX();
        int sizeC = grid.getSizeZ();
        int sizeB = grid.getSizeY();

        // Arrays are replaced only when their length differs, so the same instance can be reused
        // on a grid of equal size.
        if (this.dampingX.length != sizeA) {
           this.dampingX = new float[sizeA];
        }
        if (this.dampingZ.length != sizeC) {
           this.dampingZ = new float[sizeC];
        }

        if (this.dampingY.length != sizeB) {
           this.dampingY = new float[sizeB];
        }

        float dampingBase = (float) 0.9995;
        // z axis is damped only at its lower edge
        for (int i=0;i<sizeC;i++) {
           this.dampingZ[i] = 1.0f;
           if (i<thickness) {
              // Gaussian taper growing toward the edge: with coefficient 0.1 and thickness 3, cell
              // 0 gets sigma 0.3 and factor exp(-0.09), about 0.914.
              double sigma = dampingCoefficient*(thickness-i);
              this.dampingZ[i] = (float) Math.exp(-sigma*sigma);
           }
        }


        // The x and y axes are tapered at both ends; when thickness exceeds half the size, the
        // high-side value written second replaces the low-side one.
        for (int i=0;i<sizeA;i++) {
           this.dampingX[i] = 1.0f;
           if (i<thickness) {
              double sigma = dampingCoefficient*(thickness-i);
              this.dampingX[i] = (float) Math.exp(-sigma*sigma);
           }
           if (i>=sizeA-thickness) {
              // Mirrors the low side: with size 10 and thickness 3, cells 7, 8 and 9 get distances
              // 1, 2 and 3, matching cells 2, 1 and 0.
              double sigma = dampingCoefficient*(i-(sizeA-thickness-1));
              this.dampingX[i] = (float) Math.exp(-sigma*sigma);
           }
        }

        for (int i=0;i<sizeB;i++) {
           this.dampingY[i] = 1.0f;
           if (i<thickness) {
              double sigma = dampingCoefficient*(thickness-i);
              this.dampingY[i] = (float) Math.exp(-sigma*sigma);
           }
           if (i>=sizeB-thickness) {
              double sigma = dampingCoefficient*(i-(sizeB-thickness-1));
              this.dampingY[i] = (float) Math.exp(-sigma*sigma);
           }
        }

      }
      catch (Exception e) {
         e.printStackTrace();
      }
   }

/**
 * Twelve names built when the class loads, used as field keys for Grid3D and as exception
 * messages.
 */
private static final String[] STRINGS;

// Decodes the string table
static {
   // A state machine that fills decoded in index order: the default state stores entry 0, and each
   // numbered state stores the next entry and then selects the following state.
   String[] decoded = new String[12];
   String[] target = decoded;
   int index = 0;
   String encoded = "";
   int state = -1;
   while (true) {
      int current = state;
      char[] chars = encoded.toCharArray();
      int length = chars.length;
      // Each character is XORed with one of five keys chosen by its position modulo 5.
      for (int pos=0; length > pos; pos++) {
         char c = chars[pos];
         int key;
         switch (pos%5) {
            case 0:
               key = 84;
               break;
            case 1:
               key = 104;
               break;
            case 2:
               key = 110;
               break;
            case 3:
               key = 84;
               break;
            default:
               key = 11;
               break;
         }
         chars[pos] = (char) (c ^ key);
      }
      String value = new String(chars).intern();
      switch (current) {
         case 0:
            target[index] = value;
            target = decoded;
            index = 2;
            encoded = "";
            state = 1;
            continue;
         case 1:
            target[index] = value;
            target = decoded;
            index = 3;
            encoded = "";
            state = 2;
            continue;
         case 2:
            target[index] = value;
            target = decoded;
            index = 4;
            encoded = "";
            state = 3;
            continue;
         case 3:
            target[index] = value;
            target = decoded;
            index = 5;
            encoded = "";
            state = 4;
            continue;
         case 4:
            target[index] = value;
            target = decoded;
            index = 6;
            encoded = "";
            state = 5;
            continue;
         case 5:
            target[index] = value;
            target = decoded;
            index = 7;
            encoded = "";
            state = 6;
            continue;
         case 6:
            target[index] = value;
            target = decoded;
            index = 8;
            encoded = "";
            state = 7;
            continue;
         case 7:
            target[index] = value;
            target = decoded;
            index = 9;
            encoded = "";
            state = 8;
            continue;
         case 8:
            target[index] = value;
            target = decoded;
            index = 10;
            encoded = "";
            state = 9;
            continue;
         case 9:
            target[index] = value;
            target = decoded;
            index = 11;
            encoded = "";
            state = 10;
            continue;
         case 10:
            target[index] = value;
            // The last state stores entry 11, publishes the table and leaves the loop through the
            // break after the switch.
            STRINGS = decoded;
            waveletCalls = 0L;
            break;
         default:
            target[index] = value;
            target = decoded;
            index = 1;
            encoded = "";
            state = 0;
            continue;
      }
      break;
   }
}
}
