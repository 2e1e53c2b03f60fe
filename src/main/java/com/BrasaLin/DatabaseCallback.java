package com.BrasaLin;

import com.mongodb.Block;

/** Prints each database name the MongoDB server lists after TraceDbMenu dropped the project's database. */
class DatabaseCallback implements Block<String>
{
    final TraceDbMenu owner;

    DatabaseCallback(final TraceDbMenu owner) {
        this.owner = owner;
    }

    @Override
    public void apply(final String name) {
        System.out.println(name);
    }
}
