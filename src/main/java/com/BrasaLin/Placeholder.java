package com.BrasaLin;

/**
 * Placeholder
 */
public class Placeholder {
}
