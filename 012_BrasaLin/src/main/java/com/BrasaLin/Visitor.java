/*
 * Single-method callback contract that receives a Request to visit.
 */
package com.BrasaLin;

public interface Visitor
{
  void visit(Request request_);
}
