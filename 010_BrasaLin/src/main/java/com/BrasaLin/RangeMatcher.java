/*
 * Decides once, at construction, whether range X is ascending and spans as much as range Y; later
 * edits to the public fields do not recompute matches.
 */
package com.BrasaLin;

public class RangeMatcher
//true when the ranges are ascending and of equal length
{
    public boolean matches;
    public int startX;
    public int endX;
    public int startY;
    public int endY;
    final SegmentLoader loader;

    public RangeMatcher(SegmentLoader loader, int startX, int endX, int startY, int endY)
    {
        this.loader = loader;
        this.matches = false;
        this.startX = startX;
        this.endX = endX;
        this.startY = startY;
        this.endY = endY;
        // Example: X 2..7 and Y 10..15 both span 5, so matches is true.
        if ((this.startX >= this.endX) ? true : (this.endX - this.startX != this.endY - this.startY)) {
            this.matches = false;
        }
        else {
            this.matches = true;
        }
    }

}
