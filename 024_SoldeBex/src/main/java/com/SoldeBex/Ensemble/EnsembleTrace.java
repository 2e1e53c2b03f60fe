package com.SoldeBex.Ensemble;

import java.awt.Color;
import java.io.Serializable;

public class EnsembleTrace {

    public static class AutoPickData implements Serializable {
        public boolean GoodEdge = false;
        public boolean PickValid = false;
        public boolean SetToKilled = false;
    }

    public static class PaintInfo implements Serializable {
        public float WiggleScalar = 1;
        public double WorldX;
        public int PixelX = -999999;
        public boolean Visible = false;
        public boolean DataOK = false;
        public boolean InsideViewport = false;
        public boolean ShowBranch = false;
        public boolean ShowTrace = true;
        public double ScaleY;
        public double ShiftY;
        public double InverseScaleY;
        public double InverseShiftY;
        public boolean ColorOverride = false;
        public Color OverrideColor = null;
    }

    public static class DelayTimePickError implements Serializable {
        public float PickError = -9999;
        public int Branch = 0;
    }

    public static class GeometryError implements Serializable {
        public void clear() {
            Killed = false;
            ShotDeltaX = ShotDeltaY = ReceiverDeltaX = ReceiverDeltaY = 0;
        }

        public void prepOffAz() {
            CoordsOK = true;
            double dX = (double) (ReceiverX - ShotX);
            double dY = (double) (ReceiverY - ShotY);
            Offset = Math.sqrt(dX * dX + dY * dY + 1.0e-40);
            Azimuth = 0;
            if (Offset > 0.01d)
                Azimuth = Math.atan2(dY, dX);
        }

        public boolean CoordsOK = false;
        public boolean Killed = false;
        public double ShotX = 0;
        public double ShotY = 0;
        public double ReceiverX = 0;
        public double ReceiverY = 0;
        public double Offset = 0;
        public double Azimuth = 0;
        public int Branch = 0;
        public float Pick = -9999;
        public float ShotDelayTime[] = new float[10];
        public float ReceiverDelayTime[] = new float[10];
        public double ShotDeltaX = 0;
        public double ShotDeltaY = 0;
        public double ReceiverDeltaX = 0;
        public double ReceiverDeltaY = 0;
        public double InitialShotDeltaX = 0;
        public double InitialShotDeltaY = 0;
        public double InitialReceiverDeltaX = 0;
        public double InitialReceiverDeltaY = 0;
        public int ErrorStickPixelX = -9999;
        public int ErrorStickPixelY = -9999;
    }

}
