package com;

import java.util.ArrayList;

public class NamedValue {
  public String name = "";
  public ArrayList <String> values = new ArrayList();
  public String value = "";
  public NamedValue(String name, String value) {
    this.name = name;
    this.value = value;
    }
  }
