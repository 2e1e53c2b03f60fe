package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Map.HashMap_Integer;
import com.SoldeBex.Map.HashMap_Integers;
import com.SoldeBex.Shared.ExceptionMonitor;

public class TraceTableUpdater extends Debug implements  Describable {
	@Override public String getFirstLabel() {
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

	@Override public String getLastLabel() {
		return labels[7];
	}
	@Override public String getSecondLabel() {
		return labels[0];
	}
	@Override public boolean isEnabled() {
		return true;
	}
	public TraceTableUpdater() {
		super( 4000 );
	}

	@Override public void updateShotTable() {
		try {
			if( ensemble.traceCount() < 1 ) return;
			final AppContext c = AppContext.instance();
			final FieldEvaluator fieldEvaluator = c.fieldEvaluator();
			if( fieldEvaluator == null ) return;

			final HashMap_Integers mapCoords = fieldEvaluator.shotCoords;
			final int entryIndex = ensemble.dictionary().getEntryIndex( labels[3], labels[5] );
			final HashMap_Integer map = c.shotRowMap();
			final Table_Abstract b = c.shotTable();
			final int columnIndex = b.column_indexOfColumn( labels[2] );

			for( int a = 0; a < ensemble.traceCount(); a++ ) {
				final EnsembleTrace ti = ensemble.trace( a );
				final int row = map.get( ti.StackTraceID );
				final double dd = ti.header().getDouble( entryIndex );
				if( dd > -3000 && dd < 3000 ) {
					b.putDouble( row, columnIndex, dd );
					changeLog().record( labels[ 4 ], labels[ 2 ], ti.StackTraceID, dd );
				}
			}
			fieldEvaluator.shotTableUpdated();

		} catch( Exception e ) {
			ExceptionMonitor.add( e );
		}
	}

	@Override public void updateReceiverTable() {
		try {
			if( ensemble.traceCount() < 1 ) return;
			final AppContext c = AppContext.instance();
			final FieldEvaluator fe = c.fieldEvaluator();
			if( fe == null ) return;

			final HashMap_Integers mapCoords = fe.receiverCoords;
			final int entryIndex = ensemble.dictionary().getEntryIndex( labels[3], labels[5] );
			final HashMap_Integer map = c.receiverRowMap();
			final Table_Abstract b = c.receiverTable();
			final int columnIndex = b.column_indexOfColumn( labels[2] );

			for( int a = 0; a < ensemble.traceCount(); a++ ) {
				final EnsembleTrace ti = ensemble.trace( a );
				final int row = map.get( ti.StackTraceID );
				final double dd = ti.header().getDouble( entryIndex );
				if( dd > -3000 && dd < 3000 ) {
					b.putDouble( row, columnIndex, dd );
					changeLog().record( labels[ 6 ], labels[ 2 ], ti.StackTraceID, dd );
				}
			}
			fe.receiverTableUpdated();
		} catch( Exception e ) {
			ExceptionMonitor.add( e );
		}
	}
}
