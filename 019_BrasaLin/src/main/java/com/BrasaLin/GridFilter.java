/*
 * Fills in the layer values of masked grid cells from nearby unmasked cells, then smooths the
 * filled cells. process calls initialize to copy the session's arrays and zero the scores of
 * masked cells. It then calls iterate until no masked layer is left unresolved, runs smooth twice,
 * and exportTo writes the masked cells back into the session's value array. values and scores
 * carry state from pass to pass, while buffer and weights hold a snapshot taken at the start of
 * each pass. A cell's coordsY sets how many of its layers are processed, and the coordsY
 * difference between cells shifts which neighbour layer lines up with a given layer.
 */
package com.BrasaLin;

public class GridFilter {
    /**
     * Grid dimensions, read from the session in initialize and read again in exportTo.
     */
    protected int rowCount = 0;
    protected int colCount = 0;
    protected int layerCount = 0;
    /**
     * Working copy of the values by row, column and layer; iterate and smooth rewrite only the
     * masked entries.
     */
    protected float[][][] values;
    protected float[][][] weights;
    /**
     * Snapshot of values taken at the start of each iterate pass, so entries filled during a pass
     * become sources only on the next pass.
     */
    protected float[][][] buffer;
    /**
     * Per-entry confidence: 0 for masked entries not yet filled, 10 once filled, 20 for unmasked
     * entries.
     */
    protected float[][][] scores;
    protected float[][] coordsX;
    protected float[][] coordsY;
    protected int blockSize;
    protected int blockRows;
    protected int blockCols;
    protected float maxValue = 10f;
    protected float minValue = 1f;
    protected float upperBound = 9f;
    protected int step = 1;
    protected int unusedCount = 1;
    protected boolean[][] mask;
    /**
     * Unresolved count from the previous iterate pass; a count is never negative, so the first
     * pass always keeps improving true.
     */
    protected int lastIndex = -9999;
    /**
     * Once cleared by iterate it stays false until process resets it for the next run.
     */
    protected boolean improving = true;
    protected int stallCount = 0;

