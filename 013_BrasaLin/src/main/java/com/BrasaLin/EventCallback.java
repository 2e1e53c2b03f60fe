package com.BrasaLin;

import com.Encoder;

/**
 * Callback invoked with an item and an encoder.
 */
public interface EventCallback
{
    public void handle(Item item, Encoder e);
    
}
