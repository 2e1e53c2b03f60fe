/*
 * Mutable item record; the constructor sets name, path, source and priority, and leaves target
 * null and rank at -999.
 */
package com;

import com.SoldeBex.Data.DataType;

public class ItemRecord {
  public ItemRecord(String name, String path, DataType source, int priority) {
    this.name = name;
    this.path = path;
    this.source = source;
    this.priority = priority;
  }

  public String name;

  public String path;

  public DataType source;

  public int priority = -999999;

  public DataType target;

  public int rank = -999;

  /**
   * The copy carries only the four constructor fields, so its target is null and its rank is -999
   * whatever the original holds.
   */
  public ItemRecord copy() {
    return new ItemRecord(name, path, source, priority);
  }
}
