/*
 * Plain state record for one plot cell: its row and column, active and dragging flags (both false
 * at start), a position and angle, and the panel that owns it.
 */
package com.BrasaLin;

public class PlotState
{
    protected PlotState(ParentPanel parent)
    {
        owner = parent;
        active = false;
        dragging = false;
    }

    public int row;
    public int column;

    public boolean active;

    public boolean dragging;
    public double posX, posY;
    public double angle;

    final ParentPanel owner;
}
// end of file
