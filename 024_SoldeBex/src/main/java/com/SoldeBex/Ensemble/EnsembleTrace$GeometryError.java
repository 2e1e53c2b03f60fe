/*
 * Holds one trace's shot and receiver coordinates, pick, delay times and position deltas;
 * prepOffAz derives offset and azimuth, and clear resets the kill flag and current deltas.
 */
package com.SoldeBex.Ensemble;

import java.io.Serializable;

public class EnsembleTrace$GeometryError implements Serializable {
   public boolean Killed = false;
   public boolean CoordsOK = false;
   public double ShotX = 0.0D;
   public double ShotY = 0.0D;
   public double ReceiverX = 0.0D;
   public double ReceiverY = 0.0D;
   public double Offset = 0.0D;
   public double Azimuth = 0.0D;
   public int Branch = 0;
   public float Pick = -9999.0F;
   public float[] ShotDelayTime = new float[10];
   public float[] ReceiverDelayTime = new float[10];
   public double ShotDeltaX = 0.0D;
   public double ShotDeltaY = 0.0D;
   public double ReceiverDeltaX = 0.0D;
   public double ReceiverDeltaY = 0.0D;
   public double InitialShotDeltaX = 0.0D;
   public double InitialShotDeltaY = 0.0D;
   public double InitialReceiverDeltaX = 0.0D;
   public double InitialReceiverDeltaY = 0.0D;
   public int ErrorStickPixelX = -9999;
   public int ErrorStickPixelY = -9999;

   public void prepOffAz() {
      boolean flag = Ensemble.a;
      this.CoordsOK = true;
      double dx = this.ReceiverX - this.ShotX;
      double dy = this.ReceiverY - this.ShotY;
      // The tiny added term keeps Offset above zero even when shot and receiver coincide; shot
      // (0,0), receiver (3,4) gives 5.
      this.Offset = Math.sqrt(dx * dx + dy * dy + 1.0E-40D);
      this.Azimuth = 0.0D;
      // Unless the flag is set, an offset of 0.01 or less leaves Azimuth at zero.
      if (!flag) {
         if (!(this.Offset > 0.01D)) {
            return;
         }
      }

      // Radians from the positive X axis, in -pi to pi; (3,4) gives about 0.927.
      this.Azimuth = Math.atan2(dy, dx);
   }

   public void clear() {
      // Coordinates, pick, delay times and initial deltas stay unchanged.
      this.Killed = false;
      this.ShotDeltaX = 0.0D;
      this.ShotDeltaY = 0.0D;
      this.ReceiverDeltaX = 0.0D;
      this.ReceiverDeltaY = 0.0D;
   }
}
