/*
 * Splits a source book into page items for display, each holding a book part and a label, plus a
 * title for the current split. After setSource, one of the build methods clears and refills the
 * list: one item for the whole book, fixed-size chunks, or one item per index found between two
 * bounds. Build errors are reported and rethrown.
 */
package com;

import java.util.ArrayList;

public class PageIndex {
  protected Book source = null;
  public String title = "";
  public ArrayList<PageItem> items = new ArrayList<PageItem>();

  /**
   * Any failure, such as an index outside the list, is reported and yields the fallback label.
   */
  public String getLabel(int index) {
    try {
      return items.get(index).label;
    } catch (Exception ex) {
      ErrorReporter.report(ex);
      return PageIndex.strings[3];
    }
  }

  public void buildSingle() throws Exception {
    try {
      title = PageIndex.strings[2];
      items.clear();
      // Title and list are reset before this check, so a null source leaves an empty list.
      if (source == null) return;

      // Create a new page item defining this book
      PageItem item = new PageItem(this);
      item.source = source;
      item.label = PageIndex.strings[1] + "";
      items.add(item);
    }
    catch (Exception ex) {
      ErrorReporter.report(ex);
      throw ex;
    }
  }

  @SuppressWarnings("boxing")
  public void buildChunks(int chunkLength) throws Exception {
    try  {
      title = PageIndex.strings[4];
      items.clear();
      if (source == null) return;

      // Make sure chunk length is reasonable (Not less than 10, not more than 1000 pages)
      chunkLength = Math.min(1000, Math.max(10, chunkLength));

      // Create a page item for each chunk length the book goes
      for (int i = 0; i < source.getPageCount(); i += chunkLength) {
        // Length is clamped to 10..1000 first, so 5 becomes 10. The label uses first page i+1 and
        // last page i plus the slice's page count: with length 25, i=25 and a full slice give 26
        // and 50.
        PageItem item = new PageItem(this);
        item.source = Paginator.slice(source, i, chunkLength);
        item.label = Integer.toString(i+1) + "" + Integer.toString(i + item.source.getPageCount());
        items.add(item);
      }
    }
    catch (Exception ex) {
      ErrorReporter.report(ex);
      throw ex;
    }
  }

  @SuppressWarnings({ "boxing" })
  public void buildRanges(String min, String max) throws Exception {
    try {
      title = min + "" +  max;
      items.clear();
      if (source == null) return;

      // Create a page item for each index found in the range
      ArrayList<Integer> indexes = Paginator.findIndexes(source, min, max);
      // No index found leaves the list empty.
      if (indexes.size() < 1) return;
      for (int i: indexes) {
        PageItem item = new PageItem(this);
        item.startIndex = i;
        item.source = Paginator.extractRange(source, min, max, i);
        item.label = String.format(PageIndex.strings[0], i, item.source.getPageCount());
        items.add(item);
      }
    }
    catch (Exception ex) {
      ErrorReporter.report(ex);
      throw ex;
    }
  }

  public Book getSource() {
    return source;
  }

  public void setSource(Book source) {
    try {
      // Old items belong to the previous book; a build method must run again to refill the list.
      items.clear();
      this.source = source;
    }
    catch (Exception ex) {
      ErrorReporter.report(ex);
    }
  }

  /**
   * Filled once at class load; holds the label format, labels and titles the methods above use.
   */
  private static final String[] strings;
  static {
    // Decode the obfuscated strings
    String[] decodedStrings = new String[5];
    for (int n = 0; n < decodedStrings.length; n++) {
      char[] charArray = "".toCharArray();
      for (int i = 0; i < charArray.length; i++) {
        int key;
        switch (i % 5) {
          case 0: key = 48; break;
          case 1: key = 69; break;
          case 2: key = 67; break;
          case 3: key = 105; break;
          default: key = 90; break;
        }
        charArray[i] = (char)(charArray[i] ^ key);
      }
      decodedStrings[n] = new String(charArray).intern();
    }
    strings = decodedStrings;
  }
}
