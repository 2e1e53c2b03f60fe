/*
 * Abstract GenericObjectListener base with an active flag and a min/max box, which start as false
 * and zero; subclasses handle lines, points and reset.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.GenericObjectListener;

public abstract class SimulationListener extends GenericObjectListener {
    public boolean active = false;
    public double minX = 0;
    public double minY = 0;
    public double maxX = 0;
    public double maxY = 0;

    public static boolean debugMode;

    public abstract void handleLine(InputState e);

    public abstract void handlePoint(PaintContext rc);

    public abstract void reset();

}
