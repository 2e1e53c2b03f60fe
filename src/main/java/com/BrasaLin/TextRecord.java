/*
 * Holds a name, unit and description, set non-null at creation, plus the owning panel.
 */
package com.BrasaLin;

public class TextRecord {
  public String name;
  public String unit;
  public String description;

  final TableViewPanel owner;

  protected TextRecord(TableViewPanel owner) {

    this.owner = owner;
    this.name = "";
    this.unit = "";
    this.description = "";
  }
}
