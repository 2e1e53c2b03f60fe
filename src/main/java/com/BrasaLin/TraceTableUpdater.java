/*
 * Copies one header value from each trace of the current ensemble into a column of either the shot
 * table or the receiver table. Each cell written is announced to the cell listener, and
 * TraceBuffers is told once the loop ends. Both apply methods do nothing when the ensemble has no
 * traces or there are no trace buffers. Exceptions are reported to ExceptionMonitor and swallowed.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Map.HashMap_Integer;
import com.SoldeBex.Map.HashMap_Integers;
import com.SoldeBex.Shared.ExceptionMonitor;

public class TraceTableUpdater extends DebugFlags2 implements  NamedItem {
	@Override public String getUnit() {
		return labels[1];
	}

	private final static String labels[] = { decode( "" ), decode( "" ), decode( "" ), decode( "" ), decode( "" ),
			decode( "" ), decode( "" ), decode( "" ) };

	// reverses the XOR encoding of the string constants
	private static String decode( final String s ) {
		final char[] chars = s.toCharArray();
		for( int i = 0; i < chars.length; i++ ) {
			final int key;
			switch( i % 5 ) {
				case 0:
					key = 99;
					break;
				case 1:
					key = 64;
					break;
				case 2:
					key = 52;
					break;
				case 3:
					key = 93;
					break;
				default:
					key = 18;
					break;
			}
			chars[i] = (char) ( chars[i] ^ key );
		}
		return new String( chars ).intern();
	}

	@Override public String getTitle() {
		return labels[7];
	}
	@Override public String getDescription() {
		return labels[0];
	}
	@Override public boolean isVisible() {
		return true;
	}
	public TraceTableUpdater() {
		super( 4000 );
	}

	@Override public void applyFirstValues() {
		try {
			if( ensemble.traceCount() < 1 ) return;
			final AppContext c = AppContext.instance();
			final TraceBuffers fieldEvaluator = c.getTraceBuffers();
			if( fieldEvaluator == null ) return;

			final HashMap_Integers mapCoords = fieldEvaluator.shotIds;
			// The header entry index is looked up once from the ensemble's dictionary and then
			// reused for every trace.
			final int entryIndex = ensemble.dictionary().getEntryIndex( labels[3], labels[5] );
			final HashMap_Integer map = c.shotIndexMap();
			final Table_Abstract b = c.shotTable();
			final int columnIndex = b.column_indexOfColumn( labels[2] );

			for( int a = 0; a < ensemble.traceCount(); a++ ) {
				final EnsembleTrace ti = ensemble.trace( a );
				// The table row comes from the shot index map, keyed by the trace's StackTraceID.
				final int row = map.get( ti.StackTraceID );
				final double dd = ti.header().getDouble( entryIndex );
				// Only values strictly between -3000 and 3000 are stored. For example, 2999.5 is
				// written, while 3000 and NaN are skipped and the old cell is kept.
				if( dd > -3000 && dd < 3000 ) {
					b.putDouble( row, columnIndex, dd );
					cellListener().cellChanged( labels[ 4 ], labels[ 2 ], ti.StackTraceID, dd );
				}
			}
			// shotsUpdated runs after the loop even when no value was in range.
			fieldEvaluator.shotsUpdated();

		} catch( Exception e ) {
			ExceptionMonitor.add( e );
		}
	}

	/**
	 * Mirrors applyFirstValues for receivers, using the receiver map and table and labels[6] in
	 * the notification.
	 */
	@Override public void applySecondValues() {
		try {
			if( ensemble.traceCount() < 1 ) return;
			final AppContext c = AppContext.instance();
			final TraceBuffers fe = c.getTraceBuffers();
			if( fe == null ) return;

			final HashMap_Integers mapCoords = fe.receiverIds;
			final int entryIndex = ensemble.dictionary().getEntryIndex( labels[3], labels[5] );
			final HashMap_Integer map = c.receiverIndexMap();
			final Table_Abstract b = c.receiverTable();
			final int columnIndex = b.column_indexOfColumn( labels[2] );

			for( int a = 0; a < ensemble.traceCount(); a++ ) {
				final EnsembleTrace ti = ensemble.trace( a );
				final int row = map.get( ti.StackTraceID );
				final double dd = ti.header().getDouble( entryIndex );
				if( dd > -3000 && dd < 3000 ) {
					b.putDouble( row, columnIndex, dd );
					cellListener().cellChanged( labels[ 6 ], labels[ 2 ], ti.StackTraceID, dd );
				}
			}
			// receiversUpdated runs once, after all receiver cells are written.
			fe.receiversUpdated();
		} catch( Exception e ) {
			ExceptionMonitor.add( e );
		}
	}
}
