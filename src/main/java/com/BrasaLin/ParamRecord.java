/*
 * Mutable settings for one parameter; a new record starts neither enabled nor visible, and every
 * other field keeps its Java default.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;

public class ParamRecord
{
   public boolean enabled;
   public boolean visible;
   public boolean locked;
   public Table_Abstract source;
   public String label;
   public double weight;
   public int count;
   public double minValue;
   public double maxValue;
   public ParamRecord()
   {
      enabled = false;
      visible = false;
   }
   public String unit;
}
