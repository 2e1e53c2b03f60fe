/*
 * Simulates a scalar wave spreading through a 3D grid by explicit time stepping on float fields
 * that the Grid3D holds under the string keys in KEYS. A caller places the source with setSource,
 * which also zeros three fields and resets the clock. The caller then builds the edge damping with
 * initAbsorbingBoundary and calls propagate, which repeats step for the requested duration. Each
 * step rotates time levels, damps them with the product of three per-axis taper arrays, injects
 * the sourceWavelet value at the source cell and applies a finite-difference update. propagate
 * throws until the taper lengths match the grid size.
 */
package com.BrasaLin;

public class WaveSimulator {
   protected int sizeX;
   protected int sizeY;
   protected int sizeZ;
   /**
    * Per-axis damping factors. taperX is indexed by the first grid index, taperY by the third
    * (size nz) and taperZ by the second (size ny). The length-2 arrays from the constructor make
    * propagate throw until initAbsorbingBoundary resizes them.
    */
   protected float[] taperX;
   protected float[] taperY;
   protected float[] taperZ;
   protected double dampingCoeff;
   protected double pulseCenter;
   protected double timeStep;
   /**
    * Simulation time in seconds; setSource sets it to zero, propagate adds timeStep after each
    * step, and step passes it to sourceWavelet.
    */
   public double elapsedTime;
   protected int sourceX;
   protected int sourceZ;
   protected int sourceY;
   /**
    * Counts sourceWavelet calls across all instances; each step call adds two.
    */
   protected static long callCount;
   private static final String[] KEYS;

   public WaveSimulator() {
      super();
      this.taperX = new float[2];
      this.taperY = new float[2];
      this.taperZ = new float[2];
      this.dampingCoeff = 0.9;
      this.pulseCenter = 0.02;
      this.timeStep = 0.00025;
   }

