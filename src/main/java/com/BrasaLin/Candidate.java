package com.BrasaLin;

public class Candidate
{
  public int index;

  public double bestValue = -9999.0;

  public Candidate()
  {
  } // end of Candidate

} // end of Candidate
