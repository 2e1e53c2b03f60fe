/*
 * Mutable buffer state for one owner. It starts in mode 1 at index 0, with timestamps left unset.
 */
package com.BrasaLin;

public  class DataBuffer {
  protected DataBuffer(BufferOwner owner_) {
    owner = owner_;
    mode = 1;
    index = 0;
  }
  public int mode;
  public int index;
  public long [] timestamps;
  public double minValue;
  public double maxValue;
  final BufferOwner owner;
}
