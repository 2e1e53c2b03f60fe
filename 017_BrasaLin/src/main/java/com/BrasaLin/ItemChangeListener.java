/*
 * Callback interface that receives a row, an offset and whether that row changed.
 */
package com.BrasaLin;

public interface ItemChangeListener {
    public void onRowChanged(Row row, int offset, boolean changed);
}
