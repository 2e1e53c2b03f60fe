/*
 * Callback interface with a single method that receives a `Symbol`, an int and a `projected` flag.
 */
package com.BrasaLin;

 public interface Handler {
     public void handle(Symbol symbol, int x, boolean projected);
 }
