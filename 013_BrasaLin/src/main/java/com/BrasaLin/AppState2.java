package com.BrasaLin;

public class AppState2 {
    public com.Dataset config;
    public static boolean enabled;
}
