/*
 * Holds x and y float arrays and a `ready` flag for one channel, bound at construction to the
 * `RowStore` passed in.
 */
package com.BrasaLin;

 public class ChannelData {

     protected ChannelData(RowStore parent) {
         this.parent = parent;
     }

     public float[] xs, ys;
     public boolean ready;
     final RowStore parent;
 }
