package com;

public interface Solver {
   void setOption(String name, boolean value);

   String getStatus();

   void solveFull(DataSet data, String key, int from, int to, String target, int targetFrom, int targetTo) throws Exception;

   void solvePartial(DataSet data, String key, int from, int to) throws Exception;

   void setRange(String key, int from, int to) throws Exception;

   void reset();

   void setCount(String key, int count) throws Exception;

   SolverResult getResult();
}
