/*
 * Couples a scroll bar that always works on a 0 to 10000 model with a window [visibleMin,
 * visibleMax] inside a double range [rangeMin, rangeMax]. setRange turns the window into the bar's
 * value and extent. When the user drags, adjustmentValueChanged turns the value and visible amount
 * back into a start and end and passes them, with the orientation, to a weakly held PointCallback.
 * The suppressed flag stays set while the code itself moves the bar, so those moves are not echoed
 * to the callback.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.lang.ref.WeakReference;

import javax.swing.JScrollBar;

public class RangeScrollBar extends JScrollBar implements AdjustmentListener {
   protected int scale;
   public boolean suppressed;
   protected double rangeMin;
   protected double rangeMax;
   protected double visibleMin;
   protected double visibleMax;
   /**
    * Weak reference, so this bar does not keep the callback alive; once the callback is collected,
    * adjustments are no longer reported.
    */
   protected WeakReference<PointCallback> listenerRef;

   public RangeScrollBar(int orientation, PointCallback callback) {
      super(orientation);
      // Starts suppressed and disabled; only a successful setRange clears the flag and enables the
      // bar.
      this.suppressed = true;
      this.rangeMin = 0.0;
      this.rangeMax = 110.0;
      this.visibleMin = 0.0;
      this.visibleMax = 110.0;

      try {
         // When BaseResultSet.disabled is set, no listener is registered, so the bar never reports
         // changes.
         if (BaseResultSet.disabled) {
            return;
         }

         if (callback != null) {
            this.listenerRef = new WeakReference<>(callback);
         }

         this.addAdjustmentListener(this);
         this.setEnabled(false);
      } catch (Exception e) {
         ExceptionMonitor.add(e);
      }
   }

   @Override
   public void adjustmentValueChanged(AdjustmentEvent event) {
      boolean disabled = BaseResultSet.disabled;

      try {
         int visible = this.suppressed ? 1 : 0;
         if (!disabled) {
            if (visible != 0) {
               return;
            }

            visible = this.getVisibleAmount();
         }

         double amount = visible;
         double numerator = amount;
         double divisor = 99998.0;
         if (!disabled) {
            if (amount > 99998.0) {
               this.reset();
               return;
            }

            numerator = amount * (this.rangeMax - this.rangeMin);
            divisor = 10000.0;
         }

         double extent = numerator / divisor;
         // unit is the data distance per model step, the inverse of the one setRange uses, so
         // value 0 maps to rangeMin and the largest value maps to rangeMax minus the window width.
         double unit = (this.rangeMax - this.rangeMin - (this.visibleMax - this.visibleMin)) / (10000.0 - amount);
         double start = this.getValue() * unit + this.rangeMin;
         double end = start + extent;
         Object target = this.listenerRef;
         if (!disabled) {
            if (target == null) {
               return;
            }

            target = this.listenerRef.get();
         }

         PointCallback callback = (PointCallback)target;
         if (!disabled && callback == null) {
            return;
         }

         callback.accept(this, this.getOrientation(), start, end);
      } catch (Exception e) {
         ExceptionMonitor.add(e);
      }
   }

   public void reset() {
      try {
         // Leaves the bar disabled with full extent over the whole model, and events suppressed
         // until the next setRange.
         this.suppressed = true;
         this.setValues(0, 10000, 0, 10000);
         this.setEnabled(false);
      } catch (Exception e) {
         ExceptionMonitor.add(e);
      }
   }

   public void setRange(double rangeMin, double rangeMax, double visibleMin, double visibleMax) {
      boolean disabled = BaseResultSet.disabled;

      try {
         this.suppressed = true;
         // The window is clipped to the range first, so the visible part is never wider than the
         // range.
         double clampedMin = Math.max(visibleMin, rangeMin);
         double clampedMax = Math.min(visibleMax, rangeMax);
         this.rangeMin = rangeMin;
         this.rangeMax = rangeMax;
         this.visibleMin = clampedMin;
         this.visibleMax = clampedMax;
         double numerator = clampedMax - clampedMin;
         double divisor = rangeMax - rangeMin;
         if (!disabled) {
            // A window covering the whole range needs no scrolling, so the bar is reset; this also
            // keeps the zero divisor in unit below from being reached.
            if (numerator >= divisor) {
               this.reset();
               return;
            }

            numerator = 10000.0 * (clampedMax - clampedMin);
            divisor = rangeMax - rangeMin;
         }

         // For range 0..110 and window 20..42, extent is 10000 * 22 / 110 = 2000, unit is 8000 /
         // 88 ≈ 90.9 and value ≈ 1818; adjustmentValueChanged reverses this to start 1818 * 0.011
         // ≈ 20.0 and end ≈ 42.0.
         double extent = numerator / divisor;
         double unit = (10000.0 - extent) / (rangeMax - rangeMin - (clampedMax - clampedMin));
         double value = unit * clampedMin + (0.0 - unit * rangeMin);
         this.setValues((int)value, (int)extent, 0, 10000);
         if (!disabled && !this.isEnabled()) {
            this.setEnabled(true);
         }

         // Cleared last, after setValues, so the adjustment events fired by the update above are
         // ignored.
         this.suppressed = false;
      } catch (Exception e) {
         ExceptionMonitor.add(e);
         // On failure the bar is disabled and stays suppressed.
         this.setEnabled(false);
      }
   }
}