    public void process(Config2 config, AnalysisSession session) {
        try {
            // The blockSize of 2 is raised to 3 by initialize.
            initialize(config, session, 2, 2);
            improving = true;
            stallCount = 0;
            boolean pending = true;

            // Repeat until every masked cell has gathered enough neighbour weight
            while (pending) {
                // Each pass looks up to 7 rows and columns away; the loop ends when iterate
                // reports nothing unresolved.
                pending = iterate(7);
            }

            // Each pass averages every filled layer with neighbours within 4 cells, and the second
            // pass works on the output of the first.
            smooth(4);
            smooth(4);

            exportTo(session);
            session.refresh();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void smooth(int window) {
        try {
            for (int row = 0; row < rowCount; row++) {
                for (int col = 0; col < colCount; col++) {
                    if (mask[row][col]) {
                        int startRow = Math.max(row - window, 0);
                        int endRow = Math.min(row + window, rowCount - 1);
                        int startCol = Math.max(col - window, 0);
                        int endCol = Math.min(col + window, colCount - 1);

                        // Layers from 0 up to this cell's coordsY are smoothed; the neighbour
                        // layer is shifted by the coordsY difference, so with 5 here and 7 next
                        // door, layer 2 here reads layer 4 there.
                        for (int i = 0; i < coordsY[row][col]; i++) {
                            double sum = 0;
                            // The tiny seed keeps the division finite when no neighbour
                            // contributes.
                            double weightSum = 0.00001;

                            for (int r = startRow; r <= endRow; r++) {
                                // Falloff is 1/(1+d): the cell itself weighs 1 and a cell two rows
                                // away weighs 1/3.
                                double rowDist = 1f / (1f + Math.abs(row - r));

                                for (int c = startCol; c <= endCol; c++) {
                                    double colDist = 1f / (1f + Math.abs(col - c));

                                    int dy = (int) (coordsY[r][c] - coordsY[row][col]);
                                    int zIndex = i + dy;

                                    if (zIndex >= 0 && zIndex <= coordsY[r][c]) {
                                        // Weights come from scores, so at equal distance an
                                        // unmasked neighbour (20) counts twice as much as a filled
                                        // one (10).
                                        double neighborWeight = scores[r][c][zIndex];

                                        double w = neighborWeight * rowDist * colDist;
                                        sum += w * values[r][c][zIndex];
                                        weightSum += w;
                                    }
                                }
                            }

                            // values is updated in place, so cells later in the scan already read
                            // the smoothed values of earlier cells.
                            values[row][col][i] = (float) (sum / weightSum);
                            scores[row][col][i] = 10f;
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Fills masked cells from weighted neighbours; returns true while some cell
     * still lacks enough neighbour weight.
     */
    public boolean iterate(int window) {
        try {
            for (int row = 0; row < rowCount; row++) {
                for (int col = 0; col < colCount; col++) {
                    for (int z = 0; z < layerCount; z++) {
                        // Reads in this pass come from these copies, so the result does not depend
                        // on the scan order within a pass.
                        buffer[row][col][z] = values[row][col][z];
                        weights[row][col][z] = scores[row][col][z];
                    }
                }
            }

            System.out.println("" + improving);

            // Once progress stops, widen the layer search range on every pass
            if (!improving) {
                // stallCount grows by one on each pass after improvement stops, which widens the
                // layer band searched below.
                stallCount++;
            }

            int unresolved = 0;

            for (int row = 0; row < rowCount; row++) {
                for (int col = 0; col < colCount; col++) {
                    if (mask[row][col]) {
                        int startRow = Math.max(row - window, 0);
                        int endRow = Math.min(row + window, rowCount - 1);
                        int startCol = Math.max(col - window, 0);
                        int endCol = Math.min(col + window, colCount - 1);

                        for (int i = 0; i < coordsY[row][col]; i++) {
                            // Only entries below 5 are still unfilled; filled (10) and unmasked
                            // (20) entries are skipped.
                            if (scores[row][col][i] < 5f) {
                                double sum = 0;
                                double weightSum = 0.00001;

                                if (!improving) {
                                    sum = 1e-10f;
                                }

                                for (int r = startRow; r <= endRow; r++) {
                                    float rowDist = 1f / (1f + Math.abs(row - r));

                                    for (int c = startCol; c <= endCol; c++) {
                                        float colDist = 1f / (1f + Math.abs(col - c));
                                        float offset = coordsY[r][c] - coordsY[row][col];

                                        if (!improving) {
                                            // After stalling, layers are matched by index instead
                                            // of by the coordsY difference.
                                            offset = 0f;
                                        }

                                        // While improving, stallCount is 0, so only layer i+offset
                                        // is read; after three stalled passes the band runs from
                                        // i+offset-3 to i+offset+3, clipped to the layer range.
                                        int smoothStart = Math.max(i + (int) offset - stallCount, 0);
                                        int smoothEnd = Math.min(i + (int) offset + stallCount, layerCount - 1);

                                        for (int ii = smoothStart; ii <= smoothEnd; ii++) {
                                            // A source must lie within the neighbour's coordsY and
                                            // have a weight of at least 5, meaning it is unmasked
                                            // or was filled in an earlier pass.
                                            if (ii >= 0 && ii <= coordsY[r][c] && weights[r][c][ii] >= 5f) {
                                                double w = weights[r][c][ii] * rowDist * colDist;
                                                sum += w * buffer[r][c][ii];
                                                weightSum += w;
                                            }
                                        }
                                    }
                                }

                                // Two adjacent unmasked neighbours on the matching layer give
                                // 20*0.5 each, so 20.00001 with the seed, which is enough; a
                                // single one gives only 10 and leaves the entry for a later pass.
                                if (weightSum > 20.0) {
                                    values[row][col][i] = (float) (sum / weightSum);
                                    scores[row][col][i] = 10f;
                                } else {
                                    unresolved++;
                                }
                            }
                        }
                    }
                }
            }

            // Progress has stopped when the unresolved count repeats
            if (improving) {
                improving = unresolved != lastIndex;
            }

            System.out.println("" + unresolved);
            // Stored for the comparison made on the next pass.
            lastIndex = unresolved;

            // true keeps the loop in process running.
            return unresolved > 0;
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    public void initialize(Config2 config, AnalysisSession session, int blockSize, int step) {
        try {
            this.step = step;
            // Any blockSize below 3 is raised to 3.
            this.blockSize = Math.max(3, blockSize);

            rowCount = session.getRowCount();
            colCount = session.getColCount();
            layerCount = session.getLayerCount();

            mask = new boolean[rowCount][colCount];
            for (int row = 0; row < rowCount; row++) {
                for (int col = 0; col < colCount; col++) {
                    // The cursor is moved to each cell so config can test the position the session
                    // reports for it.
                    session.setCursor(row, col, 0);
                    mask[row][col] = config.contains(session.cursorX, session.cursorY);
                }
            }

            coordsX = session.getCoordsX();
            coordsY = session.getCoordsY();
            // copy3d builds new arrays, so the filter edits its own copies and not the arrays the
            // session returned.
            values = copy3d(session.getValues());
            weights = copy3d(session.getWeights());
            buffer = copy3d(session.getBuffer());
            scores = copy3d(session.getScores());

            // Masked cells start empty; all other cells count as known with full weight
            for (int row = 0; row < rowCount; row++) {
                for (int col = 0; col < colCount; col++) {
                    if (mask[row][col]) {
                        for (int z = 0; z < layerCount; z++) {
                            buffer[row][col][z] = 0f;
                            scores[row][col][z] = 0f;
                            weights[row][col][z] = 0f;
                        }
                    } else {
                        for (int z = 0; z < layerCount; z++) {
                            // Unmasked entries get weight 20, above the threshold of 5 that
                            // iterate requires of a source.
                            buffer[row][col][z] = 20f;
                            scores[row][col][z] = 20f;
                            weights[row][col][z] = 20f;
                        }
                    }
                }
            }

            // With blockSize 3 and 10 rows, blockRows is 1 + 3 = 4.
            blockRows = 1 + rowCount / this.blockSize;
            blockCols = 1 + colCount / this.blockSize;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void exportTo(AnalysisSession session) {
        try {
            // The dimensions are read again here, but mask keeps the size it got in initialize.
            rowCount = session.getRowCount();
            colCount = session.getColCount();
            layerCount = session.getLayerCount();
            float[][][] channelData = session.getValues();

            for (int row = 0; row < rowCount; row++) {
                for (int col = 0; col < colCount; col++) {
                    // Only masked cells are written, so unmasked cells in the session array keep
                    // their values.
                    if (mask[row][col]) {
                        for (int z = 0; z < layerCount; z++) {
                            channelData[row][col][z] = values[row][col][z];
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies element by element into a new array, taking the width from the first row; a
     * zero-length source throws inside the try, and null is returned.
     */
    protected float[][] copy2d(float[][] source) {
        try {
            int rowCount = source.length;
            int colCount = source[0].length;
            float[][] destination = new float[rowCount][colCount];

            for (int row = 0; row < rowCount; row++) {
                for (int col = 0; col < colCount; col++) {
                    destination[row][col] = source[row][col];
                }
            }

            return destination;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Sizes come from source[0] and source[0][0], so an empty source or one with shorter inner
     * arrays throws, and null is returned.
     */
    protected float[][][] copy3d(float[][][] source) {
        try {
            int rowCount = source.length;
            int colCount = source[0].length;
            int layerCount = source[0][0].length;
            float[][][] destination = new float[rowCount][colCount][layerCount];

            for (int row = 0; row < rowCount; row++) {
                for (int col = 0; col < colCount; col++) {
                    for (int layer = 0; layer < layerCount; layer++) {
                        destination[row][col][layer] = source[row][col][layer];
                    }
                }
            }

            return destination;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same element-by-element copy for double arrays, with the same sizing from the first row and
     * first column.
     */
    protected double[][][] copy3dDouble(double[][][] source) {
        try {
            int rowCount = source.length;
            int colCount = source[0].length;
            int layerCount = source[0][0].length;
            double[][][] destination = new double[rowCount][colCount][layerCount];

            for (int row = 0; row < rowCount; row++) {
                for (int col = 0; col < colCount; col++) {
                    for (int layer = 0; layer < layerCount; layer++) {
                        destination[row][col][layer] = source[row][col][layer];
                    }
                }
            }

            return destination;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
