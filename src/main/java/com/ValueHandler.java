package com;

public interface ValueHandler {
  public void handle(String property, Object newValue);
  }
