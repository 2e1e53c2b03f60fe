package com;

public class Slot {
  final PageTable owner;
  public int id;
  public int[] buffer;
  public int count;
  public int flags;
  public long timestamp;
  public Slot(PageTable owner, int id) {
    this.owner = owner;
    this.count = 0;
    this.flags = 0;
    this.timestamp = 0;
    this.id = id;
    }
  }
