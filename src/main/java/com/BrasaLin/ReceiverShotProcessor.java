/*
 * Adds two derived double columns to the receiver and shot tables and registers them by name.
 * processTables runs computeColumns on each table taken from AppContext. computeColumns looks up
 * four existing columns, appends the two outputs and fills them row by row, then registers them.
 * Because computeColumns sends its own exceptions to ExceptionMonitor, a failure on the receiver
 * table does not skip the shot table.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Pecos;

public class ReceiverShotProcessor
  {

    public static void processTables()
      {
        try
          {
            computeColumns(AppContext.getInstance().receiverTable());
            computeColumns(AppContext.getInstance().shotTable());
          }
        catch(Exception ex) { ExceptionMonitor.add(ex); }
      }

    // Compute two columns for a given table: the larger and the smaller of two derived values per row.
    public static void computeColumns(Table_Abstract dt_)
      {
        try
          {
            int aniso_1 = dt_.column_indexOfColumn(Pecos.getColNameDtAnisMag(1));
            int vel1_0 = dt_.column_indexOfColumn(Pecos.getColNameVel(0));
            int vel1_1 = dt_.column_indexOfColumn(Pecos.getColNameVel(1));
            int dt1 = dt_.column_indexOfColumn(Pecos.getColNameDT(1));
            // SA[1] names the larger-value column and SA[0] the smaller, and both are appended
            // before any row is written.
            int cxMax = dt_.column_append(SA[1], DataType.Double);
            int cxMin = dt_.column_append(SA[0], DataType.Double);
            for(int rx1=0; rx1 < dt_.row_count(); rx1++)
              {
                double v0 = dt_.getDouble(rx1, vel1_0);
                double v1 = dt_.getDouble(rx1, vel1_1);
                // The minimum V1 is:
                double vmin1  = 0.10 * v1;
                // Now clamp V0 to fall between Vmin1 and 0.99 * V1:
                v0 = Math.min(0.99 * v1, Math.max(vmin1, v0));
                double dt = dt_.getDouble(rx1, dt1);
                double w = dt_.getDouble(rx1, aniso_1);
				// Values of dt below 1 are raised to 1 before use.
				double dtx = Math.max(1, dt);
                double c = 0.001 * dtx * (v1*v0) / Math.sqrt(v1*v1 -v0*v0);
                // w moves dtx up for b1 and down for b2, and the 0.001 floor keeps both positive
                // even when w is at least dtx.
                double b1 = Math.max(0.001, 0.001 * (dtx + w));
                double b2 = Math.max(0.001, 0.001 * (dtx - w));
                // For positive c and v1, p falls as b grows, so the max/min below order p1 and p2
                // whatever the sign of w.
                double p1 = (c * v1) / Math.sqrt(c*c + b1 * b1 * v1 * v1);
                double p2 = (c * v1) / Math.sqrt(c*c + b2 * b2 * v1 * v1);
                double maxval = Math.max(p1, p2);
                double minval = Math.min(p1, p2);
                dt_.putDouble(rx1, cxMax, maxval);
                dt_.putDouble(rx1, cxMin, minval);
              }
            // Both columns are registered only after every row has been filled.
            AppContext.getInstance().getColumnRegistry().register(dt_, SA[1]);
            AppContext.getInstance().getColumnRegistry().register(dt_, SA[0]);
          }
        catch(Exception ex) { ExceptionMonitor.add(ex); }
      }

    private static final String[] SA;
    /**
     * On the first pass sx1 is -1, so the default case fills slot 0, and then case 0 fills slot 1
     * and assigns the array to SA.
     */
    static
      {
        String[] SA0 = new String[2];
        int sx1 = -1, s0, s1;
        String PK = "";
        String[] sa = SA0;
        while(true)
          {
            char[] chars = PK.toCharArray();
            for(s0=0, s1 = chars.length; s0<s1; s0++)
              chars[s0] = (char) ( chars[s0] ^ ("\b*Y\u007f}".charAt(s0%5)));
            PK = new String(chars).intern();
            switch(sx1)
              {
              case 0:
                sa[1] = PK;
                SA = SA0; break;
              default:
                sa[0] = PK;
                sx1=0; PK=""; sa = SA0; continue;
              }
            break;
          }
      }

  }
