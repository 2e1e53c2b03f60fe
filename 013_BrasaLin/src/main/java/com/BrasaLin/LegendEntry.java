package com.BrasaLin;

import java.awt.Color;

////////////////////////////////////////////////////////////////////////////////////////////////////
/**
 * <p>Description: LegendEntry provides space for information about a single entry in a Legend.</p>
 *
 */
////////////////////////////////////////////////////////////////////////////////////////////////////

public class LegendEntry
{
  public String label;
  public Color color;
  public int index;
  public boolean visible;

  final LegendOwner parent;

  /**
   * LegendEntry constructor.
   *
   * @param owner LegendOwner reference to owner
   */
  protected LegendEntry(LegendOwner owner)
  {
    parent = owner;
    color = Color.BLACK;
  }
}
