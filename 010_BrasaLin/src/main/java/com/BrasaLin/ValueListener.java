/*
 * Callback contract for displaying a number, message, warning, error or status text, and for
 * clearing the display.
 */
package com.BrasaLin;

public interface ValueListener {

    void showValue(double value);

    void showMessage(String message);

    void showWarning(String message);

    void showError(String message);

    void showStatus(String message);

    void clear();

}
