/*
 * Steps a scalar wave field on a 3-D grid with an explicit second-order finite-difference scheme,
 * damped near the grid borders by Gaussian-tapered weights. Callers run initWeights first, because
 * propagate rejects weight arrays whose lengths differ from the grid and the default arrays hold
 * two entries each. setSource then rounds the source position onto a cell, resets time and zeroes
 * the working fields. propagate repeatedly calls updateWave, which damps the fields, injects the
 * ricker pulse at the current time and computes the next field from the current and previous ones.
 */
package com.BrasaLin;

public class AcousticWaveSolver {

   protected int gridWidth;
   protected int gridHeight;
   protected int gridDepth;
   protected float[] weightX = new float[2];
   protected float[] weightY = new float[2];
   protected float[] weightZ = new float[2];
   protected double damping = 0.9D;
   protected double peakTime = 0.02D;
   /**
    * Time advanced per step; setSource replaces it with a thousandth of its argument.
    */
   protected double timeStep = 0.00025D;
   /**
    * Time passed to ricker; setSource resets it and propagate adds timeStep after each update.
    */
   public double time;
   /**
    * Source cell indices; sourceY is clamped by grid depth and sourceZ by height, matching the
    * [x][depth][height] index order updateWave uses.
    */
   protected int sourceX;
   protected int sourceZ;
   protected int sourceY;
   /**
    * Shared by all instances; counts ricker calls, which is two per updateWave step.
    */
   protected static long sampleCount;
   /**
    * Keys passed to Grid.getField and Grid.fill to select field arrays.
    */
   private static final String[] STRINGS;


   public void setSource(Grid grid, double x, double y, double z, double timeStep) {
      try {
         int gridWidth = grid.getWidth();
         int gridHeight = grid.getHeight();
         int gridDepth = grid.getDepth();
         double localX = x - grid.originX();
         double localY = y - grid.originY();
         double localZ = z - grid.originZ();
         this.time = 0.0D;
         // The argument is scaled by 0.001, so 0.25 gives a step of 0.00025.
         this.timeStep = 0.001D * timeStep;
         // Adding 0.5 before truncation rounds to the nearest cell for non-negative offsets, e.g.
         // 26 over spacing 10 gives 3.1, hence cell 3; negative offsets end at 0 after the clamp.
         this.sourceX = (int)(0.5D + localX / grid.getSpacing());
         this.sourceX = Math.max(0, this.sourceX);
         this.sourceX = Math.min(gridWidth - 1, this.sourceX);
         this.sourceZ = (int)(0.5D + localZ / grid.getSpacing());
         this.sourceZ = Math.max(0, this.sourceZ);
         this.sourceZ = Math.min(gridHeight - 1, this.sourceZ);
         this.sourceY = (int)(0.5D + localY / grid.getSpacing());
         this.sourceY = Math.max(0, this.sourceY);
         this.sourceY = Math.min(gridDepth - 1, this.sourceY);
         // Zeroes the current, previous and output arrays that updateWave works on, so a new run
         // starts from rest.
         grid.fill(STRINGS[1], 0.0F);
         grid.fill(STRINGS[0], 0.0F);
         grid.fill(STRINGS[3], 0.0F);
         grid.getField(STRINGS[6]);
      } catch (Exception exception) {
         // A failure is only printed and the method returns normally, keeping whatever fields were
         // already set.
         exception.printStackTrace();
      }

   }

   public void propagate(Grid grid, double duration, int steps) throws Exception {
      try {
         int gridWidth = grid.getWidth();
         int gridHeight = grid.getHeight();
         int gridDepth = grid.getDepth();
         grid.getField(STRINGS[9]);
         grid.getField(STRINGS[1]);
         grid.getField(STRINGS[2]);
         // Weights must have been sized by initWeights for this grid; otherwise updateWave would
         // index past them.
         if(gridWidth != this.weightX.length) {
            throw new Exception(STRINGS[7]);
         }

         if(gridHeight != this.weightY.length || gridDepth != this.weightZ.length) {
            throw new Exception(STRINGS[8]);
         }

         // A step count of zero is derived from the duration.
         if(steps == 0) {
            // The duration is scaled by 0.001 and truncated, e.g. 500 with a step of 0.00025 gives
            // 2000 steps.
            steps = (int)(0.001D * duration / this.timeStep);
         }

         for(int i = 0; i < steps; ++i) {
            updateWave(grid);
            this.time += this.timeStep;
         }
      } catch (Exception exception) {
         exception.printStackTrace();
         // Rethrown after printing so the caller still sees the failure; time keeps any steps
         // already taken.
         throw exception;
      }
   }

   // Cosine pulse under a Gaussian envelope centred at 0.02.
   public static float ricker(double time) {
      try {
         double peak = 157.07963267948966D;
         // sigma2 times 0.0016 equals -ln 0.2, so the envelope falls to 0.2 at a distance of 0.04
         // from the peak.
         double sigma2 = -Math.log(0.2D) / 0.0016D;
         // Taking the absolute distance makes the pulse symmetric about its peak.
         double temp = Math.abs(0.02D - time);
         double value = Math.cos(peak * temp) * Math.exp(-sigma2 * temp * temp);
         sampleCount += 1L;
         return (float)value;
      } catch (Exception exception) {
         exception.printStackTrace();
         return 0.0F;
      }
   }

