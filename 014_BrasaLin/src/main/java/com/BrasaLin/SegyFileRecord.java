/*
 * Pairs a Segy object, initially null, with a list of GridBounds, kept for the Grid given at
 * construction.
 */
package com.BrasaLin;

import com.SoldeBex.Seismic.Segy.Segy;

import java.util.ArrayList;

public class SegyFileRecord
{
  public Segy segy;
  public ArrayList<GridBounds> items;
  final Grid owner;
  protected SegyFileRecord(Grid in_parent)
  {
    owner = in_parent;
    segy = null;
    items = new ArrayList<>();
  }

}
