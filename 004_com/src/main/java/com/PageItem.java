/*
 * Entry of a page index holding a book part and label; startIndex stays -999 unless set.
 */
package com;

public class PageItem {
  final PageIndex owner;
  public Book source;
  public String label;
  public int startIndex;

  public PageItem(PageIndex container) {
    owner = container;
    source = null;
    label = "";
    startIndex = -999;
  }
}
