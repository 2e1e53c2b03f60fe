/*
 * Passes each binned sample to a TraceBinIndex target, and on finish asks it to release memory.
 * Any exception is reported to ExceptionMonitor and then rethrown.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class DelegatingCommand extends BinCommand {
	protected TraceBinIndex target;

	public DelegatingCommand( final TraceBinIndex target ) {
		try {
			this.target = target;
		} catch( final Exception e ) {
			ExceptionMonitor.add( e );
		}
	}

	@Override public void finish() throws Exception {
		try {
			target.releaseMemory();
		} catch( final Exception e ) {
			ExceptionMonitor.add( e );
			throw e;
		}
	}

	@Override public void process() throws Exception {
		try {
			// A negative weight drops the sample only while ExceptionMonitor.a is 0. Otherwise the
			// sample still reaches the target.
			if( ExceptionMonitor.a == 0 && weight < 0f ) return;
			target.insertSample( binIndex, traceA, traceB, sample, weight, (float) channel );
		} catch( final Exception e ) {
			ExceptionMonitor.add( e );
			throw e;
		}
	}
}
