/*
 * Callback contract for being told when a record is added or removed.
 */
package com.BrasaLin;

public interface CacheListener {
    public void recordAdded(Record record);
    public void recordRemoved(Record record);
}
