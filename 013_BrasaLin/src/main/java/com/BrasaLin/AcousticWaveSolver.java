/*
 * Advances a 3D scalar wave field through explicit time steps on a Grid2 and injects a pulse at
 * one grid cell. Call initTaper and setSource before run: initTaper builds one damping profile per
 * axis, and setSource turns a world position into clamped cell indices and zeroes three of the
 * grid's fields. Each pass of run calls stepWave once and then adds timeStep to time. stepWave
 * shifts the time levels, multiplies by the taper, writes the pulse at the source cell and
 * computes the next level. Field arrays are fetched from the grid using keys from a string table
 * built by the static initializer.
 */
package com.BrasaLin;

public class AcousticWaveSolver {
   protected int gridX;
   protected int gridY;
   protected int gridZ;
   /**
    * Per-axis damping weights, multiplied together for each cell in the step methods; they hold 2
    * entries until initTaper resizes them to the grid.
    */
   protected float[] taperX;
   protected float[] taperY;
   protected float[] taperZ;
   protected double dampingFactor;
   protected double peakFrequency;
   /**
    * Step length in seconds; setSource sets it to 0.001 times its millisecond argument.
    */
   protected double timeStep;
   /**
    * Simulation clock in seconds; setSource resets it and run adds timeStep after each stepWave
    * call.
    */
   public double time;
   /**
    * Source cell indices; setSource clamps each one into its grid dimension.
    */
   protected int sourceX;
   protected int sourceZ;
   protected int sourceY;
   /**
    * Counts ricker calls; the static initializer sets it to zero.
    */
   protected static long callCount;
   /**
    * Twelve field keys passed to Grid2.getField and fillField, filled in slots 0 to 11 by the
    * static initializer.
    */
   private static final String[] strings;

   /**
    * A solver built here fails the taper-length check in run unless the grid happens to be 2 cells
    * in each dimension, so call initTaper first.
    */
   public AcousticWaveSolver() {
      this.taperX = new float[2];
      this.taperY = new float[2];
      this.taperZ = new float[2];
      this.dampingFactor = 0.9;
      this.peakFrequency = 0.02;
      this.timeStep = 0.00025;
   }

