/*
 * Pairs a shot source with an energy, exposed through getters only. The copy constructor shares
 * the same source object, and toString appends the energy and its rounded square root, so 16.0
 * gives 4.
 */
package com.BrasaLin;

public class ShotRecord {
  private ShotSource source;
  private double energy;
  private static final String labels = "".intern();
  public ShotRecord(ShotSource source, double energy) {this.source = source; this.energy = energy; }
  public ShotRecord(ShotRecord s) {this.source = s.source; this.energy = s.energy; }

  @Override
  public String toString() {
    return new String(labels + source.toString() + "" + energy + "" + (int)Math.round(Math.sqrt(energy)) + "");
  }

  public ShotSource getSource() {return source;}
  public double getEnergy() {return energy;}
}
