package com.BrasaLin;

import com.mongodb.Block;

/** Prints each database name the MongoDB server lists. */
class DatabaseNameConsumer implements Block<String> {
  final TraceExporter2 owner;

  DatabaseNameConsumer(TraceExporter2 invoker) {
    owner = invoker;
  }

  public void apply(String databaseName) {
    System.out.println(databaseName);
  }
}
