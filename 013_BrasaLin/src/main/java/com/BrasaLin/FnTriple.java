/*
 * Holds three Cell references as public fields; the constructor sets all three together and clear
 * sets all three back to null.
 */
package com.BrasaLin;

public class FnTriple
{
  public Cell first = null;
  public Cell second = null;
  public Cell third = null;

  public FnTriple( Cell first_, Cell second_, Cell third_ )
  {
    first = first_;
    second = second_;
    third = third_;
  }

  public void clear()
  {
    first = second = third = null;
  }
}
