/*
 * Plain search-hit holder; score starts at -9999 until a caller sets it.
 */
package com;

import com.SoldeBex.Data.DataType;

public class SearchResult {
  public SearchResult() {
  }

  public String label;
  public DataType source;
  public int count;
  public int score = -9999;
}
