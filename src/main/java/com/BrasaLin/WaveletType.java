package com.BrasaLin;

/** The wavelet families that WaveletTypeIndex numbers for its switches. */
public enum WaveletType { Haar, Daubechies, Beylkin, Vaidyanathan, Coiflet, Symmlet, Battle }
