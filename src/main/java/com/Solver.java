/*
 * Contract for a solver that is set up with named boolean options and per-key ranges and counts.
 * It runs fully or partially over an Ensemble and is read back as status text and an ITraceTable
 * result.
 */
package com;

import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Ensemble.Ensemble;

public interface Solver {
   void setOption(String name, boolean value);

   String getStatus();

   void solveFull(Ensemble data, String key, int from, int to, String target, int targetFrom, int targetTo) throws Exception;

   void solvePartial(Ensemble data, String key, int from, int to) throws Exception;

   void setRange(String key, int from, int to) throws Exception;

   void reset();

   void setCount(String key, int count) throws Exception;

   ITraceTable getResult();
}