   public void updateWave(Grid grid) {
      try {
         int gridWidth = grid.getWidth();
         int gridHeight = grid.getHeight();
         int gridDepth = grid.getDepth();
         double spacing = grid.getSpacing();
         // This array receives the new field at the end of each step and is read back at the start
         // of the next step as the current field.
         float[][][] velocities = grid.getField(STRINGS[3]);
         float[][][] currentField = grid.getField(STRINGS[1]);
         float[][][] lastField = grid.getField(STRINGS[0]);
         grid.getField(STRINGS[2]);
         // Per-cell speed, squared to form the stencil coefficient.
         float[][][] waveVectorsX = grid.getField(STRINGS[6]);
         grid.getField(STRINGS[5]);
         grid.getField(STRINGS[4]);
         float epsilon = 0.0F;

         int i;
         int j;
         int k;
         for(i = 0; i < gridWidth; ++i) {
            for(j = 0; j < gridDepth; ++j) {
               float rowMax = 0.0F;

               for(k = 0; k < gridHeight; ++k) {
                  // Product of the three border weights: 1 in the interior and below 1 near
                  // tapered borders, so the damping compounds on every step.
                  float consts = this.weightX[i] * this.weightY[k] * this.weightZ[j];
                  // Current is shifted into previous before it is overwritten, which keeps the
                  // scheme's two time levels.
                  lastField[i][j][k] = currentField[i][j][k];
                  currentField[i][j][k] = consts * velocities[i][j][k];
                  epsilon = Math.max(epsilon, Math.abs(currentField[i][j][k]));
                  rowMax = Math.max(rowMax, Math.abs(currentField[i][j][k]));
               }
            }
         }

         // The source value goes into both time levels, so the stencil sees no temporal jump at
         // the source cell.
         lastField[this.sourceX][this.sourceY][this.sourceZ] = 1000.0F * ricker(this.time);
         currentField[this.sourceX][this.sourceY][this.sourceZ] = 1000.0F * ricker(this.time);
         // Example: a step of 0.00025 and spacing 10 give 0.000025, and a speed of 2000 then makes
         // temp 0.0025.
         double alpha = this.timeStep / spacing;

         // Outer cells are skipped because the stencil reads one neighbour on each side, so they
         // keep their earlier values in the output array.
         for(i = 1; i < gridWidth - 1; ++i) {
            for(j = 1; j < gridDepth - 1; ++j) {
               for(k = 1; k < gridHeight - 1; ++k) {
                  float velocity = waveVectorsX[i][j][k];
                  float temp = (float)((double)(velocity * velocity) * alpha * alpha);
                  float previousTerm = 2.0F * currentField[i][j][k] - lastField[i][j][k];
                  float secondDiffX = currentField[i + 1][j][k] - 2.0F * currentField[i][j][k] + currentField[i - 1][j][k];
                  float secondDiffY = currentField[i][j + 1][k] - 2.0F * currentField[i][j][k] + currentField[i][j - 1][k];
                  float secondDiffZ = currentField[i][j][k + 1] - 2.0F * currentField[i][j][k] + currentField[i][j][k - 1];
                  // Twice the current value minus the previous one, plus the scaled sum of second
                  // differences along the three axes.
                  velocities[i][j][k] = previousTerm + temp * (secondDiffX + secondDiffY + secondDiffZ);
               }
            }
         }

      } catch (Exception exception) {
         exception.printStackTrace();
      }
   }

