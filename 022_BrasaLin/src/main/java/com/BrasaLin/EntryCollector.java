/*
 * Collects ItemModel records; each add call appends one built from name, type and parameter index,
 * recording any exception rather than throwing.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.util.ArrayList;

public class EntryCollector {
  public void add(String name, String type, String parameterIndex) {
    try {
      ItemModel item = new ItemModel();
      item.name = name;
      item.parameterIndex = parameterIndex;
      item.type = type;
      entries.add(item);
    } catch (Exception ex) {
      ExceptionMonitor.add(ex);}
  }

  public ArrayList<ItemModel> entries = new ArrayList<ItemModel>();
}
