/*
 * Orders records in ascending order by the double at column in each record's group; if reading a
 * value throws, the exception is logged and the pair counts as equal.
 */
package com;

import java.util.Comparator;

public class DoubleColumnComparator implements Comparator<Record> { public int column = 0; @Override public int compare(Record r1,Record r2)
{ boolean reversed = SortState.reversed; try { double v1 = r1.getGroup().getDouble(column); double v2 = r2.getGroup().getDouble(column); if( v1>v2 ) { return 1; } if( reversed ) { return v1==v2 ? 0 : -1; } if( v1<v2 ) { return -1; } } catch( Exception ex ) { ErrorLog.log(ex); } return 0; } }
