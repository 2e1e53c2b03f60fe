/*
 * Contract for a column that is attached to a Config by index, optionally with two flags or an
 * index array, reports size, ratio, stamp and readiness, exposes labels and a view, and is
 * released or closed.
 */
package com;

public interface Column {

    void attachTo(Config config, int index) throws Exception;

    void attachWith(Config config, int index, boolean firstFlag, boolean secondFlag) throws Exception;

    void attachIndexed(Config config, int[] indices, int index, boolean firstFlag,
                       boolean secondFlag) throws Exception;

    int size();

    float ratio();

    long stamp();

    boolean isReady();

    void release();

    void flush();

    String getLabel();

    String getTitle();

    void assign(Object o);

    ColumnView getView();

    void bindListener(MailSettings settings);

    void close();
}
