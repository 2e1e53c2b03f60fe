/*
 * Pairs an id with its owning indexer, an int buffer and its count, flags and a timestamp; all the
 * numbers start at zero.
 */
package com;

import com.SoldeBex.Data.TraceTable.TraceTable_SingleColumnIndexer;

public class Slot {
  final TraceTable_SingleColumnIndexer owner;
  public int id;
  public int[] buffer;
  public int count;
  public int flags;
  public long timestamp;
  public Slot(TraceTable_SingleColumnIndexer owner, int id) {
    this.owner = owner;
    this.count = 0;
    this.flags = 0;
    this.timestamp = 0;
    this.id = id;
    }
  }
