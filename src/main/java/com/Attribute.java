/*
 * Holds one attribute's state for the Table_Abstract that owns it: visible and enabled flags, a
 * count, an array of long values, a name and an index array, which the getters hand out as they
 * stand. A new Attribute is visible, disabled and has a count of zero, and accepts answers true
 * for any row and range. Each construction flips the shared static verbose whenever
 * ExceptionMonitor.a is nonzero.
 */
package com;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.ExceptionMonitor;

public class Attribute 
{
  protected boolean   visible;
  protected boolean   enabled;
  protected int       count;
  protected long[]    values;
  protected String    name;

  protected Table_Abstract     owner;

  public void          setName(String value) {}
  public    String      getName()             { return name; }

  public    boolean     getEnabled()          { return enabled; }

  public    int         getCount()            { return count; }

  /**
   * The caller gets the array itself, not a copy.
   */
  public    long[]      getValues()           { return values; }

  public    int[]       indexes;

  public    Table_Abstract       getOwner()            { return owner; }

  protected void        reset() throws Exception { }

//---------------------------------------------------------------------------------------------------------------------

  public Attribute() { enabled = false; count = 0; visible = true; if( ExceptionMonitor.a != 0 ) { verbose = !verbose; } }

//---------------------------------------------------------------------------------------------------------------------

  public boolean accepts(int rowIndex,int min,int max) throws Exception { return true; }

//---------------------------------------------------------------------------------------------------------------------

  public static boolean verbose;
}
