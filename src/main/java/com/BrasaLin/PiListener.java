/*
 * Callback contract whose single method receives a Calculator to act on.
 */
package com.BrasaLin;

public interface PiListener {
    public void handle(Calculator calc);
}
