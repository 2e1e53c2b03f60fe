package com;

import com.SoldeBex.Ensemble.Ensemble;

/**
 * Worker interface.
 *
 */
public interface Worker {

    /**
     * Work on the image.
     *
     * @param image     to be processed
     * @param offset    offset to work from
     * @throws Exception processing error
     */
    void process(final Ensemble image, final int offset) throws Exception;

    /**
     * Retrieve current worker status.
     *
     * @return current worker status
     */
    int getStatus();

    /**
     * Retrieve worker ready ratio.
     *
     * @return worker ready ratio
     */
    float getRatio();

    /**
     * Retrieve work size.
     *
     * @return work size
     */
    int getSize();

    /**
     * Determine is worker ready to work.
     *
     * @return is worker ready to work
     */
    boolean isReady();

    /**
     * Start worker.
     */
    void start();

    /**
     * Stop worker.
     */
    void stop();
}
