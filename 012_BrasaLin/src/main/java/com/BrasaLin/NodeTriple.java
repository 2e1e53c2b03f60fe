/*
 * Holds three mutable GraphNode references; clear() nulls all three so none stays reachable
 * through this holder.
 */
package com.BrasaLin;

public class NodeTriple {

   public GraphNode first = null;
   public GraphNode second = null;
   public GraphNode third = null;

   public NodeTriple(GraphNode first, GraphNode second, GraphNode third) {
      this.first = first;
      this.second = second;
      this.third = third;
    }

   public void clear() {
      first = null;
      second = null;
      third = null;
   }
}
