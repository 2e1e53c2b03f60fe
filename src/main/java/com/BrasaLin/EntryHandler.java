/*
 * Callback interface through which a caller passes each named DataCell value.
 */
package com.BrasaLin;

public interface EntryHandler {

    void handle(String name, DataCell value);
}
