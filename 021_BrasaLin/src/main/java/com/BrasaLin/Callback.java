package com.BrasaLin;

/**
 * Interface for registered callbacks.
 */
public interface Callback {
    /**
     * Handles a registered callback.
     *
     * @param event Event to handle.
     */
    void handle(ActionEvent2 event);
}
