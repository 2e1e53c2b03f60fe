/*
 * MongoDB driver Block callback that prints each string it receives to standard output, one per
 * line.
 */
package com.BrasaLin;

import com.mongodb.Block;

class ConsolePrinter implements Block<String> {
   final MongoExportMenu owner;
   ConsolePrinter(final MongoExportMenu p_owner) {owner = p_owner;}
   @Override
   public void apply(final String s) {
       System.out.println(s);
   }
}
