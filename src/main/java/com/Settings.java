package com;

import com.SoldeBex.Ensemble.Ensemble;

public interface Settings {
  public boolean flagOne = false;
  public boolean flagTwo = false;
  public boolean isReady();
  public Ensemble getSession();
  public String getPath();
  public void open(String fileName);
  public void close(String fileName);
  public boolean exists(String fileName);
  public String resolve(String path);
  public long getLength(String fileName);
  }
