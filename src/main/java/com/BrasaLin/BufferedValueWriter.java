/*
 * Writes a fixed cellValue into one row of a table column during a scan, but only when every child
 * operation passed and each enabled filter passed; exceptions are recorded and rethrown.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class BufferedValueWriter extends ColumnOperation {
   public int rowIndex = -9999;
   public float cellValue = -9999.0F;
   public boolean clampMin = false;
   public boolean clampMax = false;
   public double minValue = 0.0D;
   public double maxValue = 0.0D;

   public BufferedValueWriter() throws Exception {
   }

   @Override
   public void scanFinished() throws Exception {
   }

   @Override
   public void scanStep() throws Exception {
      try {
         boolean softMute = true;

         // With an empty operations list the flag stays true.
         for(int c = 0; c < this.operations.size(); ++c) {
            softMute = this.operations.get(c).passed && softMute;
         }

         softMute = softMute && (!this.primaryFilter || this.primaryPassed);
         softMute = softMute && (!this.secondaryFilter || this.secondaryPassed);
         softMute = softMute && (!this.tertiaryFilter || this.tertiaryPassed);
         // clampMin blocks the write once hitCount is 1 or more.
         softMute = softMute && (!this.clampMin || this.hitCount < 1);
         // the range check replaces every earlier result when enabled
         softMute = this.clampMax ? this.currentValue >= this.minValue && this.currentValue <= this.maxValue : softMute;
         // For example, with clampMax on, min 0 and max 10, a currentValue of 12 skips the write
         // whatever the other checks gave.
         if(softMute) {
            this.table.putFloat(this.column, this.rowIndex, this.cellValue);
         }
      } catch (Exception e) {
         ExceptionMonitor.add(e);
         throw e;
      }
   }
}
