/*
 * Describes one column of a DataSource2 (data type, name and index) and keeps a reference to the
 * owning source.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;

public class ColumnInfo2
   {
   final DataSource2 owner;
   public DataType dataType;
   public String name;
   public int index;

   protected ColumnInfo2(DataSource2 owner)
      {this.owner = owner;}
   }
