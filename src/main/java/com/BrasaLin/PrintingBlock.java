/*
 * A MongoDB Block callback that prints each String it is applied to on its own line of standard
 * output.
 */
package com.BrasaLin;

import com.mongodb.Block;

class PrintingBlock implements Block<String> {
	
	final TraceExportMenu owner;
	
	PrintingBlock(TraceExportMenu owner)
	{
		this.owner = owner;
	}
	@Override
	public void apply(final String document) {
		System.out.println(document);
	}
}
