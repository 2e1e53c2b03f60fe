/*
 * Base for records that hold their owning Global project, fixed at construction, and a public
 * mutable index.
 */
package com;

public class RecordBase {
  protected RecordBase(Global p) {
    this.project = p;
  }

  public int index;

  final Global project;
}