   /**
    * This variant keeps a two-cell margin, and its stencil sums second differences of
    * diffusionCoefficients and of the current field along only the first and last index; propagate
    * does not call it.
    */
   public void updateWaveHighOrder(Grid grid) {
      try {
         int gridWidth = grid.getWidth();
         int gridHeight = grid.getHeight();
         int gridDepth = grid.getDepth();
         double spacing = grid.getSpacing();
         float[][][] velocities = grid.getField(STRINGS[11]);
         float[][][] nextField = grid.getField(STRINGS[2]);
         float[][][] previousField = grid.getField(STRINGS[10]);
         float[][][] diffusionCoefficients = grid.getField(STRINGS[1]);
         float[][][] waveVectorsX = grid.getField(STRINGS[6]);
         grid.getField(STRINGS[5]);
         grid.getField(STRINGS[4]);
         float epsilon = 0.0F;

         int i;
         int j;
         int k;
         for(i = 0; i < gridWidth; ++i) {
            for(j = 0; j < gridHeight; ++j) {
               for(k = 0; k < gridDepth; ++k) {
                  float consts = this.weightX[i] * this.weightY[j] * this.weightZ[k];
                  // The [i][k][j] order puts depth second and height last, as in updateWave.
                  previousField[i][k][j] = nextField[i][k][j];
                  nextField[i][k][j] = consts * velocities[i][k][j];
                  epsilon = Math.max(epsilon, Math.abs(nextField[i][k][j]));
               }
            }
         }

         double dxdx = this.timeStep / spacing;

         for(i = 2; i < gridWidth - 2; ++i) {
            for(j = 2; j < gridHeight - 2; ++j) {
               for(k = 2; k < gridDepth - 2; ++k) {
                  float velocity = waveVectorsX[i][k][j];
                  float k2 = 0.0F;
                  // With k2 at zero, 2*(k1-k2) scales the summed second differences by 0.5.
                  float k1 = 0.25F;
                  velocities[i][k][j] = (float)(2.0F * nextField[i][k][j] - previousField[i][k][j] + velocity * velocity
                        * dxdx * dxdx * (2.0F * (k1 - k2) * (diffusionCoefficients[i + 1][k][j]
                        - 2.0F * diffusionCoefficients[i][k][j] + diffusionCoefficients[i - 1][k][j] + nextField[i + 1][k][j]
                        - 2.0F * nextField[i][k][j] + nextField[i - 1][k][j] + diffusionCoefficients[i][k][j + 1]
                        - 2.0F * diffusionCoefficients[i][k][j] + diffusionCoefficients[i][k][j - 1] + nextField[i][k][j + 1]
                        - 2.0F * nextField[i][k][j] + nextField[i][k][j - 1])));
               }
            }
         }

      } catch (Exception exception) {
         exception.printStackTrace();
      }
   }

   /**
    * Each weight is exp(-(frequency*distance)^2), where distance runs from 1 at the innermost
    * tapered cell to borderWidth at the edge.
    */
   public void initWeights(Grid grid, int borderWidth, double frequency) {
      try {
         int gridWidth = grid.getWidth();
         int gridHeight = grid.getHeight();
         int gridDepth = grid.getDepth();
         // Arrays are reallocated only when the size changes; otherwise they are overwritten in
         // place.
         if(this.weightX.length != gridWidth) {
            this.weightX = new float[gridWidth];
         }

         if(this.weightY.length != gridHeight) {
            this.weightY = new float[gridHeight];
         }

         if(this.weightZ.length != gridDepth) {
            this.weightZ = new float[gridDepth];
         }

         float maxWeight = 0.9995F;
         int i;
         int distance;

         // Only the lower border is tapered along this axis.
         for(i = 0; i < gridHeight; ++i) {
            this.weightY[i] = 1.0F;
            if(i < borderWidth) {
               distance = borderWidth - i;
               // Example: borderWidth 20 and frequency 0.015 give exp(-0.09), about 0.914, at
               // index 0 and about 0.99978 at index 19.
               this.weightY[i] = (float)Math.exp(-(frequency * (double)distance * (frequency * (double)distance)));
            }
         }

         for(i = 0; i < gridWidth; ++i) {
            this.weightX[i] = 1.0F;
            if(i < borderWidth) {
               distance = borderWidth - i;
               this.weightX[i] = (float)Math.exp(-(frequency * (double)distance * (frequency * (double)distance)));
            }

            // A cell within borderWidth of both ends takes the upper-border value, because this
            // test runs second.
            if(i >= gridWidth - borderWidth) {
               // This mirrors the lower border: index gridWidth-borderWidth gets distance 1 and
               // the last index gets borderWidth.
               distance = i - (gridWidth - borderWidth - 1);
               this.weightX[i] = (float)Math.exp(-(frequency * (double)distance * (frequency * (double)distance)));
            }
         }

         for(i = 0; i < gridDepth; ++i) {
            this.weightZ[i] = 1.0F;
            if(i < borderWidth) {
               distance = borderWidth - i;
               this.weightZ[i] = (float)Math.exp(-(frequency * (double)distance * (frequency * (double)distance)));
            }

            if(i >= gridDepth - borderWidth) {
               distance = i - (gridDepth - borderWidth - 1);
               this.weightZ[i] = (float)Math.exp(-(frequency * (double)distance * (frequency * (double)distance)));
            }
         }
      } catch (Exception exception) {
         exception.printStackTrace();
      }
   }

   // Decodes the string table with a repeating five-value XOR key.
   static {
      String[] encoded = new String[] {"", "", "", "", "", "", "", "", "", "", "", ""};
      String[] decoded = new String[12];

      for(int index = 0; index < encoded.length; ++index) {
         char[] chars = encoded[index].toCharArray();

         for(int position = 0; position < chars.length; ++position) {
            int key;
            switch(position % 5) {
            case 0:
               key = 20;
               break;
            case 1:
               key = 101;
               break;
            case 2:
               key = 112;
               break;
            case 3:
               key = 15;
               break;
            default:
               key = 39;
               break;
            }

            chars[position] = (char)(chars[position] ^ key);
         }

         // Interning lets these keys share identity with equal string literals.
         decoded[index] = new String(chars).intern();
      }

      // STRINGS is assigned only after every entry has been built.
      STRINGS = decoded;
      sampleCount = 0L;
   }
}
