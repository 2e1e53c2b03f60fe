package com.BrasaLin;

/**
 *
 * A <code>MessageSink</code> represents a destination for messages of various types. 
 *
 */
public interface MessageSink
{
    /**
     *
     * Write a Message
     *
     */
    void write(Object source, double message, String unit) throws InterruptedException;

    /**
     *
     * Write a Message
     *
     */
    void write(Object source, double message) throws InterruptedException;

    /**
     *
     * Write a Message
     *
     */
    void write(Object source, String message) throws InterruptedException;

    /**
     *
     * Write a Message
     *
     */
    void write(Object source) throws InterruptedException;
}
