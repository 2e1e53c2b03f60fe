/*
 * Fills and smooths a stack of layer values per column over an X by Y grid, changing only the
 * columns a mask selects. filter runs initialize to copy the project's volumes, giving masked
 * columns zero confidence and unmasked ones 20. It then repeats iterate until no masked cell lacks
 * enough reliable neighbour weight, runs estimateWeights twice, and writes the masked columns back
 * with exportResult. iterate reads a snapshot held in values and sigmas while it writes smoothed
 * and confidence, and a confidence of 5 or more marks a cell as usable input.
 */
package com.BrasaLin;

public class PixelFilter {
  protected int dimX = 0, dimY = 0, dimZ = 0;
  /**
   * Working output indexed [x][y][z]: copied from the project, filled by iterate, then averaged by
   * estimateWeights.
   */
  protected double[][][] smoothed;
  /**
   * Copy of confidence taken at the start of each iterate pass, so weights come from the previous
   * pass.
   */
  protected double[][][] sigmas;
  /**
   * Copy of smoothed taken at the start of each iterate pass.
   */
  protected double[][][] values;
  /**
   * Reliability per cell: 0 for masked cells at start, 20 for unmasked cells and 10 once a cell is
   * filled or smoothed; below 5 means the cell still needs filling.
   */
  protected double[][][] confidence;
  protected float[][] baseMap;
  /**
   * Level count per column: only layers below levels[x][y] are processed, and the level difference
   * between two columns shifts which neighbour layer is read.
   */
  protected float[][] levels;
  protected int windowSize;
  protected int blocksX, blocksY;
  protected float sigma = 10;
  protected float scale = 1;
  protected float limit = 9;
  protected int pass = 1;
  protected int mode = 1;
  
  /**
   * True where flags selects the column; only these columns are changed and exported.
   */
  protected boolean[][] mask;
  /**
   * Unresolved count from the previous iterate pass; a real count can never equal the start value,
   * so the first pass never counts as stalled.
   */
  protected int lastIndex = -9999;
  /**
   * Stays true until a pass leaves the same unresolved count as the pass before, and is never set
   * true again afterwards.
   */
  protected boolean converged = true;
  /**
   * Half-width of the layer window searched in neighbours; it grows by one each pass once
   * converged is false.
   */
  protected int spread = 0;

