/*
 * Holds four public counters, each starting at one, and a fixed reference to the owner given at
 * construction.
 */
package com.BrasaLin;

public class StepCounters {
   public int primaryCount;
   public int secondaryCount;
   public int tertiaryCount;
   public int quaternaryCount;
   final CounterOwner owner;

   public StepCounters(CounterOwner owner) {
      this.owner = owner;
      this.primaryCount = 1;
      this.secondaryCount = 1;
      this.tertiaryCount = 1;
      this.quaternaryCount = 1;
   }
}
