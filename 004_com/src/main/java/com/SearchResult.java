package com;

public class SearchResult {
  public SearchResult() {
  }

  public String label;
  public DataType source;
  public int count;
  public int score = -9999;
}
