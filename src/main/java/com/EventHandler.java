package com;

public interface EventHandler {
  public void handle(Widget source, Object data);
  }
