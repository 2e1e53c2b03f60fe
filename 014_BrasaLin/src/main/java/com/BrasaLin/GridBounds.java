/*
 * Holds a Grid's row and column bounds, all starting at the unset marker -9999; the constructor
 * links the owning Grid and resets the four bounds.
 */
package com.BrasaLin;

public class GridBounds {
    public int minRow = -9999;
    public int minCol = -9999;
    public int maxRow = -9999;
    public int maxCol = -9999;
    final Grid owner;

    protected GridBounds(Grid grid) {
        boolean layout;
        layout = Settings.layoutFlag;
        owner = grid;
        minRow = -9999;
        minCol = -9999;
        maxRow = -9999;
        maxCol = -9999;
        if (DebugFlags.debugEnabled) {
            Settings.layoutFlag = (layout == false);
        }
    }

}
