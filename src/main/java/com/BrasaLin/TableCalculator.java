/*
 * Adds two derived double columns to the receiver and shot tables, computed row by row from two
 * layer velocities, a time value and an anisotropy magnitude. It then registers both new columns
 * with the project's column manager. Each row gets a pair of values, stored as the larger and the
 * smaller.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Pecos;

public class TableCalculator
{


  private static final String[] strings;
  // decode the string table
  static
  {
    String[] strs = new String[2];
    int i = 0, j, r;
    char[] k = "".
        toCharArray();
    for (j = 0, r = k.length; r > j; j++)
      k[j] ^=
          (new int[]
          {
          0x58, 0x2a, 0x67, 0x38, 0x6b}
      )[j % 5];
    strs[i] = new String(k).intern();
    i = 1;
    k = "".
        toCharArray();
    for (j = 0, r = k.length; r > j; j++)
      k[j] ^=
          (new int[]
          {
          0x58, 0x2a, 0x67, 0x38, 0x6b}
      )[j % 5];
    strs[i] = new String(k).intern();
    strings = strs;
  }

  public TableCalculator()
  {
  }

  public static void processTables()
  {
    try
    {
      // addDopplerColumns catches its own exceptions, so a failure on the receiver table still
      // lets the shot table be processed.
      addDopplerColumns(AppContext.getInstance().receiverTable());
      addDopplerColumns(AppContext.getInstance().shotTable());
    }
    catch(Exception ex)
    {
      ExceptionMonitor.add(ex);
    }
  }

  public static void addDopplerColumns(Table_Abstract table)
  {
    try
    {
      int colAnisMag1 = table.column_indexOfColumn(Pecos.getColNameDtAnisMag(1));
      int colVel0     = table.column_indexOfColumn(Pecos.getColNameVel(0));
      int colVel1     = table.column_indexOfColumn(Pecos.getColNameVel(1));
      int colDt1      = table.column_indexOfColumn(Pecos.getColNameDT(1));

      int colMax      = table.column_append(strings[0], DataType.Double);
      int colMin      = table.column_append(strings[1], DataType.Double);

      double vel_layer0;
      double vel_layer1;
      double vel_ave;
      double dt;
      double antiMag;
      double slope;
      double dtImax;
      double d_iMax;
      double d_iMin;
      double iMax;
      double iMin;

      for (int row = 0; row < table.row_count(); ++row)
      {
        vel_layer0 = table.getDouble(row, colVel0);
        vel_layer1 = table.getDouble(row, colVel1);
        // The average velocity is clamped to between 10% and 99% of the layer 1 velocity, which
        // keeps the square root below positive when that velocity is positive.
        vel_ave    = Math.min(0.99*vel_layer1, Math.max(0.10*vel_layer1, vel_layer0));
        dt         = table.getDouble(row, colDt1);
        antiMag    = table.getDouble(row, colAnisMag1);


        slope      = 0.001* Math.max(1.0, dt)*(vel_layer1*vel_ave) /
            Math.sqrt(vel_layer1*vel_layer1 - vel_ave*vel_ave);

        // The 0.001 floor keeps this time positive even when the anisotropy magnitude exceeds the
        // time; the two passes use the time plus and then minus the magnitude.
        dtImax     = Math.max(0.001, 0.001*(Math.max(1.0, dt) + antiMag));
        // With zero anisotropy this reduces to the clamped average velocity: velocities 1500 and
        // 2000 with time 10 give a slope of about 22.68 and both results 1500. A positive
        // magnitude can only lower the first result and raise the second.
        d_iMax     = slope*vel_layer1/Math.sqrt(slope*slope + dtImax*dtImax*vel_layer1*vel_layer1);

        dtImax     = Math.max(0.001, 0.001*(Math.max(1.0, dt) - antiMag));
        d_iMin     = slope*vel_layer1/Math.sqrt(slope*slope + dtImax*dtImax*vel_layer1*vel_layer1);

        // The ordering is needed because a negative anisotropy magnitude swaps which pass gives
        // the larger value.
        iMax       = Math.max(d_iMax, d_iMin);
        iMin       = Math.min(d_iMax, d_iMin);

        table.putDouble(row, colMax, iMax);
        table.putDouble(row, colMin, iMin);
      }

      ProjectSession.getInstance().getColumnManager().register(table, strings[0]);
      ProjectSession.getInstance().getColumnManager().register(table, strings[1]);

    }
    catch(Exception ex)
    {
      ExceptionMonitor.add(ex);
    }
  }
}
