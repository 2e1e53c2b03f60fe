package com;

/**
 * ErrorHandler interface notify error event in external objects.
 *
 */
public interface ErrorHandler {

    /**
     * Notify error event.
     *
     * @param e error event
     */
    void onError(Exception e);
}
