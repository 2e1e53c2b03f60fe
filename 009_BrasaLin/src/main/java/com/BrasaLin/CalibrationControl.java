package com.BrasaLin;

import com.SoldeBex.Windows.Shared.IProgressMonitor;

/**
 * The control of the calibration model that the analysis menu puts in the session's registry: how the
 * model is shown (size, labels, axes, fitted to the view, upside down) and the options in its parameters.
 * It holds settings only: running it has nothing to compute.
 */
public class CalibrationControl extends WorkerTask
{
    public boolean locked = false;
    public float width = 0f;
    public float height = 0f;
    public boolean showLabels = true;
    public boolean showAxes = true;
    public boolean autoFit = false;
    public boolean inverted = false;
    // the options PecosMenu's export items set: least noise, snap to the candidates, their search radius
    public boolean minNoise = false;
    public boolean snap = false;
    public double searchRadius = 0.0;

    @Override
    public boolean execute(IProgressMonitor monitor)
    {
        return true;
    }
}
