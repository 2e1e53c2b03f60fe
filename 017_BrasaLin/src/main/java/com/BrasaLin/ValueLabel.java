/*
 * Builds a text label for a Source, asking the Config for its current ItemSetting on every
 * toString call. The setting's visible flag picks the primary values (valueAt, indexAt, bounded by
 * firstCount) or the alternate ones (altValueAt, altIndexAt, bounded by secondCount). An in-range
 * index yields the prefix plus a formatted value and an index. Otherwise toString returns only the
 * prefix.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class ValueLabel {

   Config provider;
   Source source;
   Label prefix;

   public ValueLabel(Source source, Config provider) {
      this.provider = provider; this.source = source;
      prefix = source.createLabel();
   }

   public Source getSource() { return source; }

   @Override public String toString() {

      try {

         ItemSetting s = provider.currentSetting();

         // The setting's flag picks the primary or the alternate values:
         if(s.visible) {

            final int firstCount = provider.firstCount();
            // The upper bound is exclusive: with firstCount 5, index 5 fails this check and falls
            // through to the bare prefix, as does any negative index.
            if(s.index >= 0 && s.index < firstCount) {
               double v = source.valueAt(s.index);
               int i = source.indexAt(s.index);
               return prefix.toString() + strings[2] + String.format(strings[3], v) + strings[4] + Integer.toString(i);
            }

         }
         else {

            final int secondCount = provider.secondCount();
            if(s.index >= 0 && s.index < secondCount) {
               double v = source.altValueAt(s.index);
               int i = source.altIndexAt(s.index);
               return prefix.toString() + strings[2] + String.format(strings[3], v) + strings[1] + Integer.toString(i);
            }

         }//have pick

         return prefix.toString();

      }
      catch(Exception e) { ExceptionMonitor.add(e); }
      // Reached only after an exception has been logged; returns the fixed fallback entry instead
      // of the prefix.
      return strings[0];

   }//toString

   private static final String[] strings = new String[5];
   static { int[] r = new int[] {57, 49, 49, 7, 45}; String[] enc = new String[] {"", "", "", "", ""}; for(int i=0; i<enc.length; i++) { char[] c = enc[i].toCharArray(); for(int n=0; n<c.length; n++) { c[n] ^= r[n % 5]; } strings[i] = new String(c).intern(); } }

}//ValueLabel
