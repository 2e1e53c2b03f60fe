package com.BrasaLin;

public interface ResultHandler {
    /**
     * Delivers a result.
     *
     * @param r the result
     */
    void deliver(final Object r);
}
