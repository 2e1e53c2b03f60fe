package com;

public interface Processor {
   void apply(DataSet data, double first, double second, int count, ProcessContext context) throws Exception;

   void applyInt(DataSet data, int first, int second, int third, int fourth, ProcessContext context) throws Exception;

   void log(String message);
}
