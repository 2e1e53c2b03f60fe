package com.BrasaLin;

public class TextRecord {
  public String name;
  public String unit;
  public String description;

  final SummaryPanel owner;

  protected TextRecord(SummaryPanel owner) {

    this.owner = owner;
    this.name = "";
    this.unit = "";
    this.description = "";
  }
}
