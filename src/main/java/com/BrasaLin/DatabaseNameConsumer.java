package com.BrasaLin;

import com.mongodb.Block;
import java.awt.event.ActionListener;

/** Prints each database name the MongoDB server lists. */
class DatabaseNameConsumer implements Block<String> {
  final ActionListener owner;

  DatabaseNameConsumer(ActionListener invoker) {
    owner = invoker;
  }

  public void apply(String databaseName) {
    System.out.println(databaseName);
  }
}