   public void setSource(Grid3D grid, double x, double y, double z, double timeStepMs) {
      try {
         int nx = grid.getSizeX();
         int nz = grid.getSizeZ();
         int ny = grid.getSizeY();
         double offsetX = x - grid.getOriginX();
         double offsetY = y - grid.getOriginY();
         double offsetZ = z - grid.getOriginZ();
         this.elapsedTime = 0.0;
         // timeStep is kept in seconds, so 0.5 ms becomes 0.0005.
         this.timeStep = 0.001 * timeStepMs;
         // Rounds the offset to the nearest cell: offset 10.3 with cell size 2 gives 0.5 + 5.15 =
         // 5.65, truncated to 5. The cast truncates toward zero and the clamps pull anything
         // outside 0 to n - 1 onto the nearest edge, so a source off the grid still lands on a
         // border cell.
         this.sourceX = (int)(0.5 + offsetX / grid.getCellSize());
         this.sourceX = Math.max(0, this.sourceX);
         this.sourceX = Math.min(nx - 1, this.sourceX);
         this.sourceZ = (int)(0.5 + offsetZ / grid.getCellSize());
         this.sourceZ = Math.max(0, this.sourceZ);
         this.sourceZ = Math.min(nz - 1, this.sourceZ);
         this.sourceY = (int)(0.5 + offsetY / grid.getCellSize());
         this.sourceY = Math.max(0, this.sourceY);
         this.sourceY = Math.min(ny - 1, this.sourceY);
         // Clears the three time levels that step rotates, so the first step starts from a quiet
         // field.
         grid.fill(KEYS[0], 0.0F);
         grid.fill(KEYS[2], 0.0F);
         grid.fill(KEYS[3], 0.0F);
         grid.getField(KEYS[1]);
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   public void propagate(Grid3D grid, double durationMs) throws Exception {
      try {
         int nx = grid.getSizeX();
         int nz = grid.getSizeZ();
         int ny = grid.getSizeY();
         grid.getField(KEYS[7]);
         grid.getField(KEYS[0]);
         grid.getField(KEYS[4]);
         // Each taper must already match its axis, with the second and third axes paired as
         // described at the taper fields.
         if (nx != this.taperX.length) {
            throw new Exception(KEYS[5]);
         } else if (nz != this.taperY.length) {
            throw new Exception(KEYS[6]);
         } else if (ny != this.taperZ.length) {
            throw new Exception(KEYS[6]);
         } else {
            // Whole steps only: 100 ms at the default 0.00025 s gives about 400, and a remainder
            // shorter than one step is dropped. elapsedTime carries on from earlier calls because
            // only setSource resets it.
            int steps = (int)(0.001 * durationMs / this.timeStep);

            for(int s = 0; s < steps; ++s) {
               this.step(grid);
               this.elapsedTime += this.timeStep;
            }

         }
      } catch (Exception e) {
         // Unlike the other methods, this one prints and then rethrows, so size-check failures
         // reach the caller.
         e.printStackTrace();
         throw e;
      }
   }

   /**
    * Returns a cosine under a Gaussian envelope, symmetric about t = 0.02 s, where it equals 1.
    * decay times 0.0016 equals ln 5, so at 0.04 s from the peak, for example t = 0.06 s, the
    * envelope has fallen to 0.2.
    */
   public static float sourceWavelet(double time) {
      try {
         double angularFreq = 157.07963267948966;
         double decay = -Math.log(0.2) / 0.0016;
         double offset = Math.abs(0.02 - time);
         double value = Math.cos(angularFreq * offset) * Math.exp(-decay * offset * offset);
         ++callCount;
         return (float)value;
      } catch (Exception e) {
         e.printStackTrace();
         return 0.0F;
      }
   }

   /**
    * Advances one time step in place. The three arrays act as a ring: the result that the previous
    * call wrote into next is tapered into current while current moves to previous, and the new
    * field is then written back into next. Cells on the outer faces of next are never written
    * here, so they keep whatever they held.
    */
   public void step(Grid3D grid) {
      try {
         int nx = grid.getSizeX();
         int nz = grid.getSizeZ();
         int ny = grid.getSizeY();
         double spacing = grid.getCellSize();
         float[][][] next = grid.getField(KEYS[3]);
         float[][][] current = grid.getField(KEYS[0]);
         float[][][] previous = grid.getField(KEYS[2]);
         grid.getField(KEYS[4]);
         float[][][] velocity = grid.getField(KEYS[1]);
         grid.getField(KEYS[8]);
         grid.getField(KEYS[10]);
         float maxAmplitude = 0.0F;

         // shift time levels and apply the boundary taper
         for(int x = 0; x < nx; ++x) {
            for(int y = 0; y < ny; ++y) {
               float rowMaxAmplitude = 0.0F;

               for(int z = 0; z < nz; ++z) {
                  // Cells away from every tapered edge get 1 × 1 × 1 and pass unchanged.
                  float taper = this.taperX[x] * this.taperY[z] * this.taperZ[y];
                  previous[x][y][z] = current[x][y][z];
                  current[x][y][z] = taper * next[x][y][z];
                  maxAmplitude = Math.max(maxAmplitude, Math.abs(current[x][y][z]));
                  rowMaxAmplitude = Math.max(rowMaxAmplitude, Math.abs(current[x][y][z]));
               }
            }
         }

         // Writing the wavelet into both levels forces the source cell to this value, replacing
         // the tapered wave there, and scales the unit-peak wavelet by 1000.
         previous[this.sourceX][this.sourceY][this.sourceZ] = 1000.0F * sourceWavelet(this.elapsedTime);
         current[this.sourceX][this.sourceY][this.sourceZ] = 1000.0F * sourceWavelet(this.elapsedTime);
         // Ratio of time step to cell size. With v = 2000, dt = 0.00025 and h = 10 it is 2.5e-5,
         // and coeff below becomes 0.0025.
         double courant = this.timeStep / spacing;

         // second-order finite-difference update of the interior
         for(int x = 1; x < nx - 1; ++x) {
            for(int y = 1; y < ny - 1; ++y) {
               for(int z = 1; z < nz - 1; ++z) {
                  float v = velocity[x][y][z];
                  float coeff = (float)((double)(v * v) * courant * courant);
                  float timeTerm = 2.0F * current[x][y][z] - previous[x][y][z];
                  float lapX = current[x + 1][y][z] - 2.0F * current[x][y][z] + current[x - 1][y][z];
                  float lapY = current[x][y + 1][z] - 2.0F * current[x][y][z] + current[x][y - 1][z];
                  float lapZ = current[x][y][z + 1] - 2.0F * current[x][y][z] + current[x][y][z - 1];
                  // Leapfrog in time: 2u - u_prev plus v²(dt/h)² times the seven-point Laplacian
                  // sum.
                  next[x][y][z] = timeTerm + coeff * (lapX + lapY + lapZ);
                  if (x == this.sourceX && y == this.sourceY) {
                     // the source column is left as computed
                     int atSource = 0;
                  }
               }
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Uses the same ring scheme on a second set of fields. The spatial term adds the Laplacian of
    * the field under KEYS[0] to that of its own current level. It uses only the first and third
    * index directions and scales the sum by 2 × (0.25 - 0) = 0.5. Two layers at each face are
    * skipped.
    */
   public void stepHigherOrder(Grid3D grid) {
      try {
         int nx = grid.getSizeX();
         int nz = grid.getSizeZ();
         int ny = grid.getSizeY();
         double spacing = grid.getCellSize();
         float[][][] next = grid.getField(KEYS[11]);
         float[][][] current = grid.getField(KEYS[4]);
         float[][][] previous = grid.getField(KEYS[9]);
         float[][][] coupled = grid.getField(KEYS[0]);
         float[][][] velocity = grid.getField(KEYS[1]);
         grid.getField(KEYS[8]);
         grid.getField(KEYS[10]);
         float maxAmplitude = 0.0F;

         // shift time levels and apply the boundary taper
         for(int x = 0; x < nx; ++x) {
            for(int z = 0; z < nz; ++z) {
               for(int y = 0; y < ny; ++y) {
                  float taper = this.taperX[x] * this.taperY[z] * this.taperZ[y];
                  previous[x][y][z] = current[x][y][z];
                  current[x][y][z] = taper * next[x][y][z];
                  maxAmplitude = Math.max(maxAmplitude, Math.abs(current[x][y][z]));
               }
            }
         }

         double courant = this.timeStep / spacing;

         for(int x = 2; x < nx - 2; ++x) {
            for(int z = 2; z < nz - 2; ++z) {
               for(int y = 2; y < ny - 2; ++y) {
                  float v = velocity[x][y][z];
                  float weightLow = 0.0F;
                  float weightHigh = 0.25F;
                  next[x][y][z] = (float)((double)(2.0F * current[x][y][z] - previous[x][y][z]) + (double)(v * v) * courant * courant * (2.0F * (weightHigh - weightLow) * (double)(coupled[x + 1][y][z] - 2.0F * coupled[x][y][z] + coupled[x - 1][y][z] + current[x + 1][y][z] - 2.0F * current[x][y][z] + current[x - 1][y][z] + coupled[x][y][z + 1] - 2.0F * coupled[x][y][z] + coupled[x][y][z - 1] + current[x][y][z + 1] - 2.0F * current[x][y][z] + current[x][y][z - 1])));
               }
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Builds the tapers as Gaussian ramps: inside a band of width cells the factor is
    * exp(-(strength·d)²), where d grows toward the edge. With strength 0.05 and width 20, index 0
    * gets e^-1 ≈ 0.37 and index 19 about 0.9975. Indices outside every band get 1.
    */
   public void initAbsorbingBoundary(Grid3D grid, int width, double strength) {
      try {
         int nx = grid.getSizeX();
         int nz = grid.getSizeZ();
         int ny = grid.getSizeY();
         // Arrays are replaced only when their size changes; the loops below rewrite every entry
         // either way.
         if (this.taperX.length != nx) {
            this.taperX = new float[nx];
         }

         if (this.taperY.length != nz) {
            this.taperY = new float[nz];
         }

         if (this.taperZ.length != ny) {
            this.taperZ = new float[ny];
         }

         float decay = 0.9995F;

         // only the low end of this axis is tapered
         for(int z = 0; z < nz; ++z) {
            this.taperY[z] = 1.0F;
            if (z < width) {
               double arg = strength * (double)(width - z);
               this.taperY[z] = (float)Math.exp(-(arg * arg));
            }
         }

         for(int x = 0; x < nx; ++x) {
            this.taperX[x] = 1.0F;
            if (x < width) {
               double arg = strength * (double)(width - x);
               this.taperX[x] = (float)Math.exp(-(arg * arg));
            }

            // The high end mirrors the low end: x = nx - width gets arg = strength, and x = nx - 1
            // gets strength × width. When width exceeds half the axis, this overwrites values set
            // by the low-end branch.
            if (x >= nx - width) {
               double arg = strength * (double)(x - (nx - width - 1));
               this.taperX[x] = (float)Math.exp(-(arg * arg));
            }
         }

         for(int y = 0; y < ny; ++y) {
            this.taperZ[y] = 1.0F;
            if (y < width) {
               double arg = strength * (double)(width - y);
               this.taperZ[y] = (float)Math.exp(-(arg * arg));
            }

            if (y >= ny - width) {
               double arg = strength * (double)(y - (ny - width - 1));
               this.taperZ[y] = (float)Math.exp(-(arg * arg));
            }
         }

      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   static {
      String[] encoded = new String[]{"", "", "", "", "", "", "", "", "", "", "", ""};
      String[] keys = new String[12];

      // keys are stored XOR-masked with a repeating five-value pattern
      for(int index = 0; index < encoded.length; ++index) {
         char[] chars = encoded[index].toCharArray();

         // The mask cycles through five values by position, so positions 0, 5 and 10 share one.
         for(int pos = 0; chars.length > pos; ++pos) {
            int mask;
            switch(pos % 5) {
            case 0:
               mask = 10;
               break;
            case 1:
               mask = 73;
               break;
            case 2:
               mask = 83;
               break;
            case 3:
               mask = 112;
               break;
            default:
               mask = 95;
            }

            chars[pos] = (char)(chars[pos] ^ mask);
         }

         // Interning makes each key one shared String instance, and the twelve results become
         // KEYS, indexed 0 to 11 by the field lookups above.
         keys[index] = (new String(chars)).intern();
      }

      KEYS = keys;
      callCount = 0L;
   }
}
