/*
 * Builds a lookup from each WaveletType ordinal to a switch case number starting at 1; any
 * constant not listed keeps the default 0.
 */
package com.BrasaLin;

// Maps each WaveletType constant to its switch case number.
class WaveletTypeIndex
{
  static final int[] index = new int[WaveletType.values().length];

  static
  {
    try {
      index[WaveletType.Haar.ordinal()] = 1;
    } catch (NoSuchFieldError e) {}
    try {
      index[WaveletType.Daubechies.ordinal()] = 2;
    } catch (NoSuchFieldError e) {}
    try {
      index[WaveletType.Beylkin.ordinal()] = 3;
    } catch (NoSuchFieldError e) {}
    try {
      index[WaveletType.Vaidyanathan.ordinal()] = 4;
    } catch (NoSuchFieldError e) {}
    try {
      index[WaveletType.Coiflet.ordinal()] = 5;
    } catch (NoSuchFieldError e) {}
    try {
      index[WaveletType.Symmlet.ordinal()] = 6;
    } catch (NoSuchFieldError e) {}
    try {
      index[WaveletType.Battle.ordinal()] = 7;
    } catch (NoSuchFieldError e) {}
  }
}
