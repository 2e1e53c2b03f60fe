/*
 * Plain public holder for a start page, end page and weight, with no checks.
 */
package com;

public class PageRange {
  public int startPage;
  public int endPage;
  public double weight;
}
