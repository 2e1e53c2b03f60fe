/*
 * Collects CellCandidate objects built against one shared grid and keeps only those that report
 * themselves valid. It also has public fields for minimum indices, offsets and running sums. The
 * constructor sets the index fields to -9999 and every offset and sum to zero.
 */
package com.BrasaLin;

import java.util.ArrayList;

public class CellCandidates {
    public ArrayList<CellCandidate> candidates;
    public int minLine;
    public int minRec;
    public double minOffset;
    public int minShot;
    public double maxOffset;
    public double sumResidual;
    public double totalCount;
    public double sumSquares;
    public double sumWeight;
    final CellGrid grid;

    public CellCandidates(CellGrid grid) {
        this.grid = grid;
        this.minLine = -9999;
        this.minShot = -9999;
        this.minRec = -9999;
        this.minOffset = 0.0d;
        this.maxOffset = 0.0d;
        this.sumWeight = 0.0d;
        this.sumResidual = 0.0d;
        this.sumSquares = 0.0d;
        this.totalCount = 0.0d;
        this.candidates = new ArrayList<>();
    }

    /**
     * Returns true only when all four indices are non-negative and the new CellCandidate reports
     * valid. Nothing checks for duplicates, so adding the same indices twice stores two entries.
     */
    public boolean addCellIfValid(int line, int shot, int rec, int channel) {
        if (line >= 0 && shot >= 0 && rec >= 0 && channel >= 0) {
            CellCandidate cellCandidate = new CellCandidate(this.grid, line, shot, rec, channel);
            if (cellCandidate.valid) {
                this.candidates.add(cellCandidate);
                return true;
            }
            return false;
        }
        return false;
    }
}
