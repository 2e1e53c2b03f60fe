package com.BrasaLin;

import com.mongodb.Block;

/** Prints each database name the MongoDB server lists after the session manager dropped one. */
class DatabaseDropper implements Block<String> {
    final SessionManager owner;

    DatabaseDropper(SessionManager owner) {
        this.owner = owner;
    }

    @Override
    public void apply(String databaseName) {
        System.out.println(databaseName);
    }
}
