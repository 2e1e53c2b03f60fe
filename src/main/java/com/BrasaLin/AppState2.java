/*
 * Holds an Ensemble configuration reference and one static, process-wide enabled flag.
 */
package com.BrasaLin;

public class AppState2 {
    public com.SoldeBex.Ensemble.Ensemble config;
    public static boolean enabled;
}