  /**
   * An exception in any step is printed and the remaining steps are skipped; winSize 2 becomes
   * windowSize 3 inside initialize.
   */
  public void filter(DebugFlags flags, Project project) {
    try {
      initialize(flags, project, 2, 2);
      converged = true;
      spread = 0;
      boolean iteration = true;
      while (iteration) {
        iteration = iterate(7);
      }
      // Two smoothing passes, and the second reads what the first wrote.
      estimateWeights(4);
      estimateWeights(4);

      exportResult(project);
      project.refresh();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Each masked cell below its level gets a weighted average of its kernel neighbours, including
   * itself at full distance weight. smoothed is read and written in place, so cells visited later
   * already see updated neighbours.
   */
  public void estimateWeights(int kernelSize) {
    try {
      for (int x = 0; x < dimX; ++x) {
        for (int y = 0; y < dimY; ++y) {
          if (!mask[x][y]) continue;

          int minX = Math.max(x - kernelSize, 0);
          int maxX = Math.min(x + kernelSize, dimX - 1);
          int minY = Math.max(y - kernelSize, 0);
          int maxY = Math.min(y + kernelSize, dimY - 1);

          for (int z = 0; z < levels[x][y]; ++z) {
            float sigma = 0;
            // The small start value keeps the division finite; with no valid neighbour the cell
            // becomes 0.
            float total = 0.00001f;

            // minden szomszed koordinataju hely
            for (int x1 = minX; x1 <= maxX; ++x1) {
              float weightX = 1.0f / (1.0f + Math.abs(x - x1));

              for (int y1 = minY; y1 <= maxY; ++y1) {
                float weightY = 1.0f / (1.0f + Math.abs(y - y1));

                // Aligns layers by level: if this column has 3 levels and the neighbour has 5,
                // layer z reads neighbour layer z+2.
                int dz = z + (int) (levels[x1][y1] - levels[x][y]);
                if (dz < 0 || !(dz <= levels[x1][y1])) continue;

                // Unmasked neighbours, at confidence 20, count twice as much as filled ones at 10.
                double valueW = confidence[x1][y1][dz];
                double weight = valueW * weightX * weightY;

                sigma += smoothed[x1][y1][dz] * weight;
                total += weight;
              }
            }
            smoothed[x][y][z] = sigma / total;
            confidence[x][y][z] = 10;
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Returns true while some cell still lacks enough weight, and also after an exception.
   */
  public boolean iterate(int kernelSize) {
    try {
      boolean unresolved = false;
      int pos = 0;

      // snapshot of the current state, read while the live arrays are updated
      for (int x = 0; x < dimX; x++) {
        for (int y = 0; y < dimY; y++) {
          for (int z = 0; z < dimZ; z++) {
            values[x][y][z] = smoothed[x][y][z];
            sigmas[x][y][z] = confidence[x][y][z];
          }
        }
      }

      System.out.println("" + converged);
      if (!converged) spread++;

      for (int x = 0; x < dimX; x++) {
        for (int y = 0; y < dimY; y++) {
          if (!mask[x][y]) continue;

          int minX = Math.max(x - kernelSize, 0);
          int maxX = Math.min(x + kernelSize, dimX - 1);
          int minY = Math.max(y - kernelSize, 0);
          int maxY = Math.min(y + kernelSize, dimY - 1);

          for (int z = 0; z < levels[x][y]; z++) {
            float delta;
            double valueW = confidence[x][y][z];
            // only cells that are not yet reliable are filled
            if (!(valueW < 5)) continue;

            double sigma = 0;
            double total = 0.00001;
            if (!converged) sigma = 0.0000000001f;

            for (int x1 = minX; x1 <= maxX; x1++) {
              float weightX = 1.0f / (1.0f + Math.abs(x - x1));

              for (int y1 = minY; y1 <= maxY; y1++) {

                float weightY = 1.0f / (1.0f + Math.abs(y - y1));
                delta = levels[x1][y1] - levels[x][y];
                // After a stall, layers are matched by index instead of by level, and the spread
                // window widens the search.
                if (!converged) delta = 0;

                // Example: z 2, delta 1 and spread 1 search neighbour layers 2 to 4, clamped to 0
                // through dimZ-1.
                int lower = Math.max(z + (int) delta - spread, 0);
                int upper = Math.min(z + (int) delta + spread, dimZ - 1);

                for (int z1 = lower; z1 <= upper; z1++) {
                  if (z1 < 0 || !(z1 <= levels[x1][y1])) continue;

                  valueW = sigmas[x1][y1][z1];
                  // Only cells reliable in the snapshot contribute, so a cell filled in this pass
                  // feeds other cells only from the next pass.
                  if (!(valueW >= 5)) continue;

                  double weightW = valueW * weightX * weightY;

                  sigma += weightW * values[x1][y1][z1];

                  total += weightW;
                }
              }
            }

            // Weight must exceed 20: one unmasked neighbour one step away adds 20*1*0.5 = 10, and
            // two such neighbours give 20.00001, which passes.
            if (total > 20) {
              smoothed[x][y][z] = sigma / total;
              confidence[x][y][z] = 10;
            } else {
              pos++;
              unresolved = true; // neighbouring pixels arent enough to perform filtering
            }
          }
        }
      }
      if (converged) {
        // Flips to false when this pass's unresolved count equals the previous one.
        converged = pos != lastIndex;
      }
      System.out.println("" + pos);
      lastIndex = pos;
      return unresolved;
    } catch (Exception e) {
      e.printStackTrace();
      return true;
    }
  }

  public void initialize(DebugFlags flags, Project project, int winSize, int pass) {
    try {
      this.pass = pass;
      windowSize = Math.max(3, winSize);

      dimX = project.getSizeX();
      dimY = project.getSizeY();
      dimZ = project.getSizeZ();

      mask = new boolean[dimX][dimY];

      for (int x = 0; x < dimX; x++) {
        for (int y = 0; y < dimY; y++) {
          project.setCursor(x, y, 0);
          // The mask is read at the project's cursor coordinates after the cursor is placed, not
          // at x and y directly.
          mask[x][y] = flags.isSet(project.cursorX, project.cursorY);
        }
      }

      baseMap = project.getBaseMap();
      levels = project.getLevels();

      smoothed = copyDoubleVolume(project.getSmoothed());
      sigmas = copyDoubleVolume(project.getSigmas());
      values = copyDoubleVolume(project.getValues());
      confidence = copyDoubleVolume(project.getConfidence());

      for (int x = 0; x < dimX; x++) {
        for (int y = 0; y < dimY; y++) {
          // smoothed keeps the project's values; only the confidence arrays and the snapshot
          // values are reset here.
          if (mask[x][y]) {
            for (int z = 0; z < dimZ; z++) {
              values[x][y][z] = 0;
              confidence[x][y][z] = 0;
              sigmas[x][y][z] = 0f;
            }
          } else {
            for (int z = 0; z < dimZ; z++) {
              values[x][y][z] = 20;
              confidence[x][y][z] = 20;
              sigmas[x][y][z] = 20f;
            }
          }
        }
      }

      // Example: windowSize 3 and dimX 10 give blocksX 4.
      blocksX = 1 + dimX/ windowSize;
      blocksY = 1 + dimY/ windowSize;
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Copies every layer of each masked column into the array returned by project.getSmoothed(),
   * after reading the dimensions from the project again.
   */
  public void exportResult(Project project) {
    try {
      dimX = project.getSizeX();
      dimY = project.getSizeY();
      dimZ = project.getSizeZ();

      double[][][] basementDEM = project.getSmoothed();
      for (int x=0; x < dimX; x++) {
        for (int y=0; y < dimY; y++) {
          if (mask[x][y]) {
            for (int z=0; z < dimZ; z++) {
              basementDEM[x][y][z] = smoothed[x][y][z];
            }
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Sizes the copy from the first row, so the input must be rectangular; an empty array throws,
   * which is caught, and null is returned.
   */
  protected float[][] copyFloatGrid(float[][] data) {
    try {
      int dimX = data.length;
      int dimY = data[0].length;
      float[][] copy = new float[dimX][dimY];
      for (int x = 0; x < dimX; x++) {
        for (int y = 0; y < dimY; y++) {
          copy[x][y] = data[x][y];
        }
      }
      return copy;
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }

  /**
   * Sizes every level from the first element, so a ragged or empty input ends in the catch and
   * returns null.
   */
  protected float[][][] copyFloatVolume(float[][][] data) {
    try {
      int dimX = data.length;
      int dimY = data[0].length;
      int dimZ = data[0][0].length;
      float[][][] copy = new float[dimX][dimY][dimZ];
      for (int x = 0; x < dimX; x++) {
        for (int y = 0; y < dimY; y++) {
          for (int z = 0; z < dimZ; z++) {
            copy[x][y][z] = data[x][y][z];
          }
        }
      }
      return copy;
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }
  
  /**
   * Same sizing rule as copyFloatVolume; initialize relies on it for all four working volumes.
   */
  protected double[][][] copyDoubleVolume(double[][][] data) {
    try {
      int dimX = data.length;
      int dimY = data[0].length;
      int dimZ = data[0][0].length;
      double[][][] copy = new double[dimX][dimY][dimZ];
      for (int x = 0; x < dimX; x++) {
        for (int y = 0; y < dimY; y++) {
          for (int z = 0; z < dimZ; z++) {
            copy[x][y][z] = data[x][y][z];
          }
        }
      }
      return copy;
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }
}
