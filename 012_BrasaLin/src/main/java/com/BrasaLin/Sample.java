/*
 * Holds five double values and two counters bound to the owning Session.
 */
package com.BrasaLin;

public class Sample
{
  public double alpha, beta, gamma, delta, epsilon;
  public int countFirst, countSecond;

  final Session owner;
  public Sample(Session ownr_)
  {
    owner = ownr_;
  }
}