   /**
    * Converts a world position to cell indices on this grid and resets the clock and time step.
    * Any exception is printed and not rethrown, so on failure the source may be only partly set.
    */
   public void setSource(Grid2 grid, double x, double y, double z, double timeStepMs) {
      try {
         int sizeX = grid.getSizeX();
         int sizeZ = grid.getSizeZ();
         int sizeY = grid.getSizeY();
         double offsetX = x - grid.getOriginX();
         double offsetY = y - grid.getOriginY();
         double offsetZ = z - grid.getOriginZ();
         double offset = offsetX;
         this.time = 0.0;
         this.timeStep = 0.001 * timeStepMs;
         // The index is rounded to the nearest cell. With origin 0, spacing 10 and x = 27: 27/10 +
         // 0.5 = 3.2, which truncates to 3. A position below the origin gives a negative or zero
         // index, and Math.max lifts it to 0.
         this.sourceX = (int)(0.5 + offset / grid.getSpacing());
         this.sourceX = Math.max(0, this.sourceX);
         this.sourceX = Math.min(sizeX - 1, this.sourceX);
         offset = offsetZ;
         this.sourceZ = (int)(0.5 + offset / grid.getSpacing());
         this.sourceZ = Math.max(0, this.sourceZ);
         this.sourceZ = Math.min(sizeZ - 1, this.sourceZ);
         offset = offsetY;
         this.sourceY = (int)(0.5 + offset / grid.getSpacing());
         this.sourceY = Math.max(0, this.sourceY);
         this.sourceY = Math.min(sizeY - 1, this.sourceY);
         // Zeroes three field arrays so a new run starts from rest; one of them is the array
         // stepWave later writes the next level into.
         grid.fillField(strings[5], 0.0F);
         grid.fillField(strings[8], 0.0F);
         grid.fillField(strings[7], 0.0F);
         grid.getField(strings[1]);
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Steps the solver for durationMs milliseconds. Exceptions are printed and then rethrown to the
    * caller.
    */
   public void run(Grid2 grid, double durationMs) throws Exception {
      try {
         int sizeX = grid.getSizeX();
         int sizeZ = grid.getSizeZ();
         int sizeY = grid.getSizeY();
         grid.getField(strings[9]);
         grid.getField(strings[5]);
         grid.getField(strings[6]);
         // The taper arrays must match the grid dimensions, with taperY sized to sizeZ and taperZ
         // sized to sizeY, as initTaper builds them.
         if (sizeX != this.taperX.length) {
            throw new Exception(strings[10]);
         } else if (sizeZ != this.taperY.length || sizeY != this.taperZ.length) {
            throw new Exception(strings[11]);
         } else {
            // The step count is truncated. For example, 500 ms with timeStep 0.00025 gives 0.5 /
            // 0.00025 = 2000 calls to stepWave.
            int steps = (int)(0.001 * durationMs / this.timeStep);

            for(int step = 0; step < steps; ++step) {
               this.stepWave(grid);
               this.time += this.timeStep;
            }

         }
      } catch (Exception e) {
         e.printStackTrace();
         throw e;
      }
   }

   /**
    * Returns a pulse that is symmetric about t = 0.02 s: at t = 0.02 the delay is 0, so the result
    * is cos(0)·exp(0) = 1.
    */
   public static float ricker(double t) {
      try {
         double angular = 157.07963267948966;
         // The decay is chosen so that the Gaussian factor at a delay of 0.04 s (delay² = 0.0016)
         // is exp(ln 0.2) = 0.2.
         double decay = -Math.log(0.2D) / 0.0016D;
         double delay = Math.abs(0.02D - t);
         double value = Math.cos(angular * delay) * Math.exp(-decay * delay * delay);
         ++callCount;
         return (float)value;
      } catch (Exception e) {
         e.printStackTrace();
         return 0.0F;
      }
   }

   /**
    * Performs one explicit step, next = 2·current − previous + (v·dt/h)²·(sum of the three second
    * differences). Cells on the grid faces are never written by the update loop and keep their
    * earlier values.
    */
   public void stepWave(Grid2 grid) {
      try {
         int sizeX = grid.getSizeX();
         int sizeZ = grid.getSizeZ();
         int sizeY = grid.getSizeY();
         double spacing = grid.getSpacing();
         float[][][] next = grid.getField(strings[7]);
         float[][][] current = grid.getField(strings[5]);
         float[][][] previous = grid.getField(strings[8]);
         grid.getField(strings[6]);
         float[][][] velocity = grid.getField(strings[1]);
         grid.getField(strings[2]);
         grid.getField(strings[0]);
         float maxAmplitude = 0.0F;

         int ix;
         int iy;
         int iz;
         // shift time levels and apply the absorbing taper
         for(ix = 0; ix < sizeX; ++ix) {
            for(iy = 0; iy < sizeY; ++iy) {
               float rowMax = 0.0F;

               for(iz = 0; iz < sizeZ; ++iz) {
                  // taperY is indexed by iz and taperZ by iy, which matches the sizes initTaper
                  // gives them.
                  float taper = this.taperX[ix] * this.taperY[iz] * this.taperZ[iy];
                  previous[ix][iy][iz] = current[ix][iy][iz];
                  current[ix][iy][iz] = taper * next[ix][iy][iz];
                  maxAmplitude = Math.max(maxAmplitude, Math.abs(current[ix][iy][iz]));
                  rowMax = Math.max(rowMax, Math.abs(current[ix][iy][iz]));
               }
            }
         }

         // The pulse is written into both previous and current, so the base term 2·current −
         // previous at the source equals the pulse value, 1000 at t = 0.02.
         previous[this.sourceX][this.sourceY][this.sourceZ] = 1000.0F * ricker(this.time);
         current[this.sourceX][this.sourceY][this.sourceZ] = 1000.0F * ricker(this.time);
         // Example: dt = 0.00025 and spacing 10 give a ratio of 2.5e-5; with a velocity of 2000
         // the coefficient is (2000·2.5e-5)² = 0.0025.
         double ratio = this.timeStep / spacing;

         // second-order finite-difference update of the interior
         for(ix = 1; ix < sizeX - 1; ++ix) {
            for(iy = 1; iy < sizeY - 1; ++iy) {
               for(iz = 1; iz < sizeZ - 1; ++iz) {
                  float speed = velocity[ix][iy][iz];
                  float coefficient = (float)(speed * speed * ratio * ratio);
                  float base = 2.0F * current[ix][iy][iz] - previous[ix][iy][iz];
                  float lapX = current[ix + 1][iy][iz] - 2.0F * current[ix][iy][iz] + current[ix - 1][iy][iz];
                  float lapY = current[ix][iy + 1][iz] - 2.0F * current[ix][iy][iz] + current[ix][iy - 1][iz];
                  float lapZ = current[ix][iy][iz + 1] - 2.0F * current[ix][iy][iz] + current[ix][iy][iz - 1];
                  // Only the interior is updated, so a dimension with fewer than 3 cells leaves
                  // next untouched.
                  next[ix][iy][iz] = base + coefficient * (lapX + lapY + lapZ);
               }
            }
         }

      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Variant step that uses a different set of four fields. It rotates and tapers as stepWave does
    * but injects no source pulse.
    */
   public void stepWaveHighOrder(Grid2 grid) {
      try {
         int sizeX = grid.getSizeX();
         int sizeZ = grid.getSizeZ();
         int sizeY = grid.getSizeY();
         double spacing = grid.getSpacing();
         float[][][] next = grid.getField(strings[3]);
         float[][][] current = grid.getField(strings[6]);
         float[][][] previous = grid.getField(strings[4]);
         float[][][] other = grid.getField(strings[5]);
         float[][][] velocity = grid.getField(strings[1]);
         grid.getField(strings[2]);
         grid.getField(strings[0]);
         float maxAmplitude = 0.0F;

         int ix;
         int iz;
         int iy;
         for(ix = 0; ix < sizeX; ++ix) {
            for(iz = 0; iz < sizeZ; ++iz) {
               for(iy = 0; iy < sizeY; ++iy) {
                  float taper = this.taperX[ix] * this.taperY[iz] * this.taperZ[iy];
                  previous[ix][iy][iz] = current[ix][iy][iz];
                  current[ix][iy][iz] = taper * next[ix][iy][iz];
                  maxAmplitude = Math.max(maxAmplitude, Math.abs(current[ix][iy][iz]));
               }
            }
         }

         double ratio = this.timeStep / spacing;

         // The loops stay two cells away from every face, although the stencil below reaches only
         // one cell in each direction.
         for(ix = 2; ix < sizeX - 2; ++ix) {
            for(iz = 2; iz < sizeZ - 2; ++iz) {
               for(iy = 2; iy < sizeY - 2; ++iy) {
                  float speed = velocity[ix][iy][iz];
                  float lower = 0.0F;
                  float upper = 0.25F;
                  // The weight 2·(upper − lower) is 0.5. It multiplies the second differences of
                  // other and current along the first and third indices only.
                  next[ix][iy][iz] = (float)(2.0F * current[ix][iy][iz] - previous[ix][iy][iz] + speed * speed
                        * ratio * ratio * (2.0F * (upper - lower) * (other[ix + 1][iy][iz]
                        - 2.0F * other[ix][iy][iz] + other[ix - 1][iy][iz] + current[ix + 1][iy][iz]
                        - 2.0F * current[ix][iy][iz] + current[ix - 1][iy][iz] + other[ix][iy][iz + 1]
                        - 2.0F * other[ix][iy][iz] + other[ix][iy][iz - 1] + current[ix][iy][iz + 1]
                        - 2.0F * current[ix][iy][iz] + current[ix][iy][iz - 1])));
               }
            }
         }

      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Builds Gaussian weights exp(−(rate·d)²), where d is the cell distance into a border of width
    * cells. taperY tapers only the low end of its axis; taperX and taperZ taper both ends.
    */
   public void initTaper(Grid2 grid, int width, double rate) {
      try {
         int sizeX = grid.getSizeX();
         int sizeZ = grid.getSizeZ();
         int sizeY = grid.getSizeY();
         // Each array is reallocated only when its length differs from the grid, so repeat calls
         // on the same grid reuse the arrays.
         if (this.taperX.length != sizeX) {
            this.taperX = new float[sizeX];
         }

         if (this.taperY.length != sizeZ) {
            this.taperY = new float[sizeZ];
         }

         if (this.taperZ.length != sizeY) {
            this.taperZ = new float[sizeY];
         }

         float decay = 0.9995F;

         int index;
         double distance;
         // Gaussian taper on the low side only
         for(index = 0; index < sizeZ; ++index) {
            this.taperY[index] = 1.0F;
            if (index < width) {
               // Example with width 20 and rate 0.05: index 0 gives d = 20, so the weight is
               // exp(−1) ≈ 0.368; index 19 gives exp(−0.0025) ≈ 0.9975; index 20 and above stay at
               // 1.
               distance = rate * (double)(width - index);
               this.taperY[index] = (float)Math.exp(-distance * distance);
            }
         }

         // Gaussian taper on both sides
         for(index = 0; index < sizeX; ++index) {
            this.taperX[index] = 1.0F;
            if (index < width) {
               distance = rate * (double)(width - index);
               this.taperX[index] = (float)Math.exp(-distance * distance);
            }

            if (index >= sizeX - width) {
               // The high end mirrors the low end: index size−width gets d = 1 and the last index
               // gets d = width. When width exceeds half the size, this branch overwrites the
               // low-end value.
               distance = rate * (double)(index - (sizeX - width - 1));
               this.taperX[index] = (float)Math.exp(-distance * distance);
            }
         }

         for(index = 0; index < sizeY; ++index) {
            this.taperZ[index] = 1.0F;
            if (index < width) {
               distance = rate * (double)(width - index);
               this.taperZ[index] = (float)Math.exp(-distance * distance);
            }

            if (index >= sizeY - width) {
               distance = rate * (double)(index - (sizeY - width - 1));
               this.taperZ[index] = (float)Math.exp(-distance * distance);
            }
         }

      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   // decodes the XOR-masked string table
   static {
      // Each loop pass XORs the current encoded text, stores it at index, then moves to the next
      // slot.
      String[] table = new String[12];
      String[] target = table;
      int index = 0;
      String encoded = "";
      int state = -1;

      decode:
      while(true) {
         int current = state;
         char[] chars = encoded.toCharArray();
         int length = chars.length;

         for(int pos = 0; length > pos; ++pos) {
            char original = chars[pos];
            char key;
            // The XOR key cycles every 5 characters by position.
            switch(pos % 5) {
            case 0:
               key = 'w';
               break;
            case 1:
               key = 'v';
               break;
            case 2:
               key = 'K';
               break;
            case 3:
               key = 'Z';
               break;
            default:
               key = 'D';
            }

            chars[pos] = (char)(original ^ key);
         }

         String decoded = (new String(chars)).intern();
         // state −1 (the default branch) fills slot 0, state 0 fills slot 1, and so on up to state
         // 10, which fills slot 11 and leaves the loop, so each slot is written exactly once.
         switch(current) {
         case 0:
            target[index] = decoded;
            target = table;
            index = 2;
            encoded = "";
            state = 1;
            break;
         case 1:
            target[index] = decoded;
            target = table;
            index = 3;
            encoded = "";
            state = 2;
            break;
         case 2:
            target[index] = decoded;
            target = table;
            index = 4;
            encoded = "";
            state = 3;
            break;
         case 3:
            target[index] = decoded;
            target = table;
            index = 5;
            encoded = "";
            state = 4;
            break;
         case 4:
            target[index] = decoded;
            target = table;
            index = 6;
            encoded = "";
            state = 5;
            break;
         case 5:
            target[index] = decoded;
            target = table;
            index = 7;
            encoded = "";
            state = 6;
            break;
         case 6:
            target[index] = decoded;
            target = table;
            index = 8;
            encoded = "";
            state = 7;
            break;
         case 7:
            target[index] = decoded;
            target = table;
            index = 9;
            encoded = "";
            state = 8;
            break;
         case 8:
            target[index] = decoded;
            target = table;
            index = 10;
            encoded = "";
            state = 9;
            break;
         case 9:
            target[index] = decoded;
            target = table;
            index = 11;
            encoded = "";
            state = 10;
            break;
         case 10:
            target[index] = decoded;
            break decode;
         default:
            target[index] = decoded;
            target = table;
            index = 1;
            encoded = "";
            state = 0;
         }
      }

      strings = table;
      // The table is published only after all 12 slots are filled.
      callCount = 0L;
   }
}
