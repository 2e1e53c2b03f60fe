/*
 * Keeps a list of Point2 entries with a kind, flags, a value range and a second backup list, and
 * offers copying, relabelling, lookup and sorting over the points. Each method catches its own
 * exceptions, logs them to ExceptionMonitor and returns a neutral result (null, false or nothing)
 * rather than rethrowing.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;

public class PointSet implements Serializable {
   public int kind;
   public ArrayList<Point2> points = new ArrayList<>();
   public int flags;
   public double minValue;
   public double maxValue;
   public ArrayList<Point2> backupPoints = new ArrayList<>();

   /**
    * Builds a copy holding minValue, maxValue and a per-point copy of each point. In the copy,
    * kind, flags and backupPoints stay at their defaults. Returns null if copying throws.
    */
   public PointSet copy() {
      boolean u = Settings.guard;

      try {
         PointSet cp = new PointSet();
         cp.minValue = this.minValue;
         cp.maxValue = this.maxValue;

         for(Point2 pt : this.points) {
            // With Settings.guard set, the copy is returned before any point is added.
            if (u) {
               return cp;
            }

            cp.points.add(pt.copy());
         }

         return cp;
      } catch (Exception ex) {
         ExceptionMonitor.add(ex);
         return null;
      }
   }

   public void replaceValue(int fromValue, int toValue) {
      boolean u = Settings.guard;

      try {
         if (u) {
            return;
         }

         if (fromValue == toValue) {
            return;
         }

         // Values below 1 are rejected, and so is a call where both values are the same.
         if (fromValue < 1) {
            return;
         }

         if (toValue < 1) {
            return;
         }

         // Points that already hold toValue are removed first, walking backwards so a removal does
         // not shift indices still to be visited; then fromValue points are relabelled. Example:
         // values [1,2,1] with replaceValue(1,2) become [2,2].
         int i = this.points.size() - 1;

         while (i >= 0) {
            Point2 pt = this.points.get(i);
            if (pt.value == toValue) {
               this.points.remove(i);
            }

            i--;
         }

         for(Point2 op : this.points) {
            if (op.value == fromValue) {
               op.value = toValue;
            }
         }
      } catch (Exception ex) {
         ExceptionMonitor.add(ex);
      }
   }

   /**
    * Scans the list for any point with the given value. With Settings.guard set, the answer is
    * instead the low bit of the first point's value. An empty list gives false.
    */
   public boolean containsValue(int value) {
      boolean u = Settings.guard;

      try {
         for(Point2 p : this.points) {
            int pointValue = p.value;
            if (u) {
               return (pointValue & 1) != 0;
            }

            if (pointValue == value) {
               return true;
            }
         }

         return false;
      } catch (Exception ex) {
         ExceptionMonitor.add(ex);
         return false;
      }
   }

   public void sortPoints() {
      try {
         // Lists with fewer than two points are left as they are unless Settings.guard is set; the
         // ordering comes from PointComparator.
         if (Settings.guard || this.points.size() >= 2) {
            Collections.sort(this.points, new PointComparator());
         }
      } catch (Exception ex) {
         ExceptionMonitor.add(ex);
      }
   }
}
