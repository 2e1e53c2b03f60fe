package com.BrasaLin;

import com.mongodb.Block;

/** Prints the name of each database that the MongoDB server lists (the benchmark menu's listing after a drop). */
class DatabaseNameBlock implements Block<String> {
	final BenchmarkMenu owner;

	DatabaseNameBlock(BenchmarkMenu owner) {
		this.owner = owner;
	}

	@Override
	public void apply(final String name) {
		System.out.println(name);
	}
}
