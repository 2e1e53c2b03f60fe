/*
 * Holds one layer of an owner: an item list, two flags, min/max bounds and two counters. The
 * constructor starts it empty and with both flags off, and raises Counter.value by one when
 * AppContext.stateFlag is set.
 */
package com.BrasaLin;

import java.util.ArrayList;

public class LayerNode {
    public ArrayList<Item> items;
    public boolean enabled;
    public boolean visible;
    public double minX;
    public double minY;
    public double maxX;
    public double maxY;
    public int count;
    public int index;
    final Parent owner;

    protected LayerNode(Parent value)
    {
      int current = Counter.value;
      owner = value;
      items = new ArrayList<>();
      enabled = false;
      visible = false;
      if(AppContext.stateFlag) Counter.value = current+1;
    }
  }
