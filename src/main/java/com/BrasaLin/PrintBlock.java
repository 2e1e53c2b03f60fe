/*
 * MongoDB Block callback that prints each received string to standard output.
 */
package com.BrasaLin;

import com.mongodb.Block;

class PrintBlock implements Block<String> {
	final MongoExportMenu parent;

	PrintBlock(MongoExportMenu parent) {
		this.parent = parent;
	}

	@Override
	public void apply(final String t) {
		System.out.println(t);
	}
}
