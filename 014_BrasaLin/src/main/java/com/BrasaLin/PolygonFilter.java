/*
 * Validates a polygon query when constructed and works out whether polygon filtering applies
 * inside or outside the polygon. The guard value selects which validation path runs and whether
 * names must match before ValueUtils.applyVelocity is called with the query's velocity. Exceptions
 * are recorded with ExceptionMonitor and then rethrown, so a failed construction still reaches the
 * caller.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Pecos;
import com.SoldeBex.Shared.PolygonUsage;

public class PolygonFilter {
   protected PolygonQuery settings;
   protected CorrectionCurve polygon = new CorrectionCurve();
   protected boolean insideMode;
   protected boolean outsideMode;
   private static final String[] strings;

   static {
      // XOR-decode the string table
      String[] encoded = new String[]{"", ""};
      String[] decoded = new String[encoded.length];
      for (int index = 0; index < encoded.length; index++) {
         char[] chars = encoded[index].toCharArray();
         for (int pos = 0; pos < chars.length; pos++) {
            int key;
            switch (pos % 5) {
            case 0:
               key = 62;
               break;
            case 1:
               key = 27;
               break;
            case 2:
               key = 63;
               break;
            case 3:
               key = 11;
               break;
            default:
               key = 60;
            }
            chars[pos] = (char) (chars[pos] ^ key);
         }
         decoded[index] = new String(chars).intern();
      }
      strings = decoded;
   }

   public PolygonFilter(PolygonQuery settings) throws Exception {
      // A nonzero guard rejects a valid query. Zero requires the query to be valid and its index
      // to be 0.
      int guard = Constants.flag;

      try {
         AppContext context = AppContext.instance();
         this.settings = settings;
         if (guard != 0) {
            if (this.settings.valid) {
               throw new Exception(strings[0]);
            }
         } else {
            if (!this.settings.valid) {
               throw new Exception(strings[1]);
            }

            if (this.settings.index != 0) {
               throw new Exception(strings[0]);
            }
         }

         // Both modes need the polygon option active, and usage can match at most one constant, so
         // at most one flag is true.
         this.insideMode = context.options().isPolygonActive() && settings.usage == PolygonUsage.Inside;
         this.outsideMode = context.options().isPolygonActive() && settings.usage == PolygonUsage.Outside;

         // Case-insensitive, so "Depth" against "depth" yields 1.
         int sameNames = this.settings.leftName.equalsIgnoreCase(this.settings.rightName) ? 1 : 0;
         // With guard 0, differing names end construction without a velocity call, and equal names
         // are reset to 0. That path therefore always passes 0 to getColNameVel, while a nonzero
         // guard passes the comparison result.
         if (guard == 0) {
            if (sameNames == 0) {
               return;
            }
            sameNames = 0;
         }

         ValueUtils.applyVelocity(Pecos.getColNameVel(sameNames), this.settings.velocity, settings.usage);
      } catch (Exception var3) {
         ExceptionMonitor.add(var3);
         // Rethrown after recording, so the caller sees the original exception.
         throw var3;
      }
   }
}
