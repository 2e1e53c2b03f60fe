/*
 * Holds one geometry project kept in its own subdirectory of the shared geometry project path. It
 * stores segments built from rows of line records, and nodes keyed by an integer column. The
 * constructor makes sure the subdirectory exists and reads settings from a file inside it.
 * readSegments and loadItems each clear their own collections, rebuild them from a Table_Abstract,
 * and return false if an exception occurs. clear empties all three collections. Failures are
 * recorded with ExceptionMonitor and are not thrown to the caller.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Map.HashMap_Integers;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.SharedApplicationData;
import com.SoldeBex.Tools.Tools_FileSystem;

import java.util.ArrayList;

public class GeometryProject extends AbstractGeometry {

  /**
   * Exceptions are recorded here, not rethrown. If the directory check or the settings read fails,
   * the object is still created, but loaded is not set to true.
   */
  public GeometryProject(String name) throws Exception {
    try {
      this.name = name;
      directory = Tools_FileSystem.confirmSubDirectoryExists(SharedApplicationData.geometryProjectPath(), this.name);
      filePath = directory +""+strings[6];
      settings.read(filePath);

      loaded = true;
    }
    catch(Exception e) {
      ExceptionMonitor.add(e);
    }
  }


  /**
   * Column indexes are looked up by name once, before the loop. A row whose value read into type
   * is 1 or more starts a new segment carrying heave, area, offset and code. Later rows with a
   * lower value only add their two point pairs to that segment.
   */
  public boolean readSegments(Table_Abstract t) {
    try {
      segments.clear();

      int typeColumn = t.column_indexOfColumn(strings[8]);
      int traceColumn = t.column_indexOfColumn(strings[10]);
      int areaColumn = t.column_indexOfColumn(strings[7]);
      int offsetColumn = t.column_indexOfColumn(strings[18]);
      int heaveColumn = t.column_indexOfColumn(strings[12]);
      int s1XColumn = t.column_indexOfColumn(strings[15]);
      int s1YColumn = t.column_indexOfColumn(strings[13]);
      int s2XColumn = t.column_indexOfColumn(strings[17]);
      int s2YColumn = t.column_indexOfColumn(strings[11]);
      int r1XColumn = t.column_indexOfColumn(strings[19]);
      int r1YColumn = t.column_indexOfColumn(strings[16]);
      int r2XColumn = t.column_indexOfColumn(strings[9]);
      int r2YColumn = t.column_indexOfColumn(strings[14]);

      // s begins as a segment that is never added to segments. Continuation rows before the first
      // starting row go into it only if its initial type is above 0, and they are not kept either
      // way.
      Segment s = new Segment(this);
      for(int i=0; i<t.row_count(); i++) {
        int type = t.getInt(i, traceColumn);
        int s1x = t.getInt(i, r1XColumn);
        int s1y = t.getInt(i, r1YColumn);
        int s2x = t.getInt(i, r2XColumn);
        int s2y = t.getInt(i, r2YColumn);
        int r1x = t.getInt(i, s1XColumn);
        int r1y = t.getInt(i, s1YColumn);
        int r2x = t.getInt(i, s2XColumn);
        int r2y = t.getInt(i, s2YColumn);

        // rows with a type below 1 extend the current segment, if there is one
        if(type < 1) {
          if(s.type > 0) {
            s.addPoints(r1x, r1y, s1x, s1y);
            s.addPoints(r2x, r2y, s2x, s2y);
          }
          continue;
        }

        s = new Segment(this);
        s.type = type;
        s.addPoints(r1x, r1y, s1x, s1y);
        s.addPoints(r2x, r2y, s2x, s2y);

        // Through clampValue, any value whose magnitude is 99999 or more becomes 0.0.
        s.heave = clampValue(t.getDouble(i, heaveColumn), 0.0);
        s.area = clampValue(t.getDouble(i, areaColumn), 0.0);
        s.offset = clampValue(t.getDouble(i, offsetColumn), 0.0);
        s.code = t.getInt(i, typeColumn);

        segments.add(s);
      }

      return true;
    }
    catch(Exception e) {
      ExceptionMonitor.add(e);
    }

    return false;
  }


  /**
   * Returns v when its magnitude is below 99999, otherwise limit. For example, clampValue(-120.5,
   * 0) gives -120.5 and clampValue(99999, 0) gives 0. NaN fails the comparison and also returns
   * limit.
   */
  protected double clampValue(double v, double limit) {
    double a = Math.abs(v);
    if(a < 99999.0) return v;
    return limit;
  }


  /**
   * Makes one Node per table row and stores it in itemMap under key1. items is then filled in
   * ascending key1 order by checking every integer from minKey to maxKey.
   */
  public boolean loadItems(Table_Abstract t) {
    try {
      items.clear();
      itemMap.clear();
      // These starting values let the first row set both bounds. With an empty table, minKey stays
      // above maxKey and the ordering loop does nothing.
      minKey = Integer.MAX_VALUE;
      maxKey = Integer.MIN_VALUE;

      int key1Column = t.column_indexOfColumn(strings[0]);
      int key2Column = t.column_indexOfColumn(strings[2]);
      int key3Column = t.column_indexOfColumn(strings[4]);
      int xColumn = t.column_indexOfColumn(strings[1]);
      int yColumn = t.column_indexOfColumn(strings[5]);

      int s1XColumn = t.column_indexOfColumn(strings[3]);

      for(int i=0; i<t.row_count(); i++) {
        Node n = new Node(this);
        n.row = i;
        n.key1 = t.getInt(i, key1Column);
        n.key2 = t.getInt(i, key2Column);
        n.key3 = t.getInt(i, key3Column);
        n.x = t.getInt(i, xColumn);
        n.y = t.getInt(i, yColumn);
        n.s1x = t.getInt(i, s1XColumn);

        itemMap.put(n, n.key1);

        minKey = Math.min(minKey, n.key1);
        maxKey = Math.max(maxKey, n.key1);
      }

      // The scan costs maxKey - minKey + 1 lookups however many rows there are. For example, keys
      // 5 and 1000005 take about a million passes for just two rows.
      for(int i=minKey; i<=maxKey; i++) {
        if(!itemMap.containsKey(i)) continue;
        items.add(itemMap.get(i));
      }

      return true;
    }
    catch(Exception e) {
      ExceptionMonitor.add(e);
    }

    return false;
  }


  /**
   * minKey and maxKey keep their last values after clearing.
   */
  public void clear() {
    try {
      items.clear();
      itemMap.clear();
      segments.clear();
    }
    catch(Exception ex) {
      ExceptionMonitor.add(ex);
    }
  }


  /**
   * Segments in table order, as readSegments builds them.
   */
  public ArrayList<Segment> segments = new ArrayList<Segment>();
  /**
   * Nodes keyed by key1; items lists the same nodes in ascending key order.
   */
  public HashMap_Integers<Node> itemMap = new HashMap_Integers<Node>();
  public ArrayList<Node> items = new ArrayList<Node>();
  public int minKey, maxKey;

  /**
   * Holds twenty strings built once at class load. They are used as column names in readSegments
   * and loadItems, and one is the settings file name added to the project directory.
   */
  private static final String[] strings;
  static {
    // Each pass XORs a with a five-position repeating key, interns the result and stores it in the
    // next slot, stopping after slot 19.
    String[] strs = new String[20];
    int index = 0;
    String a = "";
    String b;
    int key = -1;
    decode:
    do {
      b = a;
      char[] chars = b.toCharArray();
      int currentMod;
      for(int i=0, n=chars.length; i<n; i++) {
        currentMod = i % 5;
        chars[i] = (char)(chars[i] ^ (currentMod == 0 ? 72 : (currentMod == 1 ? 44 : (currentMod == 2 ? 49 : (currentMod == 3 ? 26 : 27)))));
      }
      b = (new String(chars)).intern();
      switch(key) {
        case 0: strs[index] = b;
          index = 2; key = 1; a = ""; continue;
        case 1: strs[index] = b;
          index = 3; key = 2; a = ""; continue;
        case 2: strs[index] = b;
          index = 4; key = 3; a = ""; continue;
        case 3: strs[index] = b;
          index = 5; key = 4; a = ""; continue;
        case 4: strs[index] = b;
          index = 6; key = 5; a = ""; continue;
        case 5: strs[index] = b;
          index = 7; key = 6; a = ""; continue;
        case 6: strs[index] = b;
          index = 8; key = 7; a = ""; continue;
        case 7: strs[index] = b;
          index = 9; key = 8; a = ""; continue;
        case 8: strs[index] = b;
          index = 10; key = 9; a = ""; continue;
        case 9: strs[index] = b;
          index = 11; key = 10; a = ""; continue;
        case 10: strs[index] = b;
          index = 12; key = 11; a = ""; continue;
        case 11: strs[index] = b;
          index = 13; key = 12; a = ""; continue;
        case 12: strs[index] = b;
          index = 14; key = 13; a = ""; continue;
        case 13: strs[index] = b;
          index = 15; key = 14; a = ""; continue;
        case 14: strs[index] = b;
          index = 16; key = 15; a = ""; continue;
        case 15: strs[index] = b;
          index = 17; key = 16; a = ""; continue;
        case 16: strs[index] = b;
          index = 18; key = 17; a = ""; continue;
        case 17: strs[index] = b;
          index = 19; key = 18; a = ""; continue;
        case 18: strs[index] = b;
          break decode;
      }
      key = 0;
      strs[index] = b;
      index = 1;
      a = "";
    } while(true);
    strings = strs;
  }


}
