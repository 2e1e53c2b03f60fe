package com;

import com.SoldeBex.Seismic.Segy.Segy_Dictionary;

/**
 * String pair container for grouping related string data.
 */
public class StringPair {
  /**
   * First string component.
   */
  public String first;
  /**
   * Second string component.
   */
  public String second;

  final Segy_Dictionary project;

  /**
   * Creates a new StringPair with two string components.
   * @param p Owning project
   * @param first First string value
   * @param second Second string value
   */
  public StringPair(Segy_Dictionary p, String first, String second) {
    this.project = p;
    this.first = first;
    this.second = second;
  }
}
