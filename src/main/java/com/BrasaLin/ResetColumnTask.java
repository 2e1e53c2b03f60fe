/*
 * Background task that writes 0 into one integer column of the survey trace table for every row,
 * reports progress, then saves the current section. On an exception it records the message, sets
 * failed and returns false.
 */
package com.BrasaLin;

import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

public class ResetColumnTask extends ProgressTask {
	private static final String[] labels = { decode( "" ), decode( "" ) };

	// reverses the XOR encoding of the string constants
	private static String decode( final String s ) {
		final char[] chars = s.toCharArray();
		for( int i = 0; i < chars.length; i++ ) {
			final int key;
			switch( i % 5 ) {
				case 0:
					key = 75;
					break;
				case 1:
					key = 22;
					break;
				case 2:
					key = 26;
					break;
				case 3:
					key = 55;
					break;
				default:
					key = 68;
					break;
			}
			chars[i] = (char) ( chars[i] ^ key );
		}
		return new String( chars ).intern();
	}

	public ResetColumnTask() {
		enabled = true;
		name = labels[1];
		interactive = false;
		blockSize = 32 * 16;
	}
	@Override protected void initialize() {
	}
	@Override public boolean execute( final IProgressMonitor monitor ) {
		try {
			final AppContext c = AppContext.instance();
			final ITraceTable table = c.getSurvey().traceTable();
			final long rowCount = table.rowCount();
			// This index is passed as the column argument of putInt.
			final int rowIndex = table.column_indexOfColumn( labels[ 0 ] );
			for( long a = 0; a < rowCount; a++ ) {
				table.putInt( a, rowIndex, 0 );
				// Progress is reported every 100000 rows, starting at row 0. With 250000 rows it
				// reports 0%, 40% and 80%, so the loop itself never reports 100%.
				if( a % 100000 == 0 ) monitor.setPercentDone( ( 100d * a ) / rowCount );
			}
			// The section is saved only after every row has been written. A failure part way
			// through skips the save.
			table.saveCurrentSection();
			return true;
		} catch( Exception e ) {
			ExceptionMonitor.add( e );
			this.errorMessage = e.getMessage();
			failed = true;
		}
		return false;
	}
}
