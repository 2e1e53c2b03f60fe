/*
 * Orders ensemble traces by the int header value at primaryColumn and breaks ties with the value
 * at secondaryColumn. Any exception while reading headers goes to ExceptionMonitor, and the pair
 * then counts as equal.
 */
package com;

import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.util.Comparator;

public class PairComparator implements Comparator<EnsembleTrace> { public int primaryColumn = 0; public int secondaryColumn = 0;
/**
 * Example: primary values 3 and 3 with secondary values 7 and 5 fall through to the second
 * comparison and return 1 while ExceptionMonitor.a is zero.
 */
@Override public int compare(EnsembleTrace r1,EnsembleTrace r2) { boolean reversed = ExceptionMonitor.a != 0; try { int v1 = r1.header().getInt(primaryColumn); int v2 = r2.header().getInt(primaryColumn); if( !reversed && v1>v2 ) { return 1; } if( v1<v2 ) { return -1; } v1 = r1.header().getInt(secondaryColumn); v2 = r2.header().getInt(secondaryColumn); if( !reversed && v1>v2 ) { return 1; } if( v1<v2 ) { return -1; } } catch( Exception ex ) { ExceptionMonitor.add(ex); } return 0; } }
