package com.BrasaLin;

import com.SoldeBex.Shared.GenericObjectListener;

public interface ProcessControl
{
    /**
     * Start the process.
     */
    void start();

    /**
     * Stop the process.
     */
    void stop();

    /**
     * Indicates if the process is active.
     * @return Returns true if process is active, else false.
     */
    boolean isActive();

    /**
     * Reset the process.
     */
    void reset();

    /**
     * Gets listener for messages.
     * @return Returns listener for messages.
     */
    GenericObjectListener getListener();
}
