package com.BrasaLin;

/**
 * The counts of one shot or receiver that CorrectionCalculator gathers: its traces and the traces
 * whose value is significant (written from its callers).
 */
public class CorrectionValue
{
  final CorrectionCalculator owner;
  public int key;
  public int traceCount;
  public int significantCount;

  public CorrectionValue(CorrectionCalculator owner, int key)
  {
    this.owner = owner;
    this.key = key;
  }

  public void addSignificant()
  {
    significantCount++;
  }
}
