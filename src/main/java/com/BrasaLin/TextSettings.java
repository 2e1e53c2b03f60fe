package com.BrasaLin;

public class TextSettings {
// data
public String name;
public String units;
public String description;
// methods
public TextSettings() {
// initialize member variables
this.name = "";
this.units = "";
this.description = "";
}
}
