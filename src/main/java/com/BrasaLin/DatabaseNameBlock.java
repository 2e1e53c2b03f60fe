package com.BrasaLin;

import com.mongodb.Block;

import java.awt.event.ActionListener;

/** Prints the name of each database that the MongoDB server lists (a MongoDB menu's listing after a drop: 016 BenchmarkMenu, 015 MongoDataMenu). */
class DatabaseNameBlock implements Block<String> {
	final ActionListener owner;

	DatabaseNameBlock(ActionListener owner) {
		this.owner = owner;
	}

	@Override
	public void apply(final String name) {
		System.out.println(name);
	}
}
