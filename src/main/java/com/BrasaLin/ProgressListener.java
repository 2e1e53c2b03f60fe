/*
 * Callback contract: implementers receive an ItemCollection describing progress through onEvent.
 */
package com.BrasaLin;

public interface ProgressListener
{
    void onEvent(ItemCollection progress);
}
