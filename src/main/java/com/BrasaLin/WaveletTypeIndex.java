/*
 * Fills a table indexed by ordinal that gives Haar 1 through Battle 7; any constant not listed
 * keeps 0.
 */
package com.BrasaLin;

// Maps wavelet type constants to switch case numbers.
class WaveletTypeIndex {
    /**
     * Sized from values(), so every constant has a slot, including any left at 0.
     */
    static final int[] typeOrdinals = new int[WaveletType.values().length];

    static {
        try {
            typeOrdinals[WaveletType.Haar.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            typeOrdinals[WaveletType.Daubechies.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            typeOrdinals[WaveletType.Beylkin.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            typeOrdinals[WaveletType.Vaidyanathan.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            typeOrdinals[WaveletType.Coiflet.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            typeOrdinals[WaveletType.Symmlet.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            typeOrdinals[WaveletType.Battle.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
    }
}
